/*
 * Shows tracked assets on two Google Maps and, for one selected asset, offers tabs for live
 * tracking, history reports, alerts, asset editing and device commands. onCreate reads the asset
 * list, group, selected index and ids from the launching intent's "BUNDLE" extra. It turns each
 * asset into an AssetLocation with signed coordinates and a '!'-separated snippet, places green
 * markers on both maps, and wires the tab buttons to onClick and both lists to onItemClick. With
 * an asset selected and data present, a Timer posts updateMarker to the main-thread Handler every
 * 5 seconds. Each tick fetches the device summary, and readAndParseJSON, GetSelectedLocation and
 * MapMarker then draw a new marker and track line when the asset has moved. The edit and command
 * tabs load the asset through GetAsset, whose reply fills both forms before UpdateAsset or
 * SendMessage posts changes.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.splunk.mint.Mint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the tab buttons, the menu image, several combos and the edit form buttons,
 * telling them apart by view id. One onItemClick serves both the history list and the alert list,
 * again told apart by the parent's id.
 */
public class AssetsActivity extends FragmentActivity implements OnClickListener,OnItemClickListener{
	/**
	 * The five tab buttons of the asset menu. onCreate sets their top icons by role, and
	 * ButtonChange paints the active one grey and the others white.
	 */
	private Button mbtnLiveTrack,mbtnAlerts,mbtnEditAsset,mbtnViewHistory,mbtnCommend;
	/**
	 * Lists the four history reports from aList through ViewHistoryAdapter; a tap opens the
	 * matching report screen in onItemClick.
	 */
	private ListView lstViewHistory;
	/**
	 * Names of the four history reports, added in a fixed order by SetViewHistory. onItemClick
	 * compares the tapped row with entries 0 to 3 to pick the Track, Temperature, Speed or Battery
	 * screen, so reordering the adds changes which screen each row opens.
	 */
	private ArrayList<String> aList = new ArrayList<String>();
	/**
	 * Panels that onClick shows one at a time. objHome is visible at start and hidden when a
	 * single asset sits at 0,0 or no data arrived, and objError takes its place in those cases.
	 */
	private RelativeLayout  objMap,objHome,objAlertType;
	private LinearLayout objNewAlert,objError;
	private ScrollView objEditAsset,objCommend;
	TextView txtMap1,txtMap2,txtSatellite1,txtSatellite2,lblNewAlert,lblTitle;
	
	/**
	 * SetValue fills each of these five lists with ten identical sample entries.
	 */
	ArrayList<String> masAlertName = new ArrayList<String>();
	ArrayList<String> masReport = new ArrayList<String>();
	ArrayList<String> masSpeed = new ArrayList<String>();
	ArrayList<String> masBattery = new ArrayList<String>();
	ArrayList<String> masAlertType = new ArrayList<String>();
	
	/**
	 * Edit-asset form fields. SetEditAsset fills them from the asset reply, and UpdateAsset reads
	 * them back to build the edit request.
	 */
	private EditText txtMEID,txtAssetID,txtAssetMDN,txtAssetName;
	private ComboBox actCarrier,actGroup,actProbeype,actProbTemp;
	private Button btnUpdate,btnCancel;
	/**
	 * Command form fields. SetMessageData fills the asset id and phone number and makes them
	 * non-focusable; GetMessage and Validate read the command text and the two panic tracking
	 * numbers.
	 */
	EditText txtMsgAssetID,txtMsgAssetMDN,txtMsgPanicTrackingDuration,txtMsgPanicTrackingIntraval,txtMSgUserDefinedCommands;
	ComboBox actMsgCarrier,actMsgTransportType,actMsgOTACommand,actMsgMode; 
	private ComboBox actMsgGroup;
	Button btnMsgSendMssage;
	private ComboBox cmbAlertType;
	ListView lstAlerts;
	ImageView imgMenu,menuimag;
	LinearLayout objMenu,logoutlay,settingslay,alertslay,fencelay,tracklay;
	LinearLayout slidemenu;
	/**
	 * Parallel lists filled by AddGroup, so index i of one belongs with index i of the other. Only
	 * the names are shown, in the edit form's group combo.
	 */
	private ArrayList<String> m_sGroupID,m_sGroupName;
	/**
	 * mMap comes from the fragment with id map and mHome from the one with id Home. Both get
	 * markers in onCreate, while the periodic refresh in MapMarker draws only on mMap. Being
	 * static, they are shared by every instance of this activity and the latest onCreate sets
	 * them.
	 */
	static GoogleMap mMap,mHome;
	/**
	 * Multiplier from km/h to mph. For example 50 Kmph times 0.621371 is 31.06855, which the "0.0"
	 * format shows as 31.1 Mph.
	 */
	static double MPH = 0.621371;
	/**
	 * Assets handed over in the bundle under "ARRAYLIST". iSelectedPos indexes into it, and in
	 * all-assets mode it is walked in step with assetLocations.
	 */
	private ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	/**
	 * -1 means all assets are shown; any other value is the index of the selected asset in
	 * assetJSONs. It picks the branch in onCreate and decides whether the refresh timer runs.
	 */
	private int iSelectedPos = -1;
	/**
	 * In onCreate, one entry per shown asset. Every refresh replaces it with a single entry built
	 * by GetSelectedLocation, which MapMarker reads at index 0.
	 */
	private ArrayList<AssetLocation> assetLocations = new ArrayList<AssetLocation>();
	/**
	 * Coordinates of the last touch-down seen by gestureListener, rounded to whole pixels. Both
	 * are reset to 0 on touch-up, and 0 is read as "no touch-down recorded".
	 */
	int mX = 0, mY = 0;
	/**
	 * onItemClick opens nothing while this is false. gestureListener sets it false when a touch
	 * ends more than 40 px to the right of where it began, so the end of a swipe is not taken as a
	 * row tap.
	 */
	boolean bSelect = true;
	/**
	 * Group name from the bundle. GetValueFromServer sends "DEFAULT" in its place when it is
	 * empty, and the alert and device requests pass it as is.
	 */
	String sSelGroupname = "";
	/**
	 * Set from the bundle. When false, onCreate and the tabs show objError instead of a map, and
	 * no refresh timer is started.
	 */
	boolean bDataAvailable = true;
	/**
	 * Latest refresh data for the asset whose id matches lblTitle. readAndParseJSON replaces it,
	 * and GetSelectedLocation and MapMarker read it.
	 */
	AssetJSON assetSelectedJSON = new AssetJSON();
	/**
	 * Last position drawn for the selected asset, with S and W signs applied. Both stay empty in
	 * all-assets mode, and MapMarker draws nothing while either is empty.
	 */
	private String sCurrentLat="",sCurrentLon="";
	/**
	 * Rebuilt on each position change in MapMarker, so each polyline drawn holds every point
	 * collected so far.
	 */
	PolylineOptions polylineOptions;
    /**
     * Every refreshed position that differed from the last one, in arrival order. The starting
     * position from onCreate is not in it, so the first change yields a single-point line.
     */
    ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
    /**
     * Set in onCreate. The click handlers open their own local preference objects to read the
     * role.
     */
    SharedPreferences sharedpreferences;
    /**
     * Drives the 5-second refresh. onItemClick cancels and clears it before opening a report
     * screen, onActivityResult creates a new one, and onDestroy cancels it.
     */
    Timer timer;
    /**
     * Both come from the bundle. sMeid is passed to every report screen, and deviceid is used when
     * the alert type combo reloads alerts.
     */
    String sMeid="",deviceid="";
    final int MARKER_UPDATE_INTERVAL = 7000;
    /**
     * Created during field setup on the thread that builds the activity, so runnables posted to it
     * run on the UI thread. The Timer thread posts updateMarker here rather than touching views
     * itself.
     */
    Handler handler = new Handler();
    /**
     * Starts one summary request per tick for the current group. Any exception thrown while
     * starting it is dropped, so a failed tick leaves the timer running.
     */
    Runnable updateMarker = new Runnable(){
        public void run() {
        	try{
        		Log.e("selected group",sSelGroupname);
        		GetValueFromServer(sSelGroupname);
        	}catch(Exception e){}
        }
    };
    /**
     * Mirrors the asset's realTimeMonitorEnable value. UpdateAsset sends 1 when it is checked and
     * 0 otherwise.
     */
    CheckBox checkrealtimeenable;
    String sProbetemp;
    /**
     * Parallel resource arrays: the name at index i belongs to the id at index i. SetEditAsset
     * maps a server id to its name by looking up the id's position in the id list.
     */
    ArrayList<String> asCarrier,asCarrierid,asProbeType,asProbeTypeid;
    /**
     * Reset in onCreate and grown by one entry per usable asset in the all-assets loop. Only its
     * size is read, to choose the zoom level.
     */
    ArrayList<String> gpsstatusarray;
    /**
     * 0 when the asset's tdisplayunit contains "NA", otherwise 1. SetEditAsset sets it and
     * UpdateAsset sends it.
     */
    int enable;
    /**
     * Camera zoom for the all-assets loop: 18 while only one usable asset has been placed, 4 from
     * the second onward.
     */
    int zoomlevel = 2;
    String tdisplayunit;
    /**
     * Fed by gestureListener with every touch on objMain. Its SwipeClose callback closes this
     * screen with a "Gesture" result.
     */
    GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Builds the screen in order: side menu, view lookups in Init, bundle extras, marker data,
	 * maps and info windows, combos, gestures and the refresh timer. Init must come before the
	 * bundle block because lblNewAlert, imgMenu, objMenu, lblTitle and the tab buttons are used
	 * right after it. All of it sits in one try, so the first exception skips the remaining setup
	 * and is only passed to Iris.WriteError.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assets_form);
		// Starts a crash reporting session for this activity before any view setup, so failures
		// during setup can be reported.
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		
		checkrealtimeenable = (CheckBox)this.findViewById(R.id.checkrealtime);
		// The side menu. Each of its items hides it before leaving this screen, and menuimag
		// toggles it.
		slidemenu = (LinearLayout)this.findViewById(R.id.myid1);
		logoutlay = (LinearLayout)this.findViewById(R.id.logoutlay);
		settingslay  = (LinearLayout)this.findViewById(R.id.settingslay);
		// Logout asks for confirmation first. Ok wipes the stored preferences, resets
		// Common.USERNAME, opens Login and passes this activity to Iris.Finish; Cancel only closes
		// the dialog.
		logoutlay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(AssetsActivity.this);
		         alertDialog.setTitle("Iris");
		         alertDialog.setMessage("Do you want to logout from IRIS?");

		         alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	
					 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Activity.MODE_PRIVATE);
						// On commit the clear is applied before the put, so every stored key, the
						// role included, is removed and only the user name entry remains, set to
						// empty.
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(Common.USERNAME, "");
						editor.clear();
						editor.commit();
						Common.USERNAME = "";
						Intent objTrackIntent = new Intent(AssetsActivity.this, Login.class);
						AssetsActivity.this.startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						 slidemenu.setVisibility(View.GONE);
						Iris.Finish(AssetsActivity.this);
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
		// Settings opens only for the "iris-admin" role. With no stored role or any other role the
		// tap does nothing and the menu stays open.
		settingslay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Activity.MODE_PRIVATE);
				String role = sharedpreferences.getString(Common.ROLE, null);
				if(role!=null){
			      if(role.equals("iris-admin")) {
						Intent objTrackIntent = new Intent(AssetsActivity.this, SettingsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						AssetsActivity.this.startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
				        Iris.Finish(AssetsActivity.this);

			      } 
				}
			
			}
		});
		alertslay = (LinearLayout)this.findViewById(R.id.alertslay);
		
		// Opens the alerts screen. CLEAR_TOP with SINGLE_TOP reuses an instance already on the
		// back stack instead of stacking a new one.
		alertslay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					Intent objTrackIntent = new Intent(AssetsActivity.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AssetsActivity.this.startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
				    Iris.Finish(AssetsActivity.this);

		      
			
			}
		});
		fencelay = (LinearLayout)this.findViewById(R.id.fencelay);
		
		// Opens the geofence screen with the same flags, then hides the menu and passes this
		// activity to Iris.Finish.
		fencelay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					Intent objTrackIntent = new Intent(AssetsActivity.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AssetsActivity.this.startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
				    Iris.Finish(AssetsActivity.this);

		      
			
			}
		});
		tracklay = (LinearLayout)this.findViewById(R.id.tracklay);
		
		// Opens the track screen the same way as the other menu items.
		tracklay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					Intent objTrackIntent = new Intent(AssetsActivity.this, TrackActivity.class);
					
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AssetsActivity.this.startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
				    Iris.Finish(AssetsActivity.this);

		      
			
			}
		});
		 // Tapping the menu image shows the side menu when hidden and hides it when shown.
		 menuimag = (ImageView)this.findViewById(R.id.menuimag);
		 menuimag.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slidemenu.getVisibility()==View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					}else{
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
		 });
		// Looks up the views and wires their listeners; everything after this line relies on those
		// fields being set.
		Init();
		
		
		 sharedpreferences = getSharedPreferences(Common.IRIS_APP, Activity.MODE_PRIVATE);
		 sharedpreferences.getString(Common.USERNAME, null);
	    Iris.SetUserTitle(AssetsActivity.this);
	    Intent intent = getIntent();
	    // Without the "BUNDLE" extra every field keeps its start value: assetJSONs stays empty,
	    // iSelectedPos stays -1 and bDataAvailable stays true, so the all-assets branch runs and
	    // places no markers.
	    if(intent!= null)
	    {
	    	Bundle args = intent.getBundleExtra("BUNDLE");
	    	if(args!=null)
	    	{
	    		 bDataAvailable = args.getBoolean("DataAvailable");
	    		// If the bundle has no "ARRAYLIST" entry this sets assetJSONs to null, and its
	    		// first use below throws into the outer catch.
	    		assetJSONs = (ArrayList<AssetJSON>) args.getSerializable("ARRAYLIST");
	    		 sSelGroupname = args.getString("Group");
	    		 // Bundle.getInt returns 0 for a missing key, so a bundle without this entry
	    		 // selects the first asset rather than showing all of them.
	    		 iSelectedPos = args.getInt(Common.SELECTED_ITEM);
	    		 sMeid = args.getString("meid");
	    		 deviceid = args.getString("deviceid");
	    	}
	    }
	    
	    
	    // Opens the alert list for the selected asset with request code 10, so a swipe-close
	    // result from it is handled in onActivityResult. It reads assetJSONs at iSelectedPos, so
	    // it relies on an asset being selected.
	    lblNewAlert.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent objAddIntent = new Intent(AssetsActivity.this, ViewAlertsActivity.class);
				 objAddIntent.putExtra("alertsamepage","1");
				 objAddIntent.putExtra("deviceidalerts",assetJSONs.get(iSelectedPos).getDeviceID());
					startActivityForResult(objAddIntent,10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		});
		
		    
	  
		
	    // All-assets mode: hides the menu image and the objMenu bar and builds one AssetLocation
	    // per asset.
	    if(iSelectedPos == -1)
		{
	    	
	    	imgMenu.setVisibility(View.GONE);
	    	objMenu.setVisibility(View.GONE);
			for(int i=0;i<assetJSONs.size();i++)
			{
		    // A new AssetLocation for each asset, added to the list even when its fields stay
		    // unset.
		    AssetLocation assetLocation = new AssetLocation();
		    String sLat =assetJSONs.get(i).getLat();
		    String sLon =assetJSONs.get(i).getLon();
		    String sLondir =assetJSONs.get(i).getLonDir();

		    String sLatdir =assetJSONs.get(i).getLatDir();
		    System.out.println("sLondir "+sLondir);
		    System.out.println("sLon before "+sLon);
	    	// A "W" or "S" direction negates the longitude string, for example "77.5" with "W"
	    	// becomes "-77.5". An "S" latitude direction negates the latitude string the same way.
	    	if(sLondir.equals("W") || sLondir.equals("S"))
	    	{
	    		sLon = "-"+sLon ;
	    	}
	    	if(sLatdir.equals("S"))
	    	{
	    		sLat = "-"+sLat ;
	    	}
	    	System.out.println("sLon after "+sLon);

	    	// Speed arrives in km/h and is shown both ways: 50 gives "50.0 Kmph/31.1 Mph".
	    	double dKmph = assetJSONs.get(i).getSpeed();
			double dMph= (dKmph * MPH);
			DecimalFormat myFormat = new DecimalFormat("0.0");
		    String sMph = myFormat.format(dMph);
		    // A numeric temperature gets a unit: "NA" and "Celsius" append °C, while "Fahrenheit"
		    // converts, so 25 becomes 1.8 × 25 + 32 = 77 and shows "77 °F". Any other unit leaves
		    // the bare number, and a non-numeric reading shows "N/A".
		    String sTemp = assetJSONs.get(i).getTemperature();
   		 if(isNumber(sTemp)){
   			 if (assetJSONs.get(i).getTdisplayunit().equals("NA")) {
				 sTemp = sTemp + " °C";
			 }else if (assetJSONs.get(i).getTdisplayunit().equals("Celsius")) {
				 sTemp = sTemp + " °C";
			 }else if (assetJSONs.get(i).getTdisplayunit().equals("Fahrenheit")) {
				 String sTemp1 = new DecimalFormat("##.##").format((1.8 * (Double.parseDouble(assetJSONs.get(i).getTemperature())) + 32));
				 sTemp =sTemp1+"";
				 sTemp = sTemp + " °F";
			 }
		 }else{
			 sTemp= "N/A";
		 }
	    	// The device id becomes the marker title.
	    	String Title = assetJSONs.get(i).getDeviceID();
	    	  Log.e("i selected position and title for single pin",i+" , "+Title);

	    // Four fields joined by '!': date and time, speed in both units, battery text and
	    // temperature. The info window adapters split on '!' and put each field on its own line,
	    // so the field order must match their snippet1 to snippet4.
	    String Snippet=	assetJSONs.get(i).getReportDate()+", "+assetJSONs.get(i).getReportTime()+"!"+dKmph+" Kmph/"+sMph+" Mph"+"!"+GetBatteryValue(assetJSONs.get(i).getBattery())+"!"+sTemp;
	    	Log.e("slat and slonvalue",sLat+" , "+sLon);
	    // When lat and lon are both exactly "0", an AssetLocation is still added below but with
	    // none of its fields set. That keeps assetLocations index-aligned with assetJSONs, which
	    // the marker loop further down relies on when it reads both lists with the same j.
	    if(!sLat.equals("0") || !sLon.equals("0")){
	    assetLocation.setLat(sLat);
		assetLocation.setLon(sLon);
		assetLocation.setLatDir(sLatdir);
		assetLocation.setLonDir(sLondir);
		assetLocation.setgpsstatus(assetJSONs.get(i).getgpsstatus());
		Log.e("getgpsstatus assetactivity invalid value",assetJSONs.get(i).getgpsstatus());
		assetLocation.setsnippet(Snippet);
		assetLocation.settitle(Title);
	    }
		

		assetLocations.add(assetLocation);
			}
		}
	    else
	    {
	    	// Selected-asset mode: shows the tab bar and titles the screen with the device id.
	    	// readAndParseJSON later finds this asset in refresh replies by comparing against this
	    	// title.
	    	objMenu.setVisibility(View.VISIBLE);
	    	lblTitle.setText(assetJSONs.get(iSelectedPos).getDeviceID());
	    	String sLat =assetJSONs.get(iSelectedPos).getLat();
	    	 String sLon =assetJSONs.get(iSelectedPos).getLon();
	    	    String sLondir =assetJSONs.get(iSelectedPos).getLonDir();

			    String sLatdir =assetJSONs.get(iSelectedPos).getLatDir();
	    	// Keeps the coordinates with the S and W signs, as GetSelectedLocation gives them.
	    	// MapMarker compares against these to decide whether the asset moved.
	    	if(sLatdir.equals("S"))
	    	{
	    		sLat = "-"+sLat ;
	    	}
	    	// Stored as the starting position, so the first refresh draws only once the asset has
	    	// moved away from it.
	    	sCurrentLat=sLat;

	    	if(sLondir.equals("W"))
	    	{
	    		sLon = "-"+sLon ;
	    	}
	    	else if(sLondir.equals("S"))
	    	{
	    		sLon = "-"+sLon ;
	    	}
	    	sCurrentLon=sLon;
	    	Log.e("slat and slonvalue",sLat+" , "+sLon);

	    	 // Speed and temperature are formatted the same way as in the all-assets loop.
	    	 double dKmph = assetJSONs.get(iSelectedPos).getSpeed();
			 double dMph= (dKmph * MPH);
			 DecimalFormat myFormat = new DecimalFormat("0.0");
			 String sMph = myFormat.format(dMph);

	    	 String sTemp = assetJSONs.get(iSelectedPos).getTemperature();
	    	 if(isNumber(sTemp)){
	    		 if (assetJSONs.get(iSelectedPos).getTdisplayunit().equals("NA")) {
					 sTemp = sTemp + " °C";
				 }else if (assetJSONs.get(iSelectedPos).getTdisplayunit().equals("Celsius")) {
					 sTemp = sTemp + " °C";
				 }else if (assetJSONs.get(iSelectedPos).getTdisplayunit().equals("Fahrenheit")) {
					 String sTemp1 = new DecimalFormat("##.##").format((1.8 * (Double.parseDouble(assetJSONs.get(iSelectedPos).getTemperature())) + 32));
					 sTemp =sTemp1+"";
					 sTemp = sTemp + " °F";
				 }
			 }else{
				 sTemp= "N/A";
			 }
			

	    	  String Title = assetJSONs.get(iSelectedPos).getDeviceID();
	    	  Log.e("i selected position and title for single pin",iSelectedPos+" , "+Title);
	    	  
	    	  String Snippet=	assetJSONs.get(iSelectedPos).getReportDate()+", "+assetJSONs.get(iSelectedPos).getReportTime()+"!"+dKmph+" Kmph/"+sMph+" Mph"+"!"+GetBatteryValue(assetJSONs.get(iSelectedPos).getBattery())+"!"+sTemp;
	    	  Log.e("sSnippet for single pin in else",Snippet);
	    	 
	    	  // Unlike the all-assets loop, this entry always gets its fields, even at 0,0; the
	    	  // 0,0 check further down then shows the error panel.
	    	  AssetLocation assetLocation = new AssetLocation();
	  	    assetLocation.setLat(sLat);
	  		assetLocation.setLon(sLon);
	  		assetLocation.setLonDir(sLondir);
	  		assetLocation.setLatDir(sLatdir);
	  		assetLocation.setgpsstatus(assetJSONs.get(iSelectedPos).getgpsstatus());
	  		assetLocation.setsnippet(Snippet);
	  		assetLocation.settitle(Title);
	  		
	  		// Parsing here also checks the strings: a non-numeric latitude or longitude throws and
	  		// ends onCreate in its catch. The toast appears only when both values are outside -90
	  		// to 90, so 95, 120 warns and 95, 10 does not.
	  		Double.parseDouble(sLat);
	  		if((Double.parseDouble(sLat)>90 || Double.parseDouble(sLat)<-90)
	                &&(Double.parseDouble(sLon)>90 || Double.parseDouble(sLon)<-90))
	        {
	                Toast.makeText(this, "Latitute and Longtitute are not correct.", Toast.LENGTH_LONG).show();
	        }
	    	
	    
	    	  
			Log.d("LatLon", sLat +", "+sLon);
			assetLocations.add(assetLocation);
			 // Sets tab icons by role. Admins get the white edit and message icons with black
			 // text, and other roles get grey ones with grey text, matching onClick, where only
			 // admins can open the edit and command tabs. With no stored role neither branch runs
			 // and the layout's own icons stay.
			 sharedpreferences = getSharedPreferences(Common.IRIS_APP, Activity.MODE_PRIVATE);
			String role = sharedpreferences.getString(Common.ROLE, null);
			if(role!=null){
		      if(role.equals("iris-admin")) {
		    	    // setCompoundDrawables draws each icon at the bounds already set on it, so
		    	    // each icon is given an 80 by 80 box first.
		    	    Drawable liveTrackIcon = getResources().getDrawable(R.drawable.livetrack);
		    	    liveTrackIcon.setBounds(0, 0, 80, 80);
		    	    mbtnLiveTrack.setCompoundDrawables(null, liveTrackIcon, null, null);
		      
		    	    Drawable reportIcon = getResources().getDrawable(R.drawable.report);
		    	    reportIcon.setBounds(0, 0, 80, 80);
		    	    mbtnViewHistory.setCompoundDrawables(null, reportIcon, null, null);
		      
		    	    Drawable alertIcon = getResources().getDrawable(R.drawable.alert1);
		    	    alertIcon.setBounds(0, 0, 80, 80);
		    	    mbtnAlerts.setCompoundDrawables(null, alertIcon, null, null);
		    	    
		    	    Drawable messageIcon = getResources().getDrawable(R.drawable.message1);
		    	    messageIcon.setBounds(0, 0, 80, 80);
		    	    mbtnCommend.setCompoundDrawables(null, messageIcon, null, null);
		    	   
		    	    
		    	    Drawable editIcon = getResources().getDrawable(R.drawable.edit_asset_white);
		    	    editIcon.setBounds(0, 0, 80, 80);
		    	    mbtnEditAsset.setCompoundDrawables(null, editIcon, null, null);
		    	    
		    	    
		    	    mbtnCommend.setTextColor(getResources().getColor(android.R.color.black));
		    	    mbtnEditAsset.setTextColor(getResources().getColor(android.R.color.black));
		      } else {
		    	    Drawable liveTrackIcon = getResources().getDrawable(R.drawable.livetrack);
		    	    liveTrackIcon.setBounds(0, 0, 80, 80);
		    	    mbtnLiveTrack.setCompoundDrawables(null, liveTrackIcon, null, null);
		      
		    	    Drawable reportIcon = getResources().getDrawable(R.drawable.report);
		    	    reportIcon.setBounds(0, 0, 80, 80);
		    	    mbtnViewHistory.setCompoundDrawables(null, reportIcon, null, null);
		      
		    	    Drawable alertIcon = getResources().getDrawable(R.drawable.alert1);
		    	    alertIcon.setBounds(0, 0, 80, 80);
		    	    mbtnAlerts.setCompoundDrawables(null, alertIcon, null, null);
		    	    
		    	    Drawable messageIcon = getResources().getDrawable(R.drawable.message1_grey);
		    	    messageIcon.setBounds(0, 0, 80, 80);
		    	    mbtnCommend.setCompoundDrawables(null, messageIcon, null, null);
		    	   
		    	    
		    	    Drawable editIcon = getResources().getDrawable(R.drawable.edit_asset_grey);
		    	    editIcon.setBounds(0, 0, 80, 80);
		    	    mbtnEditAsset.setCompoundDrawables(null, editIcon, null, null);
		    	    
		    	    
		    	    mbtnCommend.setTextColor(getResources().getColor(R.color.grey));
		    	    mbtnEditAsset.setTextColor(getResources().getColor(R.color.grey));
		      } 
			}
	   
	    }
	  
	    Iris.Close(AssetsActivity.this);
		// The report names must be added before the adapter is built from aList.
		SetViewHistory();
	
		ViewHistoryAdapter adapter = new ViewHistoryAdapter(AssetsActivity.this, aList);
		lstViewHistory.setAdapter(adapter);
		
	
		// Shown by default; the 0,0 check and the no-data check below may hide it again.
		objHome.setVisibility(View.VISIBLE);
		
		SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		SupportMapFragment smfHome = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Home);
		
		final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) this.findViewById(R.id.map_relative_layout);
		final MapWrapperLayout mapWrapperLayouthome = (MapWrapperLayout) this.findViewById(R.id.map_relative_layoutHome);
		
		// Both maps must exist before the info window adapters and markers below are set up.
		mMap=smf.getMap();
		mHome=smfHome.getMap();
		
		
		// Passes each map and a 59 dp offset, converted to pixels for this screen, to its wrapper
		// layout.
		mapWrapperLayout.init(mMap, getPixelsFromDp(this, 39 + 20));
		mapWrapperLayouthome.init(mHome, getPixelsFromDp(this, 39 + 20));
		
		// One info window view, inflated once and reused for every mMap marker; getInfoContents
		// refills its text each time a window opens.
		infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window, null);
		infoTitle = (TextView) infoWindow.findViewById(R.id.title);
		infoSnippet1 = (TextView) infoWindow.findViewById(R.id.snippet1);
		infoSnippet2 = (TextView) infoWindow.findViewById(R.id.snippet2);
		infoSnippet3 = (TextView) infoWindow.findViewById(R.id.snippet3);
		infoSnippet4 = (TextView) infoWindow.findViewById(R.id.snippet4);
		infoButton = (Button) infoWindow.findViewById(R.id.button);
		// The close button's touch listener swaps between the close and close_click drawables, and
		// on a confirmed click hides the info window of the marker it was given.
		infoButtonListener = new OnInfoWindowElemTouchListener(infoButton,getResources().getDrawable(R.drawable.close),getResources().getDrawable(R.drawable.close_click))
		{
		    @Override
		    protected void onClickConfirmed(View v, Marker marker) 
		    {
		    	marker.hideInfoWindow();
		    }
		};
		infoButton.setOnTouchListener(infoButtonListener);

		// Returning null from getInfoWindow keeps the default window frame, and getInfoContents
		// supplies the inner view.
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

		    @Override
		    public View getInfoWindow(Marker marker) {
		        return null;
		    }

		    @Override
		    public View getInfoContents(Marker marker) 
		    {
		    	infoTitle.setText(marker.getTitle());
		    	String sSnippet = marker.getSnippet();
		    	// snippet fields are separated by '!'
		    	String[] asSnippetList = sSnippet.split("!");
		    	if(asSnippetList.length>0)
		    	{
		    		infoSnippet1.setText(asSnippetList[0]);
		    		infoSnippet2.setText(asSnippetList[1]);
		    		infoSnippet3.setText(asSnippetList[2]);
		    		infoSnippet4.setText(asSnippetList[3]);
		    	}

		    	// Tells the close button which marker to hide, and gives the wrapper layout the
		    	// marker and the view now on screen.
		    	infoButtonListener.setMarker(marker);

		    	mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
		        return infoWindow;
		    }
		    
		});
		
		// A second, separate info window for mHome, built the same way, since each map needs its
		// own view and button listener.
		infoWindowHome = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window, null);
		infoTitleHome = (TextView) infoWindowHome.findViewById(R.id.title);
		infoSnippet1Home = (TextView) infoWindowHome.findViewById(R.id.snippet1);
		infoSnippet2Home = (TextView) infoWindowHome.findViewById(R.id.snippet2);
		infoSnippet3Home = (TextView) infoWindowHome.findViewById(R.id.snippet3);
		infoSnippet4Home = (TextView) infoWindowHome.findViewById(R.id.snippet4);
		infoButtonHome = (Button) infoWindowHome.findViewById(R.id.button);
		infoButtonListenerHome = new OnInfoWindowElemTouchListener(infoButtonHome,getResources().getDrawable(R.drawable.close),getResources().getDrawable(R.drawable.close_click))
		{
		    @Override
		    protected void onClickConfirmed(View v, Marker marker) 
		    {
		    	marker.hideInfoWindow();
		    }
		};
		infoButtonHome.setOnTouchListener(infoButtonListenerHome);

		mHome.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

		    @Override
		    public View getInfoWindow(Marker marker) {
		        return null;
		    }

		    @Override
		    public View getInfoContents(Marker marker) 
		    {
		    	infoTitleHome.setText(marker.getTitle());
		    	String sSnippet = marker.getSnippet();
		    	String[] asSnippetList = sSnippet.split("!");
		    	if(asSnippetList.length>0)
		    	{
		    		infoSnippet1Home.setText(asSnippetList[0]);
		    		infoSnippet2Home.setText(asSnippetList[1]);
		    		infoSnippet3Home.setText(asSnippetList[2]);
		    		infoSnippet4Home.setText(asSnippetList[3]);
		    	}

		    	infoButtonListenerHome.setMarker(marker);

		    	mapWrapperLayouthome.setMarkerWithInfoWindow(marker, infoWindowHome);
		    	return infoWindowHome;
		    }
		    
		});
		// Zoom 2 shows a wide area; with a single location it is raised to 18 to show that asset
		// up close.
		int iZoom = 2; 
		Log.e("assetLocations size",assetLocations.size()+"");
		if(assetLocations.size() == 1){
		iZoom = 18;	
		}
		// A single asset reported at exactly 0,0 hides the map and shows the error panel. In
		// all-assets mode such a location holds no fields, so a null latitude means 0,0 too.
		// This local objError shadows the field of the same
		// name.
		if(assetLocations.size() == 1 && (assetLocations.get(0).getLat() == null || Double.parseDouble(assetLocations.get(0).getLat()) == 0 && Double.parseDouble(assetLocations.get(0).getLon()) == 0)){
			objHome.setVisibility(View.GONE);
			LinearLayout objError = (LinearLayout)findViewById(R.id.objError);
        	objError.setVisibility(View.VISIBLE);
		}
		// Counts usable assets as the loop below places them.
		gpsstatusarray = new ArrayList<String>();
		
		// All-assets mode with more than one entry: each asset gets the same snippet text as
		// above, and only assets with a usable GPS status get markers.
		if(assetLocations.size() > 1)
		{
			Log.e("if assetLocations size >1", assetLocations.size()+"");
			for(int j=0;j<assetLocations.size();j++){
				double dKmph = assetJSONs.get(j).getSpeed();
				double dMph= (dKmph * MPH);
				DecimalFormat myFormat = new DecimalFormat("0.0");
				String sMph = myFormat.format(dMph);
				String sTemp = assetJSONs.get(j).getTemperature();
		   		 if(isNumber(sTemp)){
		   			 if (assetJSONs.get(j).getTdisplayunit().equals("NA")) {
						 sTemp = sTemp + " °C";
					 }else if (assetJSONs.get(j).getTdisplayunit().equals("Celsius")) {
						 sTemp = sTemp + " °C";
					 }else if (assetJSONs.get(j).getTdisplayunit().equals("Fahrenheit")) {
						 String sTemp1 = new DecimalFormat("##.##").format((1.8 * (Double.parseDouble(assetJSONs.get(j).getTemperature())) + 32));
						 sTemp1 =sTemp1+"";
						 sTemp = sTemp1 + " °F";
					 }
				 }else{
					 sTemp= "N/A";
				 }
				String sTitle = assetJSONs.get(j).getDeviceID();
				String sSnippet=	assetJSONs.get(j).getReportDate()+", "+assetJSONs.get(j).getReportTime()+"!"+dKmph+" Kmph/"+sMph+" Mph"+"!"+GetBatteryValue(assetJSONs.get(j).getBattery())+"!"+sTemp;
				String lonLon = assetLocations.get(j).getLon();
				Log.e("lonLon to place",lonLon+"");
				Log.e("gps status to place",assetJSONs.get(j).getgpsstatus()+"");
				// A status of "V" in either case, or "0", marks a fix as unusable, and such an
				// asset gets no marker.
				if(!assetJSONs.get(j).getgpsstatus().equalsIgnoreCase("V") && !assetJSONs.get(j).getgpsstatus().equals("0")){
					gpsstatusarray.add("j");
				}
				if(!assetJSONs.get(j).getgpsstatus().equalsIgnoreCase("V") && !assetJSONs.get(j).getgpsstatus().equals("0")){
					Log.e("location all points of map",Double.parseDouble(assetJSONs.get(j).getLat())+","+Double.parseDouble(assetJSONs.get(0).getLon()));
					Log.e("zoomlevel apply","zoomlevel apply "+zoomlevel);
					// The first usable asset is shown at zoom 18 and every later one at 4, so with
					// three usable assets the camera ends on the third at zoom 4.
					if(gpsstatusarray.size()>1){
						zoomlevel = 4;
					}else{
						zoomlevel = 18;
					}
					Log.e("zoomlevel apply","zoomlevel apply "+zoomlevel);
					// The camera is moved twice per asset: first to the unsigned coordinates from
					// assetJSONs, then to the signed ones from assetLocations, which is where it
					// settles.
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetJSONs.get(j).getLat()), Double.parseDouble(assetJSONs.get(j).getLon())), zoomlevel));
					mHome.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetJSONs.get(j).getLat()), Double.parseDouble(assetJSONs.get(j).getLon())), zoomlevel));
					// Each usable asset gets one marker on each map, its latitude from assetLocations
					// and its longitude from lonLon, the copies that were negated for S and W above.
					mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(assetLocations.get(j).getLat()), Double.parseDouble(lonLon))).title(sTitle).
							icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).snippet(sSnippet));
					mHome.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(assetLocations.get(j).getLat()), Double.parseDouble(lonLon))).title(sTitle).
							icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).snippet(sSnippet));
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetLocations.get(j).getLat()), Double.parseDouble(assetLocations.get(j).getLon())), zoomlevel));
					mHome.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetLocations.get(j).getLat()), Double.parseDouble(assetLocations.get(j).getLon())), zoomlevel));
				}
				}
		}
				// A single entry, whether from one selected asset or from a one-asset list, is
				// placed here with the zoom chosen above.
				if(assetLocations.size() == 1){
					Log.e("noermall called","noermall called");
				}
				// Skipped when the latitude is null, which in all-assets mode means the asset
				// reported 0,0.
				if(assetLocations.size() == 1 && assetLocations.get(0).getLat() != null){
					Log.e("if asset loctaion =1 called","if asset loctaion =1 called");
					String lonLon = assetLocations.get(0).getLon();
					// The same status rule as the loop: "V" or "0" places no marker and only logs.
					if(!assetLocations.get(0).getgpsstatus().equalsIgnoreCase("V") && !assetLocations.get(0).getgpsstatus().equalsIgnoreCase("0")){
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetLocations.get(0).getLat()), Double.parseDouble(assetLocations.get(0).getLon())), iZoom));
						mHome.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(assetLocations.get(0).getLat()), Double.parseDouble(assetLocations.get(0).getLon())), iZoom));
						mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(assetLocations.get(0).getLat()), Double.parseDouble(lonLon))).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title(assetLocations.get(0).gettitle()).snippet(assetLocations.get(0).getsnippet()));
						mHome.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(assetLocations.get(0).getLat()), Double.parseDouble(lonLon))).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title(assetLocations.get(0).gettitle()).snippet(assetLocations.get(0).getsnippet()));
						Log.e("sSnippet for single pin in below mhome",assetLocations.get(0).gettitle()+" , "+assetLocations.get(0).getsnippet());
					}else{
						Log.e("single pin invalid gpx","single pin invalid gpx");
					}
					
				}
			
			
		
	  
		// SetValue fills the sample lists, and GetGroup loads the group names for the edit form's
		// group combo.
		SetValue();
		GetGroup();
		// Only a selected asset has a device to fetch.
		if(iSelectedPos != -1)
		{
			System.out.println("group and meid "+sSelGroupname+" , "+assetJSONs.get(iSelectedPos).getMeid());
			GetDevice(sSelGroupname, assetJSONs.get(iSelectedPos).getDeviceID());
		}
		// The group combo on the command form sends clicks to onClick, and its item listener does
		// nothing.
		actMsgGroup.setOnClickListener(this);
		actMsgGroup.SetOnItemClickListener(new ComboItemClickListener() {
			
			@Override
			public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
						
			}
		});
		
		// A swipe caught by SwipeClose closes this screen with RESULT_OK and "Gesture" true, the
		// same result onActivityResult passes on when a child screen was swiped closed.
		gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() {
			
			@Override
			public void HandleGesture() {
				Intent intent = new Intent();
				intent.putExtra("Gesture", true);
				setResult(RESULT_OK, intent);
				Iris.Finish(AssetsActivity.this);

			}
		}));
		
		// Records where each touch begins and, when it ends, decides whether a row tap may count.
		// Every event is also passed on to gestureDetector, whose answer is returned.
		gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
	            if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	mX = Math.round(event.getX());
	        		mY = Math.round(event.getY());
	        		bSelect = true;
	            } else if(event.getAction() == MotionEvent.ACTION_UP) {
	            	// With a recorded touch-down, a touch that began at x 100 and ends at x 150
	            	// has moved 50 px, which is over 40, so bSelect becomes false.
	            	if(mX != 0 && mY != 0) {
	            		Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
	            		// a horizontal swipe of more than 40px is not treated as a selection
	            		if((Math.round(event.getX()) - mX) > 40) {
	            			bSelect = false;
	            		} else {
	            			bSelect = true; 
	            		} 
	            		
	            	} else {
	            		bSelect = true;
	            	}
	        		
	        		// Cleared after every touch-up, so the next gesture starts fresh.
	        		mX = 0;
	        		mY = 0;
	            } else {
            		// Any other action, a move among them, resets bSelect to true until the next
            		// touch-up decides.
            		bSelect = true;
	            }
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
	    // objMain is the view that receives the swipe handling.
	    LinearLayout objMain = (LinearLayout)findViewById(R.id.objMain);
	    objMain.setOnTouchListener(gestureListener);
	    // Setting a click listener also makes objMain clickable.
	    objMain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
	    
	    // Loaded after the maps are set up. SetEditAsset needs these lists, so they must exist
	    // before an asset reply arrives.
	    asCarrier =  new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.carrier)));
	    asCarrierid =  new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.carrierid)));
	    asProbeType =  new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.probetype)));
	    asProbeTypeid =  new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.probetypeid)));
	    
	    // No data: the error panel replaces the home map.
	    if(!bDataAvailable){
			objError.setVisibility(View.VISIBLE);
			objHome.setVisibility(View.GONE);
		}
	    
	    // The refresh timer runs only for a selected asset with data. Its first tick comes 5
	    // seconds after creation.
	    if(iSelectedPos != -1){
	    	 if(bDataAvailable){
	    	timer = new Timer();
	    	timer.schedule(new TimerTask(){ @Override public void run() {
	    		
	    		handler.post(updateMarker);
	            }}, 5000, 5000);  // refresh the selected asset's marker every 5 seconds
	    	}
	    }
	}catch(Exception e){
		Iris.WriteError(this.getClass().getName(), e.getMessage());
	}
	}
	
	/**
	 * Accepts anything Integer.parseInt or Double.parseDouble accepts, such as "25", "-3.5", "1e3"
	 * or "NaN". null and "" fail both parses and return false.
	 */
	private boolean isNumber(String sValue)
	{
		try
		{
			Integer.parseInt(sValue);
		}
		catch(Exception e)
		{
			try
			{
				Double.parseDouble(sValue);
			}
			catch(Exception ex)
			{
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Requests the device record for the group and asset id. The callback acts only when the reply
	 * is non-empty and sParam equals "Device", the tag given to GetData here.
	 */
	private void GetDevice(String sGroup, String sAssetid)
	{
		String sUrl = IrisURL.AssetURL(Iris.GetAutho(AssetsActivity.this), sGroup, "", sAssetid);
		Iris.Log(sUrl);
		
		GetData objGetData = new GetData(this, new GetServerListener() {

			@Override
			public void onGetServerListen(String sJSON, String sParam) {
				if (sJSON.length() > 0 && sParam.equalsIgnoreCase("Device")){
					if(sJSON.length() > 0)
					GetDeviceData(sJSON);
				}
			}
		}, "Device");
		objGetData.execute(sUrl);
	}
	
	/**
	 * Expects a reply shaped as response → Status and devices. A missing key throws, which is
	 * logged, and the method returns false on every path.
	 */
	private boolean GetDeviceData(String sValue){
		try{
			
			JSONObject jObject = new JSONObject(sValue);
			JSONObject jobj = jObject.getJSONObject("response");
			String status = jobj.getString("Status");
			if(status.equalsIgnoreCase("1")){
				JSONArray ja = jobj.getJSONArray("devices");
				for(int i = 0;i<ja.length();i++){
					ja.getJSONObject(i);
                System.out.println("");
                   
				}
			}
		}catch(Exception e){
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			
		}
		return false;
	}
	
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 59 dp is 88.5 +
	 * 0.5 = 89.0, giving 89.
	 */
	public static int getPixelsFromDp(Context context, float dp)
	{
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}
	
	 /**
	  * Views of the mMap info window, set in onCreate and refilled by its getInfoContents.
	  */
	 private ViewGroup infoWindow;
	 private TextView infoTitle;
	 private TextView infoSnippet1;
	 private TextView infoSnippet2;
	 private TextView infoSnippet3;
	 private TextView infoSnippet4;
	 private Button infoButton;
	 private OnInfoWindowElemTouchListener infoButtonListener;
	 
	 /**
	  * The matching views of the mHome info window.
	  */
	 private ViewGroup infoWindowHome;
	 private TextView infoTitleHome;
	 private TextView infoSnippet1Home;
	 private TextView infoSnippet2Home;
	 private TextView infoSnippet3Home;
	 private TextView infoSnippet4Home;
	 private Button infoButtonHome;
	 private OnInfoWindowElemTouchListener infoButtonListenerHome;
	 
	/**
	 * Replaces assetLocations with a single entry for the refreshed asset, so MapMarker reads
	 * index 0. Only lat, lon and gpsstatus are set. The S and W checks tolerate a null direction
	 * because the literal is on the left of equals.
	 */
	private void GetSelectedLocation()
	{
		// A new list on every refresh, so assetLocations holds only the latest position.
		assetLocations = new ArrayList<AssetLocation>();
		lblTitle.setText(assetSelectedJSON.getDeviceID());
    	// The sign is added to the string, so a "12.5" latitude with direction "S" becomes
    	// "-12.5".
    	String sLat =assetSelectedJSON.getLat();
    	if("S".equals(assetSelectedJSON.getLatDir()))
    	{
    		sLat = "-"+sLat;
    	}
    	String sLon = "";
    	Log.e("lon dir ", assetSelectedJSON.getLonDir());
    	if("W".equals(assetSelectedJSON.getLonDir()) || "S".equals(assetSelectedJSON.getLonDir()))
    	{
    		sLon = "-"+assetSelectedJSON.getLon();
    	}
    	else
    	{
    		sLon = assetSelectedJSON.getLon();
    	}

	    AssetLocation assetLocation = new AssetLocation();
  	    assetLocation.setLat(sLat);
  		assetLocation.setLon(sLon);
  		// Title and snippet stay unset here, since MapMarker builds its own from
  		// assetSelectedJSON.
  		assetLocation.setgpsstatus(assetSelectedJSON.getgpsstatus());
  		// A latitude or longitude that is not a number throws here out of onPostExecute. The range
  		// test only logs, and only when both values are outside -90 to 90.
  		if((Double.parseDouble(sLat)>90 || Double.parseDouble(sLat)<-90)
                &&(Double.parseDouble(sLon)>90 || Double.parseDouble(sLon)<-90))
        {
  			Log.d("LatLon", sLat +", "+sLon);
  		}
		assetLocations.add(assetLocation);
	}
	
	/**
	 * Negative codes stand for named states, -1 to -4, and any other value is shown as a
	 * percentage, so "80" gives "80%". A non-numeric value throws NumberFormatException to the
	 * caller.
	 */
	private String GetBatteryValue(String sBattery){
		 int iBattery = Integer.parseInt(sBattery);
		 if(iBattery== -1) return "Unknown Battery";
		 else if(iBattery == -2) return "Low Battery";
		 else if(iBattery == -3) return "Charging";
		 else if(iBattery == -4) return "Full Battery";
		 
		 return Integer.toString(iBattery)+"%";
		 
		
	}
	/**
	 * Draws the refreshed position on mMap, marker and track line, when the asset has moved.
	 */
	private void MapMarker()
	{
		
		Log.e("Mapmarker method called","Mapmarker method called");
		Log.e("assetLocations size mapmarker",assetLocations.size()+assetLocations.get(0).getgpsstatus());
		// Requires at least one entry in assetLocations, since the log line above reads index 0 first.
		// A marker is added only when the position differs from sCurrentLat and sCurrentLon, which
		// are then moved to the new position.
		if(mMap!=null && sCurrentLat.length()!=0 && sCurrentLon.length()!=0)
		{
			// only draw when the position has changed
			if(!(assetLocations.get(0).getLat().equalsIgnoreCase(sCurrentLat)) || !(assetLocations.get(0).getLon().equalsIgnoreCase(sCurrentLon)))
			{
				Drawable iconDrawable = getResources().getDrawable(R.drawable.pin);
				((BitmapDrawable) iconDrawable).getBitmap();
				// Stored before drawing, so the next refresh compares against this position. The
				// comparison is on strings, so "12.50" and "12.5" count as different positions.
				sCurrentLat = assetLocations.get(0).getLat();
				sCurrentLon = assetLocations.get(0).getLon();
				
				
       			 // Builds the snippet from the refreshed data in the same four-field '!' format
       			 // the info window expects. Any numeric temperature here gets ℃, whatever the
       			 // display unit.
       			 double dKmph = assetSelectedJSON.getSpeed();
					 double dMph= (dKmph * MPH);
					 DecimalFormat myFormat = new DecimalFormat("0.0");
			    	  String sMph = myFormat.format(dMph);
			    	  String sTemp = assetSelectedJSON.getTemperature();
			    	
			    	 if(isNumber(sTemp)){
			    		 sTemp = sTemp + " ℃";
					}else{
						 sTemp= "N/A";
					}
				
		    	  String sTitle = assetSelectedJSON.getDeviceID();
		    	  String sSnippet=	assetSelectedJSON.getReportDate()+", "+assetSelectedJSON.getReportTime()+"!"+dKmph+" "+"Kmph"+"/"+sMph+" Mph"+"!"+GetBatteryValue(assetSelectedJSON.getBattery())+"!"+sTemp;
				Iris.Log("Lat : "+assetLocations.get(0).getLat()+"Lon : "+assetLocations.get(0).getLon());
				// Each move adds a new green marker and leaves the earlier ones on the map, so the
				// asset's past positions stay visible.
				mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(assetLocations.get(0).getLat()), Double.parseDouble(assetLocations.get(0).getLon()))).title(sTitle).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).snippet(sSnippet));
				// Each move adds a new red, 5-pixel polyline through every point in arrayPoints,
				// drawn over the earlier ones. For moves to B and then C, the lines hold [B] and
				// then [B, C].
				polylineOptions = new PolylineOptions();
				polylineOptions.color(Color.RED);
				polylineOptions.width(5);
				arrayPoints.add(new LatLng(Double.parseDouble(assetLocations.get(0).getLat()), Double.parseDouble(assetLocations.get(0).getLon())));
				polylineOptions.addAll(arrayPoints);
				mMap.addPolyline(polylineOptions);
			}
		}
	}
	
	/**
	 * Cancels the refresh timer so no further ticks are posted to the handler after the activity
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!= null)
		{
		timer.cancel();
		}
	}
	/**
	 * Builds the device summary URL and runs it on GetMapData, whose onPostExecute carries on with
	 * parsing and drawing on the UI thread.
	 */
	private void GetValueFromServer(String sValue)
	{
		try
		{
			String sUrl = "";
			// An empty group name is sent as "DEFAULT".
			if(sValue.equalsIgnoreCase(""))
			{
			sUrl = IrisURL.DeviceSummeryURL("DEFAULT",Iris.GetAutho(this));
			}
			else
			{
				sUrl = IrisURL.DeviceSummeryURL(sValue,Iris.GetAutho(this));
			}
			Iris.Log(sUrl);
			GetMapData getData = new GetMapData();
			getData.execute(sUrl);
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * Searches a reply shaped as response → Status and DeviceSummary for the entry whose assetid
	 * matches lblTitle, ignoring case. Each match replaces assetSelectedJSON, so with duplicates
	 * the last one wins, and with no match the previous data stays. GetMapData moves on to
	 * GetSelectedLocation whatever this returns.
	 */
	public boolean readAndParseJSON(String sValue) {
		try {
			JSONObject jObject = new JSONObject(sValue);
			JSONObject jobj = jObject.getJSONObject("response");
			String status = jobj.getString("Status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray ja = jobj.getJSONArray("DeviceSummary");
				
				// Only a Status of "1" is searched; any other value leaves assetSelectedJSON as it
				// was and still returns true.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobject = ja.getJSONObject(i);
					if (jobject.getString("assetid")
							.equalsIgnoreCase(lblTitle.getText().toString())) {
						// A fresh object is filled with speed, id, date, time, battery,
						// coordinates, temperature, its unit and the GPS status. Any other field
						// holds whatever AssetJSON starts with.
						assetSelectedJSON = new AssetJSON();
						assetSelectedJSON.setSpeed(jobject.getInt("speed"));
						assetSelectedJSON.setDeviceID(jobject
								.getString("assetid"));
						assetSelectedJSON.setReportDate(jobject
								.getString("reportdate"));
						assetSelectedJSON.setReportTime(jobject
								.getString("reporttime"));
						assetSelectedJSON.setBattery(jobject
								.getString("battery"));
						assetSelectedJSON.setLat(jobject
								.getString("lat"));
						assetSelectedJSON.setLatDir(jobject
								.getString("latdir"));
						assetSelectedJSON.setLon(jobject
								.getString("lon"));
						assetSelectedJSON.setLonDir(jobject
								.getString("londir"));
						assetSelectedJSON.setTemperature(jobject
								.getString("temperature"));
						assetSelectedJSON.setTdisplayunit(jobject
								.getString("tdisplayunit"));
						assetSelectedJSON.setgpsstatus(jobject
								.getString("gpsstatus"));
						Log.e("lon dir while pare", assetSelectedJSON.getLonDir());
						
					}
				}
			}
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Back is consumed while any of the listed combos shows its drop-down. Any other key, or back
	 * with none of them open, goes to the default handling, and an exception is logged before
	 * falling through to it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  try {
		if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
			// swallow back while a drop-down is open
			if(actCarrier.IsShowing() || actGroup.IsShowing()
	    			|| actMsgCarrier.IsShowing() || actMsgGroup.IsShowing()
	    			|| actMsgMode.IsShowing() || actMsgOTACommand.IsShowing()
	    			|| actMsgTransportType.IsShowing() || actProbeype.IsShowing())
			{
				
				return true;
			    
			}
	    }
	  }
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}		
	  
	  return super.onKeyDown(keyCode, event);
	}

	 /**
	  * Hides the soft keyboard on each touch-down and touch-up that reaches the activity itself,
	  * not taken by a view, and then lets the default handling run.
	  */
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
		 try
		 {
			 switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		        	// The window token of actMsgGroup belongs to this activity's window, so it
		        	// closes the keyboard whichever field opened it.
		        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
		            break;
		     }
		 }
		 catch(Exception e)
		 {
			 Iris.WriteError(this.getClass().getName(), e.getMessage());
		 }
	      return super.onTouchEvent(event);
	}
	
	/**
	 * Looks up views and wires listeners, in the order the code needs: a view must be found before
	 * its listener is set. An exception stops the rest of Init, leaving later fields null, and is
	 * only logged.
	 */
	private void Init()
	{
		try
		{
			lblTitle = (TextView)findViewById(R.id.lblTitle);
			lblNewAlert = (TextView)findViewById(R.id.lblNewAlert);
			actMsgGroup = (ComboBox)findViewById(R.id.actMsgGroup);
			actMsgGroup.SetEditable(false);
			mbtnLiveTrack = (Button)findViewById(R.id.btnLiveTrack);
			mbtnViewHistory = (Button)findViewById(R.id.btnViewhistory);
			mbtnAlerts = (Button)findViewById(R.id.btnAlerts);
			mbtnEditAsset = (Button)findViewById(R.id.btnEditAssets);
			mbtnCommend = (Button)findViewById(R.id.btnCommend);
			lstViewHistory = (ListView)findViewById(R.id.lstViewHistory);
			objMap = (RelativeLayout)findViewById(R.id.objMap);
			objHome = (RelativeLayout)findViewById(R.id.objHome);
			objError = (LinearLayout)findViewById(R.id.objError);
			objEditAsset = (ScrollView)findViewById(R.id.objEditAsset);
			objCommend = (ScrollView)findViewById(R.id.objCommend);
			objNewAlert = (LinearLayout)findViewById(R.id.objNewAlert);
			objAlertType = (RelativeLayout)findViewById(R.id.objAlertType);
			lstAlerts = (ListView)findViewById(R.id.lstAlerts);
			txtMap1 = (TextView)findViewById(R.id.txtMap1);
			txtMap2 = (TextView)findViewById(R.id.txtMap2);
			txtSatellite1 = (TextView)findViewById(R.id.txtSatellite1);
			txtSatellite2 = (TextView)findViewById(R.id.txtSatellite2);
		
			
			// Hidden at start; onCreate hides it again in all-assets mode.
			imgMenu = (ImageView)findViewById(R.id.imgMenu);
			imgMenu.setOnClickListener(this);
			imgMenu.setVisibility(View.GONE);
			objMenu = (LinearLayout)findViewById(R.id.objMenu);
			
			// Switches mMap to the normal map. The pressed button turns dark with white text and
			// the other turns light with black text.
			txtMap1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each button acts only when it switches the type.
					if(mMap.getMapType()==GoogleMap.MAP_TYPE_SATELLITE){
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						txtSatellite1.setBackgroundResource(R.drawable.button_light);
						txtSatellite1.setTextColor(Color.argb(255,0,0,0));
						txtMap1.setBackgroundResource(R.drawable.button_dark);
						txtMap1.setTextColor(Color.argb(255,255,255,255));
					}
				}
			});
			
			// The same switch for mHome, with the second pair of buttons.
			txtMap2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mHome.getMapType()==GoogleMap.MAP_TYPE_SATELLITE){
						mHome.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						txtSatellite2.setBackgroundResource(R.drawable.button_light);
						txtSatellite2.setTextColor(Color.argb(255,0,0,0));
						txtMap2.setBackgroundResource(R.drawable.button_dark);
						txtMap2.setTextColor(Color.argb(255,255,255,255));
					}
				}
			});
			
			
			// Switches mMap to satellite and swaps the button colours the other way.
			txtSatellite1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mMap.getMapType()==GoogleMap.MAP_TYPE_NORMAL){
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						txtSatellite1.setBackgroundResource(R.drawable.button_dark);
						txtSatellite1.setTextColor(Color.argb(255,255,255,255));
						txtMap1.setBackgroundResource(R.drawable.button_light);
						txtMap1.setTextColor(Color.argb(255,0,0,0));
					}
					
					
				}
			});
			
			// The satellite switch for mHome.
			txtSatellite2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mHome.getMapType()==GoogleMap.MAP_TYPE_NORMAL){
						mHome.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						txtSatellite2.setBackgroundResource(R.drawable.button_dark);
						txtSatellite2.setTextColor(Color.argb(255,255,255,255));
						txtMap2.setBackgroundResource(R.drawable.button_light);
						txtMap2.setTextColor(Color.argb(255,0,0,0));
					}
					
					
				}
			});
			
			
			// The command form's group combo is read-only, with a grey border; SetMessageData
			// fills it from the asset.
			actMsgGroup.SetBackgroundResource(R.drawable.edittext_grey_out_border);
			actMsgGroup.SetTextColor();
			txtMEID = (EditText)findViewById(R.id.txtMEID);
			txtAssetID = (EditText)findViewById(R.id.txtAssetID);
			txtAssetMDN = (EditText)findViewById(R.id.txtAssetMDN);
			txtAssetName = (EditText)findViewById(R.id.txtAssetName);
			actCarrier = (ComboBox)findViewById(R.id.actCarrier);
			actGroup = (ComboBox)findViewById(R.id.actGroup);
			actProbeype=(ComboBox)findViewById(R.id.actProbeType);
			actProbeype.setOnClickListener(this);
			actProbTemp=(ComboBox)findViewById(R.id.actProbTemp);
			actProbTemp.setOnClickListener(this);
			// The probe type combo lists names from the "ProbeType" list, and UpdateAsset turns
			// the chosen name back into its id with a Combo of the same list.
			Combo comboProbe = new Combo(AssetsActivity.this, "ProbeType");
			ArrayAdapter<String> adapterProbe = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, comboProbe.GetList());
			actProbeype.SetAdapter(adapterProbe);
			
			// Three unit choices. SetEditAsset shows "Not a unit type" when the server's unit is
			// "NA".
			ArrayList<String> asTempName=new ArrayList<String>();
			asTempName.add("Not a unit type");
			asTempName.add("Celsius");
			asTempName.add("Fahrenheit");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, asTempName);
			actProbTemp.SetAdapter(adapter);
			if(tdisplayunit!= null)
			{
			if(tdisplayunit.contains("NA"))
			{
				actProbTemp.SetText(asTempName.get(0));
			}
			else
			{
				actProbTemp.SetText(tdisplayunit);
			}
			}
		
			btnUpdate = (Button)findViewById(R.id.btnUpdate);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			txtMsgAssetID = (EditText)findViewById(R.id.txtMsgAssetId);
			txtMsgAssetMDN = (EditText)findViewById(R.id.txtMsgAssetMDN);
			// The command form's carrier is read-only with a grey border, and SetMessageData fills
			// it from the asset.
			actMsgCarrier = (ComboBox)findViewById(R.id.actMsgCarrier);
			actMsgCarrier.SetEditable(false);
			actMsgCarrier.setOnClickListener(this);
			actMsgCarrier.SetBackgroundResource(R.drawable.edittext_grey_out_border);
			actMsgCarrier.SetTextColor();
			
			actMsgTransportType = (ComboBox)findViewById(R.id.actMsgTransportType);
			actMsgTransportType.setOnClickListener(this);
			actMsgOTACommand = (ComboBox)findViewById(R.id.actMsgOTACommand);
			actMsgOTACommand.setOnClickListener(this);
			actMsgMode = (ComboBox)findViewById(R.id.actMsgMode);
			actMsgMode.setOnClickListener(this);
			
			// cmbAlertType's item listener reloads the alert list for the newly chosen type.
			cmbAlertType = (ComboBox)findViewById(R.id.cmbAlertType);
			cmbAlertType.SetOnItemClickListener(new ComboItemClickListener() {
				
				@Override
				public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
					Combo alertTypeCombo = new Combo(AssetsActivity.this, "AlertType");
					// Reloads alerts for the chosen type using the device id taken from the
					// bundle, while the Alerts tab uses the selected asset's id.
					CallAlertSummery(alertTypeCombo.GetId(cmbAlertType.GetText()),sSelGroupname,deviceid);
				}
			});
		
			
			

			LinearLayout objProbeType = (LinearLayout)findViewById(R.id.objProbeType);
			objProbeType.setVisibility(View.VISIBLE);
			
			// One carrier adapter is shared by the edit form and the command form, so both list
			// the same names in the same order.
			Combo carrierCombo = new Combo(AssetsActivity.this, "Carrier");
			ArrayAdapter<String> carrierAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, carrierCombo.GetList());
			actCarrier.SetAdapter(carrierAdapter);
			actMsgCarrier.SetAdapter(carrierAdapter);
			
			// Defaults: SMS as transport and Custom as command, which matches the command form's
			// starting layout.
			Combo transportTypeCombo = new Combo(AssetsActivity.this, "TransportType");
			ArrayAdapter<String> transportAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, transportTypeCombo.GetList());
			actMsgTransportType.SetAdapter(transportAdapter);
			actMsgTransportType.SetText("SMS");
			
			Combo otaCombo = new Combo(AssetsActivity.this, "OTACommand");
			ArrayAdapter<String> otaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, otaCombo.GetList());
			actMsgOTACommand.SetAdapter(otaAdapter);
			actMsgOTACommand.SetText("Custom");
			// Picking a command rearranges the form through ChangeOTAField.
			actMsgOTACommand.SetOnItemClickListener(new ComboItemClickListener() {
				
				@Override
				public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
					ChangeOTAField(sSelectedText);
					
				}
			});
			
			Combo gpsCombo = new Combo(AssetsActivity.this, "GPS Mode");
			ArrayAdapter<String> gpsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, gpsCombo.GetList());
			actMsgMode.SetAdapter(gpsAdapter);
			
			txtMSgUserDefinedCommands = (EditText)findViewById(R.id.txtMsgUserDefinedCommand);
			txtMsgPanicTrackingDuration = (EditText)findViewById(R.id.txtMsgPanicTrackingDuration);
			txtMsgPanicTrackingIntraval = (EditText)findViewById(R.id.txtMsgPanicTrackingInterval);
			
			// Sends only after Validate accepts every field.
			btnMsgSendMssage = (Button)findViewById(R.id.btnSendMessage);
			btnMsgSendMssage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.btnSendMessage)
					{
						if(Validate())
						{
							SendMessage();
						}
					}
					
				}
			});
			// The alert type starts on the first list entry, which the Alerts tab sends the first
			// time it opens.
			Combo alerttypeCombo = new Combo(AssetsActivity.this, "AlertType");
			ArrayAdapter<String> alertArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, alerttypeCombo.GetList());
			cmbAlertType.SetAdapter(alertArrayAdapter);
			cmbAlertType.SetText(alerttypeCombo.GetList().get(0));
			// The tab buttons and the edit form buttons all go to this activity's onClick, and
			// both lists go to onItemClick.
			mbtnLiveTrack.setOnClickListener(this);
			mbtnViewHistory.setOnClickListener(this);
			mbtnAlerts.setOnClickListener(this);
			mbtnEditAsset.setOnClickListener(this);
			mbtnCommend.setOnClickListener(this);
			lstViewHistory.setOnItemClickListener(this);
			lstAlerts.setOnItemClickListener(this);
			btnUpdate.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		}catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	

	/**
	 * Null until the first alert reply; each non-empty reply replaces it before parsing.
	 * onItemClick reads it by row position, so rows and entries stay aligned.
	 */
	ArrayList<AlertSummeryJSON> alertSummeryJSONs;
	/**
	 * Requests the alert summary for one alert type, group and device. An empty reply shows a
	 * toast and removes the list's adapter, which empties the list.
	 */
	private void CallAlertSummery(final String sAlertType,final String sGroupName,String sDeviceid)
	{
		try
		{
			Iris.Log("CallAlertSummery "+sAlertType+"-"+sGroupName+"-"+sDeviceid);
			String sUrl = IrisURL.GetAlertSummery(Iris.GetAutho(AssetsActivity.this),sAlertType,sGroupName,sDeviceid);
			Log.d("GetAlertSummery", sUrl);
			
			GetData objGetData = new GetData(this, new GetServerListener() {

				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					if (sJSON.length() > 0 ){
						if(sParam.equalsIgnoreCase("Alert Summery")){
							// A fresh list is made before parsing so rows from an earlier alert
							// type do not mix in.
							alertSummeryJSONs=new ArrayList<AlertSummeryJSON>();
							
							ParseAlertSummery(sJSON);
							AlertsAssetAdapter alertListAdapter = new AlertsAssetAdapter(AssetsActivity.this, alertSummeryJSONs); 
							lstAlerts.setAdapter(alertListAdapter);
							alertListAdapter.notifyDataSetChanged();
						}
					}else{
						Toast.makeText(AssetsActivity.this, "No Data .", Toast.LENGTH_LONG).show();
						lstAlerts.setAdapter(null);
						
					}
				}
			}, "Alert Summery");
			objGetData.execute(sUrl);
			
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Appends one AlertSummeryJSON per entry of alertReports to alertSummeryJSONs, which the
	 * caller must have created. A missing key throws on that entry, and the entries already added
	 * stay.
	 */
	private void ParseAlertSummery(String sJSON)
	{
		try
		{
			AlertSummeryJSON alertSummeryJSON=new AlertSummeryJSON();
			JSONObject objjsonobject=new JSONObject(sJSON);
			JSONObject objreponse=objjsonobject.getJSONObject("response");
			Log.e("response from summary",objreponse+"");
			// Status is read as a number here, so only 1 counts as success.
			int Status = objreponse.getInt("Status");
			Log.e("Status from summary",Status+"");
		
			if(Status==1)
			{
				JSONArray objarray= objreponse.getJSONArray("alertReports");
				if(objarray.length()>0)
				{
					
						// Example: lat "12.5" with latdir "S" is stored as -12.5; the longitude is
						// stored unsigned with its direction kept beside it.
						for(int i=0;i<objarray.length();i++)
						{
							alertSummeryJSON=new AlertSummeryJSON();
							JSONObject objalertReports2=objarray.getJSONObject(i);
							alertSummeryJSON.setmeid(objalertReports2.getString("meid"));
							alertSummeryJSON.setgroup(objalertReports2.getString("groupname"));
							alertSummeryJSON.setTemperature(objalertReports2.getString("temperature"));
							alertSummeryJSON.setAlertType(objalertReports2.getInt("alerttype"));
							alertSummeryJSON.setAssetid(objalertReports2.getString("assetid"));
							alertSummeryJSON.setBattery(objalertReports2.getString("battery"));
							alertSummeryJSON.setReportDate(objalertReports2.getString("reportdate"));
							alertSummeryJSON.setReportTime(objalertReports2.getString("reporttime"));
							// Coordinates are parsed to double, the latitude negated for "S". The
							// "londir" value travels separately to the map screen in onItemClick.
							alertSummeryJSON.setLat(Double.parseDouble(objalertReports2.getString("lat")) * ("S".equals(objalertReports2.getString("latdir")) ? -1 : 1));
							alertSummeryJSON.setLon(Double.parseDouble(objalertReports2.getString("lon")));
							alertSummeryJSON.setSpeed(objalertReports2.getInt("speed"));
							alertSummeryJSON.setLonDir(objalertReports2.getString("londir"));
							alertSummeryJSON.setgpsstatus(objalertReports2.getString("gpsstatus"));
							alertSummeryJSON.settdisplayunit(objalertReports2.getString("tdisplayUnit"));
							alertSummeryJSONs.add(alertSummeryJSON);
					
					}
					Log.e("next for alertSummeryJSONs size",alertSummeryJSONs.size()+"");
				}
				else
				{
					
					
					Toast.makeText(this, "No Data", 100).show();
				}
			}
			else
			{
				Toast.makeText(this, "No Data", 100).show();
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			
		}
	}
	
	/**
	 * Shows only the inputs the chosen command needs. Custom, Report Interval and Max Sleep Time
	 * use the free text field with their own label. GPS Mode, Power Save Mode, Panic Mode and
	 * Panic Tracking Mode use the mode combo, each with its own list and default. Reset hides all
	 * of them. Every branch clears the mode text first so an old value is not sent with the new
	 * command.
	 */
	private void ChangeOTAField(String sSelectedValue)
	{
		try
		{
			// The text field is cleared too, so text typed for another command does not carry
			// over.
			if(sSelectedValue.equalsIgnoreCase("Custom"))
			{
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.VISIBLE);
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.GONE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				
				txtMSgUserDefinedCommands.setText("");
				TextView lblUserDefinedCommands = (TextView)findViewById(R.id.lblUserDefinedCommands);
				lblUserDefinedCommands.setText("User defined commands");
				
				
			}
			else if(sSelectedValue.equalsIgnoreCase("Report Interval"))
			{
				// The same field layout as Custom, but the label asks for a report interval under
				// powered mode.
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.VISIBLE);
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.GONE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				
				txtMSgUserDefinedCommands.setText("");
				TextView lblUserDefinedCommands = (TextView)findViewById(R.id.lblUserDefinedCommands);
				lblUserDefinedCommands.setText("Report Interval under powered mode");
			}
			else if(sSelectedValue.equalsIgnoreCase("Max Sleep Time"))
			{
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.VISIBLE);
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.GONE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				
				txtMSgUserDefinedCommands.setText("");
				TextView lblUserDefinedCommands = (TextView)findViewById(R.id.lblUserDefinedCommands);
				lblUserDefinedCommands.setText("Report Interval under battery mode");
			}
			else if(sSelectedValue.equalsIgnoreCase("GPS Mode"))
			{
				// Fills the mode combo with the GPS Mode list and defaults it to "Assisted
				// online".
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.GONE);
				
				TextView lblGpsMode = (TextView)findViewById(R.id.lblGPSMode);
				lblGpsMode.setText("GPS Mode");
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.VISIBLE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				// Rebuilt from Combo each time the command changes, since the mode combo serves
				// several commands with different lists.
				Combo gpsCombo = new Combo(AssetsActivity.this, "GPS Mode");
				ArrayAdapter<String> gpsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, gpsCombo.GetList());
				actMsgMode.SetAdapter(gpsAdapter);
				actMsgMode.SetText("Assisted online");
				
			}
			else if(sSelectedValue.equalsIgnoreCase("Power Save Mode"))
			{
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.GONE);
				
				TextView lblGpsMode = (TextView)findViewById(R.id.lblGPSMode);
				lblGpsMode.setText("Power Save Mode");
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.VISIBLE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				Combo powersaveCombo = new Combo(AssetsActivity.this, "Power Save Mode");
				ArrayAdapter<String> powersaveAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, powersaveCombo.GetList());
				actMsgMode.SetAdapter(powersaveAdapter);
				actMsgMode.SetText("Always On");
				
			}
			else if(sSelectedValue.equalsIgnoreCase("Panic Mode"))
			{
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.GONE);
				
				TextView lblGpsMode = (TextView)findViewById(R.id.lblGPSMode);
				lblGpsMode.setText("Panic Mode");
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.VISIBLE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				Combo panicModeCombo = new Combo(AssetsActivity.this, "Panic Mode");
				ArrayAdapter<String> panicModeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, panicModeCombo.GetList());
				actMsgMode.SetAdapter(panicModeAdapter);
				actMsgMode.SetText("Panic On");
				
			}
			else if(sSelectedValue.equalsIgnoreCase("Panic Tracking Mode"))
			{
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.GONE);
				
				TextView lblGpsMode = (TextView)findViewById(R.id.lblGPSMode);
				lblGpsMode.setText("Panic Tracking Mode");
				
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.VISIBLE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
				
				Combo panicTrackingCombo = new Combo(AssetsActivity.this, "Panic Tracking Mode");
				ArrayAdapter<String> panicTrackingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, panicTrackingCombo.GetList());
				actMsgMode.SetAdapter(panicTrackingAdapter);
				actMsgMode.SetText("Off");
				
				// The duration and interval fields appear only while the mode reads "On"; any
				// other choice hides them again.
				actMsgMode.SetOnItemClickListener(new ComboItemClickListener() {
					
					@Override
					public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
						if(actMsgMode.GetText().toString().equals("On"))
						{
							LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
							objPanicTrackingDuration.setVisibility(View.VISIBLE);
							LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
							objPanicTrackingIntreval.setVisibility(View.VISIBLE);
						}
						else
						{
							LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
							objPanicTrackingDuration.setVisibility(View.GONE);
							LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
							objPanicTrackingIntreval.setVisibility(View.GONE);
						}
					}
				});
				
			}
			else if(sSelectedValue.equalsIgnoreCase("Reset"))
			{
				// Reset needs no input, so every optional row is hidden.
				LinearLayout objUserDefinedCommands = (LinearLayout)findViewById(R.id.objUserDefinedCommands);
				objUserDefinedCommands.setVisibility(View.GONE);
				
				TextView lblGpsMode = (TextView)findViewById(R.id.lblGPSMode);
				lblGpsMode.setText("Panic Tracking Mode");
				actMsgMode.SetText("");
				LinearLayout objGPSMode = (LinearLayout)findViewById(R.id.objGPSMode);
				objGPSMode.setVisibility(View.GONE);
				LinearLayout objPanicTrackingDuration = (LinearLayout)findViewById(R.id.objPanicTrackingDuration);
				objPanicTrackingDuration.setVisibility(View.GONE);
				LinearLayout objPanicTrackingIntreval = (LinearLayout)findViewById(R.id.objPanicTrackingIntreval);
				objPanicTrackingIntreval.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Both lists are replaced before parsing, so a failed or empty response leaves them empty
	 * rather than null, and the group adapter in GetGroup shows no groups.
	 */
	private void AddGroup(String sValue) {
		m_sGroupID = new ArrayList<String>();
		m_sGroupName = new ArrayList<String>();
		// Expects a reply shaped as response → Status and DeviceGroups, with groupid and groupname
		// in each entry.
		try {
			JSONObject jObject = new JSONObject(sValue);
			JSONObject jobj = jObject.getJSONObject("response");
			String status = jobj.getString("Status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray ja = jobj.getJSONArray("DeviceGroups");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobject = ja.getJSONObject(i);
					m_sGroupID.add(jobject.getString("groupid"));
					m_sGroupName.add(jobject.getString("groupname"));
					
				}
			}
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Loads every group for the edit form. Any reply, empty or not, goes through AddGroup, so the
	 * combo always gets a new adapter.
	 */
	private void GetGroup() {
		try {
			String sUrl = IrisURL.GroupURL(Iris.GetAutho(this), "");
			Iris.Log(sUrl);

			GetData objGetData = new GetData(this, new GetServerListener() {

				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					AddGroup(sJSON);
					
					
					ArrayAdapter<String> objComboAdapter;
					objComboAdapter = new ArrayAdapter<String>(
							AssetsActivity.this,
							android.R.layout.simple_dropdown_item_1line,m_sGroupName);
					actGroup.SetAdapter(objComboAdapter);
				}
			}, "Group");
			objGetData.execute(sUrl);
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Ten identical sample rows per list, built once per onCreate.
	 */
	private void SetValue(){
		try{
			 for(int i=0;i<10;i++){
			 masAlertName.add("1. Example-Tracker");
			 masReport.add("16 oct 2014");
			 masSpeed.add("0.0 Kmph/ 0.0 Mph)");
			 masAlertType.add("Panic");
			 masBattery.add("40");
			 }
			}catch(Exception e){
				Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Adds the four report names in the order onItemClick expects.
	 */
	private void SetViewHistory() {
		try {
			aList.add("Track Report");
			aList.add("Temperature Report");
			aList.add("Speed Report");
			aList.add("Battery Report");
			
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	
	/**
	 * Each tab shows its own panel and hides the rest, then ButtonChange highlights its button.
	 * The edit and command tabs open only for the "iris-admin" role. Both of them call GetAsset,
	 * whose reply fills the edit form and the command form.
	 */
	@Override
	public void onClick(View v) {
		try
		{
			
			// Live track shows the map panel, or the error panel when there is no data.
			if(v.getId() == R.id.btnLiveTrack)
			{
				if(!bDataAvailable){
				objError.setVisibility(View.VISIBLE);
				objMap.setVisibility(View.GONE);
				}else{
					objMap.setVisibility(View.VISIBLE);
					objError.setVisibility(View.GONE);
						}
				objHome.setVisibility(View.GONE);
				lstViewHistory.setVisibility(View.GONE);
				objEditAsset.setVisibility(View.GONE);
				objCommend.setVisibility(View.GONE);
				objNewAlert.setVisibility(View.GONE);
				objAlertType.setVisibility(View.GONE);
				lstAlerts.setVisibility(View.GONE);
				ButtonChange(R.id.btnLiveTrack);
			}
			else if(v.getId() == R.id.btnViewhistory)
			{
				// History shows only the report list.
				objError.setVisibility(View.GONE);
				objMap.setVisibility(View.GONE);
				objHome.setVisibility(View.GONE);
				lstViewHistory.setVisibility(View.VISIBLE);
				objEditAsset.setVisibility(View.GONE);
				objCommend.setVisibility(View.GONE);
				objNewAlert.setVisibility(View.GONE);
				objAlertType.setVisibility(View.GONE);
				lstAlerts.setVisibility(View.GONE);
				ButtonChange(R.id.btnViewhistory);
			}
			else if(v.getId() == R.id.btnAlerts)
			{
				// Alerts shows the type picker and the list, then loads alerts for the chosen type
				// and the selected asset.
				objError.setVisibility(View.GONE);
				objMap.setVisibility(View.GONE);
				objHome.setVisibility(View.GONE);
				lstViewHistory.setVisibility(View.GONE);
				objEditAsset.setVisibility(View.GONE);
				objCommend.setVisibility(View.GONE);
				objNewAlert.setVisibility(View.VISIBLE);
				objAlertType.setVisibility(View.VISIBLE);
				lstAlerts.setVisibility(View.VISIBLE);
				ButtonChange(R.id.btnAlerts);
				// The chosen type's display name is turned into its id with Combo.GetId before the
				// request.
				Combo alertTypeCombo = new Combo(AssetsActivity.this, "AlertType");
				CallAlertSummery(alertTypeCombo.GetId(cmbAlertType.GetText()),sSelGroupname,assetJSONs.get(iSelectedPos).getDeviceID());
			}
			else if(v.getId() == R.id.btnEditAssets)
			{
				 // A missing role or a role other than "iris-admin" leaves the tab closed.
				 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Activity.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE, null);
					if(role!=null){
				      if(role.equals("iris-admin")) {
						objError.setVisibility(View.GONE);
						objMap.setVisibility(View.GONE);
						objHome.setVisibility(View.GONE);
						lstViewHistory.setVisibility(View.GONE);
						objEditAsset.setVisibility(View.VISIBLE);
						objCommend.setVisibility(View.GONE);
						objNewAlert.setVisibility(View.GONE);
						objAlertType.setVisibility(View.GONE);
						lstAlerts.setVisibility(View.GONE);
						ButtonChange(R.id.btnEditAssets);
						// Loads the asset so the form shows its current values.
						GetAsset();
					      } 
					}
               	
			}
			else if(v.getId() == R.id.btnCommend)
			{
				 // The command tab follows the same role rule as the edit tab.
				 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Activity.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE, null);
					if(role!=null){
				      if(role.equals("iris-admin")) {
						objError.setVisibility(View.GONE);
						objMap.setVisibility(View.GONE);
						objHome.setVisibility(View.GONE);
						lstViewHistory.setVisibility(View.GONE);
						objEditAsset.setVisibility(View.GONE);
						objCommend.setVisibility(View.VISIBLE);
						objNewAlert.setVisibility(View.GONE);
						objAlertType.setVisibility(View.GONE);
						lstAlerts.setVisibility(View.GONE);
						// GetAsset also fills the command form through SetMessageData.
						GetAsset();
						ButtonChange(R.id.btnCommend);
				      }
					}
				
			}
			else if(v.getId() == R.id.imgMenu)
			{
				
				// The menu image hides every panel, clears all highlights and toggles objMenu.
				// Either way the home map, or the error panel when there is no data, is shown
				// again.
				objError.setVisibility(View.GONE);
				objMap.setVisibility(View.GONE);
				objHome.setVisibility(View.GONE);
				lstViewHistory.setVisibility(View.GONE);
				objEditAsset.setVisibility(View.GONE);
				objCommend.setVisibility(View.GONE);
				objNewAlert.setVisibility(View.GONE);
				objAlertType.setVisibility(View.GONE);
				lstAlerts.setVisibility(View.GONE);
				ButtonChange(0);
				if(((LinearLayout)findViewById(R.id.objMenu)).getVisibility() == View.VISIBLE)
				{
					((LinearLayout)findViewById(R.id.objMenu)).setVisibility(View.GONE);
					if(!bDataAvailable){
					objError.setVisibility(View.VISIBLE);
					objHome.setVisibility(View.GONE);
					}else{
						objHome.setVisibility(View.VISIBLE);
						objError.setVisibility(View.GONE);
							}
				}
				else
				{
					((LinearLayout)findViewById(R.id.objMenu)).setVisibility(View.VISIBLE);
					if(!bDataAvailable){
						objError.setVisibility(View.VISIBLE);
						objHome.setVisibility(View.GONE);
						}else{
							objHome.setVisibility(View.VISIBLE);
							objError.setVisibility(View.GONE);
								}
				}
				

				
				
			}
			else if(v.getId() == R.id.btnUpdate)
			{
				
				// Checks run in order and stop at the first failure: asset id present and at least
				// 3 characters, phone number present and exactly 10 characters. For example
				// "12345" as phone number shows the 10-digit toast and nothing is sent.
				if(txtAssetID.getText().toString().length() == 0){
					Toast.makeText(getApplicationContext(), " Please enter the Asset id", 100).show();
				}else if(txtAssetID.getText().toString().length() < 3){
					Toast.makeText(getApplicationContext(), "Asset id must contain min 3 to max 25 characters", 100).show();
				}else if(txtAssetMDN.getText().toString().length() == 0){
					Toast.makeText(getApplicationContext(), "Please enter valid 10 digit mobile number", 100).show();
				}else if(txtAssetMDN.getText().toString().length() != 10){
					Toast.makeText(getApplicationContext(), "Please enter valid 10 digit mobile number", 100).show();
				}else{
				UpdateAsset();
				}
			}
			else if(v.getId() == R.id.btnCancel)
			{
				// Cancel passes this activity to Iris.Finish without saving.
				Iris.Finish(AssetsActivity.this);
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Builds the device command text for the chosen OTA command. For example Report Interval with
	 * "300" gives "%nimblexl,,reportinterval=300#". Custom sends the typed text unchanged, an
	 * unknown command gives "", and an exception is logged and also gives "".
	 */
	private String GetMessage()
	{
		String sMessage = "";
		try
		{
			String sSelectedValue = actMsgOTACommand.GetText().toString();
			if(sSelectedValue.equalsIgnoreCase("Custom"))
			{
				sMessage = txtMSgUserDefinedCommands.getText().toString();
			}
			else if(sSelectedValue.equalsIgnoreCase("Report Interval"))
			{
				sMessage = "%nimblexl,,reportinterval="+txtMSgUserDefinedCommands.getText().toString()+"#";
			}
			else if(sSelectedValue.equalsIgnoreCase("Max Sleep Time"))
			{
				sMessage = "%nimblexl,,maxsleeptime="+txtMSgUserDefinedCommands.getText().toString()+"#";
			}
			else if(sSelectedValue.equalsIgnoreCase("GPS Mode"))
			{
				Combo gpsCombo = new Combo(AssetsActivity.this, "GPS Mode");
				// The mode's display name is turned into its id with Combo.GetId for the chosen
				// list.
				sMessage = "%nimblexl,,gpsmode="+gpsCombo.GetId(actMsgMode.GetText().toString())+"#";
			}
			else if(sSelectedValue.equalsIgnoreCase("Power Save Mode"))
			{
				Combo powersaveCombo = new Combo(AssetsActivity.this, "Power Save Mode");
				sMessage = "%nimblexl,,lpm="+powersaveCombo.GetId(actMsgMode.GetText().toString())+"#";
			}
			else if(sSelectedValue.equalsIgnoreCase("Panic Mode"))
			{
				Combo panicModeCombo = new Combo(AssetsActivity.this, "Panic Mode");
				sMessage = "%nimblexl,,panic="+panicModeCombo.GetId(actMsgMode.GetText().toString())+"#";
			}
			else if(sSelectedValue.equalsIgnoreCase("Panic Tracking Mode"))
			{
				new Combo(AssetsActivity.this, "Panic Tracking Mode");
				
				// With "On", interval 5 and duration 60 give
				// "%nimblexl,,panicinterval=5,panicduration=60#".
				if(actMsgMode.GetText().toString().equals("On"))
				{
					sMessage = "%nimblexl,,panicinterval="+txtMsgPanicTrackingIntraval.getText().toString()+",panicduration="+
							txtMsgPanicTrackingDuration.getText().toString()+"#";
				}
				else
				{
					// Any mode other than "On" sends a fixed duration of 600 and interval of 900.
					sMessage = "%nimblexl,,panicduration="+
							600+",panicinterval="+900+"#";
				}
			}
			else if(sSelectedValue.equalsIgnoreCase("Reset"))
			{
				// Reset sends a fixed command with no input.
				sMessage = "%nimblexl,,cmd=reset#";
			}
			
		}
		catch(Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
		
		
		return sMessage;
	}
	/**
	 * Posts the command built by GetMessage to the asset id in txtMsgAssetID. Validate must pass
	 * first, since an empty command would still be sent from here.
	 */
	private void SendMessage()
	{
		try
		{
			// The transport's display name is turned into its id with Combo.GetId.
			Combo trnsportCombo = new Combo(AssetsActivity.this, "TransportType");
			String sMessage = GetMessage();
			String sUrl = IrisURL.SendMessageURL(Iris.GetAutho(this), txtMsgAssetID.getText().toString(), trnsportCombo.GetId(actMsgTransportType.GetText().toString()), sMessage);
			Iris.Log(sUrl);
			
			PostData objPostData = new PostData(AssetsActivity.this, new PostServerListener() {
				
				@Override
				public void onPostServerListen(String sJSON, String sParams) {
					
					try
					{
						// A reply counts as success only when it is non-empty, tagged
						// "SendMessage" and has Status 1; anything else shows "Error in data".
						int iStatus = 0;
						if(sJSON.length() > 0)
						{
							if(sParams.equalsIgnoreCase("SendMessage"))
							{
								JSONObject jobj = new JSONObject(sJSON);
								iStatus = jobj.getJSONObject("response").getInt("Status");
								// On success the command text and mode are cleared so the same
								// command is not sent again by accident.
								if(iStatus == 1)
								{
									Toast.makeText(AssetsActivity.this, "Successfully Sent.", Toast.LENGTH_LONG).show();
									txtMSgUserDefinedCommands.setText("");
									actMsgMode.SetText("");
								}
								else
								{
									Toast.makeText(AssetsActivity.this, "Error in data", Toast.LENGTH_LONG).show();
									
								}
							}
							else
							{
								Toast.makeText(AssetsActivity.this, "Error in data", Toast.LENGTH_LONG).show();
								
							}
							
						}
						else
						{
							Toast.makeText(AssetsActivity.this, "Error in data", Toast.LENGTH_LONG).show();
						}
					}
					catch(Exception ex)
					{
						Iris.WriteError(this.getClass().getName(), ex.getMessage());
					}
					
					
					
				}
			}, "SendMessage");
			objPostData.execute(sUrl);
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			
		}
		
	}
	
	/**
	 * Returns false at the first failing rule and moves focus to that field. Max Sleep Time and
	 * Report Interval must be 59 to 1987201 inclusive. Panic Tracking "On" needs a duration of 9 to
	 * 33121 and an interval from 0 up to the duration, so duration 60 accepts an interval of 0 to
	 * 60. Non-numeric text throws in parseInt and ends in the catch, returning false with no
	 * toast.
	 */
	private boolean Validate()
	{
		boolean bFlag = false;
		try
		{
			if(actMsgGroup.GetText().length() == 0)
			{
				Toast.makeText(this, "Select valid group name.", Toast.LENGTH_LONG).show();
				actMsgGroup.requestFocus();
			}
			else if(txtMsgAssetID.getText().length() == 0)
			{
				Toast.makeText(this, "Select valid asset id.", Toast.LENGTH_LONG).show();
				txtMsgAssetID.requestFocus();
			}
			else if(actMsgTransportType.GetText().length() == 0)
			{
				Toast.makeText(this, "Select valid transport type.", Toast.LENGTH_LONG).show();
				actMsgTransportType.requestFocus();
			}
			else if(actMsgOTACommand.GetText().length() == 0)
			{
				Toast.makeText(this, "Select valid OTA command.", Toast.LENGTH_LONG).show();
				actMsgOTACommand.requestFocus();
			}
			else
			{
				// Reached only when group, asset id, transport and command are all filled. Each
				// command's own checks return false early, and getting past them sets true.
				if(actMsgOTACommand.GetText().toString().equalsIgnoreCase("Custom"))
				{
					if(txtMSgUserDefinedCommands.getText().length() == 0)
					{
						Toast.makeText(this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtMSgUserDefinedCommands.requestFocus();
						return bFlag;
					}
				}
				else if(actMsgOTACommand.GetText().toString().equalsIgnoreCase("Max Sleep Time"))
				{
					if(txtMSgUserDefinedCommands.getText().length() == 0)
					{
						Toast.makeText(this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtMSgUserDefinedCommands.requestFocus();
						return bFlag;
					}
					else if(Integer.parseInt(txtMSgUserDefinedCommands.getText().toString()) < 59 || Integer.parseInt(txtMSgUserDefinedCommands.getText().toString()) > 1987201)
					{
						Toast.makeText(this, " Max Sleep Time should be in between 59 and 1987201 Seconds!", Toast.LENGTH_LONG).show();
						txtMSgUserDefinedCommands.requestFocus();
						return bFlag;
					}
				}
				else if(actMsgOTACommand.GetText().toString().equalsIgnoreCase("Report Interval"))
				{
					if(txtMSgUserDefinedCommands.getText().length() == 0)
					{
						Toast.makeText(this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtMSgUserDefinedCommands.requestFocus();
						return bFlag;
					}
					else if(Integer.parseInt(txtMSgUserDefinedCommands.getText().toString()) < 59 || Integer.parseInt(txtMSgUserDefinedCommands.getText().toString()) > 1987201)
					{
						Toast.makeText(this, "Report Interval should be in between 59 and 1987201 Seconds!", Toast.LENGTH_LONG).show();
						txtMSgUserDefinedCommands.requestFocus();
						return bFlag;
					}
				}
				else if(actMsgOTACommand.GetText().toString().equalsIgnoreCase("GPS Mode") ||
						actMsgOTACommand.GetText().toString().equalsIgnoreCase("Power Save Mode") ||
						actMsgOTACommand.GetText().toString().equalsIgnoreCase("Panic Mode"))
				{
					if(actMsgMode.GetText().length() == 0)
					{
						Toast.makeText(this, "Please select valid mode.", Toast.LENGTH_LONG).show();
						actMsgMode.requestFocus();
						return bFlag;
					}
				}
				else if(actMsgOTACommand.GetText().toString().equalsIgnoreCase("Panic Tracking Mode") && actMsgMode.GetText().toString().equals("On"))
				{
					if(txtMsgPanicTrackingDuration.getText().length() == 0)
					{
						Toast.makeText(this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtMsgPanicTrackingDuration.requestFocus();
						return bFlag;
					}
					else if(Integer.parseInt(txtMsgPanicTrackingDuration.getText().toString()) < 9 || Integer.parseInt(txtMsgPanicTrackingDuration.getText().toString()) > 33121)
					{
						Toast.makeText(this, " Panic Duration should be in between 9 and 33121 minutes!", Toast.LENGTH_LONG).show();
						txtMsgPanicTrackingDuration.requestFocus();
						return bFlag;
					}
					else if(Integer.parseInt(txtMsgPanicTrackingDuration.getText().toString()) > 9 || Integer.parseInt(txtMsgPanicTrackingDuration.getText().toString()) < 33121)
					{
						if(txtMsgPanicTrackingIntraval.getText().length() ==0)
						{
							Toast.makeText(this, " Panic Interval should be in between 0 and panic minutes!", Toast.LENGTH_LONG).show();
							txtMsgPanicTrackingIntraval.requestFocus();
							return bFlag;
						}
						else if(Integer.parseInt(txtMsgPanicTrackingIntraval.getText().toString()) < 0 )
						{
							Toast.makeText(this, " Panic Interval should be in between 0 and panic minutes!", Toast.LENGTH_LONG).show();
							txtMsgPanicTrackingIntraval.requestFocus();
							return bFlag;
						}
						else if(Integer.parseInt(txtMsgPanicTrackingIntraval.getText().toString()) > Integer.parseInt(txtMsgPanicTrackingDuration.getText().toString()))
						{
							Toast.makeText(this, " Panic Interval should be in between 0 and panic duration!", Toast.LENGTH_LONG).show();
							txtMsgPanicTrackingIntraval.requestFocus();
							return bFlag;
						}
					}
				}
				
				bFlag = true;
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		return bFlag;
	}

	/**
	 * Copies the asset's id, group, phone number and carrier into the command form and makes them
	 * non-focusable. It also makes the edit form's carrier non-focusable. A carrier of 0 leaves
	 * the carrier combo as it was; otherwise, for example, 3 shows the name Combo.GetItem returns
	 * for "3".
	 */
	private void SetMessageData(String sAssetid, String sGroupName, String sPhoneNo, int iCarrier)
	{
		try
		{
			Combo comboCarrier = new Combo(AssetsActivity.this, "Carrier");
			txtMsgAssetID.setText(sAssetid);
			txtMsgAssetID.setFocusable(false);
			
			actMsgGroup.SetText(sGroupName);
			actMsgGroup.setFocusable(false);
			
			txtMsgAssetMDN.setText(sPhoneNo);
			txtMsgAssetMDN.setFocusable(false);
			
			actCarrier.setFocusable(false);
			
			if(iCarrier != 0)
			{
				actMsgCarrier.SetText(comboCarrier.GetItem(Integer.toString(iCarrier)));
			}
			
			// Clears any command left from an earlier asset.
			txtMSgUserDefinedCommands.setText("");
			actMsgMode.SetText("");
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Paints the tab buttons: the button whose id is passed turns grey and the rest white, 0 makes
	 * all white, and 25 greys the command and edit buttons while the others stay white. Every
	 * branch also hides the soft keyboard.
	 */
	private void ButtonChange(int iValue)
	{
		try
		{
			if(iValue == 25)
			{
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.grey));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.grey));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.white));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
			else if(iValue == 0)
			{
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.white));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
			else if(iValue == R.id.btnLiveTrack)
			{
				// Live track highlighted.
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.grey));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.white));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
			else if(iValue == R.id.btnViewhistory)
			{
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.grey));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
			else if(iValue == R.id.btnAlerts)
			{
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.grey));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.white));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
			else if(iValue == R.id.btnEditAssets)
			{
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.grey));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.white));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
			else if(iValue == R.id.btnCommend)
			{
				mbtnLiveTrack.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnAlerts.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnCommend.setBackgroundColor(getResources().getColor(R.color.grey));
				mbtnEditAsset.setBackgroundColor(getResources().getColor(R.color.white));
				mbtnViewHistory.setBackgroundColor(getResources().getColor(R.color.white));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(actMsgGroup.getWindowToken(), 0);
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
			
		}
	}

	/**
	 * Opens the report screen for a history row or the alert map for an alert row. Nothing happens
	 * while bSelect is false.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{

			
			if(bSelect)
			{
				if(parent.getId() == R.id.lstViewHistory)
				{
					// The device id of the selected asset is sent to every report screen along
					// with the meid and group.
					String sDeviceId = assetJSONs.get(iSelectedPos).getDeviceID();
					// Rows are matched by text against aList, so a row whose text changes no
					// longer opens its screen.
					if(parent.getAdapter().getItem(position).toString().equalsIgnoreCase(aList.get(0)))
					{
						Intent intent = new Intent(AssetsActivity.this, TrackDialog.class);
						intent.putExtra(Common.TITLE, sDeviceId);
						intent.putExtra("meid", sMeid);
						intent.putExtra("Group", sSelGroupname);
						// Cancels the refresh timer so no marker updates arrive while the report
						// screen is open. After cancel() the Timer cannot be scheduled again, so it
						// is dropped and onActivityResult makes a new one.
						if(timer!= null)
						{
						timer.cancel();
						timer = null;
						}
						startActivityForResult(intent,10);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
					else if(parent.getAdapter().getItem(position).toString().equalsIgnoreCase(aList.get(1)))
					{
						Intent intent = new Intent(AssetsActivity.this, TemperatureDialog.class);
						intent.putExtra(Common.TITLE, sDeviceId);
						intent.putExtra("meid", sMeid);
						intent.putExtra("Group", sSelGroupname);
						if(timer!= null)
						{
						timer.cancel();
						timer = null;
						}
						startActivityForResult(intent,10);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
					else if(parent.getAdapter().getItem(position).toString().equalsIgnoreCase(aList.get(2)))
					{
						Intent intent = new Intent(AssetsActivity.this, SpeedDialog.class);
						intent.putExtra(Common.TITLE, sDeviceId);
						intent.putExtra("meid", sMeid);
						intent.putExtra("Group", sSelGroupname);

						if(timer!= null)
						{
						timer.cancel();
						timer = null;
						}
						startActivityForResult(intent,10);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
					else if(parent.getAdapter().getItem(position).toString().equalsIgnoreCase(aList.get(3)))
					{
						Intent intent = new Intent(AssetsActivity.this, BatteryDialog.class);
						intent.putExtra(Common.TITLE, sDeviceId);
						intent.putExtra("meid", sMeid);
						intent.putExtra("Group", sSelGroupname);

						if(timer!= null)
						{
						timer.cancel();
						timer = null;
						}
						startActivityForResult(intent,10);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
				}
				else if(parent.getId() == R.id.lstAlerts)
				{
					// Passes the alert's fields to AlertMap. The latitude already carries its sign
					// from ParseAlertSummery, and the longitude travels with "londir" beside it.
					Intent objIntent = new Intent(AssetsActivity.this,AlertMap.class);
					objIntent.putExtra("Title", alertSummeryJSONs.get(position).getAssetid());
					objIntent.putExtra("Lat", alertSummeryJSONs.get(position).getLat());
					objIntent.putExtra("Lon", alertSummeryJSONs.get(position).getLon());
					objIntent.putExtra("Lon", alertSummeryJSONs.get(position).getLon());
					objIntent.putExtra("Speed", alertSummeryJSONs.get(position).getSpeed());
					objIntent.putExtra("Battery", alertSummeryJSONs.get(position).getBattery());
					objIntent.putExtra("date", alertSummeryJSONs.get(position).getReportDate());
					objIntent.putExtra("londir", alertSummeryJSONs.get(position).getLonDir());
					objIntent.putExtra("time", alertSummeryJSONs.get(position).getReportTime());
					objIntent.putExtra("tempVal", alertSummeryJSONs.get(position).getTemperature());
					objIntent.putExtra("type","s");
					objIntent.putExtra("gpsstatus",alertSummeryJSONs.get(position).getgpsstatus());
					// Same unit rule as the markers. An unknown unit leaves the "tdisplayunit"
					// extra unset; an "NA" temperature is shown raw with °C.
					if(alertSummeryJSONs.get(position).gettdisplayunit().equals("NA") || alertSummeryJSONs.get(position).getTemperature().equals("NA"))
					{
						objIntent.putExtra("tdisplayunit", alertSummeryJSONs.get(position).getTemperature()+ " °C");
					}else if (alertSummeryJSONs.get(position).gettdisplayunit().equals("Celsius")) {
						objIntent.putExtra("tdisplayunit", alertSummeryJSONs.get(position).getTemperature()+ " °C");
					}else if (alertSummeryJSONs.get(position).gettdisplayunit().equals("Fahrenheit")) {
						String sTemp1 = new DecimalFormat("##.##").format((1.8 * (Double.parseDouble(alertSummeryJSONs.get(position).getTemperature())) + 32));
						objIntent.putExtra("tdisplayunit", sTemp1+ "  °F");
					}
					// Started without a request code, so no result from AlertMap comes back here.
					startActivity(objIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Runs the default back handling first, then passes this activity to Iris.Finish.
	 */
	@Override
	public void onBackPressed() {

	    super.onBackPressed();
	    Iris.Finish(this);

	 }

	/**
	 * Called when a report screen or the alert list returns. A null data intent throws in the
	 * gesture check, which is logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Creates a refresh timer when none exists and an asset is selected, repeating
			// every 5000 ms like the schedule in onCreate.
			if(timer== null)
			{
				if(iSelectedPos != -1)
				{
			    	timer = new Timer();
			    	timer.schedule(new TimerTask(){ @Override public void run() {
			    		
			    		handler.post(updateMarker);
			    		
			            }}, 5000, 5000);
				}
			}
			
			// A child screen closed by swipe returns "Gesture" true, and this screen then closes
			// the same way, so one swipe can close a chain of screens.
			if ((requestCode == 10) && (resultCode == RESULT_OK))
			{
				 boolean bGesture = data.getBooleanExtra("Gesture", false);
			        if(bGesture) {
			        	
			        	Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(RESULT_OK, intent);
						Iris.Finish(AssetsActivity.this);
			        }
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Fetches the selected asset's record. It reads assetJSONs at iSelectedPos, so an asset must
	 * be selected.
	 */
	private void GetAsset()
	{
		try
		{
			String sUrl = IrisURL.AssetURL(Iris.GetAutho(this), "", "", assetJSONs.get(iSelectedPos).getDeviceID());
			Iris.Log(sUrl);
			
			GetData objGetData = new GetData(this, new GetServerListener() {

				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					// Only a non-empty reply tagged "Asset" reaches SetEditAsset.
					if (sJSON.length() > 0 && sParam.equalsIgnoreCase("Asset"))
					{
						SetEditAsset(sJSON);
						
					}
				}
			}, "Asset");
			objGetData.execute(sUrl);
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Fills both the edit form and the command form from a reply shaped as response → Status and
	 * devices. With several devices, each overwrites the fields, so the last one stays. A missing
	 * key throws, is logged, and leaves the rest of the fields unchanged.
	 */
	private void SetEditAsset(String sJSON)
	{
		try
		{
			JSONObject jobj = new JSONObject(sJSON);
			JSONObject jobj1=jobj.getJSONObject("response");
			Log.e("response assets",jobj1+"");
			if(jobj1.getString("Status").equalsIgnoreCase("1"))
			{
				JSONArray ja = jobj1.getJSONArray("devices");
				for(int i = 0; i < ja.length(); i++)
				{
					JSONObject jobject = ja.getJSONObject(i);
					txtAssetID.setText(jobject.getString("assetid"));
					txtAssetName.setText(jobject.getString("assetid"));
					txtMEID.setText(jobject.getString("meid"));
					txtMEID.setFocusable(false);
					// A carrier of 0 leaves the combo as it was. Otherwise the id's position in
					// asCarrierid gives the name's position in asCarrier: if "2" sits at index 1,
					// the name at index 1 is shown. An id not in the list gives index -1, which
					// throws.
					if(jobject.getInt("carrier") != 0)
					{
					actCarrier.SetText(asCarrier.get(asCarrierid.indexOf(Integer.toString(jobject.getInt("carrier")))));
					}
					actGroup.SetText(jobject.getString("groupname"));
					String sProbe=  jobject.getString("probetype");
					sProbetemp=  jobject.getString("tdisplayunit");
					// enable becomes 0 for any unit containing "NA" and 1 otherwise; UpdateAsset
					// sends it back.
					if(sProbetemp.contains("NA"))
					{
						enable=0;
					}
					else
					{
						enable=1;
					}
					// Only the three known units are shown; any other value leaves the combo as it
					// was.
					if (sProbetemp.equals("NA")) {
						actProbTemp.SetText("Not a unit type");
					}else if (sProbetemp.equals("Celsius")) {
						actProbTemp.SetText("Celsius");
					}else if (sProbetemp.equals("Fahrenheit")) {
						actProbTemp.SetText("Fahrenheit");
					}
					// An empty probe type clears the combo; otherwise it is mapped from id to name
					// the same way as the carrier.
					if(sProbe.length()!=0)
					{
						actProbeype.SetText(asProbeType.get(asProbeTypeid.indexOf(jobject.getString("probetype"))));
						
					}
					else
					{
						actProbeype.SetText("");
					}
					// Any value other than 0 checks the box.
					if(jobject.getInt("realTimeMonitorEnable")==0)
					{
						checkrealtimeenable.setChecked(false);
					}
					else
					{
						checkrealtimeenable.setChecked(true);
					}
					
					txtAssetMDN.setText(jobject.getString("phonenum"));
					// Fills the command form from the same reply, so opening either tab prepares
					// both.
					SetMessageData(txtAssetID.getText().toString(), actGroup.GetText().toString(), jobject.getString("phonenum"), jobject.getInt("carrier"));
				}
			}
				
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Posts the edit form back. Displayed carrier and probe type names are turned into ids with
	 * Combo.GetId, and "Not a unit type" goes back as "NA". enable is sent as set by the last
	 * SetEditAsset, and realenable from the checkbox.
	 */
	private void UpdateAsset()
	{
		try
		{
			Combo carrierCombo = new Combo(AssetsActivity.this, "Carrier");
			Combo probetypeCombo = new Combo(AssetsActivity.this, "ProbeType");
			String sProbeType="";
			// An empty probe type is sent as an empty string.
			if(actProbeype.GetText().toString().length()!=0)
			{
				sProbeType = probetypeCombo.GetId(actProbeype.GetText().toString());
			}
			else
			{
				sProbeType = "";
			}
			String temp=actProbTemp.GetText().toString();
			// "Not a unit type" is shown for the server's "NA", which is sent back.
			if(temp.equals("Not a unit type"))
			{
				temp = "NA";
			}
			int realenable=0;
			if(checkrealtimeenable.isChecked())
			{
				realenable=1;
			}
			else
			{
				realenable=0;
			}
			String sUrl = IrisURL.EditAssetURL(Iris.GetAutho(this), txtAssetID.getText().toString(),
					txtMEID.getText().toString(), actGroup.GetText().toString(), 
					carrierCombo.GetId(actCarrier.GetText().toString()), 
					txtAssetMDN.getText().toString(), sProbeType,temp,enable,realenable);
			Iris.Log(sUrl);
			
			// Success needs a non-empty reply tagged "Update Asset" with Status 1. It then shows a
			// toast, reloads the asset and passes this activity to Iris.Finish.
			PostData objPostData = new PostData(AssetsActivity.this, new PostServerListener() {
				
				@Override
				public void onPostServerListen(String sJSON, String sParams) { 
					try
					{
						int iStatus = 0;
						if(sJSON.length() > 0)
						{
							if(sParams.equalsIgnoreCase("Update Asset"))
							{
								JSONObject JSON = new JSONObject(sJSON);
								JSONObject jobj = JSON.getJSONObject("response");
								Log.e("response update asset",jobj+"");
								iStatus = jobj.getInt("Status");
								if(iStatus == 1)
								{
									Toast.makeText(AssetsActivity.this, "Successfully updated.", Toast.LENGTH_LONG).show();
									GetAsset();
									Iris.Finish(AssetsActivity.this);
								}
								else
								{
									Toast.makeText(AssetsActivity.this, "Error in data.", Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(AssetsActivity.this, "Error in data.", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(AssetsActivity.this, "Error in data.", Toast.LENGTH_LONG).show();
						}
					}
					catch(Exception e)
					{
						Iris.WriteError(this.getClass().getName(), e.getMessage());
					}
				}
			}, "Update Asset");
			objPostData.execute(sUrl);
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
	
	
	
	/**
	 * Fetches the device summary off the UI thread and hands the text to the refresh steps on the
	 * UI thread.
	 */
	class GetMapData extends AsyncTask<String, String, String> {
		@Override
		protected void onPostExecute(String result) {
			// Any failure in doInBackground yields "", which shows "Failed." and skips drawing.
			// Otherwise the reply is parsed, the location is rebuilt and the marker is drawn, in
			// that order, since each step reads what the previous one set.
			super.onPostExecute(result);
			Iris.Log("JSON - " + result);
			if (!result.equalsIgnoreCase("")) {
				
				readAndParseJSON(result);
				GetSelectedLocation();
				MapMarker();
			} else {
				Toast.makeText(AssetsActivity.this, "Failed.", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" unless the whole body was read.
			String r = "";
			URL url;
			String sUrl = "";
			// Only the last URL passed is used.
			for (String s : params) {
				sUrl = s;
			}
			try {
				url = new URL(sUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Reads give up after 25 seconds and connecting after 15; either timeout ends in
				// the catch with an empty result.
				conn.setReadTimeout(25000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				// A reply with an error status makes getInputStream throw, so it also ends with
				// "".
				InputStream stream = conn.getInputStream();
				r = convertStreamToString(stream).toString();
			} catch (Exception e) {
			}
			return r;
		}

		/**
		 * The "\\A" delimiter matches only at the start of input, so the first token is the whole
		 * stream. An empty stream has no token and gives "".
		 */
		private StringBuilder convertStreamToString(InputStream is) {
			StringBuilder str = new StringBuilder();
			@SuppressWarnings("resource")
			Scanner sca = new Scanner(is).useDelimiter("\\A");
			str.append(sca.hasNext() ? sca.next() : "");
			return str;
		}
	}
	
	
}
