/*
 * Binds a list of OutboxJSON entries to the rows of a list view, one row per entry in list order.
 * The view asks getCount for the size and calls getView for each visible row. getView inflates the
 * outbox_adapter layout only when no recycled row is offered, then fills four labels from the
 * entry at that position. The caller's list is read directly, so later changes to it show once the
 * view redraws.
 */
package com.prilelin.iris;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OutboxAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater inflater;
	ArrayList<OutboxJSON> moutboxJSONs;
	
	public OutboxAdapter(Context context,ArrayList<OutboxJSON> outboxJSONs)
	{
		mContext=context;
		moutboxJSONs=outboxJSONs;
	}

	@Override
	public int getCount() {
		return moutboxJSONs.size();
	}

	@Override
	public Object getItem(int position) {
		return moutboxJSONs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when entries are added or removed ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
       
            // The inflater is fetched on first use and reused for every later row.
            if (inflater == null)
                inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.outbox_adapter,parent, false);
        
         TextView lblAsset=(TextView) convertView.findViewById(R.id.lblAsset);
         TextView lblTime=(TextView) convertView.findViewById(R.id.lblTime);
         TextView lblTransport=(TextView) convertView.findViewById(R.id.lblTrasport);
         TextView lblPhoneNo=(TextView) convertView.findViewById(R.id.lblPhoneNum);
         
	   		
	   		lblAsset.setText("Asset ID : " +moutboxJSONs.get(position).getAsset());
	   		lblTime.setText("Time : "+moutboxJSONs.get(position).getTime());
	   		lblTransport.setText("Transport : "+moutboxJSONs.get(position).getTransport());
	   		lblPhoneNo.setText(moutboxJSONs.get(position).getPhonenumber()+" : Custom"+" : ararrf");
		} catch (Exception e) {
	        // Any failure, such as a label missing from the layout, is logged and the row is
	        // returned as far as it got, or null if inflation itself failed.
	        Iris.WriteError(getClass().getName(), e.getMessage());
	    }
	    return convertView;
	}

}
