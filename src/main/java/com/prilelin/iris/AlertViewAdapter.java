/*
 * Fills each list row with one alert's name, type, notification frequency and threshold. These
 * values come from four parallel lists that are read at the same position. Taps on the text labels
 * go to the shared onClick, which reads the row number and name back out of the row's views and
 * hands them to the AlertViewAdapterListener. The assign button in each row has two modes: it
 * opens AssignAlert for that alert, or, on the same page, it posts the stored device ids to the
 * server through PostData and closes the activity on success. Failures are passed to
 * Iris.WriteError rather than thrown.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlertViewAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	/**
	 * Alert names; its size sets getCount, so mAlertType, mfrenotification and mthreshold must
	 * hold at least as many entries, matched by index.
	 */
	private ArrayList<String> mList;
	private ArrayList<String> mAlertType;
	private ArrayList<String> mfrenotification;
	private ArrayList<String> mthreshold;
	private LayoutInflater mInflater;
	/**
	 * alertsamepage picks the assign button's action: "0" opens AssignAlert, "1" posts directly
	 * using deviceidalerts, and any other value makes the button do nothing.
	 */
	String alertsamepage,deviceidalerts;

	/**
	 * Receives row taps from onClick with the alert name and its 1-based number.
	 */
	AlertViewAdapterListener adapterListener;

	public AlertViewAdapter(Context context, ArrayList<String> aList, ArrayList<String> aAlertType,ArrayList<String> frenotification,ArrayList<String> threshold,AlertViewAdapterListener adapterListener,String alertsamepage,String deviceidalerts)
	{
		try
		{
			mList=new ArrayList<String>();
			mAlertType=new ArrayList<String>();
			mfrenotification=new ArrayList<String>();
			mthreshold=new ArrayList<String>();
			this.mContext=context;
			this.mList=aList;
			this.mAlertType=aAlertType;
			this.mfrenotification=frenotification;
			this.mthreshold=threshold;
			this.alertsamepage=alertsamepage;
			this.deviceidalerts=deviceidalerts;
			this.adapterListener=adapterListener;
		}
		catch (Exception e) 
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TextView lblUser;
		try
		{
			// The inflater is fetched once and cached for later rows.
			if(mInflater == null) {
				mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if(convertView == null) {
				// Only a new row is inflated; a recycled convertView keeps its old views, so every
				// label below is set on each call to avoid showing another row's values.
				convertView = mInflater.inflate(R.layout.alertsview_adapter, null);
			}
			lblUser = (TextView) convertView.findViewById(R.id.lblUsers);
			lblUser.setText(mList.get(position));
			lblUser.setOnClickListener(this);
			
			TextView lblNo = (TextView) convertView.findViewById(R.id.lblNo);
			// Rows are numbered from 1 with a trailing dot, e.g. position 2 shows "3."; onClick
			// strips the dot again.
			lblNo.setText((position + 1) + ".");
			lblNo.setOnClickListener(this);
			
			TextView lblAlertType = (TextView) convertView.findViewById(R.id.lblAlertType);
			lblAlertType.setText("Alert type : "+mAlertType.get(position));
			lblAlertType.setOnClickListener(this);
			
			TextView lblFrequency = (TextView) convertView.findViewById(R.id.lblFrequency);
			lblFrequency.setText("Frequency : " + mfrenotification.get(position) +" mins");
			lblFrequency.setOnClickListener(this);
			
			TextView lblThreshold = (TextView) convertView.findViewById(R.id.lblThreshold);
			// Only the exact text "0.0" means no threshold; "0" or "0.00" fall through to the
			// per-type formatting.
			if (mthreshold.get(position).equals("0.0")) {
				lblThreshold.setText("Threshold : " + "NA");
			} else {
				if (mAlertType.get(position).equals("Low Temperature Alert")) {
					// Shown in both units, rounded to whole numbers: e.g. "-5.0" gives -5 °C and
					// -5 × 1.8 + 32 = 23 °F.
					String sTemp = Long.toString(Math
							.round((Double.parseDouble(mthreshold.get(position)) * 1.8) + 32));
					String sCelsius = Long.toString(Math
							.round(Double.parseDouble(mthreshold.get(position))));
					lblThreshold.setText("Threshold : " + sCelsius + " \u00B0C / " + sTemp
							+ " \u00B0F");
				} else if (mAlertType.get(position).equals("Low Battery Alert")) {
					lblThreshold.setText("Threshold : "
							+ mthreshold.get(position) + " %");
				} else if (mAlertType.get(position).equals("High Speed Alert")) {
					// "100.0" shows 100 kmph and 100 × 0.621371 = 62.1371, rounded to 62 mph; a
					// non-numeric threshold throws here and the catch skips the rest of the row,
					// including the button listener.
					String sMph = Long.toString(Math
							.round((Double.parseDouble(mthreshold.get(position)) * .621371)));
					lblThreshold.setText("Threshold : "
							+ Math.round(Double.parseDouble(mthreshold
									.get(position))) + " kmph" + " / " + sMph
							+ " mph");
				} else if (mAlertType.get(position).equals("On Battery Alert")) {
					lblThreshold.setText("Threshold : NA");
				} else if (mAlertType.get(position).equals(
						"High Temperature Alert")) {
					String sTemp = Long.toString(Math
							.round((Double.parseDouble(mthreshold.get(position)) * 1.8) + 32));
					String sCelsius = Long.toString(Math
							.round(Double.parseDouble(mthreshold.get(position))));
					lblThreshold.setText("Threshold : " + sCelsius + " \u00B0C / " + sTemp
							+ " \u00B0F");
				} else if (mAlertType.get(position).equals("Panic Alert")) {
					lblThreshold.setText("Threshold : NA");
				} else if (mAlertType.get(position).equals(
						"Device Not Reporting Alert")) {
					lblThreshold.setText("Threshold : NA");
				} else if (mAlertType.get(position)
						.equals("Fall Detection Alert")) {
					lblThreshold.setText("Threshold : NA");
				} else {
					lblThreshold.setText("Threshold : " + "NA");
				}
			}
			lblThreshold.setOnClickListener(this);
			// A new listener is set on every bind, replacing the one from the row's earlier use.
			final Button btnAssignAlert  = (Button) convertView.findViewById(R.id.btnAssignAlert);
			btnAssignAlert.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(alertsamepage.equals("0"))
					{
					Intent objIndent = new Intent(mContext,AssignAlert.class);
					// lblUser is read when the button is pressed, so the intent carries the name
					// shown at that moment.
					objIndent.putExtra("Alert Name", lblUser.getText().toString());
					objIndent.putExtra("AlertGeo", 1);
					objIndent.putExtra("Edit", true);
					objIndent.putExtra("Assign Alert", true);
					mContext.startActivity(objIndent);
					((Activity) mContext).overridePendingTransition(R.anim.in1, R.anim.in2);
					}
					else if(alertsamepage.equals("1"))
					{
						// With no device ids the press is ignored.
						if(deviceidalerts!=null&&deviceidalerts.length()>0)
						{
						AssignAssetToAlert(lblUser.getText().toString(),deviceidalerts);
						}
					}
				}
			});
		}
		catch (Exception e) 
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return convertView;
	}
	private void AssignAssetToAlert(String sFenceName,final String sAssets)
	{
		try
		{
			// The URL carries the alert name, the token from Iris.GetAutho and the device ids; the
			// request runs when execute is called below, and the reply comes back to the listener
			// tagged with the operation "AssignAssetToAlert".
			String sURL = IrisURL.SetAssetsToAlertURL(sFenceName,Iris.GetAutho(mContext),sAssets,"");
			Log.d("AssignAssetToAlertfence", sFenceName);
			PostData objData = new PostData(mContext, new PostServerListener() 
			{
				@Override
				public void onPostServerListen(String sJSON,
						String opration) {
					try
					{
						System.out.println("json value assign fence");
						if (sJSON.length() > 0)
						{
				    		   if (opration.equalsIgnoreCase("AssignAssetToAlert"))
				    		   {
				    			   // Success means response.Status equals 1 in the reply JSON;
				    			   // then the hosting Activity is finished, so mContext must be an
				    			   // Activity.
				    			   int iStatus = new JSONObject(sJSON).getJSONObject("response").getInt("Status");
				    			   if(iStatus == 1)
				    			   {
				    				   Toast.makeText(mContext, "Successfully updated.", Toast.LENGTH_LONG).show();
				    				   ((Activity)mContext).finish();
				    			   }
				    			   else
				    			   {
				    				   Toast.makeText(mContext, "Error in data.", Toast.LENGTH_LONG).show();
				    			   }
				    		   }
					}
					else
					{
						// An empty reply is treated as a failed request.
						Toast.makeText(mContext, "Error to add data.", Toast.LENGTH_LONG).show();
					}
					}catch (Exception e) {
						Iris.WriteError(getClass().getName(), e.getMessage());	
					}
				}
			}, "AssignAssetToAlert");
			objData.execute(sURL);
		}
		catch (Exception e) 
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	@Override
	public void onClick(View v) {
        // The assign button has its own listener; this handler serves the text labels.
        if(v.getId()!= R.id.btnAssignAlert)
        {
		// Relies on the row layout: the clicked label's grandparent must hold, as its first child,
		// a group whose children 0 and 1 are the number and name labels.
		ViewGroup vwParentRow = (ViewGroup)v.getParent();
		ViewGroup vwRow=(ViewGroup)vwParentRow.getParent();
		ViewGroup vwscroll=(ViewGroup)vwRow.getChildAt(0);
		TextView lblNo=(TextView)vwscroll.getChildAt(0);
		TextView lblTitle=(TextView)vwscroll.getChildAt(1);
		
		String sSNo = lblNo.getText().toString();
		String sTitle=lblTitle.getText().toString();
		// E.g. "3." becomes "3" before it reaches the listener.
		sSNo=sSNo.replace(".", "");
		Iris.Log(sSNo + " " + sTitle);
		adapterListener.onAlertViewAdapterListener(sTitle, sSNo);
       }
	}
}
