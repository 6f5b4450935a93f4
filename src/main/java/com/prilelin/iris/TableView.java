/*
 * Fetches one asset's report for a date range from the server and lists each reading as a row with
 * date, time, temperature, speed and battery. onCreate reads the asset id, range and title from
 * the launching intent, builds the request URL and hands it to GetData with a listener. When the
 * listener gets a response tagged "Asset Report", it resets the shared lists, readAndParseJSON
 * fills them, and TableAdapter draws rows straight from assetJSONs. The three list fields are
 * shared state and are filled in step, so the same index means the same reading in each.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.splunk.mint.Mint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableView extends Activity {

	ListView listView;
	String sTitle = "";
	LinearLayout tableViewBtn;
	/**
	 * Filled together with assetJSONs in readAndParseJSON, so index i matches the reading at
	 * assetJSONs index i; the adapter only reads assetJSONs.
	 */
	ArrayList<String> asTemperature = new ArrayList<String>();
	ArrayList<String> asDateTime = new ArrayList<String>();
	ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	boolean sessiontrack, activitycalled;
	private LineChart mChart;
	int mX = 0;
	int mY = 0;
	boolean bSelect = true;
	String sGroup = "", sFrom = "", sTo = "";
	private String sMeid = "";
	LinearLayout slidemenu, alertslay, tracklay, fencelay, settingslay;
	LinearLayout logoutlay;
	GestureDetector gestureDetector;
	String specialChars = "/*!@#$%^&*()\"{}_[]|\\?/<>,.";

	View.OnTouchListener gestureListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_view);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		listView = (ListView) findViewById(R.id.tableListView);
		SharedPreferences sharedpreferences = getSharedPreferences(
				Common.IRIS_APP, Context.MODE_PRIVATE);
		sharedpreferences.getString(Common.USERNAME, null);
		// Set context title with username-------------
		Iris.SetUserTitle(TableView.this);
		Iris.Close(this);

		// With no extras the fields keep their empty defaults; a bundle lacking a key sets that
		// field to null, which is why the title check below tests for null.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			sTitle = b.getString(Common.TITLE);
			sGroup = b.getString("Group");
			sFrom = b.getString("From");
			sTo = b.getString("To");
			sMeid = b.getString("meid");
		}
		if (sTitle != null && sTitle.length() > 0) {
			TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
			lblTitle.setText(sTitle);
		}
		try {
			String sURL = IrisURL.AssetReportURL(sMeid, sFrom, sTo,
					Iris.GetAutho(TableView.this));
			// The tag checked in the callback is the one passed as the third argument below, so
			// only this request's response is handled.
			new GetData(TableView.this, new GetServerListener() {

				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					if (sJSON.length() > 0) {
						Log.e("sJSON values temp report", sJSON + "");
						if (sParam.equalsIgnoreCase("Asset Report")) {
							// Lists are replaced before parsing so a repeated response does not
							// append to earlier rows.
							asTemperature = new ArrayList<String>();
							asDateTime = new ArrayList<String>();
							assetJSONs = new ArrayList<AssetJSON>();
							readAndParseJSON(sJSON);
							// The list is bound only when at least one reading survived the filter
							// in readAndParseJSON; otherwise a toast is shown and the list stays
							// empty.
							if (assetJSONs.size() > 0)
							{

								listView.setAdapter(new TableAdapter());

							} else {
								Toast.makeText(getApplicationContext(),
										"No Data found for this selection", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}
			}, "Asset Report").execute(sURL);

		} catch (Exception ex) {
			// Failures while building the URL or starting the request are logged with the class
			// name, and the screen stays without rows.
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * Row count follows assetJSONs; getView inflates a new row on each call rather than reusing
	 * the recycled view it is given.
	 */
	public class TableAdapter extends BaseAdapter {
		TextView reportTime, reportDate, speed, temp, battery;

		@Override
		public int getCount() {
			return assetJSONs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View arg1, ViewGroup arg2) {
			View view;
			view = LayoutInflater.from(TableView.this).inflate(
					R.layout.table_list_items, null);
			reportDate = (TextView) view
					.findViewById(R.id.txtForReportDateValue);
			reportTime = (TextView) view
					.findViewById(R.id.txtForReportTimeValue);
			temp = (TextView) view.findViewById(R.id.txtForReportTempValue);
			speed = (TextView) view.findViewById(R.id.txtForReportSpeedValue);
			battery = (TextView) view
					.findViewById(R.id.txtForReportBatteryValue);
			reportDate.setText(assetJSONs.get(pos).getReportDate());
			reportTime.setText(assetJSONs.get(pos).getReportTime());
			String sTemp = assetJSONs.get(pos).getTemperature();
			String sFarenhite;
			DecimalFormat oneDigit;
			// A non-numeric temperature leaves the row's temperature field as the layout set it.
			if (isNumber(sTemp)) {
				if(assetJSONs.get(pos).getTdisplayunit().equals("NA")){
					temp.setText(sTemp + "" + " °C");
				}
				else if (assetJSONs.get(pos).getTdisplayunit().equals("Celsius")) {
					temp.setText(sTemp + "" + " °C");
				} else if (assetJSONs.get(pos).getTdisplayunit()
						.equals("Fahrenheit")) {
					// Example: 25 becomes 1.8 * 25 + 32 = 77 and shows as "77 °F"; 36.6 becomes
					// 97.88 and "##.##" keeps at most two decimals.
					double dTemp = Double.parseDouble(sTemp);
					double f = 1.8 * dTemp + 32;
					oneDigit = new DecimalFormat("##.##");
					sFarenhite = "" + oneDigit.format(f);
					sTemp = sFarenhite;
					temp.setText(sTemp + "" + " °F");
				} else {
					// Any other unit string falls back to a Celsius symbol.
					temp.setText(sTemp + "" + " ℃");
				}
			}
			DecimalFormat myFormat = new DecimalFormat("0.0");
			// Speed converted from km/h to mph
			String sKm = myFormat.format(assetJSONs.get(pos).getSpeed() * 0.621371);
			// Example: a speed of 50 shows as "50.0 kmph / 31.1 mph", since 50 * 0.621371 = 31.07
			// rounds to one decimal.
			speed.setText(myFormat.format(assetJSONs.get(pos).getSpeed())
					+ " kmph / " + sKm + " mph");
			battery.setText(assetJSONs.get(pos).getBattery());
			return view;
		}
	}

	/**
	 * Returns true when parsing completes, even if Status is not "1" and no rows are added; any
	 * missing key or bad value throws, returns false, and leaves the rows parsed before it in the
	 * lists.
	 */
	public boolean readAndParseJSON(String in) {
		try {
			JSONObject jsonObj = new JSONObject(in);
			JSONObject response1 = jsonObj.getJSONObject("response");
			String status = response1.getString("Status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray deviceSummery = response1.getJSONArray("devices");

				for (int j = 0; j < deviceSummery.length(); j++) {
					JSONObject assetjsonobj = deviceSummery.getJSONObject(j);
					AssetJSON assetJSON = new AssetJSON();
					// Skip readings whose temperature contains '>' or '<'
					if(!assetjsonobj.getString("temperature").contains(">") && !assetjsonobj.getString("temperature").contains("<")) {
						// getInt throws if speed cannot be read as a number, which ends the whole
						// parse rather than skipping just this reading.
						assetJSON.setSpeed(assetjsonobj.getInt("speed"));
						assetJSON.setDeviceID(assetjsonobj.getString("meid"));

						assetJSON.setReportDate(assetjsonobj
								.getString("reportdate"));
						assetJSON.setReportTime(assetjsonobj
								.getString("reporttime"));

						assetJSON.setBattery(assetjsonobj.getString("battery"));
						assetJSON.setLat(assetjsonobj.getString("lat"));
						assetJSON.setLatDir(assetjsonobj.getString("latdir"));
						assetJSON.setLon(assetjsonobj.getString("lon"));
						assetJSON.setLonDir(assetjsonobj.getString("londir"));
						assetJSON.setTemperature(assetjsonobj
								.getString("temperature"));
						assetJSON.setTdisplayunit(assetjsonobj
								.getString("tdisplayunit"));

						// All three lists are appended together so their indices stay aligned.
						asTemperature.add(assetJSON.getTemperature());
						asDateTime.add(assetJSON.getReportDate() + " "
								+ assetJSON.getReportTime());
						assetJSONs.add(assetJSON);
					}
					Log.e("assetJSONs size in table view", assetJSONs.size()+"");
				}
			}
			return true;
		} catch (Exception ex) {
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Iris.Finish(this);
	}

	/**
	 * Returns true if s parses as an int or a double, e.g. "12" and "12.5" pass and "abc" fails;
	 * null throws in both parsers and is caught, so it yields false.
	 */
	private boolean isNumber(String s) {

		try {
			Integer.parseInt(s);
		} catch (Exception e) {
			try {
				Double.parseDouble(s);
			} catch (Exception ex) {
				return false;
			}
		}
		// only got here if we didn't return false
		return true;
	}
}
