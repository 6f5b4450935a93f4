/*
 * Shows the readings one tracked device reported over a chosen time range as green markers on a
 * map. onCreate reads the device id, group, range and title from the launching intent, wires the
 * side menu, swipe-to-close and map/satellite toggles, then GetAssetDetails sends the report
 * request. The response comes back through onGetServerListen, which runs readAndParseJSON to fill
 * assetLocations and then GenerateCircle to draw them. Each marker's snippet packs time, speed,
 * battery and temperature separated by "!", and the info-window adapter splits that string back
 * into four lines.
 */
package com.prilelin.iris;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.splunk.mint.Mint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackReport extends FragmentActivity implements GetServerListener {
	String sTitle="";
	static GoogleMap mMap;
	/**
	 * Kilometres-to-miles factor: a reported speed of 50 gives 50 * 0.621371 = 31.07, shown as
	 * "31.1 Mph".
	 */
	static double MPH = 0.621371;
	boolean activitycalled;
	boolean sessiontrack;
	TextView txtMap1,txtSatellite1;
	/**
	 * Filled by readAndParseJSON in the same order as assetLocations, one "date time" string per
	 * device entry.
	 */
	ArrayList<Integer> asTemperature = new ArrayList<Integer>();
	ArrayList<String> asDateTime = new ArrayList<String>();
	private ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	private ArrayList<AssetLocation> assetLocations = new ArrayList<AssetLocation>();
	LinearLayout slidemenu;
	LinearLayout logoutlay;
	LinearLayout settingslay;
	LinearLayout alertslay;
	LinearLayout fencelay;
	LinearLayout tracklay;
	private ViewGroup infoWindow;
    private TextView infoTitle;
    private TextView infoSnippet1;
    private TextView infoSnippet2;
    private TextView infoSnippet3;
    private TextView infoSnippet4;
    private Button infoButton;
    private OnInfoWindowElemTouchListener infoButtonListener;
	MapWrapperLayout mapWrapperLayout;	
	View.OnTouchListener gestureListener;
	GestureDetector gestureDetector;
	/**
	 * Where the current touch went down, in view pixels rounded to whole numbers; 0 in both means
	 * no press is in progress.
	 */
	int mX = 0;
	int mY = 0;
	boolean bSelect=true;
	String sMeid = "";
	String sGroup = "";
	String sJSON = "";
	String sFrom ="";
	String sTo = "";
	int zoomlevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.trackreport);
			Mint.initAndStartSession(TrackReport.this, "YOUR_MINT_API_KEY");
			mapWrapperLayout = (MapWrapperLayout)findViewById(R.id.map_relative_layout);
	    	 slidemenu=(LinearLayout)findViewById(R.id.myid1);
	    	 logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
	    	 settingslay=(LinearLayout)findViewById(R.id.settingslay);
	    	 alertslay=(LinearLayout)findViewById(R.id.alertslay);
	    	 fencelay=(LinearLayout)findViewById(R.id.fencelay);
	    	 tracklay=(LinearLayout)findViewById(R.id.tracklay);
	    	 logoutlay.setOnClickListener(new View.OnClickListener() 
	    	 {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrackReport.this);
	 				// Setting Dialog Title
	 				alertDialog.setTitle("Iris");
	 				// Setting Dialog Message
	 				alertDialog.setMessage("Do you want to logout from IRIS?");
	 				// On pressing Ok button
	 				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	 				{
	 					public void onClick(DialogInterface dialog,int which)
	 					{
	 						// Android applies clear() first at commit, whatever the call order, so
	 						// every stored preference is removed and only USERNAME remains, set to
	 						// the empty string.
	 						SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
	 				 		SharedPreferences.Editor editor = sharedpreferences.edit();
	 				        editor.putString(Common.USERNAME, "");
	 				        editor.clear();
	 				        editor.commit();
	 						Common.USERNAME ="";
	 						activitycalled = true;
	 						sessiontrack = false;
	 						Intent objTrackIntent = new Intent(TrackReport.this, Login.class);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2); 
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(TrackReport.this);
	 					}
	 				});
	 				alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog, int which) {
	 				dialog.cancel();
	 				}
	 				});
	 				alertDialog.show();
	 			}
			});
	    	 settingslay.setOnClickListener(new View.OnClickListener() 
	    	 {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				activitycalled = true;
	 				sessiontrack = false;
	 				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			 		 // Only the "iris-admin" role can open settings; for any other role, or no
			 		 // stored role, the click does nothing.
			 		 String role = sharedpreferences.getString(Common.ROLE, null);
			 		 if (role != null && role.equals("iris-admin")) {
			 			Intent objTrackIntent = new Intent(TrackReport.this, SettingsActivity.class);
						// CLEAR_TOP with SINGLE_TOP brings back an existing SettingsActivity in
						// the task, removing the activities above it, instead of stacking a second
						// copy.
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2); 
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(TrackReport.this);
			 		 }
	 			}
			});
	    	 alertslay.setOnClickListener(new View.OnClickListener() 
	    	 {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				activitycalled = true;
	 				sessiontrack = false;
	 				Intent objTrackIntent = new Intent(TrackReport.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2); 
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackReport.this);
	 			}
			});
	    	 fencelay.setOnClickListener(new View.OnClickListener() 
	    	 {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				activitycalled = true;
	 				sessiontrack = false;
	 				Intent objTrackIntent = new Intent(TrackReport.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2); 
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackReport.this);
	 			}
			});
	    	 tracklay.setOnClickListener(new View.OnClickListener() 
	    	 {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				activitycalled = true;
	 				sessiontrack = false;
	 				Intent objTrackIntent = new Intent(TrackReport.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2); 
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackReport.this);
	 			}
			});
	    	 ImageView menuimag=(ImageView)findViewById(R.id.menuimag);
	    	 menuimag.setOnClickListener(new View.OnClickListener() 
	    	 {
	 			@Override
	 			public void onClick(View v) 
	 			{
	 				if(slidemenu.getVisibility()==View.VISIBLE){
	 					slidemenu.setVisibility(View.GONE);
	 				}else{
	 					slidemenu.setVisibility(View.VISIBLE);
	 				}
	 			}
			});
	    	 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			  sharedpreferences.getString(Common.USERNAME,null);
			  Iris.SetUserTitle(TrackReport.this);
			  Iris.Close(this);
			// Extras are optional; without them the id and range stay empty strings and the
			// default title in the layout is kept.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) 
			{
				sTitle = bundle.getString(Common.TITLE);
				sMeid = bundle.getString("meid"); 
				sGroup = bundle.getString("Group");
				sFrom = bundle.getString("From");
				sTo = bundle.getString("To");
			}
			if (sTitle !=null && sTitle.length()>0 )
			{
				TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
				lblTitle.setText(sTitle);
			}
			// A swipe recognised by SwipeClose returns RESULT_OK with "Gesture" set to true, so
			// the caller can tell the screen was closed by a swipe.
			gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle()
			{
				public void HandleGesture()
				{
					Intent intent=new Intent();
					intent.putExtra("Gesture", true);
					setResult(RESULT_OK, intent);
					Iris.Finish(TrackReport.this);
				}
			}));
			gestureListener = new View.OnTouchListener() 
			{
	    	    @Override
	    	    public boolean onTouch(View v, MotionEvent event) 
	    	    {
	    	    	Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
	    	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	    	        	mX = Math.round(event.getX());
	    	        	mY = Math.round(event.getY());
	    	        	bSelect = true;
	    	        }
	    	        else if(event.getAction() == MotionEvent.ACTION_UP){
	    	        	// An ACTION_UP without a recorded ACTION_DOWN, or one that started on the
	    	        	// view's top or left edge where a coordinate rounds to 0, is treated as a
	    	        	// plain tap.
	    	        	if (mX != 0 && mY !=0)
	    	        	{
	    	        		Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
	    	        		// A move of more than 40 pixels to the right clears bSelect: down at
	    	        		// x=100 and up at x=150 gives 50, so bSelect becomes false.
	    	        		if (Math.round(event.getX()) - mX > 40)
	    	        		{
	    	        			bSelect = false;
	    	        		}
	    	        		else
	    	        		{
	    	        			bSelect = true;
	    	        		}
	    	        	}
	    	        	else
        	        	{
	    	        		bSelect = true;
        	        	}
	    	        	// The start point is reset after every release, so the next gesture
	    	        	// measures from its own ACTION_DOWN.
	    	        	mX =0;
	    	        	mY = 0;
	    	        }
	    	        else
	    	        {
	    	        	bSelect = true;
	    	        }
	    	    	// The result of the detector is returned, so SwipeClose decides whether the
	    	    	// touch is consumed.
	    	    	return gestureDetector.onTouchEvent(event);
	    	    };
	    	};					
			LinearLayout objMain =(LinearLayout)findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// The empty click listener makes objMain clickable, so it keeps consuming the touch
			// stream after ACTION_DOWN. That lets MOVE and UP events reach gestureListener even
			// when the detector returns false.
			objMain.setOnClickListener(new View.OnClickListener() 
			{
    			@Override
				public void onClick(View view) 
				{
    				
				}
    	
    		});
			// The request is asynchronous; the map is taken here so the toggles below work
			// before any report is drawn and on a range without data.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			GetAssetDetails();
			txtMap1 =(TextView)findViewById(R.id.txtMap1);
			txtSatellite1 =(TextView)findViewById(R.id.txtSatellite1);
			txtMap1.setOnClickListener(new View.OnClickListener() 
			{
    			@Override
				public void onClick(View view) 
				{
    				// Each toggle acts only when the map is in the other mode, so tapping the
    				// already active button does nothing. Otherwise it switches the map type and
    				// swaps the dark and light button styles.
    				if (mMap.getMapType() == (GoogleMap.MAP_TYPE_SATELLITE)) 
    				{
    					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    					txtSatellite1.setBackgroundResource(R.drawable.button_light);
                		txtSatellite1.setTextColor(Color.argb(255, 0, 0, 0));
                		txtMap1.setBackgroundResource(R.drawable.button_dark);
                		txtMap1.setTextColor(Color.argb(255, 255, 255, 255));
                	}
				}
    	
    		});
			txtSatellite1.setOnClickListener(new View.OnClickListener() 
			{
    			@Override
				public void onClick(View view) 
				{
    				if (mMap.getMapType() == (GoogleMap.MAP_TYPE_NORMAL))
    				{
    					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    					txtSatellite1.setBackgroundResource(R.drawable.button_dark);
                		txtSatellite1.setTextColor(Color.argb(255, 255, 255, 255));
                		txtMap1.setBackgroundResource(R.drawable.button_light);
                		txtMap1.setTextColor(Color.argb(255, 0, 0, 0));
    				}
				}
    	
    		});
		}
		catch(Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
	}
	private void GetAssetDetails()
	{
		try
		{
			// The request URL combines the device id, the From and To bounds and the stored
			// authorisation. The reply is delivered to onGetServerListen tagged "Asset".
			String sUrl = IrisURL.AssetReportURL(sMeid, sFrom, sTo, Iris.GetAutho(this));
			new GetData(this, this, "Asset").execute(new String[] {sUrl});
		}
		catch(Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
	}
	
	@Override
    public void onBackPressed()
    {
		super.onBackPressed();
		Iris.Finish(TrackReport.this);
    }

	@Override
	public void onGetServerListen(String sJSON, String sParam) 
	{
		try
		{
			boolean bResult = false;
			Iris.Log(sJSON);
			// Every failure path shows the same "No Data" toast: a tag other than "Asset", an
			// empty body, a parse failure, or a valid reply with no devices.
			if (sParam.equalsIgnoreCase("Asset"))
			{
				if (sJSON.length() > 0)
				{
					// readAndParseJSON returns true for a reply whose Status is not "1" but adds
					// nothing, so that case ends at the empty-list toast below.
					bResult = readAndParseJSON(sJSON);
					if(bResult) {
						if(assetLocations.size()>0){
							GenerateCircle();
						}else{
							Toast.makeText(TrackReport.this,"No Data found for this selection", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(TrackReport.this,"No Data found for this selection", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(TrackReport.this,"No Data found for this selection", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(TrackReport.this,"No Data found for this selection", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
	
	}
	/**
	 * Indices of fixes whose GPS status is neither "V" nor "0", added as GenerateCircle walks the
	 * list. Its size chooses the zoom level for each camera move.
	 */
	ArrayList<String> gpsstatuslis = new ArrayList<String>();
	private void GenerateCircle()
	{
		try
		{
			Log.e("Track report assetLocations size", assetLocations.size()+"");
			SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mMap = smf.getMap();
			// The wrapper gets the map and a 59 dp offset converted to pixels for the current
			// screen density.
			mapWrapperLayout.init(mMap, getPixelsFromDp(this, 59 ));
			 
	        this.infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.info_window, null);
	        this.infoTitle = (TextView)infoWindow.findViewById(R.id.title);
	        this.infoSnippet1 = (TextView)infoWindow.findViewById(R.id.snippet1);
	        this.infoSnippet2 = (TextView)infoWindow.findViewById(R.id.snippet2);
	        this.infoSnippet3 = (TextView)infoWindow.findViewById(R.id.snippet3);
	        this.infoSnippet4 = (TextView)infoWindow.findViewById(R.id.snippet4);
	        this.infoButton = (Button)infoWindow.findViewById(R.id.button);
	 
	        // The info window's button switches between the close and close_click drawables, and a
	        // confirmed click hides that marker's info window.
	        this.infoButtonListener = new OnInfoWindowElemTouchListener(infoButton,
	                getResources().getDrawable(R.drawable.close),
	                getResources().getDrawable(R.drawable.close_click))
	            {
	                @Override
	                protected void onClickConfirmed(View v, Marker marker)
	                {
	                    marker.hideInfoWindow();
	                }
	            };
	        this.infoButton.setOnTouchListener(this.infoButtonListener);
	        this.mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()  
	        {
	            @Override
	            public View getInfoWindow(Marker marker) 
	            {
	                // Returning null keeps the map's default window frame and fills it with the
	                // view from getInfoContents.
	                return null;
	            }
	     
	            @Override
	            public View getInfoContents(Marker marker) 
	            {
	                infoTitle.setText(marker.getTitle());
	                
	                // The snippet was built in GenerateCircle as date and time, speed, battery and
	                // temperature joined by "!", so parts 0 to 3 land in the four snippet lines in
	                // that order.
	                String[]  asSnippetList = marker.getSnippet().split("!");
	                
	                if (asSnippetList.length > 0)
	                {
	                	infoSnippet1.setText(asSnippetList[0]);
	                	infoSnippet2.setText(asSnippetList[1]);
	                	infoSnippet3.setText(asSnippetList[2]);
	                	infoSnippet4.setText(asSnippetList[3]);
	                }
	     
	                infoButtonListener.setMarker(marker);
	     
	                // The wrapper is handed the marker and the inflated view each time a window
	                // opens, so the close button can react to touches for that marker.
	                mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
	                return infoWindow;
	            }
	        });
			for (int ix=0;ix<assetLocations.size();ix++)
			{
				String sTemp = assetLocations.get(ix).getReportedtemperature();
				// A reading that is neither an integer nor a double shows "N/A". Units "NA" and
				// "Celsius" add " °C", and "Fahrenheit" converts the value. Any other unit leaves
				// the number with no suffix.
				if (isNumber(sTemp))
            	{    
            		if ((assetLocations.get(ix).getTdisplayunit()).equals("NA"))
            		{
            			sTemp = sTemp + " °C";
            		}
            		else if ((assetLocations.get(ix).getTdisplayunit()).equals("Celsius"))
            		{
            			sTemp = sTemp + " °C";
            		}
            		else if ((assetLocations.get(ix).getTdisplayunit()).equals("Fahrenheit"))
            		{
            			// Celsius to Fahrenheit with up to two decimals: 21.5 gives 21.5 * 1.8 +
            			// 32 = 70.7, shown as "70.7 °F".
            			sTemp = new DecimalFormat("##.##").format(Double.parseDouble(sTemp) * 1.8 + 32.0);
            			sTemp = sTemp + " °F";
            		}
            	}
            	else
            	{
            		sTemp ="N/A";
            	}
            	DecimalFormat myFormat = new DecimalFormat("0.0");
        		String sMph = myFormat.format(assetLocations.get(ix).getspeed() * MPH);
				// Speed is shown in km/h and mph with one decimal. For example, 50 gives "50.0
				// Kmph/31.1 Mph".
				String sSnippet = assetLocations.get(ix).getReportedDate() + ", " + assetLocations.get(ix).getReportedtime() + "!" + myFormat.format(assetLocations.get(ix).getspeed()) + " Kmph/" + sMph + " Mph" + "!" + GetBatteryValue(assetLocations.get(ix).getReportedBaterry()) + "!" + sTemp;
				if (!assetLocations.get(ix).getgpsstatus().equals("V") && !assetLocations.get(ix).getgpsstatus().equals("0"))
				{
					gpsstatuslis.add(ix+"");
				}
				// Fixes with status "V" or "0" get no marker and no camera move, but their data is
				// still formatted above.
				if (assetLocations.get(ix).getgpsstatus().equals("V") || assetLocations.get(ix).getgpsstatus().equals("0"))
				{

				}
				else 
				{
					int zoomlevel;
					// The first drawn fix is framed at zoom 15. Every later one moves the camera
					// to zoom 4, so the view ends centred on the last drawn fix.
					if (gpsstatuslis.size()>1){
						zoomlevel =4;
					}else{
						zoomlevel =15;
					}
					Log.e("Track report assetLocations lat and lon", assetLocations.get(ix).getLat()+" , "+assetLocations.get(ix).getLon()+"");
					// Coordinates are parsed from the sign-prefixed strings built in
					// readAndParseJSON. A value that is not a number throws and ends the loop in
					// the catch below, so later fixes are not drawn.
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetLocations.get(ix).getLat()), Double.parseDouble(assetLocations.get(ix).getLon())),zoomlevel));
					mMap.addMarker(new MarkerOptions()
						.position(new LatLng(Double.parseDouble(assetLocations.get(ix).getLat()), Double.parseDouble(assetLocations.get(ix).getLon())))
						.title(sTitle)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
						.snippet(sSnippet));
				}
			}
		}
		catch(Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
	}
	
	//Method for Convert DP value to Pixels 
	public static int getPixelsFromDp(Context context, float dp) 
	{
	   // Adding 0.5 before truncating rounds to the nearest pixel: 59 dp at density 2.0 gives
	   // 118.5, which becomes 118.
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int)(dp * scale + 0.5f);
	}
	
	private String GetBatteryValue(String sBattery)
	{
		// Codes -1 to -4 are status labels and any other value is a percentage, so "85" gives
		// "85%". A value that is not an integer throws here and reaches GenerateCircle's catch.
		int iBattery = Integer.parseInt(sBattery);
		String sTemp="";
		if (iBattery == -1)
			sTemp = "Unknown Battery";
		else if (iBattery ==-2)
			sTemp = "Low Battery";
		else if (iBattery == -3)
			sTemp = "Charging";
		else if (iBattery == -4)
			sTemp = "Full Battery";
		else
			sTemp = Integer.toString(iBattery) + "%";						
		return sTemp;
	}

	public boolean readAndParseJSON(String in) 
	{
		try 
		{
			// Expects an object "response" holding "Status" and a "devices" array. A missing key
			// or a wrong type throws and returns false, but entries already added in this call
			// stay in the lists.
			JSONObject reader = new JSONObject(in);
			JSONObject response = reader.getJSONObject("response");
			
			String sStatus = response.getString("Status");
			if (sStatus.equalsIgnoreCase("1"))
			{
				JSONArray deviceSummery= response.getJSONArray("devices");
	    		for(int i = 0; i<deviceSummery.length(); i++)
	    		{	    			
	    			JSONObject device = deviceSummery.getJSONObject(i);
	    			
	    			AssetJSON assetJSON = new AssetJSON();
	    			assetJSON.setSpeed(device.getInt("speed"));
	    			assetJSON.setDeviceID(device.getString("meid"));
	    			assetJSON.setReportDate(device.getString("reportdate"));
	    			assetJSON.setReportTime(device.getString("reporttime"));
	    			assetJSON.setBattery(device.getString("battery"));
	    			assetJSON.setLat(device.getString("lat"));
	    			assetJSON.setLon(device.getString("lon"));
	    			assetJSON.setLatDir(device.getString("latdir"));
	    			assetJSON.setLonDir(device.getString("londir"));
	    			assetJSON.setgpsstatus(device.getString("gpsstatus"));
	    			assetJSON.setTemperature(device.getString("temperature"));
	    			assetJSON.setTdisplayunit(device.getString("tdisplayunit"));
	    			// Direction letters become a "-" prefix on the stored string: longitude for
	    			// "W" or "S", latitude for "S". For example, lat "12.5" with latdir "S"
	    			// becomes "-12.5".
	    			if (assetJSON.getLonDir().equals("W")||assetJSON.getLonDir().equals("S"))
	    			{
	    				assetJSON.setLon("-"+device.getString("lon"));
	    			}
	    			if (assetJSON.getLatDir().equals("S"))
	    			{
	    				assetJSON.setLat("-"+device.getString("lat"));
	    			}
	    			// Each device entry adds to assetLocations, asDateTime and assetJSONs
	    			// together, so a given index refers to the same reading in all three.
	    			AssetLocation assetLocation = new AssetLocation();
	    			assetLocation.setLat(assetJSON.getLat());
	    			assetLocation.setLon(assetJSON.getLon());
	    			assetLocation.setReporteddate(assetJSON.getReportDate());
	    			assetLocation.setReportedtime(assetJSON.getReportTime());
	    			assetLocation.setReportedbattery(assetJSON.getBattery());
	    			assetLocation.setReportedspeed(assetJSON.getSpeed());
	    			assetLocation.setReportedtemp(assetJSON.getTemperature());
	    			assetLocation.setgpsstatus(assetJSON.getgpsstatus());
	    			assetLocation.setTdisplayunit(assetJSON.getTdisplayunit());
	    			assetLocations.add(assetLocation);    			
	    			asDateTime.add(assetJSON.getReportDate()+" "+assetJSON.getReportTime());
	    			assetJSONs.add(assetJSON);
	    		}
			}
		}
		catch (Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
			return false;
		}
		return true;
	}
	private boolean isNumber(String sValue)
    {
    	try 
        {
    		// Accepts integers first, then decimals: "23" and "23.5" pass and "abc" fails. Null
    		// fails too, because both parsers throw on it and both exceptions are caught.
    		Integer.parseInt(sValue);
        } 
        catch(Exception e) 
        {
        	try
        	{
        		Double.parseDouble(sValue);
        	}
        	catch(Exception e1) 
        	{
        		return false;
        	}
        }
        return true;
    }
}
