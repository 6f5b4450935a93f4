/*
 * LinearLayout that fills itself from the go_back_lay layout when built from XML with attributes;
 * the other two constructors leave it empty. Its setters store an ArrayAdapter and an editable
 * flag (default true) on the view.
 */
package com.prilelin.iris;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

public class GoBackLay extends LinearLayout {

	ArrayAdapter<String> adapter;
	boolean bEdit = true;
	Context mcontext;

	public GoBackLay(Context context) {

		super(context);
	}

	public GoBackLay(Context context, AttributeSet attrs) {

		super(context, attrs);
		// inflates the layout from the xml file

		try {
			mcontext = context;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing true as attachToRoot adds the inflated children directly to this view.
			inflater.inflate(R.layout.go_back_lay, this, true);

		} catch (Exception e) {
		}
	}

	public GoBackLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetAdapter(ArrayAdapter<String> adapter) {
		this.adapter = adapter;
	}

	public void SetEditable(boolean bEdit) {
		this.bEdit = bEdit;
	}
}
