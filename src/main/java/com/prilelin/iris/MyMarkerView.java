/*
 * Shows the selected chart point's value as text in a marker view built from the layout passed in.
 */
package com.prilelin.iris;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * The marker the report charts show over a selected point: the point's value in the TextView
 * tvContent of the given layout (custom_marker_view).
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	// Called each time the chart selects a point, before the marker is shown.
	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// String concatenation gives the value's default Java text, with no rounding and no unit
		// added.
		tvContent.setText("" + e.getVal());
	}
}
