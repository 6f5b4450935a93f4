/*
 * Adapter that shows geofences in a list, each row giving the fence name, a 1-based number and the
 * radius in meters. Each row has two click targets. The assign button opens AssignFence for that
 * fence by name, with alert and edit flags set. A tap on the row opens NewFence in edit mode with
 * the whole list and the row's index. The adapter keeps the caller's list object, so the row count
 * follows that list.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GeoListAdapter extends BaseAdapter {

	ArrayList<GeoFenceJSON> geoFenceJSONs = new ArrayList<GeoFenceJSON>();
	Context context;
	private LayoutInflater inflater = null;

	public GeoListAdapter(Context context, ArrayList<GeoFenceJSON> geoFenceJSONs) {
		this.context = context;
		this.geoFenceJSONs = geoFenceJSONs;
	}

	@Override
	public int getCount() {
		return geoFenceJSONs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the fence, so callers must index geoFenceJSONs
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {

			// The inflater is fetched on the first call and reused for later rows.
			if (inflater == null)
				inflater = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			// Recycled rows are reused as they are; the listeners below are set again each time so
			// they capture this row's position.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.geofence_list, parent,
						false);
			
			LinearLayout layfence = (LinearLayout) convertView.findViewById(R.id.layfence);

			TextView lblGeoFence = (TextView) convertView.findViewById(R.id.lblGeoFence);
			TextView lblSNO = (TextView) convertView.findViewById(R.id.lblSNO);
			TextView lblRadius = (TextView) convertView.findViewById(R.id.lblRadius);
			Button btnAssignFence = (Button) convertView.findViewById(R.id.btnAssignFence);

			lblGeoFence.setText(geoFenceJSONs.get(position).getFenceName());
			lblSNO.setText("" + Integer.toString(position + 1) + ".");

			lblRadius.setText("Radius : " + geoFenceJSONs.get(position).getRadius() + " meters");

			
			btnAssignFence.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent objIndent = new Intent(context, AssignFence.class);
					objIndent.putExtra("Fence Name", geoFenceJSONs.get(position).getFenceName());
					objIndent.putExtra("AlertGeo", 2);
					objIndent.putExtra("Edit", true);
					objIndent.putExtra("Assign Alert", true);
					context.startActivity(objIndent);
					((Activity) context).overridePendingTransition(R.anim.in1,
							R.anim.in2);
				}
			});
			

			layfence.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent objAddIntent = new Intent(context, NewFence.class);
					
					// The whole list travels as a Serializable extra, so its elements must
					// serialize when the intent is sent; the index is sent twice, under
					// SELECTED_ITEM and "BUNDLE".
					objAddIntent.putExtra("ARRAYLIST", geoFenceJSONs);
					objAddIntent.putExtra(Common.SELECTED_ITEM, position);
					objAddIntent.putExtra("editfence", "1");

					objAddIntent.putExtra("BUNDLE", position);

					context.startActivity(objAddIntent);

					((Activity) context).overridePendingTransition(R.anim.in1,
							R.anim.in2);
				}
			});
			
		} catch (Exception ex) {
			// The error is logged with the class name and message, and the row view is still
			// returned, possibly unfilled.
			Iris.WriteError(getClass().getName(), ex.getMessage());

		}

		return convertView;
	}

}
