/*
 * Screen for creating or editing one geofence: it collects a name, an on/off state, an entry/exit
 * trigger, a center and radius, and alert contacts, then posts the fence's asset assignment.
 * onCreate wires navigation and views, reads the fence list and selected position from the
 * launching intent, fills the form in edit mode, and starts the asset list download. The center
 * and radius come back from LocateFence (request 11) and the contacts from BreachAlertsActivity
 * (request 12) through onActivityResult, and each result sets a "Saved" label that Validate checks
 * before submit. A touch listener on the main layout sets bSelect, which onClick and the asset
 * combo read so that a swipe is not taken as a tap.
 */
package com.prilelin.iris;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewFence extends Activity
                       implements OnClickListener,LocationListener
{
	/**
	 * Set to true before each screen change this activity starts; sessiontrack is set to false at
	 * the same points.
	 */
	boolean activitycalled;
	
	 
	 LinearLayout slidemenu,logoutlay,settingslay,alertslay,fencelay,tracklay;
	 Button locateasset_map,locateasset_radius;
     boolean sessiontrack;
     /**
      * Holds the most recently created instance, assigned in onCreate.
      */
     static Activity new_fence;
     TextView fenceheading;
	 ScrollView scroll_newfence;
	private TextView lblOnOff;
	private ImageView imgOn,imgOff;
	private ImageView imgEntry,imgExit;
	
	private TextView lblEntryExit;
	Button btnSubmit;
	EditText txtName;
	ComboBox actFence;

	/**
	 * Parallel to asAssets_group: index i of both lists comes from the same device entry, so a
	 * combo position selects the group at that same index.
	 */
	ArrayList<String> asAssets = new ArrayList<String>();
	/**
	 * The four device summary lists are parallel by index and are rebuilt by GetDeviceData on
	 * every summary response.
	 */
	ArrayList<String> asAssets_devicesummary = new ArrayList<String>();
	ArrayList<String> aslat_devicesummary = new ArrayList<String>();
	ArrayList<String> asradius_devicesummary = new ArrayList<String>();
	ArrayList<String> aslon_devicesummary = new ArrayList<String>();
	ArrayList<String> asAssets_group = new ArrayList<String>();
	
	
	
	/**
	 * Kept in step with lblEntryExit by EntryExitClickEvent and SetClickEvent(String), and
	 * forwarded to BreachAlertsActivity.
	 */
	String sEntryExit = "Entry";	// Entry or Exit
	private ComboBox actaset;
	
	 /**
	  * Zero means no ACTION_DOWN has been recorded; the ACTION_UP branch treats a zero coordinate
	  * as having no start point.
	  */
	 int mX = 0,mY = 0;	// Mouse Start X,Y
	 /**
	  * Starts true so that taps count before any touch has been classified.
	  */
	 boolean bSelect = true;
	 
	 GestureDetector gestureDetector;
	 View.OnTouchListener gestureListener;
	 
	 String editfence;
	
	 private InputMethodManager im;
	
	 
	ArrayList<GeoFenceJSON> geoFenceJSONs = new ArrayList<GeoFenceJSON>();
	GeoFenceJSON geoFenceJSON = new GeoFenceJSON();
	/**
	 * -1 marks a new fence; onCreate replaces it with the SELECTED_ITEM extra whenever an intent
	 * is present, and that extra defaults to 0 when it is absent.
	 */
	private int iSelectedPos = -1;
	
	
	RadioButton chckbx_asset,chckbx_mobile;
	 LocationManager locationManager;
	 String provider;
	
	/**
	 * Fence center and radius: the radius starts at 500, all three are sent to LocateFence, and
	 * they are overwritten by its result, by the saved fence in edit mode, or by a device summary.
	 */
	private double  lat = 0;
	private double lon = 0;
	private long radius = 500;
	
	/**
	 * Alert contacts come from the edited fence or from BreachAlertsActivity; sGroup and sAssets
	 * come only from that activity's result and are what submit posts.
	 */
	private String sPhoneNo = "";
	private String sEmailID = "";
	private int iCarrier = 0;
	private String sGroup = "";
	private String sAssets = "";
	
	boolean bEdit = false;
	
	/**
	 * 1 means ON and 0 means OFF, mirroring lblOnOff.
	 */
	private Integer iOnOff = 0;
	
	 /**
	  * Group name of the asset chosen in the combo; it is set to the first asset's group when the
	  * list loads, then on each accepted selection, and is passed to GetDevice.
	  */
	 String group_asset;
	
	SharedPreferences sharedpreferences;
	
	/**
	 * Parsed from preferences, or 3 when the key is absent; the same rule applies to emailenable.
	 */
	int smsenable;
	String smsenabled;
	
	int emailenable;
	String emailenabled;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// All setup runs in one try, so an exception at any step is logged through Iris.WriteError
		// and every listener after that step stays unbound.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.new_fence);
			Mint.initAndStartSession(NewFence.this, "YOUR_MINT_API_KEY");
			 new_fence = this;
			  fenceheading    = (TextView) findViewById(R.id.fenceheading); 
			 locateasset_map = (Button) findViewById(R.id.locateasset_map);
			 locateasset_radius = (Button) findViewById(R.id.locateasset_radius);
			 	slidemenu=(LinearLayout) findViewById(R.id.myid1);
				logoutlay=(LinearLayout) findViewById(R.id.logoutlay);
				settingslay=(LinearLayout) findViewById(R.id.settingslay);
				alertslay=(LinearLayout) findViewById(R.id.alertslay);
				fencelay=(LinearLayout) findViewById(R.id.fencelay);
				tracklay=(LinearLayout) findViewById(R.id.tracklay);
				// The logout confirmation's OK clears every entry in the app's preference file,
				// blanks Common.USERNAME, opens Login and finishes this screen; Cancel only
				// dismisses the dialog.
				logoutlay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewFence.this);
						// Setting Dialog Title
		            	alertDialog.setTitle("Iris");
		            	alertDialog.setMessage("Do you want to logout from IRIS?");
		               	alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		               	public void onClick(DialogInterface dialog, int which) {
		              
		            	 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		            	       
		            		Editor editor = sharedpreferences.edit();
		            		editor.putString(Common.USERNAME, "");
		            		editor.clear();
		            		editor.commit();
		            		Common.USERNAME="";
		            		activitycalled = true;
		        			sessiontrack = false;
		        			Intent objTrackIntent = new Intent(NewFence.this,
		        					com.prilelin.iris.Login.class);
		        			startActivity(objTrackIntent);
		        			overridePendingTransition(R.anim.in1, R.anim.in2);
		        			
		        			slidemenu.setVisibility(View.GONE);
		            	       
		        			Iris.Finish(NewFence.this);
		            	  }});
		            	alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {
		            	dialog.cancel();
		            }
		            });

		            // Showing Alert Message
		            alertDialog.show();
					}
				});
				// Settings opens only when the stored role equals "iris-admin"; for any other
				// role, or none, the tap does nothing.
				settingslay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activitycalled  =true;
			        	 sessiontrack = false;
			        	
			        	 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				         String role = sharedpreferences.getString(Common.ROLE, null);
				         if(role!=null && role.equals("iris-admin"))
			        	 {
								Intent objTrackIntent = new Intent(NewFence.this,
								com.prilelin.iris.SettingsActivity.class);
								// CLEAR_TOP with SINGLE_TOP returns to an existing instance of the
								// target in the task, dropping the activities above it, instead of
								// stacking a new copy.
								objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(objTrackIntent);
								
								overridePendingTransition(R.anim.in1, R.anim.in2);
								
        						slidemenu.setVisibility(View.GONE);
        						
		        					Iris.Finish(NewFence.this);
			        	}
					}
				});
				alertslay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activitycalled  =true;
			        	 sessiontrack = false;
						
								Intent objTrackIntent = new Intent(NewFence.this,
								com.prilelin.iris.AlertsActivity.class);
								objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(objTrackIntent);
								
								overridePendingTransition(R.anim.in1, R.anim.in2);
								
        						slidemenu.setVisibility(View.GONE);
        							Iris.Finish(NewFence.this);
					}
				});
				
				fencelay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activitycalled  =true;
	        	 sessiontrack = false;
				Intent objTrackIntent = new Intent(NewFence.this, GeofenceActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				
					Iris.Finish(NewFence.this);
				
			}
		});
		tracklay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activitycalled =true;
				
       			sessiontrack = false;
				Intent objTrackIntent = new Intent(NewFence.this, TrackActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				
					Iris.Finish(NewFence.this);
					
				
			}
		});
					
				 
									 
									// When the mobile radio is not checked, fetches the device
									// summary for group_asset; GetDeviceData then opens
									// LocateFence at the selected asset's last position.
									locateasset_map.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(!chckbx_mobile.isChecked())
											{
												//....code to get the devices for group.
												GetDevice(group_asset);
											}
											else
											{
												Toast.makeText(getApplicationContext(),"Enable asset ", 100).show();
											}
										}
									});
									
									//onclick listener for the locate asset radius button
									locateasset_radius.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens LocateFence as request 11 with the current center and radius so the map
				// starts where the fence already is.
				Intent objIntent = new Intent(NewFence.this, LocateFence.class);
				objIntent.putExtra("lat", lat);
				objIntent.putExtra("lon", lon);
				objIntent.putExtra("radius", radius);
				startActivityForResult(objIntent, 11);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		});
					
				   ImageView menuimag = (ImageView) findViewById(R.id.menuimag);
			
				    // The menu icon toggles the slide menu between VISIBLE and GONE.
				    menuimag.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			if(slidemenu.getVisibility()==View.VISIBLE)
				 				slidemenu.setVisibility(View.GONE);
				 			else
				 				slidemenu.setVisibility(View.VISIBLE);
				 		}
				 	});
			
				    SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		 			sharedpreferences.getString(Common.USERNAME, null);
		 		
		 			Iris.SetUserTitle(this);
			
			im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			

			TextView lblLocateFence = (TextView) findViewById(R.id.lblLocateFence);
			TextView lblFenceNoti = (TextView) findViewById(R.id.lblFenceNoti);
			
			txtName = (EditText) findViewById(R.id.txtName);
			

			chckbx_mobile=(RadioButton)findViewById(R.id.chckbx_map);
			chckbx_asset=(RadioButton)findViewById(R.id.chckbx_mobile);
		 
			 scroll_newfence=(ScrollView) findViewById(R.id.scroll_newfence);

			 btnSubmit = (Button) findViewById(R.id.btnSubmit);
			 btnSubmit.setOnClickListener(this);
				
						actaset = (ComboBox) findViewById(R.id.actasset);
						actaset.SetHint("Select Assets");
						
					 
						
						// The two radio buttons form a group by hand: each click checks itself and
						// unchecks the other.
						chckbx_mobile.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								 chckbx_asset.setChecked(false);
								 chckbx_mobile.setChecked(true);
								 // Choosing this option also opens LocateFence at once, so a
								 // center is picked on the map straight away.
								 Intent objIntent = new Intent(NewFence.this, LocateFence.class);
			         				objIntent.putExtra("lat", lat);
			         				objIntent.putExtra("lon", lon);
			         				objIntent.putExtra("radius", radius);
			         				startActivityForResult(objIntent, 11);
			         				overridePendingTransition(R.anim.in1, R.anim.in2);
							}
							
						});
						chckbx_asset.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								chckbx_mobile.setChecked(false);
								 chckbx_asset.setChecked(true);
							}
						});
					 
						// Edit context: the fence list, the chosen position and the editfence
						// string are all forwarded later to BreachAlertsActivity.
						Intent intent = getIntent();
						
						if(intent != null)
						{
							intent.getBundleExtra("BUNDLE");
							
							geoFenceJSONs = (ArrayList<GeoFenceJSON>)getIntent().getSerializableExtra("ARRAYLIST");
							iSelectedPos = getIntent().getIntExtra(Common.SELECTED_ITEM, 0);
							editfence=getIntent().getStringExtra("editfence");
						}
						Iris.Close(this);
						lblLocateFence.setOnClickListener(this);
						lblFenceNoti.setOnClickListener(this);

						// These must run before the edit branch below, because SetClickEvent uses
						// the toggle views they look up; otherwise those fields would be null and
						// SetClickEvent would only log the error.
						OnOffButton();
						EntryExitButton();
					
						// On the swipe that SwipeClose detects, this screen returns RESULT_OK with
						// Gesture=true and finishes; onActivityResult passes the same flag on when
						// a child returns it, so one swipe closes the whole chain.
						gestureDetector = new GestureDetector(this,
								new SwipeClose(this, new GestureHandle()
								{
									@Override
									public void HandleGesture()
									{
										Intent intent = new Intent();
										intent.putExtra("Gesture", true);
										setResult(Activity.RESULT_OK, intent);
										Iris.Finish(NewFence.this);
									}
								}));
						
						// Down records the start
						// point. Up decides bSelect, which gates onClick and the asset combo
						// selection.
						gestureListener = new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								// Logs the action code, the stored start point and the current
								// rounded point for each touch event.
								Log.d(Integer.toString(event.getAction()), mX +" "+ mY +" "+
										 Math.round(event.getX())+" "+ Math.round(event.getY()));
								
								if(event.getAction() == MotionEvent.ACTION_DOWN)
								{
									mX = Math.round(event.getX());
									mY = Math.round(event.getY());
									bSelect = true;
								}
								else if(event.getAction() == MotionEvent.ACTION_UP)
								{
									// A horizontal drag of more than 40px is a swipe, not a selection
									if(mX != 0 && mY != 0)
									{
										Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
										// Only a rightward drag counts: a down at x=100 and an up
										// at x=150 gives 50 > 40, so the tap is dropped, while an
										// up at x=60 gives -40 and stays a selection.
										if((Math.round(event.getX()) - mX) > 40)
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
										// Reached when the down happened at x 0 or y 0, or when no
										// down was recorded; either way the touch counts as a tap.
										bSelect = true;
									}
									// Clearing the start point means that a later UP with no
									// matching DOWN counts as a tap.
									mX = 0;
									mY = 0;
								}
								else
								{
									// MOVE, CANCEL and other actions reset bSelect to true; only
									// the UP branch can set it to false.
									bSelect = true;
								}
								
								// On UP this calls the activity's onClick with the view found by
								// the touched view's id; onClick acts only on the lblLocateFence,
								// lblFenceNoti and btnSubmit ids.
								if(event.getAction() == MotionEvent.ACTION_UP)
									onClick(findViewById(v.getId()));
								
								// Returns true only when the gesture detector consumes the event,
								// so the view's own touch handling still runs for every other
								// event.
								if (gestureDetector.onTouchEvent(event))
					            {
					                return true;
					            }
								
								return false;
							}
						};
					
						LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
						objMain.setOnTouchListener(gestureListener);
						// The empty click listener makes objMain clickable, so its own touch
						// handling claims ACTION_DOWN when the listener above returns false;
						// without it the layout would not receive the MOVE and UP events that the
						// swipe test needs.
						objMain.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						});
						 
						 // Edit mode: the form is filled from the selected fence in geoFenceJSONs.
						 if(iSelectedPos != -1)
						 {
							 bEdit = true;
							 locateasset_radius.setVisibility(View.VISIBLE);
							 geoFenceJSON = geoFenceJSONs.get(iSelectedPos);
							 txtName.setText(geoFenceJSON.getFenceName());
							 // The name cannot be changed during an edit, because it is the fence
							 // name sent in the submit URL and to BreachAlertsActivity.
							 txtName.setFocusable(false);
							 // setBackground exists only from API 16 (Jelly Bean), so older
							 // devices use setBackgroundDrawable.
							 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							 {
								 txtName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_grey_out_border));
				      		   	}	
								else
								{
									txtName.setBackground(getResources().getDrawable(R.drawable.edittext_grey_out_border));
								}
							 txtName.setTextColor(Color.parseColor("#a5a5a5"));
							 fenceheading.setText(geoFenceJSON.getFenceName());
							 // The int overload sets the on/off toggle from isEnabled(), and the
							 // String overload sets the entry/exit toggle from getType().
							 SetClickEvent(geoFenceJSON.isEnabled());
							 SetClickEvent(geoFenceJSON.getType());
							 Log.d("", geoFenceJSON.getType());
							 sPhoneNo = geoFenceJSON.getPhoneNo();
							 sEmailID = geoFenceJSON.getEmailAddress();
							 iCarrier = geoFenceJSON.getCarrier();
							
							 // The saved center and radius, with both labels set to "Saved", let
							 // Validate pass without reopening either sub-screen.
							 lat = geoFenceJSON.getFenceLat();
							 lon = geoFenceJSON.getFenceLon();
							 radius = geoFenceJSON.getRadius();
							 
							 ((TextView)findViewById(R.id.locateSaved)).setText("Saved");
							 ((TextView)findViewById(R.id.fenceNotiSaved)).setText("Saved");
							 Log.d("Edit", txtName.getText().toString()+iOnOff+sPhoneNo+sEmailID+iCarrier+lat+lon+radius);
						 }
						 else
						 {
							 // A new fence has no saved center, so the radius button is hidden and
							 // the heading reads "New Fence".
							 locateasset_radius.setVisibility(View.GONE);
							 fenceheading.setText("New Fence");
							 
							 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							 {
								 txtName.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue_border));
				      		   	}	
								else
								{
									txtName.setBackground(getResources().getDrawable(R.drawable.button_bg_blue_border));
								}
							 txtName.setTextColor(Color.parseColor("#000000"));
						 }
						 
						 
						// The keyboard stays hidden when the window gains focus.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						
				
	 			
	 			    sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
	 			   
	 			    smsenabled = sharedpreferences.getString(Common.SMSENABLED, null);
	 			    emailenabled = sharedpreferences.getString(Common.EMAILENABLED, null);
			
				     	 // parseInt throws on a non-numeric stored value; the outer catch then
				     	 // skips GetAssetsData and the combo listener below.
				     	 if(smsenabled!=null){
				     	     	smsenable =Integer.parseInt(smsenabled);}
				     	     else {
				     	    	 smsenable =3;}
				     	    	 
				     	 if(emailenabled!=null){
				     	    	 emailenable =Integer.parseInt(emailenabled);}
				     	    else {
				     	    	 emailenable =3;}
	 			   	
				    // Asynchronous: the combo is filled later in the GetData callback, not before
				    // onCreate returns.
				    GetAssetsData();	
						
						
						
						
						
						// A selection counts only when the last touch was not a swipe, and it
						// takes the group and label at the same index in the parallel lists.
						actaset.SetOnItemClickListener(new ComboItemClickListener() {
							
							@Override
							public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
								if(bSelect)
								{
									
									group_asset =asAssets_group.get(iSelectedPos);
									actaset.SetText(asAssets.get(iSelectedPos));
									im.hideSoftInputFromWindow(actaset.getWindowToken(), 0);
								}
							}
						});
						
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}

	/**
	 * Overwrites the fence center with each reported fix; the radius is left unchanged.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		lat = location.getLatitude();
		lon = location.getLongitude();
	}
	
	 /**
	  * Requests the device summary for one group; the callback ignores empty responses and any tag
	  * other than "Device".
	  */
	 private void GetDevice(String sGroup)
	    {
	    	
	    	String sUrl = IrisURL.DeviceSummeryURL(sGroup,
					Iris.GetAutho(this));
			
			new GetData(this,  new GetServerListener() 
						{
							
							@Override
							public void onGetServerListen(String sJSON, String sParam)
							{
								if (sJSON.length() > 0)
								{
									if (sParam.equalsIgnoreCase("Device"))
									{
										GetDeviceData(sJSON);
									}
								}
							}
						}, "Device").execute(sUrl);
	    }
	
	 private boolean GetDeviceData(String sValue)
	    {
		 // Fresh lists on every call keep entries from an earlier response out of the index
		 // matching below.
		 asAssets_devicesummary = new ArrayList<String>();
		 aslat_devicesummary = new ArrayList<String>();
		 aslon_devicesummary = new ArrayList<String>();
		 asradius_devicesummary = new ArrayList<String>();
		 try
		 {
				JSONObject jsonObject = new JSONObject(sValue);
				JSONObject responseobject = jsonObject.getJSONObject("response");
				
				// If Status is not "1" the lists stay empty, so the matching loop below finds
				// nothing and no toast is shown.
				if(responseobject.getString("Status").equalsIgnoreCase("1"))
				{
					JSONArray jsonArray = responseobject.getJSONArray("DeviceSummary");
					for(int i=0;i<jsonArray.length();i++)
					{
						
						
						JSONObject devicesummaryobject = jsonArray.getJSONObject(i);
						
						asAssets_devicesummary.add(devicesummaryobject.getString("assetid"));
						// The summary's lat and lon are unsigned: "-" for a S latitude and, as
						// AssetsActivity does, for a W or S longitude.
						aslat_devicesummary.add(("S".equals(devicesummaryobject.getString("latdir")) ? "-" : "") + devicesummaryobject.getString("lat"));
						aslon_devicesummary.add(("W".equals(devicesummaryobject.getString("londir")) || "S".equals(devicesummaryobject.getString("londir")) ? "-" : "") + devicesummaryobject.getString("lon"));
						
						asradius_devicesummary.add(devicesummaryobject.getString("distance"));
						
						System.out.println("");
					}
					
				}
				
				
				// Every summary whose assetid matches the combo text, ignoring case, is handled,
				// so duplicate entries each open LocateFence.
				for(int j=0;j<asAssets_devicesummary.size();j++)
				{
					if(actaset.GetText().toString().equalsIgnoreCase(asAssets_devicesummary.get(j)))
					{
						// Both coordinates must contain a decimal point; otherwise the asset is
						// reported as not locatable.
						if(aslat_devicesummary.get(j).toString().contains(".") &&aslon_devicesummary.get(j).toString().contains("."))
						{
							// Identical lat and lon strings, such as "0.0" and "0.0", are taken as
							// an invalid last position.
							if(aslat_devicesummary.get(j).toString().equalsIgnoreCase(aslon_devicesummary.get(j).toString()))
							{
								Toast.makeText(getApplicationContext(),"Last Asset location is invalid. please select fence center by clicking on map.", 100).show();
							}
								else
								{	
									lat = Double.parseDouble(aslat_devicesummary.get(j).toString());
									lon = Double.parseDouble(aslon_devicesummary.get(j).toString());
									
									// A decimal distance is rounded, so "123.6" becomes 124; a
									// whole-number string such as "120" is parsed directly.
									if(asradius_devicesummary.get(j).toString().contains("."))
									{
										double radiuss = Math.round(Double.parseDouble(asradius_devicesummary.get(j).toString()));
										radius = (long)radiuss;
										Log.e("radius after round", "" + radius);
									}
									else
									{
										radius = Long.parseLong(asradius_devicesummary.get(j).toString());
										Log.e("radius normal ", "" + radius);
										
									}
									
									activitycalled=true;
				        			sessiontrack=false;
									
									// Opens LocateFence as request 11 with the heading, so its
									// result flows through the same onActivityResult path as a
									// manual pick.
									Intent objIntent = new Intent(NewFence.this, LocateFence.class);
									objIntent.putExtra("heading",
					                		 fenceheading.getText().toString());
		                			objIntent.putExtra("lat", lat);
			                		objIntent.putExtra("lon", lon);
			                		objIntent.putExtra("radius", radius);
			                		startActivityForResult(objIntent, 11);
			                		overridePendingTransition(R.anim.in1, R.anim.in2);
									
								}
						}
						else
						{
							Toast.makeText(getApplicationContext(),"Asset cannot be located",100).show();
						}
						
					}
					
				}
			} 
		 catch(Exception eX)
		 {
			 Iris.WriteError(getClass().getName(), eX.getMessage());
		 }
			return false;
	    }
  
	 

	 
	/**
	 * Fetches every asset with four empty filter arguments; the callback resets both lists before
	 * parsing, then binds them to the combo and preselects the first entry and its group.
	 */
	private void GetAssetsData()
	{
		try
		{
		String sUrl = IrisURL.AssetsURL(Iris.GetAutho(this), "", "", "", "");
		new GetData(this, 
				new GetServerListener()
				{
					@Override
					public void onGetServerListen(String sJSON, String sParam) 
					{
						if(sJSON.length() > 0)
						{
							if(sParam.equalsIgnoreCase("Assets"))
							{
								asAssets = new ArrayList<String>();
								asAssets_group = new ArrayList<String>();
								GetAssetsJSON(sJSON);
								ArrayAdapter<String> objComboAdapter = new ArrayAdapter<String>(NewFence.this,
										android.R.layout.simple_dropdown_item_1line,
										asAssets);
								actaset.SetAdapter(objComboAdapter);
								if(!asAssets.isEmpty() && !asAssets_group.isEmpty())
								{
									actaset.SetText(asAssets.get(0));
									group_asset =asAssets_group.get(0);
								}
								
							}
						}
				
					}

				}
				,"Assets").execute(sUrl);
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	
	}
	
	/**
	 * Appends to asAssets and asAssets_group, relying on the caller to reset them first; an entry
	 * missing either key throws, which ends the parse with the entries read so far.
	 */
	private void GetAssetsJSON(String sJSON)
	{
		try
		{
			JSONObject responseObject = new JSONObject(sJSON).getJSONObject("response");
			
			if(responseObject.getString("Status").equalsIgnoreCase("1"))
			{
				JSONArray jsonArray = responseObject.getJSONArray("devices");
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject devicesobject = jsonArray.getJSONObject(i);
					asAssets.add(devicesobject.getString("assetid"));
					asAssets_group.add(devicesobject.getString("groupname"));
				}
				System.out.println("assets array size "+asAssets.size());
			}
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	/**
	 * Touches that reach the activity, meaning no view consumed them, hide the keyboard on down
	 * and up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		try
		{
		    switch (event.getAction()) 
		    {
		    case MotionEvent.ACTION_DOWN:
		    case MotionEvent.ACTION_UP:
		    	
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(actaset.getWindowToken(), 0);
		        break;
		    }
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	    
	    return super.onTouchEvent(event);
	}
	
	/**
	 * The ON image, the OFF image and the label all call the same toggle, so tapping any of them
	 * flips the state.
	 */
	private void OnOffButton()
	{
		try
		{
		lblOnOff = (TextView) findViewById(R.id.lblOnOff);
		imgOn = (ImageView) findViewById(R.id.imgOn);
		imgOff = (ImageView) findViewById(R.id.imgOff);
		
		imgOn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClickEvent();
			}
		});
		
		imgOff.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClickEvent();
			}
		});
		
		lblOnOff.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClickEvent();
			}
		});
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	
	private void EntryExitButton()
	{
		try
		{
		lblEntryExit = (TextView) findViewById(R.id.lblEntryExit);
		imgEntry = (ImageView) findViewById(R.id.imgentry);
		imgExit = (ImageView) findViewById(R.id.imgExit);
		imgEntry.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EntryExitClickEvent();
			}
		});

		imgExit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EntryExitClickEvent();
			}
		});
		
		lblEntryExit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EntryExitClickEvent();
			}
		});
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	
	/**
	 * The label text holds the state: "OFF" in any case switches to ON and 1, and any other text
	 * switches to OFF and 0.
	 */
	private void ClickEvent()
	{
		try
		{
		if(lblOnOff.getText().toString().equalsIgnoreCase("OFF") )
		{
			imgOn.setVisibility(View.VISIBLE);
			imgOff.setVisibility(View.GONE);
			lblOnOff.setText("ON");
			iOnOff = 1;
		}
		else
		{
			imgOn.setVisibility(View.GONE);
			imgOff.setVisibility(View.VISIBLE);
			lblOnOff.setText("OFF");
			iOnOff = 0;
		}
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	
	/**
	 * "Entry" in the label switches to Exit, and any other text switches back to Entry.
	 */
	private void EntryExitClickEvent()
	{
		try
		{
		if(lblEntryExit.getText().toString().equalsIgnoreCase("Entry") )
		{
			
			imgEntry.setVisibility(View.GONE);
			imgExit.setVisibility(View.VISIBLE);
			lblEntryExit.setText("Exit");
			sEntryExit = "Exit";
		}
		else
		{
			imgEntry.setVisibility(View.VISIBLE);
			imgExit.setVisibility(View.GONE);
			lblEntryExit.setText("Entry");
			sEntryExit = "Entry";
		}
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	
	/**
	 * Sets the toggle directly rather than flipping it; any value other than 1, for example 2,
	 * shows OFF.
	 */
	private void SetClickEvent(int iOnOff)
	{
		try
		{
		if(iOnOff == 1)
		{
			imgOn.setVisibility(View.VISIBLE);
			imgOff.setVisibility(View.GONE);
			lblOnOff.setText("ON");
			this.iOnOff = 1;
		}
		else
		{
			imgOn.setVisibility(View.GONE);
			imgOff.setVisibility(View.VISIBLE);
			lblOnOff.setText("OFF");
			this.iOnOff = 0;
		}
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	
	/**
	 * Only "Exit", ignoring case, selects Exit and every other type shows Entry; a null type
	 * throws, and the error is logged with the views unchanged.
	 */
	private void SetClickEvent(String sEntryExit)
	{
		try
		{
		if(sEntryExit.equalsIgnoreCase("Exit"))
		{
			imgExit.setVisibility(View.VISIBLE);
			imgEntry.setVisibility(View.GONE);
			lblEntryExit.setText("Exit");
			this.sEntryExit = "Exit";
		}
		else
		{
			imgExit.setVisibility(View.GONE);
			imgEntry.setVisibility(View.VISIBLE);
			lblEntryExit.setText("Entry");
			this.sEntryExit = "Entry";
		}
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
		// Each target acts only when the touch was not a swipe. After a rightward drag, bSelect is
		// false and the click is dropped.
		if (v.getId() == R.id.lblLocateFence)
		{
			if (bSelect)
			{
				activitycalled=true;
    			sessiontrack=false;
    			
				Intent objIntent = new Intent(NewFence.this, LocateFence.class);
				objIntent.putExtra("lat", lat);
				objIntent.putExtra("lon", lon);
				objIntent.putExtra("radius", radius);
				startActivityForResult(objIntent, 11);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		}
		else
		{
			if (v.getId() == R.id.lblFenceNoti)
			{
				if (bSelect)
				{
					// An empty name gets the "valid name" message, a name of 1 or 2 characters
					// such as "ab" gets the length message, and "abc" goes ahead.
					if (txtName.getText().toString().length() != 0) 
					{
						if (txtName.getText().toString().length() >=3) 
						{
					
							
							activitycalled=true;
			    			sessiontrack=false;
			    			
							// Passes the whole form state to BreachAlertsActivity as request 12,
							// and that result fills the contacts, group and assets.
							Intent objIntent = new Intent(this, BreachAlertsActivity.class);
							objIntent.putExtra("Edit", bEdit);
							objIntent.putExtra("PhoneNo", sPhoneNo);
							objIntent.putExtra("Carrier", iCarrier);
							objIntent.putExtra("EmailID", sEmailID);
							objIntent.putExtra("GeoFence", txtName.getText().toString());
							objIntent.putExtra("lat", lat);
							objIntent.putExtra("lon", lon);
							objIntent.putExtra("ionoff", iOnOff);
							objIntent.putExtra("radius", radius);
							objIntent.putExtra("sEntryExit", sEntryExit);
							objIntent.putExtra("Arraylist", geoFenceJSONs);
							objIntent.putExtra("pos", iSelectedPos);
							objIntent.putExtra("sGroup", sGroup);
							objIntent.putExtra("sAssets", sAssets);
							objIntent.putExtra("editfence", editfence);
			        		startActivityForResult(objIntent, 12);
			        		overridePendingTransition(R.anim.in1, R.anim.in2);
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Fence name must contain min 3 and max 25 characters", 100).show();
						}
						
					}
					else 
					{	
						Toast.makeText(this,			
								" Please enter a valid name for fence ", Toast.LENGTH_LONG).show();
					}
				}
			}	
			else if (v.getId() == R.id.btnSubmit && bSelect && Validate())
			{
				AssignAssetToAlert(sGroup, sAssets);
			}
			}
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}

	/**
	 * Only the fence name, the group and the asset list go into this request; the callback reports
	 * success as added or updated according to bEdit.
	 */
	private void AssignAssetToAlert(final String sGroup, final String sAssets)
	{
		try
		{
			String sURL = IrisURL.SetAssetsToFenceURL(txtName.getText().toString(),
					Iris.GetAutho(this), sAssets, sGroup);
			
			new PostData(this, new PostServerListener()
					{
						@Override
						public void onPostServerListen(String sJSON,String sParams)
						{
							try
							{
								// An empty body gets "Error to add data.", while a body whose
								// Status is not 1 gets "Error in data.".
								if(sJSON.length() > 0)
								{
									if(sParams.equalsIgnoreCase("AssignAssetToAlert"))
									{
										JSONObject objResJSON = new JSONObject(sJSON);
										JSONObject jsonObject = objResJSON.getJSONObject("response");
										
										int iStatus = jsonObject.getInt("Status");
										if(iStatus == 1)
										{
											if(!bEdit)
												Toast.makeText(NewFence.this, "Successfully added.", Toast.LENGTH_LONG).show();
											else
												Toast.makeText(NewFence.this, "Successfully updated.", Toast.LENGTH_LONG).show();
										}
										else
										{
											Toast.makeText(NewFence.this, "Error in data.", Toast.LENGTH_LONG).show();
										}
									}
								}
								else
								{
									Toast.makeText(NewFence.this, "Error to add data.", Toast.LENGTH_LONG).show();
								}
							}
							catch(Exception eX)
							{
								Iris.WriteError(getClass().getName(), eX.getMessage());
							}
						}
	
					}
					, "AssignAssetToAlert").execute(sURL);
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
	}
	

	
	
	/**
	 * Checks the name first, then the locate label, then the notification label, and stops at the
	 * first blank one; the labels read "Saved" only after edit mode or a returned result.
	 */
	private boolean Validate()
	{
		try
		{
			if(txtName.getText().length() == 0)
			{
				Toast.makeText(this, "Enter valid name.", Toast.LENGTH_LONG).show();
				txtName.requestFocus();
				return false;
			}
			
			if(((TextView)findViewById(R.id.locateSaved)).getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(this, "Enter locate data.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			if(((TextView)findViewById(R.id.fenceNotiSaved)).getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(this, "Enter fence notificatio data.", Toast.LENGTH_LONG).show();
				return false;
			}
			
		}
		catch(Exception eX)
		{
			Iris.WriteError(getClass().getName(), eX.getMessage());
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
	try
	{
		// Request 11 is the LocateFence result: a Gesture flag is passed on upward, and otherwise
		// the center and radius are taken, with missing extras defaulting to 0.
		if(requestCode == 11)
		{
			if(data != null)
			{
				if(resultCode == RESULT_OK)
				{
					if(data.getBooleanExtra("Gesture", false))
					{
						Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(Activity.RESULT_OK, intent);
						Iris.Finish(this);
					}
					else
					{
						lat = data.getDoubleExtra("lat",0);
						lon = data.getDoubleExtra("lon", 0);
						radius = data.getLongExtra("radius", 0);
					
						Log.e("radius fetched from the resulok", "" + radius);
					
						((TextView)findViewById(R.id.locateSaved)).setText("Saved");
					}
				}
				else
				{
					// A non-OK result still carries values; a lat of exactly 0 blanks the locate
					// label, so Validate blocks submit until a center is chosen.
					lat = data.getDoubleExtra("lat",0);
					lon = data.getDoubleExtra("lon", 0);
					radius = data.getLongExtra("radius", 0);
				
					Log.e("radius fetched from the resul nok", "" + radius);
				
					if(lat == 0)
					{
						((TextView)findViewById(R.id.locateSaved)).setText("");
					}
					else
					{
						((TextView)findViewById(R.id.locateSaved)).setText("Saved");
					}
				}
			}
		}
		else if(requestCode == 12)
		{
			// Request 12 is the BreachAlertsActivity result and is handled the same way as request
			// 11, but for contacts, group and assets.
			if(data != null)
			{
				if(resultCode == RESULT_OK)
				{
					if(data.getBooleanExtra("Gesture", false))
					{
						Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(Activity.RESULT_OK, intent);
						Iris.Finish(this);
					}
					else
					{
						sPhoneNo = data.getStringExtra("PhoneNo");
						iCarrier = data.getIntExtra("Carrier", 0);
						sEmailID = data.getStringExtra("EmailID");
						sGroup = data.getStringExtra("Group");
						sAssets = data.getStringExtra("Assets");
					
						((TextView)findViewById(R.id.fenceNotiSaved)).setText("Saved");
					}
				}
				else
				{
					sPhoneNo = data.getStringExtra("PhoneNo");
					iCarrier = data.getIntExtra("Carrier", 0);
					sEmailID = data.getStringExtra("EmailID");
					sGroup = data.getStringExtra("Group");
					sAssets = data.getStringExtra("Assets");
				
					// An empty phone number blanks the notification label; a null one throws, and
					// the error is logged with the label unchanged.
					if(sPhoneNo.length() <= 0)
					{
						((TextView)findViewById(R.id.fenceNotiSaved)).setText("");
					}
					else
					{
						((TextView)findViewById(R.id.fenceNotiSaved)).setText("Saved");
					}
				}
			}
		}
	}
	catch(Exception eX)
	{
		Iris.WriteError(getClass().getName(), eX.getMessage());
		Log.e("ERROR", eX.getMessage());
	}
	}
	
	@Override
	public void onBackPressed()
	{
		// The framework's back handling finishes the activity, and Iris.Finish then runs for this
		// screen as well.
		super.onBackPressed();
		Iris.Finish(this);
	}
	/**
	 * The provider and status callbacks are required by LocationListener and have no effect here.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
