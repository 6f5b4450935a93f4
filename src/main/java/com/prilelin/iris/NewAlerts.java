/*
 * Builds and submits one alert definition: the user picks an alert type, sets a threshold with a
 * seek bar or text field, enters a notification frequency, and optionally adds SMS and email
 * recipients; the form is then sent to the server. onCreate binds the views and listeners. When
 * the launching intent carries a non-empty AlertName, onCreate fetches that alert through GetData,
 * fills alertJSON via GetAlert, fills the form from it, and locks the name and type. The
 * alert-type choice decides which threshold layout and which frequency label are visible. Validate
 * and AddAlerts later read that visibility to pick range checks and the threshold value. Save runs
 * Validate, then onClick's own recipient checks, then AddAlerts, which posts an add or an edit
 * request depending on bEdit; the side menu, swipe gesture, Cancel and back all leave through
 * Iris.Finish.
 */
package com.prilelin.iris;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click and touch listener for the combo boxes and buttons, so onClick and
 * onTouch branch on the view id.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class NewAlerts extends Activity implements View.OnClickListener, View.OnTouchListener
{ 
	// Both flags are set together (activitycalled true, sessiontrack false) by the handlers that
	// start another activity: logout, the menu entries and a successful add.
	boolean sessiontrack ;
	boolean activitycalled;
	SharedPreferences sharedpreferences;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	Button btnSave, btnCancel;
	// Country, alert-type and temperature-unit pickers; their selected text is turned into ids
	// through the parallel lists below.
	ComboBox actCarrier, actAlertType, actAlrtTemp;
	// listener reacts to alert-type picks and decides the visible layouts; listener1 reacts to
	// temperature-unit picks and converts the typed temperature.
	ComboItemClickListener listener, listener1;
	// Each list comes from a string-array resource and works in pairs: asAlertType[i] is the name
	// whose id is asAlertTypeid[i], and asCountry[i] pairs with asCountryid[i]. Lookups go name to
	// index to id, so each pair of arrays must keep the same length and order.
	ArrayList<String> asCarrier, asCountry, asAlertType, asAlertTypeid, asCarrierid, asCountryid, asTemp;
	
	// Country id worked out during Save's phone check; the id actually sent to the server is kept
	// in icarrier.
	int iCarrier = 0 ;
	// The speed bar maps progress p to smin + p * sstep km/h. With these values its max is (483 -
	// 5) / 1 = 478, so the range is 5 to 483 km/h.
	int sstep = 1;
	int smax = 483;
	int smin = 5;	
	
	// The temperature bar maps progress p to tmin + p * tstep °C. Its max is (85 - (-40)) / 1 =
	// 125, so the range is -40 to 85 °C.
	int tstep = 1;
	int tmax = 85;
	int tmin =-40;
		
	// Touch-down point recorded by gestureListener; 0 on either axis is read as no press in
	// progress.
	int mX = 0, mY = 0;
	
	EditText txtfrequency;
	private EditText txtnotreport;
	TextView frequencyalert1txt,frequencyalert2txt,frequencyalert3txt;
	
	private EditText txttempvalue;
	TextView templimitc,templimitf;
	
	// Holds the outcome of the last touch handled by gestureListener.
	boolean bSelect = true;		
	// Country id passed to the add and edit URLs; it is forced to 0 when only email recipients are
	// valid.
	int icarrier = 0;
	SeekBar objSeekbar,objSeekbar2,objSeekbar2temp;
	LinearLayout thresholdlay1,thresholdlay2,thresholdlay3,thresholdlay4;
	private TextView lblSeekbar2, lblSeekbar2temp;
	SeekBar seekBarcel2;
	TextView lblSeekbarcel2,headingalert;
	
	// sprogress is the raw speed-bar progress. ssprogress holds the km/h value loaded from an
	// edited alert and is cleared whenever the bar moves, so AddAlerts sends sprogvalue once the
	// user drags the bar.
	int sprogress,ssprogress;
	// Same pair for the temperature bar: tprogress is the raw progress, and ttprogress is the °C
	// loaded for an edited alert, cleared on any bar change.
	int tprogress,ttprogress;
	// Threshold in km/h derived from the speed bar; tprogvalue below is the same in °C.
	double sprogvalue;
	double tprogvalue;
	
	Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	Matcher matcher;
	// Single holder filled by GetAlert from the server reply; the edit-mode callback reads it back
	// to fill the form.
	AlertJSON alertJSON = new AlertJSON();
	// True once a non-empty AlertName arrives in the intent; AddAlerts then posts an edit instead
	// of an add, and AssignAssetToAlert picks its success message from it.
	boolean bEdit = false;
	
	// Group and asset from the intent extras; a missing extra becomes an empty string.
	private String sSelectedGroup = "";
	private String sSelectedAsset = "";
	EditText txtAlertName, txtEmail, txtPhoneNo;
	// Name of the alert to load and edit, from the AlertName extra.
	String sAlertName;
	LinearLayout slidemenu, logoutlay ,settingslay,alertslay ,fencelay ,tracklay;
	CheckBox chckbx_mobile,chckbx_email;
	
	// Values passed to the add and edit URLs. The two flags hold "1" or "0", and the address and
	// number fields hold the comma-separated recipients as typed.
	String emailenabled;
	String smsenabled;
	String phonenumbers;
	String callurls;
	String emailaddresses;
	// Status values are "none", "valid" or "invalid". Each Save starts them as "none" and sets
	// them only while their checkbox is ticked.
	String emailstatus="none";
	String mobilestatus="none";
	
//	func to initialize the controls
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		// All view setup sits in one try block. If any lookup or listener setup throws, the error
		// goes to Iris.WriteError and the rest of the block is skipped. The checkbox listeners and
		// intent handling after the catch still run.
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_alert);
		Mint.initAndStartSession(NewAlerts.this, "YOUR_MINT_API_KEY");	
		
		 thresholdlay1=(LinearLayout) findViewById(R.id.thresholday1);
		 thresholdlay2=(LinearLayout) findViewById(R.id.thresholday2);
		 thresholdlay3=(LinearLayout) findViewById(R.id.thresholday3);
		 thresholdlay4=(LinearLayout) findViewById(R.id.thresholday4);
		 headingalert=(TextView) findViewById(R.id.headingalert);
		 
		 txtfrequency=(EditText) findViewById(R.id.txtfrequency);
		 txttempvalue=(EditText) findViewById(R.id.txttempvalue);
		 txtnotreport=(EditText) findViewById(R.id.txtnotreport);
		 frequencyalert1txt=(TextView) findViewById(R.id.frequencyalert1txt);
		 frequencyalert2txt=(TextView) findViewById(R.id.frequencyalert2txt);
		 frequencyalert3txt=(TextView) findViewById(R.id.frequencyalert3txt);
		 
		 // The first frequency label is visible at start, so Validate applies the 10 to 1440 range
		 // until a type that shows another label is picked.
		 frequencyalert1txt.setVisibility(View.VISIBLE);
		 frequencyalert2txt.setVisibility(View.GONE);
		 frequencyalert3txt.setVisibility(View.GONE);
		 
		 templimitc=(TextView) findViewById(R.id.templimitc);
		 templimitf=(TextView) findViewById(R.id.templimitf);
		 
		 slidemenu = (LinearLayout) findViewById(R.id.myid1);
		 logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
		 settingslay = (LinearLayout) findViewById(R.id.settingslay);
		 alertslay = (LinearLayout) findViewById(R.id.alertslay);
		 fencelay = (LinearLayout) findViewById(R.id.fencelay);
		 tracklay = (LinearLayout) findViewById(R.id.tracklay);
		 
		 // Logout asks for confirmation first; Cancel only closes the dialog and leaves the
		 // session in place.
		 logoutlay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewAlerts.this);
					// Setting Dialog Title
					alertDialog.setTitle("Iris");
				 
					// Setting Dialog Message
					alertDialog.setMessage("Do you want to logout from IRIS?");
					// Setting Positive "Ok" Button
					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int which) 
						{							
							// A fresh preferences handle is fetched inside the dialog callback
							// instead of using the field, which onCreate may not have reached.
							SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);					        				  
							SharedPreferences.Editor editor = sharedpreferences.edit();
						       
							editor.putString(Common.USERNAME, "");
							// SharedPreferences.Editor applies clear() before the other edits at
							// commit time, whatever the call order. The file therefore ends up
							// holding only the putString entry written above, with an empty value.
							editor.clear();
							editor.commit();
							    
							// The in-memory Common.USERNAME is blanked as well, because clearing
							// the stored preferences does not change this field.
							Common.USERNAME = "";
							activitycalled = true;
							sessiontrack = false;
								
							// Login is started before Iris.Finish is called on this screen, so the
							// login screen replaces this one.
							Intent objTrackIntent = new Intent(NewAlerts.this, Login.class);						
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(NewAlerts.this);
						}
					});
					
					alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{									
							dialog.cancel();
						}
					});
				
					// Showing Alert Message
					alertDialog.show();
				}
				
			});
	      // Settings is guarded by role; the check reads the stored ROLE each time it is tapped.
	      settingslay.setOnClickListener(new View.OnClickListener()
			{ 
				
				@Override
				public void onClick(View v) 
				{
					
					activitycalled = true;
					sessiontrack = false;
					
					SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);					        				  
			        // A missing role gives null, and then, like any role other than iris-admin,
			        // the tap does nothing except set the navigation flags.
			        String role = sharedpreferences.getString(Common.ROLE, null);
			               
					if (role!=null && role.equals("iris-admin") )
					  {
						Intent objTrackIntent = new Intent(NewAlerts.this, SettingsActivity.class);						
								// With CLEAR_TOP, if the target already runs in the task, the
								// activities above it are closed and it comes forward instead of
								// stacking a second copy.
								objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(objTrackIntent);
								overridePendingTransition(R.anim.in1, R.anim.in2);
								slidemenu.setVisibility(View.GONE);
								Iris.Finish(NewAlerts.this);
					  }
				}
				
			});
	      // The alerts, geofence and track entries follow one pattern: set the navigation flags,
	      // start the target with CLEAR_TOP and NEW_TASK, hide the menu and finish this screen.
	      alertslay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					
				activitycalled = true;
				sessiontrack = false;
					
				Intent objTrackIntent = new Intent(NewAlerts.this, AlertsActivity.class);						
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(NewAlerts.this);
					
				}
				
			});
	      fencelay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					
				activitycalled = true;
				sessiontrack = false;
					
				Intent objTrackIntent = new Intent(NewAlerts.this, GeofenceActivity.class);						
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(NewAlerts.this);
					
				}
				
			});
	      tracklay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					activitycalled = true;
					sessiontrack = false;
						
					Intent objTrackIntent = new Intent(NewAlerts.this, TrackActivity.class);						
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(NewAlerts.this);
				
				}
				
			});
	      
         ImageView menuimag=(ImageView) findViewById(R.id.menuimag);
		 
	      // The menu icon toggles the slide-out menu between visible and gone.
	      menuimag.setOnClickListener(new View.OnClickListener()
		  {
			
			@Override
			public void onClick(View arg0) 
			{
				if(slidemenu.getVisibility()==View.VISIBLE)
					slidemenu.setVisibility(View.GONE);
                else
                	slidemenu.setVisibility(View.VISIBLE);
				
			}
		});
		 
		 sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		 // Country names and their ids load from separate arrays and are matched only by position.
		 asCountry = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country)));
		 asCountryid = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.countryid)));
		 asCarrier = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.carrier)));
		 
		 asTemp =  new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.temp)));
		
		 asCarrierid = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.carrierid)));
		 asAlertType = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.eventtype)));
		 asAlertTypeid = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.eventtypeid)));
		 // Alert-type handler. Each type shows one threshold layout or none (1 battery percent, 2
		 // speed, 3 temperature, 4 not-reporting minutes) and exactly one frequency label.
		 // Validate and AddAlerts read that visibility later, so a new type must set all seven
		 // views here. An unknown text leaves the layouts as they were.
		 listener = new ComboItemClickListener()
		{
			
			@Override
			public void ComboOnItemClick(String sSelectedText, int iSelectedPos)
			{
				
				System.out.println("seected text "+sSelectedText);
				
				// The preset is -40 + 28 * 1 = -12 °C, shown as -12 °C / round(-12 * 9 / 5 + 32) =
				// round(10.4) = 10 °F. ttprogress is cleared so AddAlerts sends this tprogvalue
				// rather than a loaded value.
				if(sSelectedText.equals("Low Temperature Alert"))
				{
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.VISIBLE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
					
					lblSeekbar2temp.setText("20°F /-7°C");
					ttprogress=0;
					tprogvalue=tmin + (28*tstep);
					Log.e("tprogvalue", ""+tprogvalue);
					
					lblSeekbar2temp.setText(""+Math.round(tprogvalue)+" °C /"+Math.round(((tprogvalue*9)/5)+32)+" °F");
					
				}
				
				else if(sSelectedText.equals("Low Battery Alert"))
				{
					thresholdlay1.setVisibility(View.VISIBLE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
					
				}
				
				else if (sSelectedText.equals("High Speed Alert"))
				{
					// The preset is 5 + 92 * 1 = 97 km/h. The bar moves to (97 - 5) / 1 = 92, and
					// the label reads 97 kmph / round(97 * 0.621371) = round(60.27) = 60 mph.
					lblSeekbar2.setText("97KMPH / 60MPH");
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.VISIBLE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
					
					// ssprogress is cleared so AddAlerts sends sprogvalue instead of a speed left
					// over from a loaded alert.
					ssprogress=0;
					sprogvalue=smin + (92*sstep);
					objSeekbar2.setProgress((int) Math.round((sprogvalue-smin)/sstep));	
					lblSeekbar2.setText(""+Math.round(sprogvalue)+" kmph /"+Math.round(sprogvalue*0.621371)+" mph");
					
				}
				
				else if(sSelectedText.equals("On Battery Alert"))
				{
					// On Battery, Panic, Fall Detection and Motion Detection carry no threshold.
					// All four threshold layouts are hidden, so AddAlerts sends an empty threshold
					// for them.
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
					
				}
				else if(sSelectedText.equals("High Temperature Alert"))
				{
					
					lblSeekbar2temp.setText("50°F /10°C");
					ttprogress=0;
					// The preset is -40 + 50 * 1 = 10 °C, shown as 10 °C / (10 * 9 / 5 + 32) = 50
					// °F.
					tprogvalue=tmin + (50*tstep);
					Log.e("tprogvalue", ""+tprogvalue);
					
					lblSeekbar2temp.setText(""+Math.round(tprogvalue)+" °C /"+Math.round(((tprogvalue*9)/5)+32)+" °F");
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.VISIBLE);
					thresholdlay4.setVisibility(View.GONE);
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
				}
				else if(sSelectedText.equals("Panic Alert"))
				{
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
					
				}
				
				else if(sSelectedText.equals("Device Not Reporting Alert"))
				{
					// Shows the minutes field and the third frequency label. Validate then
					// enforces 240 to 4320 for the frequency and 60 to 10080 for the not-reporting
					// value.
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.VISIBLE);
					frequencyalert3txt.setVisibility(View.VISIBLE);
					frequencyalert1txt.setVisibility(View.GONE);
					frequencyalert2txt.setVisibility(View.GONE);
					
				}
				else if(sSelectedText.equals("Fall Detection Alert"))
				{
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
					
				}
				
				else if(sSelectedText.equals("Motion Detection Alert"))
				{
					thresholdlay1.setVisibility(View.GONE);
					thresholdlay2.setVisibility(View.GONE);
					thresholdlay3.setVisibility(View.GONE);
					thresholdlay4.setVisibility(View.GONE);
					
					frequencyalert1txt.setVisibility(View.VISIBLE);
					frequencyalert2txt.setVisibility(View.GONE);
					frequencyalert3txt.setVisibility(View.GONE);
				}
			}
		};

		templimitc.setVisibility(View.GONE);
		// Unit handler: it swaps which limit text is visible, then converts the number already
		// typed in the temperature field to the unit now shown.
		listener1 = new ComboItemClickListener()
		{
		@Override
		public void ComboOnItemClick(String sSelectedText, int iSelectedPos)
		{
			txttempvalue.getText().toString();
		
			if(sSelectedText.equals("Celsius"))
			{
				
				templimitc.setVisibility(View.VISIBLE);
				templimitf.setVisibility(View.GONE);
				
				}
			else if(sSelectedText.equals("Fahrenheit"))
			{
				templimitc.setVisibility(View.GONE);
				templimitf.setVisibility(View.VISIBLE);
				
			}
		
			// convert the entered value to the newly selected unit; a field without a whole
			// number, such as an empty one, is left as it is
			if(!txttempvalue.getText().toString().matches("-?[0-9]+"))
			{
				return;
			}
			// The branch follows the text now shown in actAlrtTemp: Celsius converts from
			// Fahrenheit, and any other text converts from Celsius.
			if(actAlrtTemp.GetText().equals("Celsius"))
           {
             // Fahrenheit to Celsius: (F − 32) / 1.8, rounded. For example, 50 becomes 10.
             String sCelsius = ""+Math.round(((Double.parseDouble(txttempvalue.getText().toString())-32)/1.8));
             txttempvalue.setText(sCelsius);
           }
            else
             {
            // Celsius to Fahrenheit is C × 1.8 + 32, rounded; for example -12 gives round(10.4) =
            // 10.
            String sTemp = ""+Math.round((Double.parseDouble(txttempvalue.getText().toString())*1.8)+32);
            txttempvalue.setText(sTemp);
             }
            
           }
		};
	 
		 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		 sharedpreferences.getString(Common.USERNAME,null);
	        Iris.SetUserTitle(this);
	        
		 objSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		 TextView lblSeekbar = (TextView) findViewById(R.id.lblSeekbar);
	        
	     objSeekbar2 = (SeekBar) findViewById(R.id.seekBar2);
		 lblSeekbar2 = (TextView) findViewById(R.id.lblSeekbar2);
		
		objSeekbar2temp = (SeekBar) findViewById(R.id.seekBar2temp);
		lblSeekbar2temp = (TextView) findViewById(R.id.lblSeekbar2temp);
	 
	 	txtAlertName = (EditText) findViewById(R.id.txtAlertName);
	 	txtEmail = (EditText) findViewById(R.id.txtEmail);
	 	txtPhoneNo = (EditText) findViewById(R.id.txtPhoneNo);
	 	
	 	chckbx_mobile = (CheckBox) findViewById(R.id.chkbx_phone);
	 	chckbx_email = (CheckBox) findViewById(R.id.chkbx_mail);
	 	
	 	actAlertType = (ComboBox) findViewById(R.id.actAlrtType);
	 	actAlertType.SetHint("Alert Type");
	 	actCarrier = (ComboBox) findViewById(R.id.actCarrier);
	 	
	 	actAlrtTemp = (ComboBox) findViewById(R.id.actAlrtTemp);
		ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,asTemp);
		actAlrtTemp.SetAdapter(arrayAdapter1);
		// Starts on Celsius, which matches the seek-bar label, whose first figure is always °C.
		actAlrtTemp.SetText("Celsius");
		actAlrtTemp.SetOnItemClickListener(listener1);
		actAlrtTemp.setOnClickListener(this);
		actAlrtTemp.setOnTouchListener(this);
	 	
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,asCountry);
		actCarrier.SetAdapter(arrayAdapter);	
		// The country picker starts on the first country entry; Save treats the text Country as no
		// selection.
		actCarrier.SetText(asCountry.get(0));
		
		ArrayAdapter<String> alertadapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,asAlertType);
		actAlertType.SetAdapter(alertadapter);	
		actAlertType.SetOnItemClickListener(listener);
		actAlertType.setOnClickListener(this);
		actAlertType.setOnTouchListener(this);
		actCarrier.setOnClickListener(this);
		actCarrier.setOnTouchListener(this);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
			
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		Iris.Close(this);	
		
		    // The battery bar runs from 0 to 100, and AddAlerts sends its progress unchanged as
		    // the threshold.
		    objSeekbar.setMax(100);
		    // The bar gets (85 - (-40)) / 1 = 125 steps, one per degree Celsius.
		    objSeekbar2temp.setMax((tmax - tmin )/tstep);
		    objSeekbar2temp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Any change, including one made by setProgress from code, clears ttprogress
					// so the value computed here is what AddAlerts sends. For example, progress 65
					// gives -40 + 65 = 25 °C and 25 * 9 / 5 + 32 = 77 °F.
					ttprogress=0;
					tprogress = progress;
					Log.e("temp progress", ""+tprogress);
					tprogvalue=tmin + (tprogress*tstep);
					Log.e("tprogvalue", ""+tprogvalue);
					lblSeekbar2temp.setText(""+Math.round(tprogvalue)+" °C /"+Math.round(((tprogvalue*9)/5)+32)+" °F");
				}
			});	
		  
		   // The bar gets (483 - 5) / 1 = 478 steps, one per km/h.
		   objSeekbar2.setMax((smax - smin )/sstep);
	
	   	   objSeekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
			
				// ssprogress is cleared for the same reason. For example, progress 45 gives 5 + 45
				// = 50 km/h and round(50 * 0.621371) = round(31.07) = 31 mph.
				ssprogress=0;
				sprogress = progress;
				Log.e("speed progress", ""+ssprogress);
				sprogvalue=smin + (sprogress*sstep);
				Log.e("sprogvalue", ""+sprogvalue);
				lblSeekbar2.setText(""+Math.round(sprogvalue)+" kmph /"+Math.round(sprogvalue*0.621371)+" mph");
			}
		});	
		 	    	
		 	    	objSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean arg2) 
			{
				// The battery label shows the raw progress as a percentage; it needs no offset
				// because the bar starts at 0.
				lblSeekbar.setText(Integer.toString(progress)+"%" );
				
			}
		});		 	
		 	    
		 		    // A swipe recognised by SwipeClose calls HandleGesture, which finishes this
		 		    // screen.
		 		    gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() 
	     			{				
						@Override
					public void HandleGesture() 
						{																
							Iris.Finish(NewAlerts.this);			
						}
				    }));
	     			       
			        // Records where a press starts and, on release, sets bSelect from the
			        // horizontal travel. Every event is then forwarded to gestureDetector, so the
			        // swipe-to-close check sees the full sequence.
			        gestureListener = new View.OnTouchListener()
			    	{
			    	    public boolean onTouch(View v, MotionEvent event) 
			    	    {
			    	    	Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " +Math.round(event.getX()) + " " + Math.round(event.getY()));
			    	    	
			    	    	if (event.getAction() == MotionEvent.ACTION_DOWN)
			    	    	{
			    	    		mX = Math.round(event.getX());
			    	    		mY = Math.round(event.getY());
			    	    		bSelect = true;
			    	    	}
			    	    	else if(event.getAction() == MotionEvent.ACTION_UP)
			    	    	{
			    	    		// A start coordinate of exactly 0 on either axis counts as no
			    	    		// recorded press, and the release leaves bSelect true.
			    	    		if (mX != 0 && mY != 0)
			    	    		{
			    	    			Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
			    	    			
			    	    			// a swipe of more than 40px to the right cancels the selection
			    	    			if (Math.round(event.getX()) - mX > 40)
			    	    				bSelect = false;
			    	    			else
			    	    				bSelect = true;
			    	    		}
			    	    		else
			    	    			bSelect = true;
			    	    		
			    	    		// Reset after each release so a later release without a fresh
			    	    		// ACTION_DOWN is not measured from a stale point.
			    	    		mX = 0;
				    	    	mY = 0;
				    	    	
			    	    	}
			    	    	else
			    	    		bSelect = true;
			    	    	
			    			return gestureDetector.onTouchEvent(event);
			    		}
					};  		    
		        
			        LinearLayout objMain=(LinearLayout)findViewById(R.id.objMain);
			        objMain.setOnTouchListener(gestureListener);
		    		  
		    		   // Setting a click listener makes objMain clickable, and a clickable view
		    		   // consumes ACTION_DOWN. The later MOVE and UP events therefore keep
		    		   // reaching gestureListener.
		    		   objMain.setOnClickListener(new View.OnClickListener() 
		    		   {
		    		        @Override
		    		        public void onClick(View v)
		    		        {
		    		            
		    		        }
		    		    });	
		    		 
     					} catch (Exception Ex)
		             	{
		     				Iris.WriteError(getClass().getName(),Ex.getMessage());
		     			}
		 // Each checkbox enables or disables its recipient field; the edit-mode callback sets the
		 // same enabled states directly after it sets the boxes.
		 chckbx_email.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(chckbx_email.isChecked()){
						
						txtEmail.setEnabled(true);
					}
					else
					{
						txtEmail.setEnabled(false);
					}
				}
			});
		 
            chckbx_mobile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(chckbx_mobile.isChecked()){
						txtPhoneNo.setEnabled(true);
					}
					else
					{
						txtPhoneNo.setEnabled(false);
					}
				}
			});
            
//		    func to get the data from server 
		    Bundle bundle = getIntent().getExtras();
            // Extras without a non-empty AlertName leave bEdit false and keep the headings from
            // the layout. Only a launch with no extras at all sets the New Alert texts.
            if (bundle != null)
            {
            	sSelectedGroup = bundle.getString("Group");         	
            	sSelectedAsset = bundle.getString("AssetID");
            	if (sSelectedAsset == null)
            		sSelectedAsset = "";
            	
            	if (sSelectedGroup == null)
            		sSelectedGroup = "";
            	
            	sAlertName = bundle.getString("AlertName");
            	
            	if (sAlertName != null && sAlertName.length() > 0)
            	{
            		// Edit mode: Save becomes Update, and the alert is fetched by name. The
            		// callback acts only when the reply is non-empty and carries the GetAlert tag
            		// passed with the request.
            		bEdit = true;
            		
            		btnSave.setText("Update");
            		
		 	    	new GetData(NewAlerts.this, new GetServerListener() 
	     			{
						
					    @Override
					    public void onGetServerListen(String sJSON,String sParam) 
					    {						
					    	if (sJSON.length() > 0)
					    	{
					    		if (sParam.equalsIgnoreCase("GetAlert"))
					    		{
					    			
					    			// GetAlert must run first, because every field set below is
					    			// read from alertJSON.
					    			GetAlert(sJSON);
					    			
					    			// Reverse lookup through the parallel lists: the numeric event
					    			// type becomes text, its index in the id list is found, and
					    			// that index names the type. For example, if id "3" sits at
					    			// index 2, asAlertType.get(2) is shown. An id not in the list
					    			// gives index -1, and get throws.
					    			String sAlertType = asAlertType.get(asAlertTypeid.indexOf(Integer.toString(alertJSON.getEventtype())));
					    			
					    			String sCarrier = asCountry.get(asCountryid.indexOf(Integer.toString(alertJSON.getCarrier())));
					    			// The server's 0 or 1 flags tick the checkboxes and set
					    			// whether each recipient field can be edited.
					    			if(alertJSON.getSmsenabled() == 0)
					    			{
					    				chckbx_mobile.setChecked(false);
					    				txtPhoneNo.setEnabled(false);
					    			}
					    			else
					    			{
					    			chckbx_mobile.setChecked(true);
					    			txtPhoneNo.setEnabled(true);
					    			}
					    			if(alertJSON.getEmailenabled() == 0)
					    			{
					    				chckbx_email.setChecked(false);
					    				txtEmail.setEnabled(false);
					    			}
					    			else
					    			{
					    			chckbx_email.setChecked(true);
					    			txtEmail.setEnabled(true);
					    			}
					    			
					    			if(chckbx_mobile.isChecked()){
										txtPhoneNo.setEnabled(true);
									}
									else
									{
										txtPhoneNo.setEnabled(false);
									}
					    			
					    			if(chckbx_email.isChecked()){
										
										txtEmail.setEnabled(true);
									}
									else
									{
										txtEmail.setEnabled(false);
									}
					    			
					    			txtAlertName.setText(alertJSON.getAlertconfig());
					    			txtfrequency.setText(""+alertJSON.getFrenotification());
					    			headingalert.setText(alertJSON.getAlertconfig());
					    			// org.json's getString returns the text "null" for a JSON
					    			// null, so that text is shown as an empty field.
					    			if(alertJSON.getEmailaddr().equals("null"))
					    			{
					    				txtEmail.setText("");
					    			}
					    			else
					    			{
					    			txtEmail.setText(alertJSON.getEmailaddr());
					    			}
					    			if(alertJSON.getPhoneno().equals("null"))
					    			{
					    			txtPhoneNo.setText("");
					    			}
					    			else
					    			{
					    				txtPhoneNo.setText(alertJSON.getPhoneno());	
					    			}
					    		
					    			// The name is greyed because it is disabled further down and
					    			// cannot change while editing.
					    			txtAlertName.setBackground(getResources().getDrawable(R.drawable.edittext_grey_out_border));
					    			actAlertType.SetText(sAlertType);
					    			txtAlertName.setTextColor(getResources().getColor(R.color.grey));
					    			
					    			// Same per-type layout choice as the alert-type listener, but
					    			// here the stored threshold also positions the controls and
					    			// labels.
					    			if(sAlertType.equals("Low Temperature Alert"))
					    			{
					    				thresholdlay1.setVisibility(View.GONE);
										thresholdlay2.setVisibility(View.GONE);
										thresholdlay3.setVisibility(View.VISIBLE);
										thresholdlay4.setVisibility(View.GONE);
										
										frequencyalert1txt.setVisibility(View.VISIBLE);
										frequencyalert2txt.setVisibility(View.GONE);
										frequencyalert3txt.setVisibility(View.GONE);
										
										Log.e("alertjson threshold low", ""+alertJSON.getThreshold());
										// The threshold is rounded to whole °C and placed on the
										// bar. For example, "25.4" gives 25 °C and progress (25 -
										// (-40)) / 1 = 65. The label reads 25 °C / round(25.4 *
										// 1.8 + 32) = round(77.72) = 78 °F.
										double value = Math.round(Double.parseDouble(alertJSON.getThreshold()));
										int celsius = (int) value;
										
										Log.e("tprogress while set", ""+ttprogress);
										
										objSeekbar2temp.setProgress((celsius-tmin)/tstep);
										double fvalue = Math.round(Double.parseDouble(alertJSON.getThreshold())*1.8+32);
										int fahrenheit = (int) fvalue;
										lblSeekbar2temp.setText(""+celsius+" °C /"+fahrenheit+" °F");
										
										actAlrtTemp.SetText("Celsius");
										// This is assigned after setProgress because the bar's
										// change listener, which setProgress can trigger, clears
										// ttprogress. AddAlerts then sends this loaded value until
										// the user moves the bar.
										ttprogress=celsius;
									
					    			}
					    			else if(sAlertType.equals("High Temperature Alert"))
					    			{
					    				thresholdlay1.setVisibility(View.GONE);
										thresholdlay2.setVisibility(View.GONE);
										thresholdlay3.setVisibility(View.VISIBLE);
										thresholdlay4.setVisibility(View.GONE);
										
										frequencyalert1txt.setVisibility(View.VISIBLE);
										frequencyalert2txt.setVisibility(View.GONE);
										frequencyalert3txt.setVisibility(View.GONE);
										
										Log.e("alertjson threshold high", ""+alertJSON.getThreshold());
										double value = Math.round(Double.parseDouble(alertJSON.getThreshold()));
										int celsius = (int) value;
										
										Log.e("tprogress while set", ""+ttprogress);
										
										objSeekbar2temp.setProgress((celsius-tmin)/tstep);
										double fvalue = Math.round(Double.parseDouble(alertJSON.getThreshold())*1.8+32);
										int fahrenheit = (int) fvalue;
										lblSeekbar2temp.setText(""+celsius+" °C /"+fahrenheit+" °F");
										
										ttprogress=celsius;
									
					    			}
					    			else if(sAlertType.equals("Low Battery Alert"))
					    			{
					    				thresholdlay1.setVisibility(View.VISIBLE);
										thresholdlay2.setVisibility(View.GONE);
										thresholdlay3.setVisibility(View.GONE);
										thresholdlay4.setVisibility(View.GONE);
										
										frequencyalert1txt.setVisibility(View.VISIBLE);
										frequencyalert2txt.setVisibility(View.GONE);
										frequencyalert3txt.setVisibility(View.GONE);
										
										Log.e("alertjson treshold", alertJSON.getThreshold());
										// The battery threshold is truncated to an int and used
										// directly as the 0 to 100 progress; for example "42.9"
										// gives 42.
										int value = (int) (Double.parseDouble(alertJSON.getThreshold()));
										objSeekbar.setProgress(value);
									
					    			}
					    			else if (sAlertType.equals("High Speed Alert"))
					    			{
					    				Log.e("alertjson treshold", alertJSON.getThreshold());
					    				thresholdlay1.setVisibility(View.GONE);
										thresholdlay2.setVisibility(View.VISIBLE);
										thresholdlay3.setVisibility(View.GONE);
										thresholdlay4.setVisibility(View.GONE);
										
										frequencyalert1txt.setVisibility(View.VISIBLE);
										frequencyalert2txt.setVisibility(View.GONE);
										frequencyalert3txt.setVisibility(View.GONE);
																				
										// The speed threshold is rounded to km/h; for example
										// "97.6" gives 98 and progress (98 - 5) / 1 = 93.
										// ssprogress is set last for the same reason as
										// ttprogress.
										int value = Integer.parseInt(""+Math.round(Double.parseDouble(alertJSON.getThreshold())));
										Log.e("sprogress while set", ""+ssprogress);
										objSeekbar2.setProgress((value-smin)/sstep);
										
										lblSeekbar2.setText(""+Math.round(Double.parseDouble(alertJSON.getThreshold()))+" kmph /"+Math.round((Double.parseDouble(alertJSON.getThreshold())*0.621371))+" mph");
										ssprogress= (int)Math.round(Double.parseDouble(alertJSON.getThreshold()));
									
									}
					    			else if(sAlertType.equals("On Battery Alert"))
					    			{
					    				thresholdlay1.setVisibility(View.GONE);
										thresholdlay2.setVisibility(View.GONE);
										thresholdlay3.setVisibility(View.GONE);
										thresholdlay4.setVisibility(View.GONE);
										
										frequencyalert1txt.setVisibility(View.VISIBLE);
										frequencyalert2txt.setVisibility(View.GONE);
										frequencyalert3txt.setVisibility(View.GONE);
									
					    			}
					    			else if(sAlertType.equals("Panic Alert"))
					    			{
					    				thresholdlay1.setVisibility(View.GONE);
										thresholdlay2.setVisibility(View.GONE);
										thresholdlay3.setVisibility(View.GONE);
										thresholdlay4.setVisibility(View.GONE);
										
										// Panic shows the second frequency label, so Validate
										// accepts 1 to 1440 here instead of 10 to 1440. Fall
										// Detection does the same below.
										frequencyalert2txt.setVisibility(View.VISIBLE);
										frequencyalert1txt.setVisibility(View.GONE);
										frequencyalert3txt.setVisibility(View.GONE);
									
					    			}
					    			
					    			 else if(sAlertType.equals("Device Not Reporting Alert"))
					    				{
					    				    thresholdlay1.setVisibility(View.GONE);
											thresholdlay2.setVisibility(View.GONE);
											thresholdlay3.setVisibility(View.GONE);
											thresholdlay4.setVisibility(View.VISIBLE);
											frequencyalert3txt.setVisibility(View.VISIBLE);
											frequencyalert1txt.setVisibility(View.GONE);
											frequencyalert2txt.setVisibility(View.GONE);
											
											// The stored not-reporting threshold goes back into
											// the minutes field as text.
											txtnotreport.setText(""+alertJSON.getThreshold());
					    				}
					    			 
					    			 else if(sAlertType.equals("Fall Detection Alert"))
						    			{
						    				thresholdlay1.setVisibility(View.GONE);
											thresholdlay2.setVisibility(View.GONE);
											thresholdlay3.setVisibility(View.GONE);
											thresholdlay4.setVisibility(View.GONE);
											
											frequencyalert2txt.setVisibility(View.VISIBLE);
											frequencyalert1txt.setVisibility(View.GONE);
											frequencyalert3txt.setVisibility(View.GONE);
										
						    			}
					    			 else if(sAlertType.equals("Motion Detection Alert"))
						    			{
						    				thresholdlay1.setVisibility(View.GONE);
											thresholdlay2.setVisibility(View.GONE);
											thresholdlay3.setVisibility(View.GONE);
											thresholdlay4.setVisibility(View.GONE);
											
											frequencyalert1txt.setVisibility(View.VISIBLE);
											frequencyalert2txt.setVisibility(View.GONE);
											frequencyalert3txt.setVisibility(View.GONE);
										
						    			}
					    			
					    			// Name and type are locked, so the edit request sends back the
					    			// same name and type id that were loaded.
					    			txtAlertName.setEnabled(false);
					    			
					    			actAlertType.setEnabled(false);
					    			actAlertType.setClickable(false);
					    			actAlertType.SetEditable(false);
					    			actAlertType.SetBackgroundResource(R.drawable.edittext_grey_out_border);
					    			actAlertType.SetTextColor();
					    			
					    			// The country picker shows the name paired with the stored
					    			// carrier id.
					    			actCarrier.SetText(sCarrier);
					    					
					    		}
							}
	     			        else
	     			        	Toast.makeText(NewAlerts.this, "No Data Found" , 100).show();
					    }
					}, "GetAlert").execute(new String[] {IrisURL.GetAlertURL(Common.AT_ALERTS, Iris.GetAutho(this), sAlertName)});			
            	}	
            }
            
            else
            {   // no alert passed in: set up the screen for a new alert
            	
            	// A new alert gets the New Alert heading; its Save label differs from edit mode's
            	// Update.
            	headingalert.setText("New Alert");
            	btnSave.setText("Save & Assign Alert");
            }
	}
	    
	    // Back is swallowed while IsShowing reports true for the type or country picker, so the
	    // key does not leave the screen at that moment; otherwise default key handling runs.
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && (actAlertType.IsShowing() || actCarrier.IsShowing()))
		        return true;
		    else
		    	return super.onKeyDown(keyCode, event);
		}
  
		
//		func to assign the value via json
	 protected boolean GetAlert (String sJSON)
		{
				// The reply is expected as {"response":{"Status":"1","alertcfgs":[...]}}. Each
				// entry of the array is copied into the single alertJSON, so with several entries
				// the last one remains. The method returns false only when parsing throws.
				try 
		{
			
			    JSONObject json = new JSONObject(sJSON);
				JSONObject response = json.getJSONObject("response");
				
				Log.e("response in new alerts", "" + response);

				if (response.getString("Status").equalsIgnoreCase("1"))
				{
				    // An empty list shows No Data Found and leaves alertJSON unchanged.
				    JSONArray deviceSummery = response.getJSONArray("alertcfgs");
				
					if (deviceSummery.length() > 0)
					{
				    	for (int i = 0; i<deviceSummery.length();i++)
						{
				    		JSONObject device = deviceSummery.getJSONObject(i);
				    		
				    	    // getInt and getString throw when a key is missing or of the wrong
				    	    // kind, which ends the loop in the catch.
				    	    alertJSON.setAlertconfig(device.getString("alertconfigname"));
				    		alertJSON.setEventtype(device.getInt("eventtype"));
				    		alertJSON.setFrenotification(device.getInt("frenotification"));
				    		alertJSON.setThreshold(device.getString("threshold"));
				    		alertJSON.setEnabled(device.getInt("enabled"));
				    		alertJSON.setSmsenabled(device.getInt("smsenabled"));
				    		alertJSON.setPhoneno(device.getString("phoneno"));
				    		alertJSON.setCarrier(device.getInt("carrier"));
				    		alertJSON.setEmailenabled(device.getInt("emailenabled"));
				    		alertJSON.setEmailaddr(device.getString("emailaddr"));
				    		alertJSON.setCompanyId(device.getInt("companyid"));
				    		alertJSON.setUsername(device.getString("username"));
				    		
				    		Log.e("Threshold value in assetjsons",""+device.getInt("threshold"));
						}
						return true;
					}
					else
					{
						Toast.makeText(NewAlerts.this, "No Data Found" , 100).show();
					}	
					
				}
				
			} catch (Exception e) {
				Iris.WriteError(getClass().getName(),e.getMessage());
				return false;
			}
			
			return true;
			
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			
			try 
		      {
		    		// ACTION_DOWN has no break and falls into the ACTION_UP case, so both a press
		    		// and a release on the activity hide the soft keyboard.
		    		switch(event.getAction()){
		    		case MotionEvent.ACTION_DOWN: //User press gesture
		    		case MotionEvent.ACTION_UP: //User release gesture
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(txtAlertName.getWindowToken(), 0);
		    		}
		    		} catch (Exception Ex)
		        	{
		    			
		    			Iris.WriteError(getClass().getName(),Ex.getMessage());
		    		}
			return super.onTouchEvent(event);
		}
		
		@Override
		public void onClick(View v)
		{
			
			try 
	    	{
					// Save is a two-stage check. Validate returns false on the first problem it
					// finds. The code below then recomputes a status for each channel, and only
					// the combinations that end with a usable set of recipients call AddAlerts.
					if (v.getId() == R.id.btnSave)
					{
						// Reset on each press so statuses from an earlier Save do not carry into
						// this one.
						mobilestatus="none";
						emailstatus="none";
						 if(Validate()){
							
							if(chckbx_email.isChecked())
							{
								emailenabled = "1";
							}else
							{
								emailenabled = "0";
							}
							if(chckbx_mobile.isChecked())
							{
								smsenabled = "1";
							}else
							{
								smsenabled = "0";
							}
							// Phone rule: an empty field is invalid. With commas, the total length
							// must be 21, 32, 43 or 54, which fits two to five 10-character
							// numbers joined by single commas (2 × 10 + 1 = 21, and each further
							// number adds 11). Without commas, exactly 10 characters are needed.
							if(chckbx_mobile.isChecked())
							{
								if((txtPhoneNo.getText().length() ) == 0){
									Toast.makeText(NewAlerts.this,"Enter valid phone number.",Toast.LENGTH_LONG).show();
									txtPhoneNo.requestFocus();
									mobilestatus="invalid";
								}
								else if(txtPhoneNo.getText().toString().contains(","))
								{
									if((txtPhoneNo.getText().toString()).length()==21||(txtPhoneNo.getText().toString()).length()==32||(txtPhoneNo.getText().toString()).length()==43||(txtPhoneNo.getText().toString()).length()==54){
										mobilestatus="valid";
										phonenumbers = txtPhoneNo.getText().toString();
									}
									else
									{
										Toast.makeText(NewAlerts.this, "Maximum five mobile numbers can be entered!", Toast.LENGTH_LONG).show();
										txtPhoneNo.requestFocus();
										mobilestatus="invalid";
									}
								}
								else
								{
									if((txtPhoneNo.getText().length()!=10))
									{
										Toast.makeText(NewAlerts.this,"Please enter valid 10 digit mobile number",Toast.LENGTH_LONG).show();
										txtPhoneNo.requestFocus();
										mobilestatus="invalid";
									}
									else
									{
										if((txtPhoneNo.getText().length()==10)){
											mobilestatus="valid";
											phonenumbers = txtPhoneNo.getText().toString();
										}
									}
								}
							}
							// A ticked SMS box also needs a country other than the text Country;
							// the chosen name is turned into its id through the parallel lists.
							if(chckbx_mobile.isChecked())
							 {
								 if((actCarrier.GetText().toString().length())==0){
										Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
										actCarrier.requestFocus();
										mobilestatus="invalid";
								  }
								  else if((actCarrier.GetText().toString()).equals("Country"))
								{
									Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
									actCarrier.requestFocus();
									mobilestatus="invalid";
								}
								else
								{
									iCarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
								}
							 }
							 
							if(chckbx_email.isChecked())
							{
								if(!txtEmail.getText().toString().contains(","))
								{
									if(txtEmail.getText().length() == 0){
										Toast.makeText(NewAlerts.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
										txtEmail.requestFocus();
										emailstatus="invalid";
									}
									else if(isEmailValid(txtEmail.getText().toString())){
										emailstatus="valid";
										emailaddresses=txtEmail.getText().toString();
									}
									else if((!isEmailValid(txtEmail.getText().toString()))){
										emailstatus="invalid";
										Toast.makeText(NewAlerts.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
										emailaddresses="";
									}
								}
								else if(txtEmail.getText().toString().contains(","))
								{
									
									String[] mails = txtEmail.getText().toString().split(",");
									if(mails.length<=5){
										for(int i = 0; i < mails.length; i++)
										{
											
											Log.e("mails.length", mails.length+""+mails[i]);
											Log.e("valid mailid or not", isEmailValid(mails[i])+"");

											if(!isEmailValid(mails[i]))
											{
												emailstatus="invalid";
												Toast.makeText(NewAlerts.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
												break;
											}
											else 
											{
												Log.e("els mails.length", mails.length+"");
												emailstatus="valid";
											}
										}
										
										if(emailstatus.equals("valid")){
											emailaddresses=txtEmail.getText().toString();
										}
										else{
											Toast.makeText(NewAlerts.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
										}
									}
									else 
									{
										emailstatus="invalid";
										Toast.makeText(NewAlerts.this,"Maximum five email addresses can be entered!",Toast.LENGTH_LONG).show();
										txtEmail.requestFocus();
									}
								}
							}
							
							Log.e("emailstatus new alerts", mobilestatus+" , "+emailstatus);
							// Decision table on the two statuses. An invalid mobile never sends.
							// An invalid email with no mobile only focuses the email field.
							// Valid/valid, valid/none and none/valid send. Valid mobile with
							// invalid email re-checks the whole email field as one address before
							// sending. None/none sends the fields as typed.
							if(smsenabled=="1"||emailenabled=="1"){
	  		 				    
			 		 				  if((mobilestatus.equals("invalid"))&&(emailstatus.equals("none"))){
			 		 					 Toast.makeText(NewAlerts.this,"Please enter valid 10 digit mobile number",Toast.LENGTH_LONG).show();
			 		 					  txtPhoneNo.requestFocus();
			 		 				  }
			 		 				 else if((mobilestatus.equals("invalid"))&&(emailstatus.equals("invalid"))){
			 		 					 Toast.makeText(NewAlerts.this,"Please enter valid 10 digit mobile number",Toast.LENGTH_LONG).show();
			 		 					  txtPhoneNo.requestFocus();
			 		 				  }
			 		 				 
			 		 				 else if((mobilestatus.equals("none"))&&(emailstatus.equals("invalid"))){
			 		 					txtEmail.requestFocus();
			 		 				  }else if((mobilestatus.equals("valid"))&&(emailstatus.equals("valid"))){
			 		 					 if((actCarrier.GetText().toString()).equals("Country")){
										 Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
										 actCarrier.requestFocus();
										}
			 		 					 icarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
			 		 					 AddAlerts();
							
			 		 				  }else if((mobilestatus.equals("none"))&&(emailstatus.equals("valid"))){
			 		 					Log.i("valid", "valid+++");
			 		 					 // Only email is used: the number list is blanked and the
			 		 					 // country id is set to 0, so no stale SMS data goes with
			 		 					 // the alert.
			 		 					 phonenumbers="";
			 		 					icarrier=0;
			 		 					AddAlerts();
			 		 				  }else if((mobilestatus.equals("valid"))&&(emailstatus.equals("none"))){
			 		 					if((actCarrier.GetText().toString()).equals("Country")){
										 Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
										 actCarrier.requestFocus();
											
										}else{
											icarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
											AddAlerts();
										}
			 		 				  }
			 		 				  else if((mobilestatus.equals("valid"))&&(emailstatus.equals("invalid"))){
			 		 					  
			 		 					 if((actCarrier.GetText().toString()).equals("Country")){
			 		 						 
			 		 						Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
			 		 						
			 		 						actCarrier.requestFocus();
			 		 						  txtEmail.requestFocus();
				 		 			}
				 		 			else if(chckbx_email.isChecked()) 
				 		 			{
				 		 				
				 		 				if(!(isEmailValid(txtEmail.getText().toString())))
			 		 					{
                                       txtEmail.requestFocus();
			 		 					}
			 		 				    else
			 		 				    {
			 		 				    	icarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
			 		 				    	AddAlerts();
			 		 				    }
				 		 				  
				 		 			}
				 		 			else
				 		 		    {
			 		 				icarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
			 		 				    AddAlerts();
			 		 				}		 		 				  
			 		 				  }
			 		 				 else if((mobilestatus.equals("none"))&&(emailstatus.equals("none"))){
                                // Neither status was set, so the recipient fields and the country
                                // id are sent exactly as they stand.
                                icarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
	 		 					emailaddresses = txtEmail.getText().toString();
	 		 					phonenumbers=txtPhoneNo.getText().toString();
	 		 					
                                Log.e("sms enabled and email enabled false", "sms enabled and email enabled false");
	
	 		 					AddAlerts();
	 		 				  }
			 		 			  }
			 		 			    else if(smsenabled=="0"||emailenabled=="0")
			 		 			    {
                                    // Reached when neither box is ticked. The alert is still sent
                                    // with the typed fields. indexOf gives -1 for text not in the
                                    // country list, and get(-1) throws, which ends Save in the
                                    // catch below.
                                    icarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
		 		 					emailaddresses = txtEmail.getText().toString();
		 		 					phonenumbers=txtPhoneNo.getText().toString();
		 		 					
                                    Log.e("sms enabled and email enabled false", "sms enabled and email enabled false");
		
		 		 					AddAlerts();
			 		 			    }
						 }
						
					}
					else if (v.getId() == R.id.btnCancel)
					{
						// Cancel closes the screen without saving anything.
						Iris.Finish(this);						
					}
					
					else if (v.getId() == R.id.actAlrtType || v.getId() == R.id.actCarrier )
			    	{
						((AutoCompleteTextView)findViewById(v.getId())).showDropDown();
			    	}
					
	    	} catch (Exception Ex)
	    	{
				
				Iris.WriteError(getClass().getName(),Ex.getMessage());
	
	    	}
		}
		
	    public static boolean isValid(String email){
	 		   String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";	        
	 	        CharSequence inputStr = email;
	 	 
	 	        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	 	        Matcher matcher = pattern.matcher(inputStr);
	 	        return matcher.matches();
	 	    }	
	 	    
		   @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) 
			{
				super.onActivityResult(requestCode, resultCode, data);
				
				// A result for request code 11 or 12 that returns RESULT_OK sends the current form
				// again through AddAlerts; any other result is ignored.
				if (requestCode == 12 || requestCode == 11)
				{
					if (resultCode  == Activity.RESULT_OK)
					{                
						try 
				    	{
							data.getStringExtra("Group");
							data.getStringExtra("Assets");
							
							AddAlerts();
						} catch(Exception Ex)
						{
		                	Iris.WriteError(getClass().getName(),Ex.getMessage());
						}				
					}
				}
				
			}
		    
//		   func to save the added to details to server
		    private void AddAlerts()
		    {
		    	// Reads only form state. The recipient fields, the two flags and icarrier must
		    	// already be set by Save, because Integer.parseInt on a missing flag throws and
		    	// ends up in the catch.
		    	try
		    	{
		    		Log.e("fdfd", "inside");
		    		// Type text becomes its id through the parallel lists; an empty or unknown
		    		// type gives index -1, and get throws.
		    		int iAlertType = Integer.parseInt(asAlertTypeid.get(asAlertType.indexOf(actAlertType.GetText().toString())));
		    		Log.e("iAlertType", ""+iAlertType);
		    		String thresholdvalues = "";
		    		
		    		// The threshold comes from whichever layout is visible, checked in order 1 to
		    		// 4: battery progress, speed in km/h, temperature in °C, or the not-reporting
		    		// minutes text. When none is visible, an empty string is sent.
		    		if(thresholdlay1.getVisibility()==View.VISIBLE)
	                {
	                   thresholdvalues = ""+objSeekbar.getProgress();
	                }
		    		else if(thresholdlay2.getVisibility()==View.VISIBLE)
		             { 
		    			
		    			Log.e("sprogvalue", ""+sprogvalue+ssprogress);
		    			// A non-zero ssprogress means a loaded alert's speed is still untouched.
		    			// For example, loaded 98 sends "98", but after a drag to progress 45 the
		    			// value is 0 and round(50.0) sends "50".
		    			if (ssprogress == 0)
		    			{	
		    				thresholdvalues = ""+Math.round(sprogvalue);
		    			}		
		    			else
	                      thresholdvalues = ""+Math.round(ssprogress);
		             }
		    		
		    		else if(thresholdlay3.getVisibility()==View.VISIBLE)
		             {
		    			Log.e("tprogvalue", ""+tprogvalue+tprogress);
		    			// Same rule in °C: ttprogress stays non-zero until the bar is moved, and
		    			// after that the computed tprogvalue is rounded and sent.
		    			if(ttprogress == 0)
		    			{
		    				thresholdvalues = ""+Math.round(tprogvalue);
		    			}
		    			else
	                       thresholdvalues = ""+Math.round(ttprogress);
		             }
		    		else if(thresholdlay4.getVisibility()==View.VISIBLE)
		    		{
		    			 thresholdvalues = txtnotreport.getText().toString();
		    		}
		    		else
		    		{
		    			thresholdvalues = "";
		    		}
		    		
		    		// New alerts are posted with the AlertAdd tag. On status 1, the alert name
		    		// goes to AssignAlert with Edit false and Assign Alert true, and this screen
		    		// closes. Any other status shows the name-exists message.
		    		if (bEdit == false)
		    		{
		    			
            			Log.e("fdfd++FAlse", "inside");

	    				new PostData(NewAlerts.this, new PostServerListener() 
			 			{						
						    @Override
						    public void onPostServerListen(String sJSON,String sParams) 
						    {						
						    	try			    	
					            {
				                    
						    		// An empty reply shows the add error, and a reply with a
						    		// different tag is ignored. The frequency is parsed for the
						    		// URL; Validate has already required a number for the visible
						    		// label.
						    		if (sJSON.length() > 0)
			    			    	{
			    			    		if (sParams.equalsIgnoreCase("AlertAdd"))
						    			{
						    				JSONObject json = new JSONObject(sJSON);
						    				Log.e("json alertadd",""+json);
						    				int iStatus = json.getJSONObject("response").getInt("Status");
						    				
						    				if (iStatus == 1)
						    				{
						    					Toast.makeText(NewAlerts.this,"Successfully added.", Toast.LENGTH_LONG).show();
						    					
						    					 activitycalled = true;
						    						sessiontrack = false;
						    						
						    					Intent objTrackIntent = new Intent(NewAlerts.this, AssignAlert.class);
						    					     objTrackIntent.putExtra("Alert Name", txtAlertName.getText().toString());
											       objTrackIntent.putExtra("AlertGeo", 1);
									     		 objTrackIntent.putExtra("Edit", false);
									         	 objTrackIntent.putExtra("Assign Alert", true);
									     		 startActivity(objTrackIntent);
													overridePendingTransition(R.anim.in1, R.anim.in2);
													Iris.Finish(NewAlerts.this);
			    						
			    					}
			    					else
			    						Toast.makeText(NewAlerts.this,"Alert name already exist", Toast.LENGTH_LONG).show();
			    						}
			    					}
			    			    	else
			    			    	{
			    			    		Toast.makeText(NewAlerts.this,"Error to add data.", Toast.LENGTH_LONG).show();
			    					}
					            }
					            catch(Exception Ex)
					    		{
							    	 Iris.WriteError(getClass().getName(),Ex.getMessage());
					    		}
						    }	
						    					    					    
			      },"AlertAdd").execute(new String[]{IrisURL.AddAlertURL(Iris.GetAutho(this), txtAlertName.getText().toString(), iAlertType, Integer.parseInt(txtfrequency.getText().toString()), thresholdvalues, Integer.parseInt (smsenabled), Integer.parseInt(emailenabled), emailaddresses, phonenumbers, icarrier)});	       	    				
				    		
		    		}
		    		else
		    		{
		    			
		    			// Edits go to EditAlertURL with the same arguments; the name is the loaded
		    			// one because the field was disabled in edit mode.
		    			String sUrl =IrisURL.EditAlertURL(Iris.GetAutho(this), txtAlertName.getText().toString(),iAlertType, Integer.parseInt(txtfrequency.getText().toString()), thresholdvalues, Integer.parseInt(smsenabled), Integer.parseInt(emailenabled), emailaddresses, phonenumbers , icarrier);
		    			
		    			Log.e("Edit alert url update click",sUrl);
		    				
		    				new PostData(NewAlerts.this, new PostServerListener() 
				 			{						
							    @Override
							    public void onPostServerListen(String sJSON,String sParams) 
							    {						
							    	try			    	
						            {
					                    
							    		if (sJSON.length() > 0)
				    			    	{
				    			    		if (sParams.equalsIgnoreCase("AlertEdit"))
							    		{
							    				JSONObject response = new JSONObject(sJSON).getJSONObject("response");
							    				Log.e("Edit alert url response ",""+response);
							    				int iStatus = response.getInt("Status");
							    				
							    				// Status 1 closes the screen. Any other status shows
							    				// an error and keeps the form open so the user can
							    				// try again.
							    				if (iStatus == 1)
							    				{
							    					Toast.makeText(NewAlerts.this,"Successfully updated.", Toast.LENGTH_LONG).show();
							    					
							    					Iris.Finish(NewAlerts.this);
				    					}
				    					else
				    						Toast.makeText(NewAlerts.this,"Error in data.", Toast.LENGTH_LONG).show();
				    					}
			    				    	else
			    				    	{
			    				    		Toast.makeText(NewAlerts.this,"Error to add data.", Toast.LENGTH_LONG).show();
			    					}
							    		}
							    		}
							    		catch(Exception Ex)
							    	{
									    	 Iris.WriteError(getClass().getName(),Ex.getMessage());
							    		}
							    }	
							    					    					    
				      }, "AlertEdit").execute(new String[]{sUrl});	   
		    			
		    		}			
    				
				} catch (Exception Ex)
				{
					Ex.printStackTrace();
					Iris.WriteError(getClass().getName(),Ex.getMessage());
				}   
		    }
		    
//		   func to assign assets to the alert on the server
		    private void AssignAssetToAlert(String sGroup, String sAssets)
		    {
		    	// Posts the group and asset list for the alert named in the form, tagged
		    	// AssignAssetToAlert. On status 1 it shows an added or updated message depending
		    	// on bEdit and closes the screen.
		    	try
		    	{
		    		
					String sURL = IrisURL.SetAssetsToAlertURL(txtAlertName.getText().toString(), Iris.GetAutho(this), sAssets, sGroup);
					
					Log.d("AssignAssetToAlert", sURL);
					
					new PostData(NewAlerts.this, new PostServerListener() 
		 			{						
					    @Override
					    public void onPostServerListen(String sJSON,String sParams) 
					    {						
					    	try			    	
				            {
			                    
					    		if (sJSON.length() > 0)
		    			    	{
		    			    		if (sParams.equalsIgnoreCase("AssignAssetToAlert"))
					    			{
		    			    			JSONObject response = new JSONObject(sJSON).getJSONObject("response");
		    			    			
					    				int iStatus = response.getInt("Status");
					    				
					    				if (iStatus == 1)
					    				{
					    					// bEdit picks the wording only; both outcomes close
					    					// the screen afterwards.
					    					if (bEdit == false)
					    						Toast.makeText(NewAlerts.this,"Successfully added.", Toast.LENGTH_LONG).show();
			    					
			    					else
			    					{
			    						Toast.makeText(NewAlerts.this,"Successfully updated.", Toast.LENGTH_LONG).show();
			    					}
			    					
			    					Iris.Finish(NewAlerts.this);
			    						
			    					}
			    					else
			    						Toast.makeText(NewAlerts.this,"Error in data.", Toast.LENGTH_LONG).show();
		    			    	}
		    			    	}
		    			    	else
		    			    	{
		    			    		Toast.makeText(NewAlerts.this,"Error to add data.", Toast.LENGTH_LONG).show();
	    					}
				            }
				            catch(Exception Ex)
				    	{
						    	 Iris.WriteError(getClass().getName(),Ex.getMessage());
				    		}
					    }	
					    					    					    
		      },"AssignAssetToAlert").execute(new String[]{sURL});	    			 			
					
		    	} catch (Exception Ex)
		    	{
		    		Iris.WriteError(getClass().getName(),Ex.getMessage());
		    	}		
		    }	
		    // Runs the default back handling, then Iris.Finish on this screen.
		    @Override
		 	public void onBackPressed() {
		 		super.onBackPressed();
		 		Iris.Finish(NewAlerts.this);
		 	}
		    	
//		    func for checking validation
		    private boolean Validate()
		    {
				// Checks run top to bottom, and the first failure shows a message, usually focuses
				// the field, and returns false. The order is: name (at least 3 characters), type,
				// frequency range for the visible label, not-reporting minutes, phone number and
				// country, then email.
				try
		    	{
					matcher = pattern.matcher(txtEmail.getText());				
					
					if (txtAlertName.getText().length() == 0)
					{
						
						Toast.makeText(NewAlerts.this,"Please enter valid alert name",Toast.LENGTH_LONG).show();
						txtAlertName.requestFocus();
						
						return false;
					}
					
					if(txtAlertName.getText().length() <3)
					 { 		          
						  Toast.makeText(NewAlerts.this,"Alertname must contain min 3 characters",Toast.LENGTH_LONG).show();
						  txtAlertName.requestFocus();
							return false;
					 	}
					
					if((actAlertType.GetText().length())==0){
	 					Toast.makeText(NewAlerts.this,"Please select valid  alert type",Toast.LENGTH_LONG).show();
	 					actAlertType.requestFocus();
	 					return false;
	 				}
					
					// Frequency ranges by label: the first allows 10 to 1440, the second 1 to
					// 1440, and the third 240 to 4320. Exactly one label is visible after any type
					// choice or load, so only one range applies.
					if (frequencyalert1txt.getVisibility()==View.VISIBLE)
					{
					
						if ((txtfrequency.getText().toString().length())==0)
						{
						Toast.makeText(NewAlerts.this,"Please enter alert frequency",Toast.LENGTH_LONG).show();
						txtfrequency.requestFocus();
						return false;
			
					    }
					   else  if(Integer.parseInt(txtfrequency.getText().toString())<10 || Integer.parseInt(txtfrequency.getText().toString())>1440 )
					{
						Toast.makeText(NewAlerts.this,"Please enter value between 10 to 1440 for frequency",Toast.LENGTH_LONG).show();
						txtfrequency.requestFocus();
						
						return false;
					}
				}
					
				if (frequencyalert2txt.getVisibility()==View.VISIBLE)
				{
					
					if ((txtfrequency.getText().toString().length())==0)
					{
					Toast.makeText(NewAlerts.this,"Please enter alert frequency",Toast.LENGTH_LONG).show();
					txtfrequency.requestFocus();
					return false;
		
				    }
				   else  if(Integer.parseInt(txtfrequency.getText().toString())<1 || Integer.parseInt(txtfrequency.getText().toString())>1440 )
				{
					Toast.makeText(NewAlerts.this,"Please enter value between 1 to 1440 for frequency",Toast.LENGTH_LONG).show();
					txtfrequency.requestFocus();
					
					return false;
				}
			}
				
				if (frequencyalert3txt.getVisibility()==View.VISIBLE)
				{
					
					if ((txtfrequency.getText().toString().length())==0)
					{
					Toast.makeText(NewAlerts.this,"Please enter alert frequency",Toast.LENGTH_LONG).show();
					txtfrequency.requestFocus();
					return false;
		
				    }
				   else  if(Integer.parseInt(txtfrequency.getText().toString())<240 || Integer.parseInt(txtfrequency.getText().toString())>4320 )
				{
					Toast.makeText(NewAlerts.this,"Please enter value between 240 to 4320 for frequency",Toast.LENGTH_LONG).show();
					txtfrequency.requestFocus();
					
					return false;
				}
			}
                             
				// When the minutes field is shown it must not be empty and must lie between 60 and
				// 10080 inclusive. parseInt on non-numeric text throws and is caught below.
				if (thresholdlay4.getVisibility()==View.VISIBLE)
				{
					if (txtnotreport.getText().toString().length()==0)
					{
						
						Toast.makeText(getApplicationContext(),"Please enter not reporting frequency value",100).show();
						return false;
						
					}
					if (Integer.parseInt(txtnotreport.getText().toString())<60|| Integer.parseInt(txtnotreport.getText().toString())>10080  )
					{
						
						Toast.makeText(getApplicationContext(),"Please enter value between 60 to 10080 for Not Reporting Frequency",100).show();
						
						return false;
					}
					
				}
				
				if(chckbx_mobile.isChecked()){
					
					 if((txtPhoneNo.getText().length() ) == 0){
						Toast.makeText(NewAlerts.this,"Enter valid phone number.",Toast.LENGTH_LONG).show();
						txtPhoneNo.requestFocus();
						
						return false;
					}
					else if(txtPhoneNo.getText().toString().contains(","))
							{
								if((txtPhoneNo.getText().toString()).length()==21||(txtPhoneNo.getText().toString()).length()==32||(txtPhoneNo.getText().toString()).length()==43||(txtPhoneNo.getText().toString()).length()==54){
									return true;
								}
								else
								{
									Toast.makeText(NewAlerts.this, "Maximum five mobile numbers can be entered!", Toast.LENGTH_LONG).show();
									txtPhoneNo.requestFocus();
									return false;
								}
							}
					else
					{
						 // A single number must be exactly 10 characters long and needs a country
						 // other than the text Country.
						 if((txtPhoneNo.getText().length()!=10))
						{
							Toast.makeText(NewAlerts.this,"Please enter valid 10 digit mobile number",Toast.LENGTH_LONG).show();
							txtPhoneNo.requestFocus();
							
							return false;
						 }
						
					else if((actCarrier.GetText().toString().length())==0){
							Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
							actCarrier.requestFocus();
							
							return false;
					  }
					  else if((actCarrier.GetText().toString()).equals("Country"))
					{
						Toast.makeText(NewAlerts.this,"Please select the country",Toast.LENGTH_LONG).show();
						actCarrier.requestFocus();
						
						return false;
					}
					}		
					
					}
				if(chckbx_email.isChecked())
				{
					if((txtEmail.getText().length()) == 0)
					{
	    				Toast.makeText(NewAlerts.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
	    				txtEmail.requestFocus();
	    				return false;
	    				
	    			}
					else if(!txtEmail.getText().toString().contains(","))
					{
					if(!(isEmailValid(txtEmail.getText().toString())))
	    		    {
	    		    	Toast.makeText(NewAlerts.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
	    		    	txtEmail.requestFocus();
	    		    	
	    		    	return false;
	    			}
					}
					else if(txtEmail.getText().toString().contains(","))
					 {
						 String[] mails = txtEmail.getText().toString().split(",");
						 if(mails.length>5){
							 Toast.makeText(NewAlerts.this, "Maximum five email address can be entered!", Toast.LENGTH_LONG).show();
							 txtEmail.requestFocus();
							
							 return false;
						 }
						 else if(mails.length > 0)
						 {
							 // only the first address decides here; onClick checks all of them
							 Log.e("mails.length", ""+mails.length+mails[0]);
							 Log.e("valid mailid or not", isEmailValid(mails[0])+"");
							 return isEmailValid(mails[0]);
						 }
						 
					 }
					
		    	} 
				} 
				catch (Exception Ex)
		    	{
		    		Iris.WriteError(getClass().getName(),Ex.getMessage());
		    	}
		    	
				return true;
		    }
		
		    // Touching the type or country picker opens its drop-down right away. Returning false
		    // leaves the event to the view's own handling as well.
		    @Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				try 
		    	{
					if (v.getId() == R.id.actAlrtType || v.getId() == R.id.actCarrier )
			    	{
						((AutoCompleteTextView)(findViewById(v.getId()))).showDropDown();
			    	}
					
			     } catch (Exception Ex)
			    {
					
					Iris.WriteError(getClass().getName(),Ex.getMessage());
	
			    }
			 return false;
		}
		    // Compiles the same case-insensitive pattern as isValid on each call and reports
		    // whether the whole string matches; Save and Validate both call this method for every
		    // address they check.
		    public static boolean isEmailValid(String email) {
		        boolean isValid = false;
		 
		        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		        CharSequence inputStr = email;
		 
		        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		        Matcher matcher = pattern.matcher(inputStr);
		        if (matcher.matches()) {
		            isValid = true;
		        }
		        return isValid;
		    }
}
