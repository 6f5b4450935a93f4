/*
 * Binds a list of alert summaries to rows of an Android list view, one row per summary. Each row
 * shows a numbered asset id, the last report date and time, speed in kmph and mph, the alert type
 * name with its threshold, a battery text and a GPS warning. The threshold, meid and GPS lists are
 * read at the same position as the summaries, so each needs an entry for every row. Tapping a
 * row's temperature icon starts TemperatureDialog for that row.
 */
package com.prilelin.iris;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AlertListAdapter extends BaseAdapter
{
	Context									context;
	LayoutInflater							inflater;
	/**
	 * Replaced by the constructor argument itself, so later changes to the caller's list show up
	 * on the next getCount or getView.
	 */
	ArrayList<AlertSummeryJSON>				alertSummeryJSONs				= new ArrayList<AlertSummeryJSON>();
	/**
	 * Parallel to alertSummeryJSONs: entry i is the threshold text shown beside row i's alert
	 * type.
	 */
	ArrayList<String>						threshold						= new ArrayList<String>();
	ArrayList<String>						gpsvalues	= new ArrayList<String>();
	ArrayList<String>						meidvalues		= new ArrayList<String>();
	private String							Group;
	private String							device;

	private String LAST_REPORT = "Last Report : ";
	private String SPEED = "Speed : ";
	private String ALERT = "Alert : ";
	private String BATTERY = "Battery : ";
	/**
	 * Kilometres-to-miles factor used in getView, for example 100 kmph × 0.621371 = 62.1371, shown
	 * as 62.1 mph.
	 */
	static double MPH = 0.621371;

	/**
	 * Only the summaries are set, so threshold, meidvalues and gpsvalues keep their empty initial
	 * lists.
	 */
	public AlertListAdapter(Context c, ArrayList<AlertSummeryJSON> alertSummeryJSONs2)
	{
		try
		{
			this.context = c;
			this.alertSummeryJSONs = alertSummeryJSONs2;
		}
		catch (Exception exc)
		{
			Iris.WriteError(getClass().getName(), exc.getMessage());
		}
	}

	public AlertListAdapter(Context c, ArrayList<AlertSummeryJSON> alertSummeryJSONs2, ArrayList<String> thresholdvalues)
	{
		try
		{
			this.context = c;
			this.alertSummeryJSONs = alertSummeryJSONs2;
			this.threshold = thresholdvalues;
		}
		catch (Exception exc)
		{
			Iris.WriteError(getClass().getName(), exc.getMessage());
		}
	}
	/**
	 * Stores each argument by reference; the three string lists must be indexed like the
	 * summaries.
	 */
	public AlertListAdapter(Context c, ArrayList<AlertSummeryJSON> alertSummeryJSONs2, ArrayList<String> thresholdvalues,ArrayList<String> meidvalues,ArrayList<String> gpsvalues,String sGroupName,String sDeviceid)
	{
		try
		{
			this.context = c;
			this.alertSummeryJSONs = alertSummeryJSONs2;
			this.threshold = thresholdvalues;
			this.meidvalues = meidvalues;
			this.gpsvalues = gpsvalues;
			this.Group = sGroupName;
			this.device = sDeviceid;
		}
		catch (Exception exc)
		{
			Iris.WriteError(getClass().getName(), exc.getMessage());
		}
	}

	@Override
	public int getCount()
	{
		Log.e("alertSummeryJSONs size in laert list adapter", ""+alertSummeryJSONs.size());
		return alertSummeryJSONs.size();
	}

	@Override
	public Object getItem(int position) {
		return alertSummeryJSONs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		try {

			// The inflater is fetched from the context on first use and then reused for every row.
			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// A recycled row view is reused as is; a new one is inflated only when the list offers
			// none.
			if (v == null) {
				v = inflater.inflate(R.layout.alert_list_adapter, parent, false);

			}
			ImageView temperatreport =	(ImageView)v.findViewById(R.id.temperatreport);
			TextView lblAlertName = (TextView) v.findViewById(R.id.lblAlertName);
			TextView lblReport = (TextView) v.findViewById(R.id.lblReport);
			TextView lblSpeed = (TextView) v.findViewById(R.id.lblSpeed);
			TextView lblAlertType = (TextView) v.findViewById(R.id.lblAlertType);
			TextView lblBattery = (TextView) v.findViewById(R.id.lblBattery);
			TextView lblgpsstatus = (TextView) v.findViewById(R.id.lblgpsstatus);

			// Rows are numbered from 1, so position 0 shows as "1. " followed by the asset id.
			lblAlertName.setText((position + 1) + ". "+ alertSummeryJSONs.get(position).getAssetid());
			alertSummeryJSONs.get(position).getReportDate().split("-");
			lblReport.setText(LAST_REPORT +alertSummeryJSONs.get(position).getReportDate()+ " , " +alertSummeryJSONs.get(position).getReportTime());

			// The stored speed is treated as kmph; both it and the converted value are formatted
			// with one decimal, e.g. 50 gives "50.0 kmph / 31.1 mph".
			double speeddouble = alertSummeryJSONs.get(position).getSpeed()*MPH;
			DecimalFormat myFormat = new DecimalFormat("0.0");
			String sMph=myFormat.format(speeddouble);
			lblSpeed.setText("Speed: " + myFormat.format(alertSummeryJSONs.get(position).getSpeed()) + " kmph / " + sMph + " mph");

			Combo alertType = new Combo(context, "AlertType");
			// The numeric alert type is turned into a string key for the Combo named "AlertType";
			// an empty result leaves a single space in the label.
			String sAlertType = alertType.GetItem(Integer.toString(alertSummeryJSONs.get(position).getAlertType()));
			if (sAlertType.length() > 0) {
				lblAlertType.setText(sAlertType +" " +threshold.get(position));
			}else{
				lblAlertType.setText(" ");
			}
			
			// This is a substring test on the full label, so "NA" anywhere in the alert name or
			// threshold hides the temperature icon.
			if(lblAlertType.getText().toString().contains("NA")){
				temperatreport.setVisibility(View.GONE);
				
			}else{
				temperatreport.setVisibility(View.VISIBLE);
			}
			// The listener keeps the final position and reads the lists when tapped, passing that
			// row's asset id as title, its meid and its group.
			temperatreport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent objLocate = new Intent(context,TemperatureDialog.class);
					objLocate.putExtra(Common.TITLE, alertSummeryJSONs.get(position).getAssetid());
					objLocate.putExtra("meid",meidvalues.get(position) );
					objLocate.putExtra("Group",alertSummeryJSONs.get(position).getgroup() );
					context.startActivity(objLocate);
				}
			});

			// Battery is a numeric string. -1 to -4 are status codes, and any other value is a
			// percent.
			if(Integer.parseInt(alertSummeryJSONs.get(position).getBattery())==-1){
				lblBattery.setText("Battery: Unknown Battery");
			}else if(Integer.parseInt(alertSummeryJSONs.get(position).getBattery())==-2){
				lblBattery.setText("Battery: Low Battery");
			}else if(Integer.parseInt(alertSummeryJSONs.get(position).getBattery())==-3){
				lblBattery.setText("Battery: Charging");
			}else if(Integer.parseInt(alertSummeryJSONs.get(position).getBattery())==-4){
				lblBattery.setText("Battery: Full Battery");
			}else{
				// Any other number is shown as a percent, e.g. "85" becomes "Battery: 85%"; a
				// non-numeric string throws NumberFormatException, caught below, and the GPS label
				// is then not updated.
				lblBattery.setText("Battery: "+ alertSummeryJSONs.get(position).getBattery()+"%");
			}

			// Only "V", in either case, marks an invalid fix and turns the label red; any other
			// value clears it.
			if(!gpsvalues.get(position).equalsIgnoreCase("V")){
				lblgpsstatus.setText("");
			}else{
				Log.e(" Invalid getgpsstatus invalid value", gpsvalues.get(position));
				lblgpsstatus.setText("(Invalid GPS fix!)");
				lblgpsstatus.setTextColor(Color.parseColor("#FF0000"));
			}



		} catch (Exception exc) {
			// Any failure while binding ends work on this row, is logged through Iris.WriteError,
			// and the view is still returned so the list can draw.
			Iris.WriteError(getClass().getName(), exc.getMessage());
		}
		return v;
	}

	// Static method for getting the month name from the month number
	public static String getMonthName(int mon_no)
	{
		// Numbers outside 1 to 12 return the empty string; 3 gives "Mar".
		String mon_name = "";
		switch (mon_no)
		{
			case 1:
				mon_name = "Jan";
				break;
			case 2:
				mon_name = "Feb";
				break;
			case 3:
				mon_name = "Mar";
				break;
			case 4:
				mon_name = "Apr";
				break;
			case 5:
				mon_name = "May";
				break;
			case 6:
				mon_name = "Jun";
				break;
			case 7:
				mon_name = "Jul";
				break;
			case 8:
				mon_name = "Aug";
				break;
			case 9:
				mon_name = "Sep";
				break;
			case 10:
				mon_name = "Oct";
				break;
			case 11:
				mon_name = "Nov";
				break;
			case 12:
				mon_name = "Dec";
				break;
		}
		return mon_name;
	}
}
