/*
 * Shows a line chart of battery readings for the device and time span given in the launching
 * intent, plus a slide menu for leaving to other screens. onCreate wires the menu, title, table
 * button and swipe handling, then AllocateMap sets up the chart and GetBatteryData requests the
 * report. The reply comes back through a listener: readAndParseJSON fills parallel lists of
 * battery values and report times, and setData turns them into points indexed by position. The
 * table screen gets the same title, group, meid and span, so both views show one selection.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the chart's selection listener in AllocateMap; both callbacks are empty, so
 * picking a point has no effect beyond the chart's own highlight and marker.
 */
public class BatteryReport extends Activity implements
        OnChartValueSelectedListener {

	/**
	 * Filled from the intent extras when any are present; a missing key makes its field null, and
	 * all of them are forwarded unchanged to TableView.
	 */
	String sTitle = "", sGroup = "", sFrom = "", sTo = "";
	private ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	/**
	 * Parallel with asDateTime: index i of each describes the same report, in reply order, and the
	 * copy loop in GetBatteryData reads both by the same index.
	 */
	ArrayList<String> aiBattery = new ArrayList<String>();
	ArrayList<String> asDateTime = new ArrayList<String>();

	GestureDetector gestureDetector;
	LinearLayout logoutlay, settingslay, alertslay, fencelay, tracklay,
			tableViewBtn;
	TextView lastUpdate;

	ImageView menuimag;
	View.OnTouchListener gestureListener;
	/**
	 * Rounded position of the last ACTION_DOWN; 0 stands for no down recorded, so a down exactly
	 * on x or y 0 is treated like none.
	 */
	int mX = 0, mY = 0;
	/**
	 * bSelect turns false only after a rightward move of more than 40px; every other event sets it
	 * true.
	 */
	boolean bSelect = true, activitycalled, sessiontrack;
	private String sMeid = "";
	/**
	 * Gets one date-time string per parsed device but, unlike the lists above, is not recreated by
	 * readAndParseJSON; its first element is shown as Last Report.
	 */
	ArrayList<String> reportdatetimes = new ArrayList<String>();
	LinearLayout slidemenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.battery_report);
			Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
			lastUpdate = (TextView) findViewById(R.id.lastUpdate);
			tableViewBtn = (LinearLayout) findViewById(R.id.bottomlay);
			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			// Logout asks for confirmation; only Ok clears the stored login and opens Login, while
			// Cancel just dismisses the dialog.
			logoutlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							BatteryReport.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString(Common.USERNAME, "");
					// On commit, clear() is applied before any put regardless of call order, so
					// the file keeps only USERNAME set to empty.
					editor.clear();
					editor.commit();
					Common.USERNAME = "";

					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(BatteryReport.this,
							Login.class);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(BatteryReport.this);
						}
					});
					alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					});
					alertDialog.show();
					
				}
			});
			settingslay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE, null);
					// Only role iris-admin opens settings; any other or missing role leaves the
					// screen as it is, though the two flags above are already set.
					if(role!=null && role.equals("iris-admin")){
					Intent objTrackIntent = new Intent(BatteryReport.this,
							SettingsActivity.class);
					// CLEAR_TOP reuses an existing instance of the target and closes activities
					// above it instead of stacking a copy; the other menu entries use the same
					// flags.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(BatteryReport.this);
					}
				}
			});
			alertslay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(BatteryReport.this,
							AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(BatteryReport.this);

				}
			});
			fencelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(BatteryReport.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(BatteryReport.this);
				}
			});
			tracklay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(BatteryReport.this,
							TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(BatteryReport.this);
				}
			});

			menuimag = (ImageView) findViewById(R.id.menuimag);

			menuimag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the slide menu; each menu action that leaves this screen hides it
					// again first.
					if (slidemenu.getVisibility() == View.VISIBLE)
						slidemenu.setVisibility(View.GONE);
					else
						slidemenu.setVisibility(View.VISIBLE);

				}
			});

			/** Validate Login session Start **/
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);

			String sUserID = sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);
			Iris.Close(this);
			/** Validate Login session end **/
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				sTitle = bundle.getString(Common.TITLE);
				sGroup = bundle.getString("Group");
				sFrom = bundle.getString("From");
				sTo = bundle.getString("To");
				sMeid = bundle.getString("meid");
			}
			// The layout's default title stays unless the extra carried a non-empty title.
			if (sTitle != null && sTitle.length() > 0) {
				TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
				lblTitle.setText(sTitle);
			}
			tableViewBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Opens TableView with the same selection and does not finish this screen, so
					// it stays beneath.
					activitycalled = true;
					sessiontrack = false;
					Intent intent = new Intent(BatteryReport.this,
							TableView.class);
					intent.putExtra(Common.TITLE, sTitle);
					intent.putExtra("Group", sGroup);
					intent.putExtra("meid", sMeid);
					intent.putExtra("From", sFrom);
					intent.putExtra("To", sTo);
					startActivity(intent);
					overridePendingTransition(R.anim.in1, R.anim.in2);

				}
			});

			gestureDetector = new GestureDetector(this, new SwipeClose(this,
					new GestureHandle() {
						@Override
						public void HandleGesture() {

							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							// The result must be set before the activity finishes to reach the
							// caller; Gesture=true marks the close as coming from a swipe.
							setResult(RESULT_OK, intent);
							Iris.Finish(BatteryReport.this);

						}
					}));
			// Records down and up positions to set bSelect, and hands every event to
			// gestureDetector, whose return value decides whether the touch is consumed.
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					Log.d(Integer.toString(event.getAction()),
							Integer.toString(mX) + " " + Integer.toString(mY)
									+ " " + Integer.toString(Math
											.round(event.getX()))
									+ " "
									+ Integer.toString(Math.round(event.getY())));

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A zero coordinate means no down was recorded, so the release counts as a
						// selection.
						if (mX == 0 || mY == 0) {
							bSelect = true;
						} else {
							// Only rightward movement counts: down at x 100 and up at x 150 gives
							// 50, above 40, so bSelect is false; up at x 60 gives -40 and stays a
							// selection. Vertical movement is never checked.
							Log.d("UP",
									Integer.toString(Math.round(event.getX())
											- mX));
							// a horizontal swipe of more than 40px is not a selection
							if ((Math.round(event.getX()) - mX) > 40) {
								bSelect = false;
							} else {
								bSelect = true;
							}
						}
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}

					return gestureDetector.onTouchEvent(event);
				}
			};
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// The empty click handler makes objMain clickable, so the view claims ACTION_DOWN and
			// the later MOVE and UP events keep reaching gestureListener.
			objMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// Order matters: the reply handler calls setData, which draws on mChart, so the chart
			// must be set up before the request starts.
			AllocateMap();
			GetBatteryData();

		} catch (Exception e) {

			// An exception anywhere above skips the remaining setup, including the data request,
			// and is only logged.
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	private void GetBatteryData() {
		try {
			// Asks for the report of sMeid between sFrom and sTo, using the value from
			// Iris.GetAutho; the reply is handled in onGetServerListen.
			String sUrl = IrisURL.AssetReportURL(sMeid, sFrom, sTo,
					Iris.GetAutho(BatteryReport.this));
			System.out.println();
			new GetData(BatteryReport.this, new GetServerListener() {

				@Override
				public void onGetServerListen(String sJSON, String sParam) {

					// Only a non-empty reply carrying the tag passed to GetData below is handled;
					// anything else is ignored without a message.
					if (sJSON.length() > 0
							&& sParam.equalsIgnoreCase("GetTemperatureData")) {

						boolean bResult = readAndParseJSON(sJSON);
						// Draws only when parsing succeeded and a report time exists; otherwise
						// lastUpdate is hidden and the no-data toast shows.
						if (bResult && !reportdatetimes.isEmpty()) {
							lastUpdate.setVisibility(View.VISIBLE);
							lastUpdate.setText("Last Report: "
									+ reportdatetimes.get(0));

							ArrayList<String> asDateTimes = new ArrayList<String>();
							ArrayList<String> aiBatterys = new ArrayList<String>();

							// With reports A, B, C in reply order, the loop yields C, B, A and the
							// two reverse calls restore A, B, C, so setData gets reply order with
							// values still paired to their labels.
							for (int j = asDateTime.size() - 1; j >= 0; j--) {
								asDateTimes.add(asDateTime.get(j));
								aiBatterys.add(aiBattery.get(j));
							}

							Collections.reverse(asDateTimes);
							Collections.reverse(aiBatterys);
							setData(asDateTimes, aiBatterys);

						} else {
							lastUpdate.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(),
									"No Data found for this selection", 100)
									.show();
						}
					}
				}
			}, "GetTemperatureData").execute(sUrl);
		} catch (Exception e) {

			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Expects an object with response.Status and, when Status is "1", a response.devices array;
	 * each device adds one battery string and one date-time label to the freshly created lists.
	 */
	public boolean readAndParseJSON(String in) {
		try {
			aiBattery = new ArrayList<String>();
			asDateTime = new ArrayList<String>();
			assetJSONs = new ArrayList<AssetJSON>();

			Log.d("JSON", in);
			JSONObject obj = new JSONObject(in);
			JSONObject response = obj.getJSONObject("response");
			String sStatus = response.getString("Status");
			// Any other Status reads no devices yet still returns true, leaving the battery and
			// time lists empty.
			if (sStatus.equalsIgnoreCase("1")) {
				JSONArray deviceSummery = response.getJSONArray("devices");
				for (int i = 0; i < deviceSummery.length(); i++) {
					// getInt and getString throw when a key is missing, so one incomplete device
					// stops the parse, keeps the devices read before it, and makes the method
					// return false.
					JSONObject device = deviceSummery.getJSONObject(i);
					AssetJSON newdevice = new AssetJSON();

					newdevice.setSpeed(device.getInt("speed"));
					newdevice.setDeviceID(device.getString("meid"));
					newdevice.setReportDate(device.getString("reportdate"));
					newdevice.setReportTime(device.getString("reporttime"));
					newdevice.setBattery(device.getString("battery"));
					newdevice.setLat(device.getString("lat"));
					newdevice.setLatDir(device.getString("latdir"));
					newdevice.setLon(device.getString("lon"));
					newdevice.setLonDir(device.getString("londir"));
					newdevice.setTemperature(device.getString("temperature"));

					reportdatetimes.add(newdevice.getReportDate() + " "
							+ newdevice.getReportTime());

					aiBattery.add(newdevice.getBattery());
					asDateTime.add(newdevice.getReportDate() + " "
							+ newdevice.getReportTime());
					assetJSONs.add(newdevice);
				}
			}
			return true;
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Iris.Finish(BatteryReport.this);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {

	}

	@Override
	public void onNothingSelected() {

	}

	private LineChart mChart;

	/**
	 * Plots by index: point i gets x index i and label xVals[i], so yVals must be at least as long
	 * as xVals. A battery string that is not a float gets no point.
	 */
	private void setData(ArrayList<String> xVals, ArrayList<String> yVals) {

		Iris.Log(xVals.toString() + " Y " + yVals.toString());

		ArrayList<Entry> yValEntrys = new ArrayList<Entry>();
		for (int i = 0; i < xVals.size(); i++) {
			try {
				float val = Float.parseFloat(yVals.get(i));
				// The x index is the position i, not the count of added points, so a skipped value
				// leaves a gap: yVals 80, n/a, 78 give points at x 0 and 2.
				yValEntrys.add(new Entry(val, i));
			} catch (NumberFormatException e) {
				// not a number: this report gets no point
			}
		}

		LineDataSet set1 = new LineDataSet(yValEntrys, "Battery report");

		set1.setLineWidth(1.5f);
		set1.setCircleSize(4f);

		LineData data = new LineData(xVals, set1);
		mChart.setData(data);

		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);

		mChart.invalidate();
	}

	/**
	 * Configures the chart once, before any data: the y axis is not forced to start at zero so the
	 * line spans the readings, drag and pinch zoom are on, double-tap zoom is off, and highlighted
	 * values show the marker view.
	 */
	private void AllocateMap() {
		mChart = (LineChart) findViewById(R.id.chart1);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setStartAtZero(false);

		mChart.setDrawUnitsInChart(true);
		mChart.setDrawYValues(true);

		mChart.setDrawBorder(true);
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		mChart.setDescription("Y axis - Battery, X axis- Date & Time");
		mChart.setDescriptionTextSize(10f);
		mChart.setDescriptionTypeface(Typeface.SANS_SERIF);
		mChart.setInvertYAxisEnabled(false);

		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setDoubleTapToZoomEnabled(false);
		// Keeps at least 4x horizontal zoom, so users drag to see the rest of a long history; y
		// stays unzoomed.
		mChart.setScaleMinima(4f, 1f);
		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		mChart.setMarkerView(mv);
		mChart.setHighlightIndicatorEnabled(false);
		Log.d("mChart", "mChart");

		XLabels xl = mChart.getXLabels();
		xl.setAvoidFirstLastClipping(true);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);

	}

}
