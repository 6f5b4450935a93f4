/*
 * Shows the alert list for one device group. On start it loads the groups, then the devices of the
 * first group, then requests the alert summary and the device report for the chosen alert type,
 * group and device. It joins each alert to its device's threshold, GPS and MEID values and hands
 * the rows to AlertListAdapter. The three combo boxes reissue these requests when their selection
 * changes, and tapping a row opens AlertMap with that alert's fields. A slide menu switches to the
 * other screens or logs out by clearing the stored preferences.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsActivity extends Activity implements View.OnClickListener
{
	ComboBox cmbGroup;
	ComboBox cmbAlertType;
	ListView lstAlert; 
	ComboBox cmbDevice;
	ProgressDialog progressDialog2;
	boolean activitycalled;
	/**
	 * Alerts parsed by GetAlertSummery, replaced by a new list on every alert-summary response;
	 * row positions in lstAlert index into it.
	 */
	ArrayList<AlertSummeryJSON> alertSummeryJSONs;
	/**
	 * Device summaries parsed by readAndParseJSON, replaced by a new list on every device-report
	 * response.
	 */
	ArrayList<AssetJSON> assetJSONs;
	/**
	 * Rebuilt with gpsvalues and meidvalues on every device report, one entry per alert and in the
	 * same order as alertSummeryJSONs.
	 */
	ArrayList<String> thresholdvalues;
	ArrayList<String> gpsvalues;
	ArrayList<String> meidvalues;
	/**
	 * Group names appended by AddGroup; its first entry becomes the selected group.
	 */
	ArrayList<String> m_sGroupName = new ArrayList<String>();
	boolean sessiontrack;
	ImageView menuimag;
	LinearLayout alertslay,settingslay,tracklay,fencelay,logoutlay;
	LinearLayout slidemenu;
	String GroupName;
	String Deviceid;	
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Touch-down position rounded to whole pixels; it is reset to 0 on touch-up, and 0 is read as
	 * no down event recorded.
	 */
	int mX = 0, mY = 0;
	/**
	 * Becomes false only when a touch-up lands more than 40 pixels to the right of its touch-down.
	 */
	boolean bSelect = true;
	/**
	 * Device choices for cmbDevice; GetDevice always puts ALL_DEVICES first, followed by the asset
	 * ids from the server.
	 */
	ArrayList<String> masDevices;	
	/**
	 * Device label that CallAlertSummery sends to the server as an empty device id.
	 */
	private String ALL_DEVICES = "All Devices";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Any exception during setup is logged through Iris.WriteError, and the remaining steps
		// are skipped.
		try
		{
			super.onCreate(savedInstanceState);	
			setContentView(R.layout.alerts_form);
			Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
			slidemenu =(LinearLayout) findViewById(R.id.myid1);
			
			logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
			settingslay=(LinearLayout)findViewById(R.id.settingslay);
			alertslay=(LinearLayout)findViewById(R.id.alertslay);
			fencelay=(LinearLayout)findViewById(R.id.fencelay);
			tracklay=(LinearLayout)findViewById(R.id.tracklay);
			
			logoutlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AlertsActivity.this);
				alertDialog.setTitle("Iris");
				alertDialog.setMessage("Do you want to logout from IRIS?");
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences
										.edit();
								// Before the login screen starts, commit writes the put and the
								// clear together, and USERNAME then reads back as empty, as the
								// log line below shows.
								editor.putString(Common.USERNAME, "");
								editor.clear();
								editor.commit();
								Common.USERNAME = "";
								Log.i("UsernameAlerts++++++++",sharedpreferences.getString(Common.USERNAME, ""));
								Intent objTrackIntent = new Intent(
										AlertsActivity.this, Login.class);
								startActivity(objTrackIntent);
								overridePendingTransition(R.anim.in1, R.anim.in2);
								slidemenu.setVisibility(slidemenu.GONE);
								Iris.Finish(AlertsActivity.this);
							}
						});

				alertDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				alertDialog.show();

			}
		});
		settingslay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
				{
					SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,
							Context.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE, null);
					// Only the "iris-admin" role opens settings; for any other role, or when no
					// role is stored, the tap does nothing.
					if(role != null && role.equals("iris-admin"))
					{    
						Intent objTrackIntent =new Intent(AlertsActivity.this,SettingsActivity.class);
					    objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				                Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(objTrackIntent);
					    overridePendingTransition(R.anim.in1, R.anim.in2);
					    slidemenu.setVisibility(slidemenu.GONE);
					    Iris.Finish(AlertsActivity.this);
					}
				}
			});
			alertslay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Tapping the alerts item starts this same screen again and finishes the
					// current one, which reloads groups, devices and alerts.
					Intent objTrackIntent =new Intent(AlertsActivity.this,AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				                Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(objTrackIntent);
				    overridePendingTransition(R.anim.in1, R.anim.in2);
				    slidemenu.setVisibility(slidemenu.GONE);
				    Iris.Finish(AlertsActivity.this);
				}
			});
			fencelay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Intent objTrackIntent =new Intent(AlertsActivity.this,GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				                Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(objTrackIntent);
				    overridePendingTransition(R.anim.in1, R.anim.in2);
				    slidemenu.setVisibility(slidemenu.GONE);
				    Iris.Finish(AlertsActivity.this);
				}
			});
			tracklay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Intent objTrackIntent =new Intent(AlertsActivity.this,TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				                Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(objTrackIntent);
				    overridePendingTransition(R.anim.in1, R.anim.in2);
				    slidemenu.setVisibility(slidemenu.GONE);
				    Iris.Finish(AlertsActivity.this);
				}
			});
			menuimag=(ImageView)findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					// The menu image toggles the slide menu between shown and gone.
					if(slidemenu.getVisibility()==View.VISIBLE)
					{
					slidemenu.setVisibility(slidemenu.GONE);
					
					}
					else{
					slidemenu.setVisibility(slidemenu.VISIBLE);
					
					}
					
				}
			});
			// Init must run first, because it assigns cmbGroup, cmbAlertType, cmbDevice and
			// lstAlert, which are used just below.
			Init();
			
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,
					Context.MODE_PRIVATE);

			String usernameString = sharedpreferences.getString(
					Common.USERNAME, null);
			Iris.SetUserTitle(this);
			Iris.Close(this);
			ImageView imgView= (ImageView)findViewById(R.id.imgView);
			imgView.setOnClickListener(this);				

			// "Default" shows until GetGroup's response replaces it with the first group from the
			// server.
			cmbGroup.SetHint("Group Name");		
			cmbGroup.SetText("Default");
			
			// The first alert type in the list is selected initially; the Combo maps the shown
			// text to the id sent to the server.
			Combo alerttypeCombo=new Combo(this, "AlertType");
	        ArrayAdapter<String> alertArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,alerttypeCombo.GetList());
	        cmbAlertType.SetAdapter(alertArrayAdapter);
	        cmbAlertType.SetText(alerttypeCombo.GetList().get(0));
	        
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// A gesture recognised by SwipeClose finishes this activity through Iris.Finish.
			gestureDetector = new GestureDetector(this, new SwipeClose(this,new GestureHandle(){

				@Override
				public void HandleGesture() 
				{
					Iris.Finish(AlertsActivity.this);
				}}));
			    
				gestureListener = new View.OnTouchListener() 
				{				                
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + 
								Math.round(event.getX()) + " " + Math.round(event.getY()));
						// Example: a down at x=100 and an up at x=160 differ by 60, which is over
						// 40, so bSelect becomes false; an up at x=130 (30) or any leftward drag
						// leaves it true.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							mX = Math.round(event.getX());
							mY = Math.round(event.getY());
							
							bSelect = true;
							
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							// A touch-up with no recorded down, or with a down on row or column 0,
							// counts as a plain tap.
							if(mX==0 || mY==0)
							{
								bSelect = true;
							}else{
								Log.d("UP", Integer.toString((Math.round(event.getX()) - mX)));
								if ((Math.round(event.getX()) - mX) > 40)
									bSelect = false;
								else
									bSelect = true;
							}
							
							mX = 0;
							mY = 0;
						}
						else
						{
							bSelect = true;
						}
						// Every event is also passed to the gesture detector, and its result
						// decides whether the touch is consumed.
						return gestureDetector.onTouchEvent(event);
					}
				};
				
				// Starts the load chain: the group response triggers GetDevice, and the device
				// response triggers CallAlertSummery.
				GetGroup();
				
				LinearLayout objMain = (LinearLayout)findViewById(R.id.objMain);
				objMain.setOnTouchListener(gestureListener);
				// Setting a click listener marks the layout clickable, so it receives the full
				// touch sequence even though the click itself does nothing.
				objMain.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) 
					{
						
					}					
				});
				
			} catch (Exception e) {
				Iris.WriteError(getClass().getName(), e.getMessage());
			}
		}
		
		/**
		 * Requests the assets of sGroup and rebuilds the device combo from the reply with the tag
		 * "Device"; an empty reply leaves the combo unchanged and requests no alerts.
		 */
		private void GetDevice(String sGroup)
	    {
	        String sUrl = IrisURL.AssetURL(Iris.GetAutho(this), sGroup, "", "");
	        Iris.Log(sUrl);
	        new GetData(this, new GetServerListener(){
	                @Override
					public void onGetServerListen(String sJSON, String sParam) 
					{	
						if(sJSON.length() > 0)
						{
							if(sParam.equalsIgnoreCase("Device"))
							{
		            			// A new list replaces the old one on each response, so devices
		            			// from the previous group do not remain.
		            			masDevices = new ArrayList<String>();
		            			masDevices.add(ALL_DEVICES);
		    					
		    					if(sParam.equalsIgnoreCase("Device"))
		    					{
		    						if( sJSON.length() > 0)      					
		    						{        							
		    							GetDeviceData(sJSON);
		        					}
		    					}
		    					
		                        ArrayAdapter<String> objDeviceAdp = new ArrayAdapter<String>(AlertsActivity.this, android.R.layout.simple_dropdown_item_1line,masDevices);
		    					cmbDevice.SetAdapter(objDeviceAdp);
		    					// Index 0 is always ALL_DEVICES, so every device load resets the
		    					// selection to all devices before the alerts are requested.
		    					cmbDevice.SetText(masDevices.get(0));
		    					
			                    Combo alertTypeCombo=new Combo(AlertsActivity.this, "AlertType");
								CallAlertSummery(alertTypeCombo.GetId(cmbAlertType.GetText()),cmbGroup.GetText().toString(), cmbDevice.GetText().toString());							
								
							}
						}
					}}, "Device").execute(sUrl);
	    }
		
		/**
		 * Requests the group list and, on a non-empty reply with the tag "Group", fills the group
		 * combo and continues to GetDevice.
		 */
		private void GetGroup()
	    {
	        String sUrl = IrisURL.GroupURL(Iris.GetAutho(this), "");
	        Iris.Log(sUrl);
	        new GetData(this, new GetServerListener(){
	                @Override
					public void onGetServerListen(String sJSON, String sParam) 
					{	
						if(sJSON.length() > 0)
						{
							if(sParam.equalsIgnoreCase("Group"))
							{
		    					AddGroup(sJSON);
		                        ArrayAdapter<String> objComboAdapter = new ArrayAdapter<String>(AlertsActivity.this, android.R.layout.simple_dropdown_item_1line, m_sGroupName);
		                        
		                        cmbGroup.SetAdapter(objComboAdapter);		        						
		                        // With no groups, the adapter is left empty and neither devices
		                        // nor alerts are requested.
		                        if(m_sGroupName.size() == 0) return;
		        				cmbGroup.SetText(m_sGroupName.get(0));								
		                        
		                        GetDevice(cmbGroup.GetText().toString());
							}
						}	
					}}, "Group").execute(sUrl);
	    }
		
		/**
		 * Sends two requests: the alert summary for the type, group and device, and the device
		 * report for the whole group. The device report's listener joins the two results, so the
		 * alert rows appear only after it has been handled.
		 */
		public void CallAlertSummery(String sAlertType, String sGroupName, String sDeviceid)
		{
			try 
			{
				// Example: "All Devices" (any letter case) becomes "", so the alert request covers
				// every device in the group.
				if(sDeviceid.equalsIgnoreCase(ALL_DEVICES))
				{
					sDeviceid = "";
				}
				
				Iris.Log("CallAlertSummery " + sAlertType + "-" + sGroupName + "-" + sDeviceid);
			
				String sUrl = IrisURL.GetAlertSummery(Iris.GetAutho(this), sAlertType,sGroupName,sDeviceid);
				Log.d("GetAlertSummery", sUrl);		
		        
				new GetData(this, new GetServerListener(){
					 @Override
						public void onGetServerListen(String sJSON, String sParam) 
						{								        							        							         							
		                     // An empty reply clears the list and reports that no alerts were
		                     // generated; a non-empty one is parsed into alertSummeryJSONs.
		                     if (sJSON.length() > 0)      					
								{     
		                    	 if (sParam.equalsIgnoreCase("Alert Summery"))
		                    	 {
		                             GetAlertSummery(sJSON);		          
		                    	 }		      
		                    	 
		                     } else
		                     {
		                    	 lstAlert.setAdapter(null);		                    	
		                    	 Toast.makeText(AlertsActivity.this, "No alerts generated.", Toast.LENGTH_LONG).show();
		                     }
						} 
					},"Alert Summery").execute(sUrl);
			   
		    }
			catch (Exception e)
			{
				Iris.WriteError(getClass().getName(), e.getMessage());
			}
			
			// This request is built from the group alone, and it is sent even if the alert-summary
			// step above threw.
			final String sUrls = IrisURL.DeviceSummeryURL(sGroupName,Iris.GetAutho(this));
			Log.d("GetDeviceSummery", sUrls);		
			
			 try 
		     {
				 new GetData(this, new GetServerListener(){
						 
					 @Override
						public void onGetServerListen(final String sJSON, String sParam) 
						{					
	        							        							        							         							
	                     if (sJSON.length() > 0)      					
						 {     
	                    	 if (sParam.equalsIgnoreCase("Device Report"))
	                    	 {
	                        // Refills assetJSONs before the loop below matches alerts against it.
	                        readAndParseJSON(sJSON);
	                    thresholdvalues=new ArrayList<String>();
	                 		gpsvalues=new ArrayList<String>();
							meidvalues=new ArrayList<String>();
	                      	// Builds one threshold, GPS and MEID entry for every alert, in alert
	                      	// order, from the asset it names, so the lists line up with the alert
	                      	// rows. An alert whose asset is not in the report gets an "NA" entry.
	                      	// The loop reads alertSummeryJSONs, which is filled by the separate
	                      	// "Alert Summery" request.
	                      	for (int j = 0; j < alertSummeryJSONs.size(); j++)
	                      	{
	                      		for (int i = 0; i < assetJSONs.size(); i++) 
	                      		{
	                      			/** Check for both Profile and Alert devices are same */   
	                      			if(assetJSONs.get(i).getDeviceID().equals(alertSummeryJSONs.get(j).getAssetid()))
	                      			{
	                      				/** Map the device's threshold values to the UI */ 
	                      				if(isNumber(assetJSONs.get(i).getTemperature()))
	                      				{
	                      					/** Check for the display unit of temperature */ 
	                      					if(assetJSONs.get(i).getTdisplayunit().equals("NA"))
	                              		    {
	                      						// A display unit of "NA" is shown in Celsius, the
	                      						// same as "Celsius".
	                      						thresholdvalues.add((assetJSONs.get(i).getTemperature())+" "+"\u00B0"+"C");
	                              		    }
	                      					else if(assetJSONs.get(i).getTdisplayunit().equals("Celsius"))
	                              		    {
	                              		    	thresholdvalues.add((assetJSONs.get(i).getTemperature())+" "+"\u00B0"+"C");
	                              		    }
	                              		    else if(assetJSONs.get(i).getTdisplayunit().equals("Fahrenheit"))
	                              		    {
	                              		    	// Example: 25 becomes 1.8*25+32 = 77, shown as "77
	                              		    	// °F"; 36.6 becomes 97.88. The "##.##" pattern keeps
	                              		    	// at most two decimals and drops trailing zeros.
	                              		    	double temp=((1.8*Double.parseDouble(assetJSONs.get(i).getTemperature()))+32);
	                              		    	DecimalFormat df = new DecimalFormat("##.##");
	                              		    	 String tempconverstion=	df.format(temp);
	                              		    	thresholdvalues.add((tempconverstion)+" "+"\u00B0"+"F");
	                              		    }
	                      				}
	                      				else
	                      				{
	                      					// A non-numeric temperature is shown as received, with
	                      					// no unit added.
	                      					thresholdvalues.add(assetJSONs.get(i).getTemperature());
	                      				}
	                      					gpsvalues.add(assetJSONs.get(i).getgpsstatus());
	                      					meidvalues.add(assetJSONs.get(i).getMeid());
	                      			
	                      			}
	                      			
	                      		}
	                      		// meidvalues grows by one entry for each asset matched to alert j.
	                      		// If it still holds exactly j entries, nothing matched, and
	                      		// placeholder values fill the gap. Example: at j=2 with two
	                      		// entries, alert 2 takes "NA", its own GPS status and an empty
	                      		// MEID.
	                      		if(meidvalues.size() == j)
	                      		{
	                      			thresholdvalues.add("NA");
	                      			gpsvalues.add(alertSummeryJSONs.get(j).getgpsstatus());
	                      			meidvalues.add("");
	                      		}
	                        
	                      	}
	                      	// GroupName and Deviceid are the values last stored by the group or
	                      	// alert-type listeners; they stay null until one of those fires.
	                      	final AlertListAdapter alertListAdapter = new AlertListAdapter(AlertsActivity.this,alertSummeryJSONs,thresholdvalues,meidvalues,gpsvalues,GroupName,Deviceid);
	                      
	                      	lstAlert.setAdapter(alertListAdapter);	
	                             
	                        	  alertListAdapter.notifyDataSetChanged();
	                    	 }		           
	                     }
	                     else
	                     {
	                    	 lstAlert.setAdapter(null);
	                    	 Toast.makeText(AlertsActivity.this, "No alerts generated.", Toast.LENGTH_LONG).show();
	                     }
					} 
				},"Device Report").execute(sUrls);
		    }
			catch (Exception e)
			{
				Iris.WriteError(getClass().getName(), e.getMessage());
			}	
			
		}
		/**
		 * Rebuilds assetJSONs from the "DeviceSummary" array when response.Status is "1", and
		 * returns true; any other status leaves the list empty but still returns true. If a field
		 * is missing or has the wrong type, the error is logged and false is returned, keeping the
		 * devices parsed before it.
		 */
		public boolean readAndParseJSON(String in) {
			try
			{

				assetJSONs= new ArrayList<AssetJSON>();		

	            JSONObject jsonResponse = new JSONObject(in);
	            JSONObject jsonMainNode = jsonResponse.getJSONObject("response");
	            if (jsonMainNode.getString("Status").equalsIgnoreCase("1"))
	            {
	            	JSONArray DeviceData = jsonMainNode.getJSONArray("DeviceSummary");
	            	

	                AssetJSON assetJSON;
	                JSONObject jsonChildNode;
	                
	            	for (int i = 0; i < DeviceData.length(); i++) 
	            	{
	            		 jsonChildNode = DeviceData.getJSONObject(i);
	            		 
	            		 // getString throws if "meid" is missing, which ends parsing through the
	            		 // catch.
	            		 Log.d("meid", (jsonChildNode.getString("meid")));

	            		 assetJSON = new AssetJSON();		    
	            		 
	            		 assetJSON.setSpeed(jsonChildNode.getInt("speed"));
	            		 assetJSON.setMeid(jsonChildNode.getString("meid"));
	            		 assetJSON.setDeviceID(jsonChildNode.getString("assetid"));
	            		 assetJSON.setReportDate(jsonChildNode.getString("reportdate"));
	            		 assetJSON.setReportTime(jsonChildNode.getString("reporttime"));
	            		 assetJSON.setBattery(jsonChildNode.getString("battery"));
	            		 assetJSON.setLat(jsonChildNode.getString("lat"));
	            		 assetJSON.setLatDir(jsonChildNode.getString("latdir"));
	            		 assetJSON.setLon(jsonChildNode.getString("lon"));
	            		 assetJSON.setLonDir(jsonChildNode.getString("londir"));
	            		 assetJSON.setTemperature(jsonChildNode.getString("temperature"));
	            		 assetJSON.setgpsstatus(jsonChildNode.getString("gpsstatus"));
	            		 assetJSON.setTdisplayunit(jsonChildNode.getString("tdisplayunit"));

	            		 assetJSONs.add(assetJSON);
	            		 
	                    
	            	}
	            }
	            
	    		return true;
	    	} catch (Exception e) 
	        {
	    		Iris.WriteError(getClass().getName(), e.getMessage());
	    		try
	    		{
	    			return false;	    			
	    		}catch(Exception ex)	{}
	        }
			return false;
	    }
		
		/**
		 * Rebuilds alertSummeryJSONs from response.alertReports when response.Msg is "success" in
		 * any letter case. Any other message leaves the list empty and shows no toast. An empty
		 * array shows the "No alerts generated." toast.
		 */
		private void GetAlertSummery(String sJSON)
	    {
			try
			{
								
				alertSummeryJSONs = new ArrayList<AlertSummeryJSON>();
							
				JSONObject objJSON = new JSONObject(sJSON);
				JSONObject objResponse = objJSON.getJSONObject("response");
				JSONObject objJSON1;
				JSONArray objArray;
	  	        if (objResponse.getString("Msg").equalsIgnoreCase("success"))
	  	        {
	  	        	objArray = objResponse.getJSONArray("alertReports");
	  	        	AlertSummeryJSON objAlert;
	  	        	
	  	        	if (objArray.length()>0)
	  	        	{
		  	        	// i advances only after an alert is added; any exception inside the body
		  	        	// leaves the loop through the catch.
		  	        	for(int i = 0; i < objArray.length(); )
						{
	  	        			objJSON1 = objArray.getJSONObject(i);
	  	        			objAlert = new AlertSummeryJSON();
	  	        			objAlert.setAlertType(objJSON1.getInt("alerttype"));
	  	        			objAlert.setAssetid(objJSON1.getString("assetid"));
	  	        			objAlert.setgroup(objJSON1.getString("groupname"));
	  	        			objAlert.setBattery(objJSON1.getString("battery"));
	  	        			objAlert.setReportDate(objJSON1.getString("reportdate"));
	  	        			objAlert.setReportTime(objJSON1.getString("reporttime"));
	  	        			// lat and lon arrive as strings, the latitude negated for "S". A
	  	        			// non-numeric value ends the loop through the catch, keeping the alerts
	  	        			// parsed before it.
	  	        			objAlert.setLat(Double.parseDouble(objJSON1.getString("lat")) * ("S".equals(objJSON1.getString("latdir")) ? -1 : 1));
	  	        			objAlert.setLon(Double.parseDouble(objJSON1.getString("lon")));
	  	        			objAlert.setLonDir(objJSON1.getString("londir"));
	  	        			objAlert.setSpeed(objJSON1.getInt("speed"));
	  	        			objAlert.setTemperature(objJSON1.getString("temperature"));
	  	        		    objAlert.setgpsstatus(objJSON1.getString("gpsstatus"));
	  						alertSummeryJSONs.add(objAlert);
	  						i++;
						}
	  	        	}
	  	        	else
	  	        		Toast.makeText(this, "No alerts generated.", Toast.LENGTH_LONG).show();
	  	        } 			
			}
			catch (Exception e)
			{
				Iris.WriteError(getClass().getName(), e.getMessage());
			}	
	    }
		
		/**
		 * Appends the "assetid" of each entry in response.devices to masDevices, after the
		 * ALL_DEVICES entry GetDevice already added. Each path returns false, and the caller does
		 * not use the result.
		 */
		private boolean GetDeviceData(String sValue) {
			
			try
			{
				JSONObject jsonResponse = new JSONObject(sValue);
	            JSONObject jsonMainNode = jsonResponse.getJSONObject("response");
	            Log.e("device data response", ""+jsonMainNode);
	            if (jsonMainNode.getString("Status").equalsIgnoreCase("1"))
	            {
	            	JSONArray DeviceData = jsonMainNode.getJSONArray("devices");
					String sDevice="";
	                JSONObject jsonChildNode;
	            	for (int i = 0; i < DeviceData.length(); i++) 
					{
	            		jsonChildNode = DeviceData.getJSONObject(i);
	            		sDevice = jsonChildNode.getString("assetid");
              		 
	            		masDevices.add(sDevice);	    					 
	                    
						}
	            }
	            
			}catch (Exception e) 
			{
				Iris.WriteError(getClass().getName(), e.getMessage());
			}
			return false;
	    }
		
		/**
		 * Binds the combo boxes and the list, and wires their listeners; each listener maps the
		 * alert-type text to its id before requesting alerts.
		 */
		private void Init() 
		{
			try
			{
				cmbGroup = (ComboBox)findViewById(R.id.cmbGroup);
				cmbAlertType = (ComboBox)findViewById(R.id.cmbAlert);
				cmbAlertType.SetHint("Alert Name");
				cmbDevice = (ComboBox)findViewById(R.id.cmbDevice);
				cmbDevice.SetHint("Device Name");
				
				lstAlert = (ListView)findViewById(R.id.lstAlert);
				
				// A group choice loads that group's devices, which itself ends in
				// CallAlertSummery, and it also requests alerts at once with the device currently
				// shown.
				cmbGroup.SetOnItemClickListener(new ComboItemClickListener() {
                 @Override
                 public void ComboOnItemClick(String sSelectedText,int iSelectedPos) 
                 {
                	 Combo alertTypeCombo=new Combo(AlertsActivity.this, "AlertType");                                  
			    	 
			    	 GetDevice(cmbGroup.GetText());
			    	 GroupName=sSelectedText;
			    	 Deviceid=cmbDevice.GetText().toString();
			    	 CallAlertSummery(alertTypeCombo.GetId(cmbAlertType.GetText()),sSelectedText, cmbDevice.GetText().toString());	
			     }
			  });
				
			    cmbAlertType.SetOnItemClickListener(new ComboItemClickListener() {
                 @Override
                 public void ComboOnItemClick(String sSelectedText,int iSelectedPos) 
                 {
                     Combo alertTypeCombo=new Combo(AlertsActivity.this, "AlertType");   
                  	 GroupName=cmbGroup.GetText();
                  	 Deviceid=cmbDevice.GetText().toString();
                     CallAlertSummery(alertTypeCombo.GetId(sSelectedText),cmbGroup.GetText(), cmbDevice.GetText().toString());	
			     }
			  });					
				
			    // A device choice requests alerts but leaves GroupName and Deviceid as they were.
			    cmbDevice.SetOnItemClickListener(new ComboItemClickListener() {
                 @Override
                 public void ComboOnItemClick(String sSelectedText,int iSelectedPos) 
                 {
                	 Combo alertTypeCombo=new Combo(AlertsActivity.this, "AlertType"); 
                	 CallAlertSummery(alertTypeCombo.GetId(cmbAlertType.GetText()),cmbGroup.GetText(), sSelectedText);	
                	 
			     }
			  });		    
			    
			    // position indexes both alertSummeryJSONs and thresholdvalues, which are built in
			    // the same alert order.
			    lstAlert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{

						Intent objIntent=new Intent(AlertsActivity.this,AlertMap.class);
						
						objIntent.putExtra("Title",alertSummeryJSONs.get(position).getAssetid());	
						objIntent.putExtra("Lat", alertSummeryJSONs.get(position).getLat());
						objIntent.putExtra("Lon", alertSummeryJSONs.get(position).getLon());
						objIntent.putExtra("Speed", alertSummeryJSONs.get(position).getSpeed());
						objIntent.putExtra("Battery", alertSummeryJSONs.get(position).getBattery());
						objIntent.putExtra("date", alertSummeryJSONs.get(position).getReportDate());
						objIntent.putExtra("londir",alertSummeryJSONs.get(position).getLonDir());
						objIntent.putExtra("time",alertSummeryJSONs.get(position).getReportTime());
						objIntent.putExtra("tempVal", alertSummeryJSONs.get(position).getTemperature());
						objIntent.putExtra("gpsstatus", alertSummeryJSONs.get(position).getgpsstatus());
						// The alert-type text as shown in the combo, not its id.
						objIntent.putExtra("type",cmbAlertType.GetText().toString());

						// Passes the formatted threshold string under this key, for example "77
						// °F" or "NA".
						objIntent.putExtra("tdisplayunit", thresholdvalues.get(position));
						
						startActivity(objIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
	            });
				
			}
			catch (Exception e)
			{
				Iris.WriteError(getClass().getName(), e.getMessage());
			}
		}
		
		/**
		 * Appends each "groupname" from response.DeviceGroups when response.Status is "1".
		 * Existing entries are not cleared, so repeated calls add the names again. Parsing errors
		 * are logged, and names added before the error remain.
		 */
		public void AddGroup(String sValue)	
		{
	        try 
			{	        	
	            JSONObject jsonResponse = new JSONObject(sValue);
	            
	            JSONObject jsonMainNode = jsonResponse.getJSONObject("response");
	            
	            if (jsonMainNode.getString("Status").equalsIgnoreCase("1"))
	            {
	            	JSONArray GroupData = jsonMainNode.getJSONArray("DeviceGroups");

		            JSONObject jsonChildNode;
		            
		        	for (int i = 0; i < GroupData.length(); i++) 
		        	{
		        		 jsonChildNode = GroupData.getJSONObject(i);
	        			 
		        		 m_sGroupName.add(jsonChildNode.getString("groupname"));
		                
		        	}	            		            
	            }
	            	            
	        } catch (Exception e) 
	        {
	        	Iris.WriteError(getClass().getName(), e.getMessage());
	        }			
		}
		
		@Override
	    public void onClick(View v) 
		{		
			try
			{				
				// Only the image with id imgView reacts; it opens ViewAlertsActivity with request
				// code 10, which onActivityResult checks.
				if(v.getId() == R.id.imgView)
				{
					Intent objAddIntent = new Intent(AlertsActivity.this, ViewAlertsActivity.class);
					objAddIntent.putExtra("alertsamepage", "0");
					startActivityForResult(objAddIntent, 10);	
					overridePendingTransition(R.anim.in1, R.anim.in2);		
				}		
			}catch(Exception e){
	    		Iris.WriteError(getClass().getName(), e.getMessage());
			}
		}
		
		/**
		 * When ViewAlertsActivity returns OK with "Gesture" set to true, this screen finishes too.
		 * A null data intent throws inside the try and is only logged.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 10)
			{
				if(resultCode == RESULT_OK)
				{
		    		try
		    		{      
		    			
		    			if (data.getBooleanExtra("Gesture", false))
		    			{
			    			Iris.Finish(this);
		    			}
		            }
		            catch(Exception e)
		            {
		        		Iris.WriteError(getClass().getName(), e.getMessage());
		            }
				}
			}
		}
		
		@Override
		public void onBackPressed() 
		{
			try 
			{
				super.onBackPressed();
				
				Iris.Finish(this);
			} 
			catch (Exception e)
			{				
			}
		}
		
    /**
     * Accepts anything that parses as an int or, failing that, as a double: "12" and "12.5" give
     * true, while "NA", "" and null give false.
     */
    private boolean isNumber(String value) {
    	
    	try
		{
			Integer.parseInt(value);
		}
		catch(Exception e)
		{
			try
			{
				Double.parseDouble(value);
			}
			catch(Exception e2)
			{
				return false;
			}
		}
		return true;
		
	}
    
	/**
	 * HOME sets the session flags and consumes the key. BACK is consumed with no action while any
	 * of the three dropdowns is showing. Every other key goes to the default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retVal = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_HOME:

			sessiontrack = true;
			activitycalled = false;
			break;
		case KeyEvent.KEYCODE_BACK:

			if(cmbAlertType.IsShowing() || cmbDevice.IsShowing() || cmbGroup.IsShowing())
			{
				break;
			}
			
			// no dropdown is open: fall through to the default handling

		default:
			retVal = super.onKeyDown(keyCode, event);
			break;
		}

		return retVal;
	}
}
