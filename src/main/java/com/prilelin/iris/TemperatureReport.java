/*
 * Shows a temperature chart and the latest, lowest and highest readings for one device over a date
 * range passed in the launching intent. onCreate wires a slide-out menu, logout, a swipe-to-close
 * gesture and a table-view button, then builds the report URL and starts GetData. Its callback
 * resets five parallel lists and fills them through readAndParseJSON. Only when readings exist
 * does it call AllocateMap and then setData; that order matters because setData draws on the chart
 * that AllocateMap looks up. The lists share an index, so entry i in each list belongs to the same
 * reading.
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
import android.widget.TableLayout;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemperatureReport extends Activity implements OnChartValueSelectedListener{
	
	LinearLayout tableViewBtn;
	TableLayout maxLatLay;
	TableLayout minLatLay;
	LinearLayout slidemenu;
	LinearLayout logoutlay;
	LinearLayout settingslay;
	LinearLayout alertslay;
	LinearLayout fencelay;
	LinearLayout tracklay;
boolean activitycalled;
boolean sessiontrack;
	String sTitle = "";
	/**
	 * Parallel lists filled together by readAndParseJSON. asTemperature holds the display strings
	 * for the chart. asDateTime and reportdatetimes both hold "date time" labels. asTemperaturse
	 * holds the same values as doubles for the min and max, and assetJSONs holds the parsed
	 * records.
	 */
	ArrayList<String> asTemperature = new ArrayList<String>();
	ArrayList<String> asDateTime = new ArrayList<String>();
	ArrayList<String> reportdatetimes = new ArrayList<String>();
	ArrayList<Double> asTemperaturse = new ArrayList<Double>();
	private ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	
	
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Touch-down position rounded to whole pixels. A value of 0 in either coordinate is read as no
	 * recorded down, so a press exactly at x 0 or y 0 counts as none.
	 */
	int mX = 0;
	int mY = 0;
	boolean bSelect = true;
	
	String sGroup = "";
	String sFrom = "";
	String sTo = "";
	private String sMeid = "";
	String regex = "[0-9]+";
	TextView lastUpdate;
	
	TextView txtForMinValue;
	TextView maxTxtValue;
	TextView txtForLatValue;
	String tdisplaymin;
	String tdisplaymax;
	
	/**
	 * Assigned in AllocateMap, so it stays null until a response with at least one reading
	 * arrives.
	 */
	private LineChart mChart;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_report);
		
		
		Mint.initAndStartSession(TemperatureReport.this, "YOUR_MINT_API_KEY");
		
		tableViewBtn = (LinearLayout) findViewById(R.id.bottomlay);
		
		maxLatLay = (TableLayout) findViewById(R.id.maxLatLay);
		minLatLay = (TableLayout)  findViewById(R.id.minLatLay);
		
		
		slidemenu=(LinearLayout)findViewById(R.id.myid1);
		logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
		settingslay = (LinearLayout) findViewById(R.id.settingslay);
		alertslay = (LinearLayout) findViewById(R.id.alertslay);
		fencelay = (LinearLayout) findViewById(R.id.fencelay);
		tracklay = (LinearLayout) findViewById(R.id.tracklay);
		
		lastUpdate = (TextView)findViewById(R.id.lastUpdate);
		
		txtForMinValue = (TextView)findViewById(R.id.txtForMinValue);
		maxTxtValue = (TextView)findViewById(R.id.maxTxtValue);
		txtForLatValue = (TextView)findViewById(R.id.txtForLatValue);
		
		// Logout asks for confirmation first; Cancel only closes the dialog and changes nothing.
		logoutlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(TemperatureReport.this);
				alertDialog.setTitle("Iris");
				 
				alertDialog.setMessage("Do you want to logout from IRIS?");
 
				// On pressing Ok button
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);

						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(Common.USERNAME, "");
						// At commit, Android applies clear() before any puts regardless of call
						// order. The preferences file therefore ends holding only the username key
						// set to an empty string, with the role and every other key removed.
						editor.clear();		
						editor.commit();
						
						Common.USERNAME = "";
						activitycalled=true;
						  sessiontrack=false;
				    	
					    	
						Intent objTrackIntent = new Intent(TemperatureReport.this,Login.class);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(TemperatureReport.this);
					}
				});
 
				// On pressing Cancel button
				alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
				
				activitycalled=true;
				  sessiontrack=false;
				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				// Only the role "iris-admin" opens settings. A missing role or any other value
				// leaves the user on this screen, although the two flags above have already been
				// changed.
				String role = sharedpreferences.getString(Common.ROLE,null);
				if(role!=null){
					if(role.equals("iris-admin")){
				Intent objTrackIntent = new Intent(TemperatureReport.this,SettingsActivity.class);
				// With CLEAR_TOP, an existing settings instance in the task has the activities
				// above it closed instead of a second copy being stacked; this screen then
				// finishes itself.
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureReport.this);
					}
				}
			}
		});
		
		alertslay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activitycalled=true;
				  sessiontrack=false;
				Intent objTrackIntent = new Intent(TemperatureReport.this,AlertsActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureReport.this);
			}
		});
		
		fencelay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activitycalled=true;
				  sessiontrack=false;
				Intent objTrackIntent = new Intent(TemperatureReport.this,GeofenceActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureReport.this);
			}
		});
		
		tracklay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activitycalled=true;
				  sessiontrack=false;
				Intent objTrackIntent = new Intent(TemperatureReport.this,TrackActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureReport.this);
			}
		});
		
		ImageView menuimag = (ImageView)findViewById(R.id.menuimag);
		menuimag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu icon toggles the slide-out menu between shown and gone.
				if(slidemenu.getVisibility() == View.VISIBLE){
					slidemenu.setVisibility(View.GONE);
				}
				else
				{
					slidemenu.setVisibility(View.VISIBLE);
				}
			}
		});
		SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		sharedpreferences.getString(Common.USERNAME,null);
		Iris.SetUserTitle(this);
		Iris.Close(this);
		
		// Without extras, every field keeps its empty default. With extras, a missing key yields
		// null instead, which is why sTitle is checked for null below.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{		
			sTitle = bundle.getString(Common.TITLE);
			sGroup = bundle.getString("Group");
			sFrom = bundle.getString("From");
			sTo = bundle.getString("To");
			sMeid = bundle.getString("meid");
			
		}
		if (sTitle != null && sTitle.length() > 0)
		{
			TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
			lblTitle.setText(sTitle);
		}
		
		// Passes the same five values on so TableView can show this report as a table. Unlike the
		// menu items, this handler does not finish this screen, so it stays beneath the table.
		tableViewBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				activitycalled=true;
				  sessiontrack=false;
				Intent intent = new Intent(TemperatureReport.this,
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
		// SwipeClose decides what counts as a close swipe. On one, the caller receives RESULT_OK
		// with Gesture set to true before this screen finishes.
		gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle(){
			@Override
			public void HandleGesture(){
				Intent intent=new Intent();
				intent.putExtra("Gesture", true);
				setResult(RESULT_OK, intent);
				Iris.Finish(TemperatureReport.this);
			}
		}));
		gestureListener = new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, final MotionEvent event) {
		    	Log.d(Integer.toString(event.getAction()),Integer.toString(mX) + " " + Integer.toString(mY) + " " + Integer.toString(Math.round(event.getX())) + " " + Integer.toString(Math.round(event.getY())));
                if(event.getAction() == android.view.MotionEvent.ACTION_DOWN) 
                {
                	mX = Math.round(event.getX());
                	mY = Math.round(event.getY());
                	bSelect = true;
                }else if(event.getAction() == android.view.MotionEvent.ACTION_UP) 
                {
                	// Example: a down at x 100 and an up at x 150 moves 50 pixels, so bSelect
                	// becomes false; an up at x 130 moves 30, so it stays true. Leftward moves
                	// give negative differences and always count as a selection.
                	if (mX != 0 && mY != 0){
                		Log.d("UP",Integer.toString(Math.round(event.getX()) - mX) );
                		// a rightward drag of more than 40px counts as a swipe, not a selection
                		if(Math.round(event.getX()) - mX > 40) bSelect = false;
                		else bSelect = true; 
                	}else{
                		bSelect = true;
                	}
                	// Reset after every up, so the next gesture needs a fresh down to be measured.
                	mX = 0;
                	mY = 0;
                	
	            }else
	            {
	            	// Moves and other actions set the flag back to true, so only the final up
	            	// decides its value.
	            	bSelect = true;
	            }
                // Every event is forwarded to the detector so SwipeClose sees the whole gesture;
                // the detector's return value decides whether the touch is consumed here.
                return gestureDetector.onTouchEvent(event);
		    }
		};
		LinearLayout objMain = (LinearLayout)findViewById(R.id.objMain);
		objMain.setOnTouchListener(gestureListener);
		
		// An empty click listener makes the layout clickable. It then consumes ACTION_DOWN and
		// keeps receiving the rest of the gesture even when the touch listener returns false.
		objMain.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			
			}});
		// The request uses meid, from and to from the intent plus the stored authorization; sGroup
		// is only handed on to TableView.
		String sURL = IrisURL.AssetReportURL(sMeid,sFrom,sTo,Iris.GetAutho(this));	
		Iris.Log(sURL);
		new GetData(this, new GetServerListener() {

			@Override
			public void onGetServerListen(String sJSON,String serviceName) {
				// An empty response does nothing here: no toast is shown and the chart is never
				// set up.
				if (sJSON.length() > 0)
				{
					Log.e("sJSON values temp report",sJSON+"");
					// This name matches the one given to GetData at the end of this call.
					if(serviceName.equalsIgnoreCase("Asset Report")) {
						// New lists on every response, so a repeated callback cannot append to the
						// readings of an earlier one.
						asTemperature = new ArrayList<String>();
						asDateTime = new ArrayList<String>();
						assetJSONs = new ArrayList<AssetJSON>();
						reportdatetimes = new ArrayList<String>();
						asTemperaturse = new ArrayList<Double>();
						 // bResult is only logged. After a parse failure, the entries read before
						 // it are still shown.
						 boolean bResult = readAndParseJSON(sJSON);
						 Log.e("bResult",bResult+"");
					
					ArrayList<String> datevalues = new ArrayList<String>();

					if(asTemperature.size()>0)
					 {
						
					// The chart description follows the unit of the first reading.
					AllocateMap(assetJSONs.get(0).getTdisplayunit());
			
					   }
					if(asTemperature.size()>0)
				 {
					
					Log.e("asTemperature size on next bresult",asTemperature.size()+"");
					
					for (int i=0;i< asTemperature.size();i++)
					{
						Log.e("while add to tem values",""+asTemperature.get(i));
						
						// datevalues is a copy of asDateTime, so reversing it later leaves
						// asDateTime in server order.
						datevalues.add(asDateTime.get(i));
					
					}
				
						if(asTemperature.size()>0){
							
							// Index 0 is treated as the latest reading: its date and time become
							// the "Last Report" text and its value the latest label.
							lastUpdate.setText("Last Report: "+reportdatetimes.get(0));
							
							String sTemp = assetJSONs.get(0).getTemperature();
							
							if(assetJSONs.get(0).getTdisplayunit().equals("NA"))
							{
							// NA values are stored unconverted, so they get the Celsius sign. A
							// unit other than the three listed leaves the label's previous text.
							txtForLatValue.setText(" "+sTemp+" \u00B0C");
							}
							else  if(assetJSONs.get(0).getTdisplayunit().equals("Celsius"))
							{
							txtForLatValue.setText(" "+sTemp+" \u00B0C");
							}
							else  if(assetJSONs.get(0).getTdisplayunit().equals("Fahrenheit"))
							{
							txtForLatValue.setText(" "+sTemp+" \u00B0F");
							}
							
							// asTemperaturse grows in step with asTemperature, so it is non-empty
							// here and min and max do not throw. Example: 21.5, 19.0 and 23.25
							// give 19.0 and 23.25, shown through Double's string form as " 19.0
							// °C".
							Double min = Collections.min(asTemperaturse); 
							Double max = Collections.max(asTemperaturse); 
							Log.e("min,max", min+" "+max);
							String minvalue=""+min;
							String maxvalue=""+max;
							// Finds the unit of the reading whose value equals the min (max); the
							// last match wins.
							for(int i=0;i<assetJSONs.size();i++){
								if(min.equals(asTemperaturse.get(i))){
									tdisplaymin=assetJSONs.get(i).getTdisplayunit();
								}
								if(max.equals(asTemperaturse.get(i))){
									tdisplaymax=assetJSONs.get(i).getTdisplayunit();
								}
							}
							
							if("NA".equals(tdisplaymin))
							{
								txtForMinValue.setText(" "+min+" \u00B0C");
							}
							else if("Celsius".equals(tdisplaymin))
							{
								txtForMinValue.setText(" "+min+" \u00B0C");
							}
							else if("Fahrenheit".equals(tdisplaymin))
							{
								txtForMinValue.setText(" "+min+" \u00B0F");
							}
							if("NA".equals(tdisplaymax))
							{
								maxTxtValue.setText(" "+max+" \u00B0C");
							}
							else if("Celsius".equals(tdisplaymax))
							{
								maxTxtValue.setText(" "+max+" \u00B0C");
							}
							else if("Fahrenheit".equals(tdisplaymax))
							{
								maxTxtValue.setText(" "+max+" \u00B0F");
							}
							
							// Reversing puts the index-0 reading at the right end, so time runs
							// left to right on the chart. asTemperaturse and reportdatetimes keep
							// server order.
							Collections.reverse(asTemperature);
							Collections.reverse(datevalues);
							setData(datevalues, asTemperature);
							lastUpdate.setVisibility(View.VISIBLE);
							
						}else{
						
					lastUpdate.setVisibility(View.GONE);
						maxLatLay.setVisibility(View.GONE); minLatLay.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),"No Data found for this selection",100).show();
						
						}
						
		 }else{
			 // With no readings, the min and max rows are hidden and a toast explains that nothing
			 // was found.
			 maxLatLay.setVisibility(View.GONE); minLatLay.setVisibility(View.GONE);
			 Toast.makeText(getApplicationContext(),"No Data found for this selection",100).show();
		
	}
		}
			}
			}
			
		}, "Asset Report").execute(sURL);
		
		}catch(Exception e)
		{
			// Any exception during setup is logged with its message, and the screen stays open
			// with whatever had been wired up to that point.
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Iris.Finish runs after the default back handling, as it does on every other exit from
		// this screen.
		Iris.Finish(this);
	 }
	/**
	 * Appends one entry per device with a reading to five parallel lists that share an index. It
	 * returns false on the first exception, keeping entries already added.
	 */
	public boolean readAndParseJSON(String sValue) {
		try {
			JSONObject mainJson = new JSONObject(sValue);
			JSONObject responseJSONObj = mainJson.getJSONObject("response");
			// Any status other than "1" adds nothing and still returns true, which the caller
			// handles the same way as an empty device list.
			if(responseJSONObj.getString("Status").equalsIgnoreCase("1"))
			{
				JSONArray deviceSummery = responseJSONObj.getJSONArray("devices");
				for(int i=0;i<deviceSummery.length();i++)
				{
					JSONObject currSummaryObj = deviceSummery.getJSONObject(i);
					
					AssetJSON assetJSON = new AssetJSON();
					
					// The unit is read first because it picks the branch below. A missing key
					// throws and ends the whole parse.
					assetJSON.setTdisplayunit(currSummaryObj.getString("tdisplayunit"));
				
					
					// A non-numeric temperature skips every setter, and the entry is skipped
					// below.
					if(isNumber(currSummaryObj.getString("temperature"))){
						if(assetJSON.getTdisplayunit().equals("NA")){
							if(!currSummaryObj.getString("temperature").contains(">") || !currSummaryObj.getString("temperature").contains("<")){
							
							// The NA and Celsius branches store the server text unchanged.
							assetJSON.setTemperature(currSummaryObj.getString("temperature"));
							assetJSON.setSpeed(currSummaryObj.getInt("speed"));
							assetJSON.setDeviceID(currSummaryObj.getString("meid"));
							assetJSON.setReportDate(currSummaryObj.getString("reportdate"));
							assetJSON.setReportTime(currSummaryObj.getString("reporttime"));
							assetJSON.setBattery(currSummaryObj.getString("battery"));
							assetJSON.setLat(currSummaryObj.getString("lat"));
							assetJSON.setLatDir(currSummaryObj.getString("latdir"));
							assetJSON.setLon(currSummaryObj.getString("lon"));
							assetJSON.setLonDir(currSummaryObj.getString("londir"));
							
							}
						}else if(assetJSON.getTdisplayunit().equals("Celsius")){
							if(!currSummaryObj.getString("temperature").contains(">") || !currSummaryObj.getString("temperature").contains("<")){

							assetJSON.setTemperature(currSummaryObj.getString("temperature"));
							assetJSON.setSpeed(currSummaryObj.getInt("speed"));
							assetJSON.setDeviceID(currSummaryObj.getString("meid"));
							assetJSON.setReportDate(currSummaryObj.getString("reportdate"));
							assetJSON.setReportTime(currSummaryObj.getString("reporttime"));
							assetJSON.setBattery(currSummaryObj.getString("battery"));
							assetJSON.setLat(currSummaryObj.getString("lat"));
							assetJSON.setLatDir(currSummaryObj.getString("latdir"));
							assetJSON.setLon(currSummaryObj.getString("lon"));
							assetJSON.setLonDir(currSummaryObj.getString("londir"));
							
							}
						}else if(assetJSON.getTdisplayunit().equals("Fahrenheit")){
							if(!currSummaryObj.getString("temperature").contains(">") || !currSummaryObj.getString("temperature").contains("<")){
								// Locale.US forces a dot as the decimal separator, so
								// Double.parseDouble can read the result back further down; in a
								// comma locale, "77,4" would not parse. "##.##" keeps at most two
								// decimals and drops trailing zeros: 25 gives "77" and 36.6 gives
								// "97.88".
								DecimalFormat df = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
							// the server reports Celsius; convert for Fahrenheit display
							String farhanitemp=""+df.format((Double.parseDouble(currSummaryObj.getString("temperature"))*1.8)+32);

							assetJSON.setTemperature(farhanitemp);
							assetJSON.setSpeed(currSummaryObj.getInt("speed"));
							assetJSON.setDeviceID(currSummaryObj.getString("meid"));
							assetJSON.setReportDate(currSummaryObj.getString("reportdate"));
							assetJSON.setReportTime(currSummaryObj.getString("reporttime"));
							assetJSON.setBattery(currSummaryObj.getString("battery"));
							assetJSON.setLat(currSummaryObj.getString("lat"));
							assetJSON.setLatDir(currSummaryObj.getString("latdir"));
							assetJSON.setLon(currSummaryObj.getString("lon"));
							assetJSON.setLonDir(currSummaryObj.getString("londir"));
							
							}
						}
						
						}
					
					// Temperature stays null for a non-numeric value or for a unit other than NA,
					// Celsius or Fahrenheit, and such devices are left out of every list.
					if(assetJSON.getTemperature()==null){
						continue;
					}
					Log.e("asTemperature nad asTemperaturse values",assetJSON.getTemperature()+" , "+Double.parseDouble(assetJSON.getTemperature()));	
					
					// Every getter has already run by this point, so a missing field throws before
					// any list grows and the five lists keep equal length.
					asTemperature.add(assetJSON.getTemperature());
					asTemperaturse.add(Double.parseDouble(assetJSON.getTemperature()));
					Log.e("after replaces",asTemperature.size()+" , "+asTemperaturse.size());	
					asDateTime.add(	assetJSON.getReportDate() + " " + assetJSON.getReportTime());
					// The same label goes into asDateTime for the chart axis and into
					// reportdatetimes for the "Last Report" text.
					reportdatetimes.add(assetJSON.getReportDate() + " " + assetJSON.getReportTime());
					
					assetJSONs.add(assetJSON);
				}
				
				
			}
		}catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Plots yVals against xVals by position. Each Entry stores its index i, so a skipped value
	 * leaves a gap at that date instead of shifting later points left.
	 */
	private void setData(ArrayList<String> xVals, ArrayList<String> yVals) {
		
		Iris.Log(xVals.toString() + " Y " + yVals.toString());
		
		ArrayList<Entry> yValEntrys = new ArrayList<Entry>();
		
		for (int i = 0; i < xVals.size(); i++) {
			Log.e("temp yvalue pos ",i+" "+yVals.get(i));
				if(yVals.get(i)!=null){
					if(yVals.get(i).length()>0)
					{ 
						if(yVals.get(i)!="null")
						{
							// Values containing ">", "<" or "NA" are not plotted, but their x
							// label is kept.
							if(!yVals.get(i).contains(">") && !yVals.get(i).contains("<") && !yVals.get(i).contains("NA")){
					
					
							float val = Float.parseFloat(yVals.get(i));
							
				yValEntrys.add(new Entry(val, i));
					}
				}
					}
				
			}
		}
	
		
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yValEntrys, "Temperature report" );
		set1.setLineWidth(1.5f);
		set1.setCircleSize(4f);

		// create a data object with the datasets
		LineData data = new LineData(xVals, set1);

		// set data
		mChart.setData(data);
		

		
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		
		mChart.invalidate();
	}
	
	/**
	 * Looks up the chart and sets its look and touch behaviour; it must run before setData, which
	 * uses mChart. Only "Fahrenheit" gets a °F description, while Celsius, NA and any other unit
	 * get °C.
	 */
	private void AllocateMap(String sUnit) {
		
		 mChart = (LineChart) findViewById(R.id.chart1);
	        mChart.setOnChartValueSelectedListener(this);

	        // The y axis is fitted to the data range instead of starting at 0.
	        mChart.setStartAtZero(false);
	        mChart.setDrawUnitsInChart(true);
	        
	        mChart.setDrawYValues(true);
	        mChart.setDrawBorder(true);
	        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {
					BarLineChartBase.BorderPosition.BOTTOM });
			
	        String desription="";
	        if(sUnit.equals("Fahrenheit")){
	        desription="Y axis - Temperature  \u00B0F, X axis- Date & Time";
	        }
	        else if(sUnit.equals("Celsius")){
	        desription="Y axis - Temperature  \u00B0C, X axis- Date & Time";
	        }
	        else{
	        desription="Y axis - Temperature  \u00B0C, X axis- Date & Time";
	        }
	        mChart.setDescription(desription);
	        mChart.setDescriptionTextSize(10f);
	         mChart.setDescriptionTypeface(Typeface.SANS_SERIF);
	        
	        mChart.setInvertYAxisEnabled(false);
	        mChart.setHighlightEnabled(true);
	        mChart.setTouchEnabled(true);
	        mChart.setDragEnabled(true);
	        mChart.setScaleEnabled(true);
	        mChart.setPinchZoom(true);
	       
	        mChart.setDoubleTapToZoomEnabled(false);
	        
	        // A minimum x scale of 6 starts the chart zoomed in on the x axis, so only part of the
	        // points fits on screen and the rest is reached by dragging.
	        mChart.setScaleMinima(6f, 1f);

	         // The marker view appears on a highlighted point, while the highlight indicator lines
	         // are turned off.
	         MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
	        mChart.setMarkerView(mv);
	        mChart.setHighlightIndicatorEnabled(false);

	        XLabels xl = mChart.getXLabels();
	        // Keeps the first and last x labels inside the chart area instead of cutting them at
	        // the edges.
	        xl.setAvoidFirstLastClipping(true);
	        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
	    
	}
	
	/**
	 * Required by OnChartValueSelectedListener; selecting or clearing a point does nothing here.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}
	public boolean isAlpha(String name) {
        // True only for one or more ASCII letters, so an empty string, digits or accented letters
        // give false.
        return name.matches("[a-zA-Z]+");
    }
	/**
	 * Accepts any text that Integer.parseInt or Double.parseDouble can read: "12" and "-3.5" pass,
	 * while "12°" and "" fail. Any string the int parse accepts also parses as a double, so the
	 * result is the same as the double check alone.
	 */
	private boolean isNumber(String sValue){
	try{
		Integer.parseInt(sValue);
		}catch(Exception e)
		{
		try
		{
			Double.parseDouble(sValue);
			}catch(Exception ex) {return false;}
		}
		return true;
	}
}
