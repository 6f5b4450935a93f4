/*
 * Shows one alert report on a Google map. onCreate wires up the slide-out menu, the map/satellite
 * toggle and a swipe gesture, then reads the report from the launching Intent's extras into
 * fields. GenerateCircle then uses those fields to center the camera and add at most one colored
 * marker. The marker's snippet packs four display lines joined by "!", and the custom info window
 * adapter splits them back into four text views. mMap is static and assigned in GenerateCircle,
 * which onCreate calls after its own try block, so it runs even when the view setup throws.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.splunk.mint.Mint;

import java.text.DecimalFormat;

public class AlertMap extends FragmentActivity {
	
	static GoogleMap mMap;
	/**
	 * Kilometres-to-miles factor: multiplying speedval by it gives the mph figure shown in the
	 * snippet, e.g. 100 * 0.621371 = 62.1371.
	 */
	static double MPH = 0.621371;
	
	MapWrapperLayout mapWrapperLayout;
    private ViewGroup infoWindow;
    private TextView infoTitle;
    private TextView infoSnippet1;
    private TextView infoSnippet2;
    private TextView infoSnippet3;
    private TextView infoSnippet4;
    private Button infoButton;
    private OnInfoWindowElemTouchListener infoButtonListener;
    
    /**
     * Boxed and started at 0.0; GenerateCircle may reset or negate them before they are used for
     * the camera and marker.
     */
    private Double dLat = 0.0;
	private Double dLon = 0.0;
	RelativeLayout content;
	
	TextView txtMap1;
	TextView txtSatellite1;
	String tempVal;
	ImageView menuimag;
	LinearLayout slidemenu;
	LinearLayout logoutlay,tracklay,alertslay,settingslay,fencelay;
	boolean activitycalled;
	boolean sessiontrack;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Touch-down coordinates rounded to whole pixels; 0 stands for no down event recorded since
	 * the last up.
	 */
	int mX = 0;
	int mY = 0;
	boolean bSelect = true;
		
	int speedval;
	String bateryval;	
	String dateVal;String timeVal;
	String gpsstatus,type,sTitle="";
	String londir;
	String tdisplayunit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during view setup is passed to Iris.WriteError with the class name and
		// message, and the setup steps after the failing line are skipped.
		try
    	{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.alert_map);
			
			Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
			
			
			mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
			slidemenu=(LinearLayout) findViewById(R.id.myid1);
			logoutlay=(LinearLayout) findViewById(R.id.logoutlay);
			settingslay=(LinearLayout) findViewById(R.id.settingslay);
			alertslay=(LinearLayout) findViewById(R.id.alertslay);
			fencelay=(LinearLayout) findViewById(R.id.fencelay);
			tracklay=(LinearLayout) findViewById(R.id.tracklay);

			logoutlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					
					// Confirmation dialog: only the Ok button logs out, and Cancel just dismisses
					// it.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AlertMap.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) { 
							
							// The editor's clear() discards the stored entries of this preference
							// file on commit, including the role read by the settings item, before
							// the screen switches to Login.
							SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString(Common.USERNAME, "");
							editor.clear();
							editor.commit(); 

							Common.USERNAME = "";
							Intent objTrackIntent = new Intent(AlertMap.this, Login.class);
							AlertMap.this.startActivity(objTrackIntent);
							AlertMap.this.overridePendingTransition(R.anim.in1,
									R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(AlertMap.this);
					
							} 
			
					}
			);
			alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) { 
			dialog.cancel(); } }
			);
			alertDialog.show();
				}
	});
			
			settingslay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					SharedPreferences pref = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
		    		String role=pref.getString(Common.ROLE, null);
		    		
		    		// Settings opens only for the role "iris-admin"; with no stored role or any
		    		// other role the tap does nothing and the menu stays open.
		    		if(role !=null)
			        {
			        	if(role.equals("iris-admin"))
			        	{
			        		Intent objTrackIntent = new Intent(AlertMap.this,SettingsActivity.class);
			        		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of
			        		// the target activity on the back stack instead of stacking a new one.
			        		objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							
			        		AlertMap.this.startActivity(objTrackIntent);
							AlertMap.this.overridePendingTransition(R.anim.in1,R.anim.in2);
							
							slidemenu.setVisibility(View.GONE);
							
							Iris.Finish(AlertMap.this);
			        	}
			        }
		}
	});
			
			
			alertslay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) { 
					
					Intent objTrackIntent = new Intent(AlertMap.this,AlertsActivity.class);
	        		objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        		
					AlertMap.this.startActivity(objTrackIntent);
					AlertMap.this.overridePendingTransition(R.anim.in1,R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					
					Iris.Finish(AlertMap.this);
		}
	});
			
			fencelay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The geofence and track items reset sessiontrack before leaving; the alerts
					// and settings items leave it unchanged.
					sessiontrack=false;
					
					Intent objTrackIntent = new Intent(AlertMap.this,GeofenceActivity.class);
	        		objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        		
					AlertMap.this.startActivity(objTrackIntent);
					AlertMap.this.overridePendingTransition(R.anim.in1,R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AlertMap.this);
		}
	});
			tracklay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					sessiontrack=false;
					
					Intent objTrackIntent = new Intent(AlertMap.this,TrackActivity.class);
	        		objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        		
					AlertMap.this.startActivity(objTrackIntent);
					AlertMap.this.overridePendingTransition(R.anim.in1,R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AlertMap.this);
		}
	});
			menuimag = (ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				
					  // Toggles the slide menu; each navigation item also hides it before leaving
					  // the screen.
					  if(slidemenu.getVisibility() == View.VISIBLE) {
			               
				    	  slidemenu.setVisibility(View.GONE);
			                
			            } else {
			                
			            	slidemenu.setVisibility(View.VISIBLE);
			            }

				}
			});
    		
    		
			// When there are no extras, the report fields keep their defaults: null strings, speed
			// 0 and coordinates 0.0.
			Bundle bundle = getIntent().getExtras();
			
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
	   		sharedpreferences.getString(Common.USERNAME, null);
	   		Iris.SetUserTitle(AlertMap.this);
			Iris.Close(AlertMap.this);
		   	
			
			
			 if (bundle != null) {
				 sTitle = bundle.getString("Title");
		        // getDouble and getInt return 0 for a missing key, so a report without a position
		        // is centered at 0,0.
		        dLat = bundle.getDouble("Lat");
		        dLon = bundle.getDouble("Lon");
				speedval = bundle.getInt("Speed");	   		
		   		bateryval = bundle.getString("Battery");
		   		dateVal = bundle.getString("date");
		   		timeVal = bundle.getString("time");
		   		tempVal = bundle.getString("tempVal");
		   		londir= bundle.getString("londir");
		   		gpsstatus= bundle.getString("gpsstatus");
		   		tdisplayunit= bundle.getString("tdisplayunit");
		   		type= bundle.getString("type");
		   		Log.e("values received", " Title: "+sTitle+"Lat: "+dLat+"Lon: "+dLon+"speedval: "+speedval+"bateryval: "+bateryval+"dateVal: "+dateVal+"timeVal: "+timeVal+"tempVal: londir: "+londir+"gpsstatus: "+gpsstatus+"tdisplayunit: "+tdisplayunit+"type: "+type);
		   		
		   	// GenerateCircle calls londir.equals, so a null direction from the extras is replaced
		   	// with an empty string here.
		   	if(londir== null)
	   		{
		   		londir="";
	   		}
		    }
	   		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
	   		lblTitle.setText(sTitle);
	   		
	   		content = (RelativeLayout) findViewById(R.id.content);
		        
	   	txtMap1 = (TextView) findViewById(R.id.txtMap1);
    	txtSatellite1 = (TextView) findViewById(R.id.txtSatellite1);
    		txtMap1.setOnClickListener(new View.OnClickListener() {
    
    			public void onClick(View v) {
    				 // Acts only when the map is in satellite mode, so repeated taps on Map change
    				 // nothing; the two buttons swap their dark and light styles.
    				 if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
    	            {
    	                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	                txtSatellite1.setBackgroundResource(R.drawable.button_light);
    	            	txtSatellite1.setTextColor(Color.argb(255, 0, 0, 0));
    	            	txtMap1.setBackgroundResource(R.drawable.button_dark);
    	            	txtMap1.setTextColor(Color.argb(255, 255, 255, 255));
    	            }

    	            
    			}
    	});

    	txtSatellite1.setOnClickListener(new View.OnClickListener() {
    		//changing style of selected button
    		public void onClick(View v) {
    			// Mirror of the Map button: it switches only from normal to satellite and swaps
    			// the styles the other way.
    			if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
    	            {
    	                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    	                txtSatellite1.setBackgroundResource(R.drawable.button_dark);
    	                txtSatellite1.setTextColor(Color.argb(255, 255, 255, 255));
    	                txtMap1.setBackgroundResource(R.drawable.button_light);
    	                txtMap1.setTextColor(Color.argb(255, 0, 0, 0));
    	            }
    		}
    	});

			// Touch events from the content area are fed to SwipeClose, whose callback ends this
			// activity through Iris.Finish.
			gestureDetector = new GestureDetector(this, 
					new SwipeClose(this, new GestureHandle() { 
						@Override
						public void HandleGesture() {
								Iris.Finish(AlertMap.this);
						}
			}));


			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(Integer.toString(event.getAction()), Integer.toString(mX) + " " + Integer.toString(mY) + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					// On down the start point is remembered; on up, a rightward move of more than
					// 40 px clears bSelect. Example: down at x=100 and up at x=150 gives 50 > 40,
					// so bSelect becomes false, while up at x=130 gives 30 and keeps it true.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						 mX = Math.round(event.getX());
						 mY = Math.round(event.getY());
						 bSelect = true;
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
							// A zero start coordinate counts as no recorded down event and leaves
							// bSelect true.
							if (mX == 0 || mY == 0)
							{
								bSelect = true;
							}
							else
							{
								Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
								if (Math.round(event.getX()) - mX > 40)
								{
									bSelect = false;
								}
								else
								{
									bSelect = true;
								}
							}
							// Cleared after every up so that the next gesture starts from a fresh
							// down.
							mX = 0;
							mY = 0;
					}
					else {
						bSelect = true;
					}
					// Every event still reaches the gesture detector, and its result decides
					// whether the touch is consumed.
					return gestureDetector.onTouchEvent(event);
				}
			};
			content.setOnTouchListener(gestureListener);

    	}
    	
    	catch(Exception ex)
    	{
    		Iris.WriteError(this.getClass().getName(), ex.getMessage());
    	}
			GenerateCircle();
	}

	private void GenerateCircle()
	{
		try
    	{
			
			// Only latitude above 90 and longitude below -180 fall back to 0; no other range check
			// is made.
			if(dLat > 90)
	    	{
				dLat = 0.00;
	    	}
	    	
	    	if(dLon < -180)
	    	{
	    		dLon = 0.00;
	    	}
			
			// Takes the map straight from the fragment, then hands it to the wrapper layout
			// together with 59 dp converted to pixels.
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	        mMap = fm.getMap();
	        
			mapWrapperLayout.init(mMap, getPixelsFromDp(this, 59));
			
			// Either "W" or "S" negates the longitude by prefixing a minus sign and reparsing,
			// e.g. 77.5 with "W" becomes -77.5; latitude is not changed.
			if(londir.equals("W")||londir.equals("S")){
				String llon="-"+Double.toString(dLon);
				dLon = Double.parseDouble(llon);
			}
			
			// Zoom level 2 shows a wide area around the reported point.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dLat, dLon), 2));
			
			// Setting up the infoWindow with current's marker info
			
			this.infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.info_window, null);
			this.infoTitle = (TextView)infoWindow.findViewById(R.id.title);
			this.infoSnippet1 = (TextView)infoWindow.findViewById(R.id.snippet1);
			this.infoSnippet2 = (TextView)infoWindow.findViewById(R.id.snippet2);
			this.infoSnippet3 = (TextView)infoWindow.findViewById(R.id.snippet3);
			this.infoSnippet4 = (TextView)infoWindow.findViewById(R.id.snippet4);
			
	        this.infoButton = (Button)infoWindow.findViewById(R.id.button);
	        // The close button inside the info window hides the window of whichever marker was
	        // last bound through setMarker.
	        this.infoButtonListener = new OnInfoWindowElemTouchListener(infoButton,
	                getResources().getDrawable(R.drawable.close),
	                getResources().getDrawable(R.drawable.close_click))
	        {
	            @Override
	            protected void onClickConfirmed(View v, Marker marker) {
	            	marker.hideInfoWindow();
	            }
	        };
	        infoButton.setOnTouchListener(infoButtonListener);
	        
	        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				
				/*	Nullifies window frame - so we can populate it with our custom layout on "getInfoContents"	*/
				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}
				
				@Override
				public View getInfoContents(Marker marker) {
					
					// One inflated view is reused for every marker, so its texts are overwritten
					// each time a window opens.
					infoTitle.setText(marker.getTitle());
					
					/*snippet split up*/
					String[] asSnippetList = marker.getSnippet().split("!", -1);
					// Needs at least four "!"-separated parts as built below. The -1 limit keeps
					// trailing empty parts, so an empty tdisplayunit is still the fourth.
					if (asSnippetList.length > 0)
					{
						infoSnippet1.setText(asSnippetList[0]);
						infoSnippet2.setText(asSnippetList[1]);
						infoSnippet3.setText(asSnippetList[2]);
						infoSnippet4.setText(asSnippetList[3]);
					}
					
					infoButtonListener.setMarker(marker);
					
					// We must call this to set the current marker and infoWindow references
					// to the MapWrapperLayout
					mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
					return infoWindow;
				}
			});
	        
	        // The snippet has four "!"-separated parts: date and time, speed in km/h and mph with
	        // one decimal, battery text, and tdisplayunit. Example: speedval 100 gives "100.0
	        // Kmph/62.1 Mph".
	        DecimalFormat myFormat = new DecimalFormat("0.0");	        
	        String sMph = myFormat.format(speedval * MPH);
	        String sSnippet = dateVal + ", " + timeVal + "!" + myFormat.format(speedval) + " Kmph/" + sMph + " Mph" + "!" + GetBatteryValue(bateryval) + "!" + tdisplayunit; 	        
	        Log.e("ssnippet", sSnippet);
	        Log.e("gpsstatus and type", gpsstatus+" , "+type+ " , "+ dLat+ " , "+ dLon);
	        // A marker is added only when gpsstatus is neither "V" nor "0"; otherwise the map just
	        // centers on the point. A null gpsstatus or type throws here, and the catch below logs
	        // it, so no marker is added.
	        if(!(gpsstatus.equals("V") || gpsstatus.equalsIgnoreCase("0")))
	        {
	        	Log.e("gpsstatus A", "gpsstatus A");
	        	// Panic alerts get a red marker; every other type gets a green one.
	        	if(type.equals("Panic Alert"))
		        {
	        		Log.e("panic gpsstatus A", "panic gpsstatus A");
	        		mMap.addMarker(new MarkerOptions()
			        .position(new LatLng(dLat, dLon))
			        .title(sTitle)
			        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
			        .snippet(sSnippet));
		        }
		        else
		        {
		        	Log.e("!panic gpsstatus A", "!panic gpsstatus A");
		        	mMap.addMarker(new MarkerOptions()
			        .position(new LatLng(dLat, dLon))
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
	
	private String GetBatteryValue(String sBattery)
	{
		// Codes -1 to -4 map to status words, and any other number is shown as a percentage, e.g.
		// "85" becomes "85%". A null or non-numeric value throws NumberFormatException, which
		// GenerateCircle's catch logs before any marker is added.
		int iBattery = Integer.parseInt(sBattery);
		
		if (iBattery == -1)
		{
			return "Unknown Battery";				
		}
		else if (iBattery == -2)
		{
			return "Low Battery";		
		}
		else if (iBattery == -3)
		{
			return "Charging";
		}
		else if (iBattery == -4)
		{
			return "Full Battery";	
		}
		else
		{
			return Integer.toString(iBattery) + "%";	
		}	
	}
	
	/**
	 * Returns true when the text parses as an int or, failing that, as a double; the parsed values
	 * themselves are discarded.
	 */
	private boolean isNumber(String sValue)
    {
    	boolean bRetVal = true;
    	
    	try
    	{
    		int iValue = Integer.parseInt(sValue);
    	}
    	catch(Exception ex)
    	{
    		try
        	{
        		double dValue = Double.parseDouble(sValue);
        	}
        	catch(Exception ex1)
        	{
        		bRetVal = false;
        	}
    	}
    	
    	return bRetVal;
    }
	
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 59 dp at density 1.5 gives
		// 88.5 + 0.5 = 89.
		return (int) (dp * scale + 0.5f);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;

		// The Home key is consumed here: sessiontrack is set and activitycalled cleared instead of
		// passing the key on, while all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home key was pressed
			sessiontrack=true;
			activitycalled=false;
			retVal = true;
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}

		return retVal;
	}

}
