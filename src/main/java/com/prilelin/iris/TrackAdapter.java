/*
 * Binds a list of tracked asset records to list rows, each showing its number, device id, last
 * report time, speed in kmph and mph, temperature, a GPS warning and battery state. The adapter
 * holds the shared list and a group string for its whole life. getView fills the row and attaches
 * two click listeners: one opens the temperature dialog, the other opens the asset screen with the
 * whole list and the tapped position. Any exception while filling a row goes to Iris.WriteError,
 * and the partly filled row is still returned.
 */
package com.prilelin.iris;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TrackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	String group;

	ArrayList<AssetJSON> assetJSON;

	/**
	 * Factor for converting kilometres to miles; 50 kmph times 0.621371 is 31.07, which the "0.0"
	 * format shows as "31.1".
	 */
	static double MPH = 0.621371;
	
	public TrackAdapter(Context c, ArrayList<AssetJSON> assetJSON,String group) {
		super();
		mContext = c;
		this.assetJSON = assetJSON;
		this.group = group;
	}

	@Override
	public int getCount() {
		return assetJSON.size();
	}

	@Override
	public Object getItem(int position) {
		return assetJSON.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With one view type per position, a recycled row is only handed back for the position it was
	 * built for, so visibility and colour changes below never carry over to another position.
	 */
	@Override
	public int getViewTypeCount() {

		return getCount();
	}

	@Override
	public int getItemViewType(int position) {

		return position;

	}

	@Override
	public View getView(final int iPos, View convertView, ViewGroup parent) {

		try {
			if (inflater == null) {
				// The inflater is looked up on the first call and cached for later rows.
				inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.track_adapter_list, null);
			}

			LinearLayout assestlay = (LinearLayout) convertView
					.findViewById(R.id.assestlay);
			LinearLayout lblSpeedlay = (LinearLayout) convertView
					.findViewById(R.id.lblSpeedlay);
			RelativeLayout temlay = (RelativeLayout) convertView
					.findViewById(R.id.temlay);
			TextView lblSpeed = (TextView) convertView
					.findViewById(R.id.lblSpeed);
			TextView gpsstatus = (TextView) convertView
					.findViewById(R.id.lblgpsstatus);
			TextView lblSNO = (TextView) convertView.findViewById(R.id.lblSNO);
			TextView lblGroup = (TextView) convertView
					.findViewById(R.id.lblGroup);
			TextView lblReportDate = (TextView) convertView
					.findViewById(R.id.lblReportDate);
			final TextView lblBattery = (TextView) convertView
					.findViewById(R.id.lblBattery);
			ImageView imgBattery = (ImageView) convertView
					.findViewById(R.id.imgBattery);

			TextView lbltemp = (TextView) convertView
					.findViewById(R.id.lbltemp);

			// Positions are zero-based, so position 0 is shown as "1. ".
			lblSNO.setText((iPos + 1) + ". ");
			lblSNO.setTextColor(Color.parseColor("#0F0E95"));

			String sTemp = assetJSON.get(iPos).getTemperature();
			// Text that parses as an int or a double shows the temperature block; anything else
			// hides it but keeps its space.
			if (isNumber(sTemp)) {
				temlay.setVisibility(View.VISIBLE);
				// "NA" and "Celsius" both show the stored value as °C; any other unit string
				// leaves the label text unchanged.
				if (assetJSON.get(iPos).getTdisplayunit().equals("NA")) {
					lbltemp.setText(sTemp + " °C");
				} else if (assetJSON.get(iPos).getTdisplayunit()
						.equals("Celsius")) {
					lbltemp.setText(sTemp + " °C");
				} else if (assetJSON.get(iPos).getTdisplayunit()
						.equals("Fahrenheit")) {
					DecimalFormat oFormat = new DecimalFormat("##.##");
					// The stored value is Celsius; 36.6 becomes 36.6 * 1.8 + 32 = 97.88, shown as
					// "97.88 °F".
					sTemp = oFormat.format((Double.parseDouble(sTemp) * 1.8) + 32);
					lbltemp.setText(sTemp + " °F");
				}
			} else {
				temlay.setVisibility(View.INVISIBLE);
			}

			// Only "V", in any case, sets the red warning; other values leave the label as it was.
			if (assetJSON.get(iPos).getgpsstatus().equalsIgnoreCase("V")) {
				Log.e("getgpsstatus invalid value", assetJSON.get(iPos)
						.getgpsstatus());
				gpsstatus.setText("(Invalid GPS fix!)");
				gpsstatus.setTextColor(Color.parseColor("#FF0000"));
			}

			// Speed Conversion
			DecimalFormat myFormat = new DecimalFormat("0.0");
			String sMph = myFormat.format(assetJSON.get(iPos).getSpeed()*MPH);
			lblSpeed.setText("Speed: " + myFormat.format(assetJSON.get(iPos).getSpeed())  + " kmph / " + sMph + " mph");

			lblGroup.setText(assetJSON.get(iPos).getDeviceID());
			lblGroup.setTextColor(Color.parseColor("#0F0E95"));

			// A date and time both equal to "0" mean nothing has been reported, so speed,
			// temperature and battery views are removed, even if the temperature block was made
			// visible above.
			if (assetJSON.get(iPos).getReportDate().equalsIgnoreCase("0")
					&& assetJSON.get(iPos).getReportTime()
							.equalsIgnoreCase("0")) {
				lblReportDate.setText("Data Not Available.");
				lblSpeedlay.setVisibility(View.GONE);
				temlay.setVisibility(View.GONE);
				lblBattery.setVisibility(View.GONE);
				imgBattery.setVisibility(View.GONE);
			} else {
				lblReportDate.setText("Last Report: "
						+ assetJSON.get(iPos).getReportDate() + ","
						+ assetJSON.get(iPos).getReportTime());
			}

			// A non-integer battery string throws here, and the outer catch skips the rest of the
			// row, including both click listeners. Negative values are codes: -1 unknown, -2 low,
			// -3 charging, -4 full.
			int iBattery = Integer.parseInt(assetJSON.get(iPos).getBattery());

			// Any value of zero or below starts with the empty icon; the codes -1, -3 and -4
			// replace it below, while 0 and values under -4 keep it and show the number with "%".
			if (iBattery <= 0) {
				imgBattery.setImageResource(R.drawable.bat0);
			}

			if (iBattery >= 1) {
				lblBattery.setText(assetJSON.get(iPos).getBattery() + "%");
			} else if (iBattery == -1) {
				lblBattery.setText("Unknown Battery");
				imgBattery.setImageResource(R.drawable.unknown_battery);
			} else if (iBattery == -2) {
				lblBattery.setText("Low Battery");
				imgBattery.setImageResource(R.drawable.bat0);
			} else if (iBattery == -3) {
				lblBattery.setText("Charging");
				imgBattery.setImageResource(R.drawable.charging);
			} else if (iBattery == -4) {
				lblBattery.setText("Full");
				imgBattery.setImageResource(R.drawable.full_batterycopy);
			} else {
				lblBattery.setText(assetJSON.get(iPos).getBattery() + "%");
			}

			// Percentages pick an icon by range, for example 45 gives bat60; values above 100 show
			// their text but leave the icon untouched.
			if (iBattery >= 1 && iBattery <= 30) {
				imgBattery.setImageResource(R.drawable.bat30);
			} else if (iBattery >= 31 && iBattery <= 60) {
				imgBattery.setImageResource(R.drawable.bat60);
			} else if (iBattery >= 61 && iBattery <= 90) {
				imgBattery.setImageResource(R.drawable.bat90);
			} else if (iBattery >= 91 && iBattery <= 100) {
				imgBattery.setImageResource(R.drawable.bat100);
			}

			temlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The device id becomes the dialog title, and meid and group are passed along
					// with it.
					Intent objLocate = new Intent(mContext,
							TemperatureDialog.class);
					objLocate.putExtra(Common.TITLE, assetJSON.get(iPos)
							.getDeviceID());
					objLocate.putExtra("meid", assetJSON.get(iPos).getMeid());
					objLocate.putExtra("Group", group);
					mContext.startActivity(objLocate);

				}
			});

			assestlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String sLat = assetJSON.get(iPos).getLat();
					String sLon = assetJSON.get(iPos).getLon();

					boolean bDataAvailable = true;
					// Latitude and longitude both "0" mean there is no position, which is passed
					// on as the DataAvailable flag.
					if (sLat.equalsIgnoreCase("0")
							&& sLon.equalsIgnoreCase("0")) {
						bDataAvailable = false;
					}

					Intent objLocate = new Intent(mContext,
							AssetsActivity.class);
					Bundle args = new Bundle();
					// The whole list is serialized into the bundle, and the position is stored
					// under both "position" and Common.SELECTED_ITEM.
					args.putSerializable("ARRAYLIST", assetJSON);
					args.putString("Group", group);
					args.putInt("position", iPos);
					args.putInt(Common.SELECTED_ITEM, iPos);
					args.putString("meid", assetJSON.get(iPos).getMeid());
					args.putString("deviceid", assetJSON.get(iPos).getDeviceID());
					System.out.println("position asset id in track" + iPos);
					args.putBoolean("DataAvailable", bDataAvailable);
					objLocate.putExtra("BUNDLE", args);
					mContext.startActivity(objLocate);

				}
			});

		} catch (Exception e) {

			// Only the exception message is recorded; the view is returned in whatever state it
			// reached.
			Iris.WriteError(this.getClass().getName(), e.getMessage());

		}
		return convertView;
	}

	/**
	 * Tries int first, then double, so "25" and "36.6" pass; null or non-numeric text makes both
	 * parses throw and yields false.
	 */
	private boolean isNumber(String sValue) {
		try {
			Integer.parseInt(sValue);
			return true;
		} catch (Exception e) {
			try {
				Double.parseDouble(sValue);
				return true;
			} catch (Exception ee) {
				return false;
			}
		}
	}
}
