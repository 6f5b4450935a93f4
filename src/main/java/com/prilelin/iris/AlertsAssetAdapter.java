/*
 * Binds each AlertSummeryJSON record to a list row showing the asset, last report time, speed in
 * kmph and mph, temperature, battery state and a GPS warning. Records are read by position from
 * the list passed to the constructor, and the temperature icon opens TemperatureDialog for that
 * record's asset. Errors while binding a row go to Iris.WriteError, and the row is returned as far
 * as it was filled. getMonthName turns a month number into its short English name.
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

public class AlertsAssetAdapter extends BaseAdapter {
	/**
	 * Kilometres-to-miles factor used for the speed label.
	 */
	static double MPH = 0.621371;
	ArrayList<AlertSummeryJSON> alertSummeryJSONs = new ArrayList<AlertSummeryJSON>();
	LayoutInflater inflater;
	ArrayList<String> threshold = new ArrayList<String>();
	ArrayList<String> gpsvalues = new ArrayList<String>();
	ArrayList<String> meidvalues = new ArrayList<String>();
	private String LAST_REPORT = "Last Report : ";
	private String SPEED = "Speed : ";
	private String ALERT = "Alert : ";
	private String BATTERY = "Battery : ";
	Context context;

	private String device;
	private String Group;

	public AlertsAssetAdapter(Context context,
			ArrayList<AlertSummeryJSON> alertSummeryJSONs) {
		try {
			this.context = context;
			this.alertSummeryJSONs = alertSummeryJSONs;

			
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public int getCount() {
		Log.e("alertSummeryJSONs size in laert list adapter",
				"" + alertSummeryJSONs.size());

		return alertSummeryJSONs.size();
	}

	@Override
	public Object getItem(int position) {
		return alertSummeryJSONs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (inflater == null)
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against the parent with attachToRoot false applies the layout's parameters
			// while leaving attachment to the list; recycled rows skip this, so each label is
			// reset below.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.alert_list_adapter,
						parent, false);
			ImageView temperatreport = (ImageView) convertView
					.findViewById(R.id.temperatreport);

			TextView lblAlertName = (TextView) convertView
					.findViewById(R.id.lblAlertName);
			TextView lblReport = (TextView) convertView
					.findViewById(R.id.lblReport);
			TextView lblSpeed = (TextView) convertView
					.findViewById(R.id.lblSpeed);
			TextView lblAlertType = (TextView) convertView
					.findViewById(R.id.lblAlertType);
			TextView lblBattery = (TextView) convertView
					.findViewById(R.id.lblBattery);
			TextView lblgpsstatus = (TextView) convertView
					.findViewById(R.id.lblgpsstatus);

			
			// Rows are numbered from 1, e.g. position 0 gives "1. " followed by the asset id.
			lblAlertName.setText((position + 1)
					+ ". " + alertSummeryJSONs.get(position).getAssetid());

			alertSummeryJSONs.get(position).getReportDate()
					.split("-");

			lblReport.setText(LAST_REPORT
					+ alertSummeryJSONs.get(position).getReportDate() + " , "
					+ alertSummeryJSONs.get(position).getReportTime());

			// One decimal place for both units: a speed of 80 shows "80.0 kmph / 49.7 mph" since
			// 80 × 0.621371 = 49.70968.
			DecimalFormat myFormat = new DecimalFormat("0.0");
			String sMph =myFormat.format(alertSummeryJSONs.get(position).getSpeed() * MPH);
			lblSpeed.setText("Speed: " + myFormat.format(alertSummeryJSONs.get(position).getSpeed()) + " kmph / " + sMph + " mph");  	        
			
			
			// A new Combo is built for every row bound.
			Combo alertType = new Combo(context, "AlertType");
		
		
			// The temperature is shown only when the record's alert type code, as a string, gives
			// a non-empty entry from this Combo; otherwise the label is blanked.
			if (alertType.GetItem(Integer.toString(alertSummeryJSONs.get(position).getAlertType())).length() > 0) {
			if (alertSummeryJSONs.get(position).gettdisplayunit().equals("Fahrenheit") && !alertSummeryJSONs.get(position).getTemperature().equals("NA")) { //for Parsing the temperature in Fahrenheit		
					// Fahrenheit keeps up to two decimals, e.g. 21.5 °C gives 70.7 °F. Any unit
					// other than "Fahrenheit", or an "NA" temperature, shows the raw value.
					String sTemp =new DecimalFormat("##.##").format((Double.parseDouble(alertSummeryJSONs.get(position).getTemperature()) * 1.8) + 32);
					lblAlertType.setText("Temperature  " + sTemp + " \u00B0F");
				}else if(alertSummeryJSONs.get(position).gettdisplayunit().equals("Celsius")){
					lblAlertType.setText("Temperature " + alertSummeryJSONs.get(position).getTemperature() + " \u00B0C");
				}else{
					lblAlertType.setText("Temperature " + alertSummeryJSONs.get(position).getTemperature() + " \u00B0C");
				}
		    }else {
			lblAlertType.setText(" ");	
		    }
			// The icon hides when the label contains "NA", e.g. "Temperature NA °C"; the blank
			// label from the else branch keeps it visible.
			if (lblAlertType.getText().toString().contains("NA")) {
				temperatreport.setVisibility(View.GONE);
			} else {
				temperatreport.setVisibility(View.VISIBLE);
			}

			// position is captured, so the dialog opens for the record this row was bound to.
			temperatreport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent objLocate = new Intent(context,
							TemperatureDialog.class); 

					objLocate.putExtra(Common.TITLE,
							alertSummeryJSONs.get(position).getAssetid());
					objLocate.putExtra("meid", alertSummeryJSONs.get(position).getmeid());
					objLocate.putExtra("Group", alertSummeryJSONs.get(position).getgroup());
					context.startActivity(objLocate);

				}
			});

			// -1 to -4 are status codes; any other value is a percentage.
			if (Integer.parseInt(alertSummeryJSONs.get(position).getBattery()) == -1) {
				lblBattery.setText("Battery: " + "Unknown Battery");
				
			} else if (Integer.parseInt(alertSummeryJSONs.get(position).getBattery()) == -2) {
				lblBattery.setText("Battery: " + "Low Battery");
			} else if (Integer.parseInt(alertSummeryJSONs.get(position).getBattery()) == -3) {
				lblBattery.setText("Battery: " + "Charging");
		       
			} else if (Integer.parseInt(alertSummeryJSONs.get(position).getBattery()) == -4) {
				lblBattery.setText("Battery: " + "Full Battery");
			} else {
				// E.g. "75" shows "Battery: 75%"; a battery text that is not an integer throws at
				// the first parseInt and skips the GPS label.
				lblBattery.setText("Battery: " + alertSummeryJSONs.get(position).getBattery() + "%");
			}

            Log.e("gps status in adapter assetalert ",alertSummeryJSONs.get(position).getgpsstatus());
			// "V" or "0" marks an invalid fix in red; any other value clears the label so a
			// recycled row loses an earlier warning.
			if(alertSummeryJSONs.get(position).getgpsstatus().equals("V") || alertSummeryJSONs.get(position).getgpsstatus().equals("0")){	
				Log.e(" Invalid getgpsstatus invalid value",alertSummeryJSONs.get(position).getgpsstatus());
			lblgpsstatus.setText("(Invalid GPS fix!)");
			lblgpsstatus.setTextColor(Color.parseColor("#FF0000"));
			}else{
				lblgpsstatus.setText("");
			}
			

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return convertView;
	}

	/**
	 * Maps 1 to 12 onto "Jan" through "Dec"; any other number gives an empty string.
	 */
	public static String getMonthName(int month) {
		String month_name = "";
		switch (month) {
		case 1:
			month_name = "Jan";
			break;
		case 2:
			month_name = "Feb";
			break;
		case 3:
			month_name = "Mar";
			break;
		case 4:
			month_name = "Apr";
			break;
		case 5:
			month_name = "May";
			break;
		case 6:
			month_name = "Jun";
			break;
		case 7:
			month_name = "Jul";
			break;
		case 8:
			month_name = "Aug";
			break;
		case 9:
			month_name = "Sep";
			break;
		case 10:
			month_name = "Oct";
			break;
		case 11:
			month_name = "Nov";
			break;
		case 12:
			month_name = "Dec";
			break;
		}
		return month_name;
	}
}
