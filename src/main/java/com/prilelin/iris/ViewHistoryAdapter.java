/*
 * Supplies list rows that each show one string from the given list beside an icon chosen, by the
 * same position, from four fixed drawables. Rows are inflated from view_history only when no
 * recycled convertView is offered, and any failure while filling a row is logged while the view is
 * returned as it stands.
 */
package com.prilelin.iris;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> aList = new ArrayList<String>();
	private ArrayList<Integer> aIcon = new ArrayList<Integer>();
	private LayoutInflater inflater;

	public ViewHistoryAdapter(Context cntx, ArrayList<String> aList) {
		context = cntx;		
		// The caller's list is kept by reference, so later changes to it appear on the next
		// redraw.
		this.aList = aList;
		IconGen();
	}
	
	/**
	 * The order here decides which row gets which drawable: row 0 gets the first icon, row 3 the
	 * fourth.
	 */
	private void IconGen() {
		aIcon.add(R.drawable.t_track);
		aIcon.add(R.drawable.t_temp);
		aIcon.add(R.drawable.t_speed);
		aIcon.add(R.drawable.t_battery);
		
	}

	@Override
	public int getCount() {
		return aList.size();
	}

	@Override
	public Object getItem(int position) {
		return aList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			// The inflater is fetched on the first row and reused after that.
			if (inflater == null)
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
				convertView = inflater.inflate(R.layout.view_history,
						parent, false);

			TextView lblTrack = (TextView) convertView
					.findViewById(R.id.lblTrack);
			lblTrack.setText(aList.get(position));
			ImageView imgTrack = (ImageView) convertView
					.findViewById(R.id.imgTrack);
			imgTrack.setImageResource(aIcon.get(position));

		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return convertView;
	}

}
