/*
 * Shows one device's speed readings as a line chart, for a date range passed in the launching
 * intent. onCreate wires the slide-menu navigation, the table-view button and a swipe-to-close
 * gesture. It then sets up the chart through AllocateMap and starts a GetData request tagged
 * "Asset Report". When the response arrives, onGetServerListen hands the JSON to readAndParseJSON,
 * which fills parallel lists of speeds and date-time strings, and setData turns those lists into
 * chart entries.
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
 * Acts as its own server listener and as the chart's selection listener, though both selection
 * callbacks below do nothing.
 */
public class SpeedReport extends Activity implements GetServerListener, OnChartValueSelectedListener {
	String sTitle = "";
	ComboBox cmbDate;
	LinearLayout tableViewBtn;
	TextView lastUpdate;
	LinearLayout slidemenu, logoutlay, settingslay,alertslay,fencelay,tracklay;
	boolean activitycalled;
	boolean sessiontrack;
	private ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	/**
	 * asSpeed and asDateTime grow together, one element each per parsed device, so index i in both
	 * refers to the same reading; reportdatetimes holds the same date-time strings in the same
	 * order.
	 */
	ArrayList<String> asSpeed = new ArrayList<String>();
	ArrayList<String> asDateTime = new ArrayList<String>();
	ArrayList<String> reportdatetimes = new ArrayList<String>();
	/**
	 * Touch-down coordinates, rounded; zero means no down has been recorded since the last
	 * release.
	 */
	int mX = 0;
	int mY = 0;
	/**
	 * False after a release that moved more than 40 pixels right of its touch-down, true
	 * otherwise.
	 */
	boolean bSelect = true;
	/**
	 * Selection values read from the launching intent and forwarded unchanged to TableView.
	 */
	String sGroup = "", sFrom = "", sTo = "", sMeid = "";
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private LineChart mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged through Iris.WriteError, and the remaining steps,
		// including the data request, are skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.speed_report);
			Mint.initAndStartSession(SpeedReport.this, "YOUR_MINT_API_KEY");
			
			tableViewBtn = (LinearLayout) findViewById(R.id.bottomlay);
			lastUpdate = (TextView) findViewById(R.id.lastUpdate);
			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			
			logoutlay = (LinearLayout)findViewById(R.id.logoutlay);
			settingslay = (LinearLayout)findViewById(R.id.settingslay);
			alertslay = (LinearLayout)findViewById(R.id.alertslay);
			fencelay = (LinearLayout)findViewById(R.id.fencelay);
			tracklay = (LinearLayout)findViewById(R.id.tracklay);
			logoutlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							SpeedReport.this);

					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to exit from from iris?");

					// On pressing Ok button
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									SharedPreferences sharedpreferences = getSharedPreferences(
											Common.IRIS_APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedpreferences
											.edit();
									editor.putString(Common.USERNAME, "");
									
									// clear drops every entry in this preferences file, and commit
									// writes the change synchronously before the login screen
									// starts.
									editor.clear();
									editor.commit();
									
									Common.USERNAME = "";
									activitycalled = true;
									sessiontrack = false;
									Intent objTrackIntent = new Intent(SpeedReport.this,
											Login.class);
									startActivity(objTrackIntent);
									overridePendingTransition(R.anim.in1,
											R.anim.in2);
									
									slidemenu.setVisibility(View.GONE);
									Iris.Finish(SpeedReport.this);
									
								}
							});

					// on pressing cancel button
					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					// Showing Alert Message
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
					String role = sharedpreferences.getString(Common.ROLE,
							null);
					// Without a stored role, or with any role other than iris-admin, the click
					// leaves the screen and menu as they are.
					if(role != null)
					{
						if (role.equals("iris-admin")) {// Only admin can
															// access settings
							Intent objTrackIntent = new Intent(SpeedReport.this,
									SettingsActivity.class);
							
							
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1,
									R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(SpeedReport.this);
						}
					}
				}
			});
			
			alertslay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					Intent objTrackIntent = new Intent(SpeedReport.this,
							AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(SpeedReport.this);
				}
			});
			
			fencelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					Intent objTrackIntent = new Intent(SpeedReport.this,
							GeofenceActivity.class);
					
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(SpeedReport.this);
				}
			});
			
			tracklay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					Intent objTrackIntent = new Intent(SpeedReport.this,
							TrackActivity.class);
					
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(SpeedReport.this);
				}
			});
			
			ImageView menuimag = (ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (slidemenu.getVisibility() == View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					} else {
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			
			Iris.SetUserTitle(this);
			Iris.Close(this);
			// getString returns null for an absent key, so each of these may be null even when the
			// bundle exists; only sTitle is checked before use.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				sTitle = bundle.getString(Common.TITLE);
				sGroup = bundle.getString("Group");
				sMeid = bundle.getString("meid");
				sFrom = bundle.getString("From");
				sTo = bundle.getString("To");
			}
			if (sTitle != null && sTitle.length() > 0) {
				TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
				lblTitle.setText(sTitle);
			}
			tableViewBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					activitycalled = true;
					sessiontrack = false;
					Intent intent = new Intent(SpeedReport.this, TableView.class);
					// Passes the same title and selection keys this screen was started with, so
					// the table covers the same readings.
					intent.putExtra(Common.TITLE, sTitle);
					intent.putExtra("Group", sGroup);
					intent.putExtra("meid", sMeid);
					intent.putExtra("From", sFrom);
					intent.putExtra("To", sTo);
					startActivity(intent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}

			});
			// A qualifying swipe ends the screen with RESULT_OK and a Gesture extra set to true,
			// which lets the caller tell a swipe from a back press.
			gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() {
				@Override
				public void HandleGesture() {
					Intent intent = new Intent();
					intent.putExtra("Gesture", true);
					setResult(RESULT_OK, intent);
					Iris.Finish(SpeedReport.this);
				}
			}));
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A touch-down exactly at x or y zero cannot be told apart from no
						// recorded down, so it is treated as a tap.
						if (mX != 0 && mY != 0) {
							Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
							// Example: down at x 100 and up at x 150 gives 50, above 40, so
							// bSelect becomes false; up at x 130 gives 30 and keeps it true.
							// Leftward moves are negative and never pass.
							if ((Math.round(event.getX()) - mX) > 40) {
								bSelect = false;
							} else {
								bSelect = true;
							}
						} else {
							bSelect = true;
						}
						// Reset so that a later release with no fresh down takes the branch above.
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}
					// Every event is forwarded to the detector, whichever branch ran, so
					// SwipeClose sees the whole down-to-up sequence.
					return gestureDetector.onTouchEvent(event);
				};
			};
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			objMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// AllocateMap runs before the request so mChart is ready when the response reaches
			// setData; the tag given to GetData is the one onGetServerListen matches.
			String sUrl = IrisURL.AssetReportURL(sMeid, sFrom, sTo, Iris.GetAutho(this));
			AllocateMap();
			new GetData(this, this, "Asset Report").execute(new String[]{sUrl});
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	@Override
	public void onBackPressed() {
        super.onBackPressed();
        Iris.Finish(this);
    }
	/**
	 * Expects an object whose response member holds a Status string and, when Status is 1, a
	 * devices array. Every listed field is required: a missing one throws, is logged and makes the
	 * result false, while devices parsed before it stay in the lists.
	 */
	public boolean readAndParseJSON(String sValue) {
		boolean bStatus = false;
		try {
			Log.d("JSON", sValue);
			JSONObject jsonResponse = new JSONObject(sValue);
			JSONObject objJSON = jsonResponse.getJSONObject("response");
			String sJSONstatus = objJSON.getString("Status");
			// With any other Status nothing is added to the lists.
			if (sJSONstatus.equalsIgnoreCase("1")) {
				JSONArray arrayDevice = objJSON.getJSONArray("devices");
				for (int i = 0; i < arrayDevice.length(); i++) {

					JSONObject objDevice = arrayDevice
							.getJSONObject(i);
					AssetJSON assetJSON = new AssetJSON();
					assetJSON.setSpeed(objDevice.getInt("speed"));
					assetJSON.setDeviceID(objDevice.getString("meid"));
					assetJSON.setReportDate(objDevice
							.getString("reportdate"));
					assetJSON.setReportTime(objDevice
							.getString("reporttime"));
					assetJSON.setBattery(objDevice
							.getString("battery"));

					assetJSON.setLat(objDevice.getString("lat"));
					assetJSON.setLatDir(objDevice.getString("latdir"));
					assetJSON.setLon(objDevice.getString("lon"));
					assetJSON.setLonDir(objDevice.getString("londir"));
					assetJSON.setTemperature(objDevice.getString("temperature"));
					// Results are appended to member lists that are never cleared here, so a
					// second call adds to the readings from the first.
					reportdatetimes.add(assetJSON.getReportDate() + " "
							+ assetJSON.getReportTime());
					
					asSpeed.add(Integer.toString(assetJSON.getSpeed()));
					asDateTime.add(assetJSON.getReportDate() + " "
							+ assetJSON.getReportTime());
					assetJSONs.add(assetJSON);
					
				}
			}
			// parsing succeeded, whatever the status
			bStatus = true;
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(),ex.getMessage());
		}
		return bStatus;
	}

	@Override
	public void onGetServerListen(String sJSON, String sParam) {
		try {
			// Responses with any other tag are ignored.
			if (sParam.equalsIgnoreCase("Asset Report")) {

				boolean bResult = readAndParseJSON(sJSON);
				// A true result with no rows, such as one whose Status was not 1, takes the
				// no-data branch.
				if (bResult && !reportdatetimes.isEmpty()) {
					lastUpdate.setVisibility(View.VISIBLE);
					// Shows the date-time of the first device in response order.
					lastUpdate.setText("Last Report: "+reportdatetimes.get(0));
					ArrayList<String> asDateTimes = new ArrayList<String>();
					ArrayList<String> asSpeeds = new ArrayList<String>();
					// The copy runs backwards, and both copies are then reversed again, so the
					// chart gets the readings in parsed order; times a, b, c become c, b, a and
					// then a, b, c.
					for(int i=asDateTime.size()-1;i>=0;i--)
					{
						asDateTimes.add(asDateTime.get(i));
						asSpeeds.add(asSpeed.get(i));
					}
					Collections.reverse(asDateTimes);
					Collections.reverse(asSpeeds);
					setData(asDateTimes, asSpeeds);
				} else {
					lastUpdate.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "No Data found for this selection",
							100).show();
				}
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}
	/**
	 * xVals supply the x-axis labels and yVals the speeds. Each speed becomes an entry whose x
	 * index is its position, so both lists must be the same length. Example: speeds 0 and 35 yield
	 * entries (0, index 0) and (35, index 1), labelled by the first two date-times.
	 */
	private void setData(ArrayList<String> xVals, ArrayList<String> yVals) { 
        
        Iris.Log(xVals.toString()+" Y "+yVals.toString());
		ArrayList<Entry> yValEntrys = new ArrayList<Entry>();
        for (int i = 0; i < xVals.size(); i++) {
            // Entry class works with floats
            float val = Float.parseFloat(yVals.get(i));
            yValEntrys.add(new Entry(val, i));
        }
       
        // create a dataset and give it a label
        LineDataSet set1 = new LineDataSet(yValEntrys, "Speed report");
        set1.setLineWidth(1.5f);
        set1.setCircleSize(4f);
        
        // create a data object with the datasets
        LineData data = new LineData(xVals, set1);
        // set data
        mChart.setData(data);
        
        // get the legend
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

       mChart.invalidate();
        
    }
	@Override
    public void onValueSelected(Entry e, int dataSetIndex) {
        
        
    }
    @Override
    public void onNothingSelected() { }
    /**
     * Looks up the chart view and sets its display and touch behaviour once; the chart holds no
     * data until setData runs.
     */
    private void AllocateMap() {
    	 mChart = (LineChart) findViewById(R.id.chart1);
         mChart.setOnChartValueSelectedListener(this);
       
         mChart.setStartAtZero(false);
         mChart.setDrawUnitsInChart(true);
         mChart.setDrawYValues(true);
         mChart.setDrawBorder(true);
         mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {
       	      BarLineChartBase.BorderPosition.BOTTOM
       	    });
         mChart.setDescription("Y axis - Speed, X axis- Date & Time");
         mChart.setDescriptionTextSize(10f);
         mChart.setDescriptionTypeface(Typeface.SANS_SERIF);
        
         mChart.setInvertYAxisEnabled(false);
         mChart.setHighlightEnabled(true);
         // enable touch gestures
         mChart.setTouchEnabled(true);
         mChart.setDragEnabled(true);
         mChart.setScaleEnabled(true);
         mChart.setPinchZoom(true);
         mChart.setScaleMinima(4f, 1f);
         mChart.setDoubleTapToZoomEnabled(false);
       
         // set the marker to the chart
         MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
         mChart.setMarkerView(mv);
         mChart.setHighlightIndicatorEnabled(false);
        
        // draw labels on x-axis
        XLabels xl = mChart.getXLabels();
       xl.setAvoidFirstLastClipping(true);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
    }
}
