/*
 * Shows the signed-in account's alert configurations in a list and routes the user to add, edit or
 * other screens. onCreate wires the slide-out menu, the add button and a swipe detector, then
 * calls GetAlertDeatils, which starts a GetData request tagged "User". onGetServerListen handles
 * the reply: it resets the parallel lists, lets UsersJSON fill them and binds a new
 * AlertViewAdapter. Opening an alert uses request code 10; onActivityResult either reloads the
 * list or passes a child's swipe result up and finishes. The touch listener and the click handlers
 * share bSelect so that a swipe does not also select a row.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAlertsActivity extends Activity implements AdapterView.OnItemClickListener,
		GetServerListener {
	
	/**
	 * Touch-down coordinates, rounded to whole pixels; they are reset to 0 on touch-up, and a 0 in
	 * either one makes the up event count as a plain tap.
	 */
	int mX = 0;
	int mY = 0;
	GestureDetector gestureDetector;
	private ListView lstAlerts;
	/**
	 * Row data for the adapter: UsersJSON fills asUsers, asAlertTypeData, asthreshold and
	 * asfrenotification in one loop, so index i in each describes the same alert configuration.
	 */
	private ArrayList<String> asUsers;
	/**
	 * Type names and their ids come from two string-array resources paired by index; UsersJSON
	 * finds an id's position in asAlertTypeid and reads the name at that position in asAlertType.
	 */
	private ArrayList<String> asAlertType;
	private ArrayList<String> asAlertTypeid;
	private ArrayList<String> asAlertTypeData;
	private ArrayList<String> asthreshold;
	private ArrayList<String> asfrenotification;

	View.OnTouchListener gestureListener;
	AlertViewAdapter usersAdapter;
	ProgressDialog dialog;
	/**
	 * Cleared by the touch listener after a rightward swipe so the click that follows is ignored;
	 * every other touch event sets it back to true.
	 */
	boolean bSelect = true;
	boolean iftrak = false;
	LinearLayout logoutlay,settingslay,alertslay,fencelay,tracklay;
	LinearLayout slidemenu;
	/**
	 * Read from the launching intent's extras and handed to every AlertViewAdapter built in
	 * onGetServerListen; both stay null when no extras were sent.
	 */
	String alertsamepage;
	String deviceidalerts;
	boolean activitycalled,sessiontrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged through Iris.WriteError, and the screen keeps
		// whatever was wired up before the failure.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.view_alerts);
			// splunk mint analytics
			Mint.initAndStartSession(ViewAlertsActivity.this, "YOUR_MINT_API_KEY");
			
			slidemenu=(LinearLayout)findViewById(R.id.myid1);
			logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
			settingslay=(LinearLayout)findViewById(R.id.settingslay);
			alertslay=(LinearLayout)findViewById(R.id.alertslay);
			fencelay=(LinearLayout)findViewById(R.id.fencelay);
			tracklay=(LinearLayout)findViewById(R.id.tracklay);
			
			// logout
			logoutlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewAlertsActivity.this);

									// Setting Dialog Title
									alertDialog.setTitle("Iris");

									// Setting Dialog Message
									alertDialog.setMessage("Do you want to logout from IRIS?");

									// On pressing Ok button
									alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										
											// Logout wipes the whole preference file
											// (editor.clear() in the same commit discards the
											// empty username put) and the in-memory
											// Common.USERNAME before returning to Login.
											SharedPreferences sharedpreferences = getSharedPreferences(
													Common.IRIS_APP,Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = sharedpreferences.edit();
											editor.putString(Common.USERNAME, "");
											editor.clear();
											editor.commit();
											
											Common.USERNAME="";
											activitycalled = true;
											sessiontrack=false;
											Intent objTrackIntent = new Intent(
													ViewAlertsActivity.this,
													Login.class);
											startActivity(objTrackIntent);
											overridePendingTransition(R.anim.in1,
													R.anim.in2);
											slidemenu.setVisibility(View.GONE);
											
											Iris.Finish(ViewAlertsActivity.this);
										}
									});

									// on pressing cancel button
									alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										}
									});

						// Showing Alert Message
									alertDialog.show();
				}
			});
			
			
			//settings
			settingslay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					activitycalled = true;
					sessiontrack=false;
					SharedPreferences sharedpreferences = getSharedPreferences(
								Common.IRIS_APP,Context.MODE_PRIVATE);
					// Settings opens only for the "iris-admin" role; any other or missing role
					// makes the tap do nothing and leaves the menu open.
					String role = sharedpreferences.getString(Common.ROLE, null);
					if((role!=null) && (role.equals("iris-admin"))){
									
					Intent objTrackIntent = new Intent(
							ViewAlertsActivity.this,
							SettingsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);	
					slidemenu.setVisibility(View.GONE);
					
					Iris.Finish(ViewAlertsActivity.this);
					
					}
				}
			});
			
			//alerts
			
			alertslay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					activitycalled = true;
					sessiontrack=false;
					
					// The alerts, geofence and track entries share one pattern: clear-top plus
					// new-task flags, the slide animation, hiding the menu, then finishing this
					// screen through Iris.Finish.
					Intent objTrackIntent = new Intent(
							ViewAlertsActivity.this,
							AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);	
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(ViewAlertsActivity.this);
				}
			});
			
			//fence
			fencelay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					activitycalled = true;
					sessiontrack=false;
						
					Intent objTrackIntent = new Intent(
							ViewAlertsActivity.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);	
					slidemenu.setVisibility(View.GONE);	
					Iris.Finish(ViewAlertsActivity.this);
				}
			});
			
			
			//track
			
			tracklay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					
					activitycalled = true;
					sessiontrack=false;
					
					Intent objTrackIntent = new Intent(
							ViewAlertsActivity.this,
							TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,
							R.anim.in2);
						
					slidemenu.setVisibility(View.GONE);
					
					Iris.Finish(ViewAlertsActivity.this);
				}
			});
			
			
			ImageView menuimag=(ImageView)findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The menu image toggles the slide-out panel; the navigation handlers above
					// also hide it before leaving.
					if(slidemenu.getVisibility()==View.VISIBLE){
						slidemenu.setVisibility(View.GONE);
						
					}else{
						slidemenu.setVisibility(View.VISIBLE);
						
					}
				}
			});
			
			
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);
			@SuppressWarnings("unused")
			String sValue=sharedpreferences.getString(Common.USERNAME, null);
		
			Iris.SetUserTitle(this);
			
			lstAlerts = (ListView) findViewById(R.id.lstAlerts);
			lstAlerts.setOnItemClickListener(this);
			// These two resource arrays must keep the same length and order, because the lookup in
			// UsersJSON pairs them by index.
			asAlertType = new ArrayList<String>(Arrays.asList(getResources()
					.getStringArray(R.array.eventtype)));
			asAlertTypeid = new ArrayList<String>(Arrays.asList(getResources()
					.getStringArray(R.array.eventtypeid)));
			// The lists start empty so they exist before the first server reply; onGetServerListen
			// replaces them.
			asAlertTypeData = new ArrayList<String>();
			
			asthreshold=new ArrayList<String>();
			asfrenotification=new ArrayList<String>();
			

			ImageView imgAdd = (ImageView) findViewById(R.id.imgAdd);
			imgAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack=false;
					Intent objAddIntent = new Intent(ViewAlertsActivity.this,NewAlerts.class);
					// An empty group and asset id with Edit=false open NewAlerts as a blank form;
					// request code 10 routes its result to onActivityResult.
					objAddIntent.putExtra(Common.GROUP, "");
					objAddIntent.putExtra(Common.ASSET_ID, "");
					objAddIntent.putExtra("Edit", false);
					objAddIntent.putExtra("Assign Alert", true);
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);

				}
			});

			Iris.Close(this);

			GetAlertDeatils();

			// A swipe recognised by SwipeClose returns RESULT_OK with Gesture=true, the same
			// signal onActivityResult forwards, so a swipe in a child screen also closes this one.
			gestureDetector = new GestureDetector(ViewAlertsActivity.this,
					new SwipeClose(ViewAlertsActivity.this, new GestureHandle() {

						@Override
						public void HandleGesture() {
							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							setResult(RESULT_OK, intent);
							Iris.Finish(ViewAlertsActivity.this);
						}
					}));

			// A rightward move of more than 40px between down and up counts as a swipe, not a selection
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					Log.d(Integer.toString(event.getAction()), Integer.toString(mX) + " " + Integer.toString(mY) + " " + Integer.toString(Math.round(event.getX())) + " " + Integer.toString(Math.round(event.getY())));

					// Example: down at x=100, up at
					// x=150 gives 50 > 40, so bSelect turns false and the following item click is
					// ignored.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mX !=0 && mY != 0) {
							Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
							if(Math.round(event.getX()) - mX > 40) {
								bSelect = false;
							} else {
								bSelect = true;
							}
						} else {
							bSelect = true;
						}
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}

					// The swipe check above only updates bSelect; the event still goes to
					// gestureDetector, and its return value decides whether the touch is consumed.
					return gestureDetector.onTouchEvent(event);

				}
			};
						LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
						objMain.setOnTouchListener(gestureListener);
						// The empty click listener makes the layout clickable, so its onTouchEvent
						// claims ACTION_DOWN and the layout keeps receiving the rest of the touch
						// sequence.
						objMain.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						});
			Bundle bundle=getIntent().getExtras();
			 if(bundle!=null){
	            	alertsamepage = bundle.getString("alertsamepage");
	            	deviceidalerts = bundle.getString("deviceidalerts");
	            }
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}

	}

	/**
	 * Builds the alerts URL from the AT_ALERTS type and the stored authorisation, then starts
	 * GetData with the tag "User", which onGetServerListen checks before parsing.
	 */
	private void GetAlertDeatils() {
		try {
			
			String sURL = IrisURL.GetAlertURL(Common.AT_ALERTS, Iris.GetAutho(this), "");
			Log.d("GetAlertURL", sURL);
			new GetData(this, this, "User").execute(sURL);
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}

	}

	@Override
	public void onGetServerListen(String sJSON, String sParam) {
		
			try {
			if (sParam.equalsIgnoreCase("User")) {
				// The lists are replaced before UsersJSON runs because it appends to
				// asAlertTypeData, asthreshold and asfrenotification as a side effect; without the
				// reset, each reload would double the rows.
				asUsers = new ArrayList<String>();
				asAlertTypeData = new ArrayList<String>();
				asfrenotification = new ArrayList<String>();
				asthreshold = new ArrayList<String>();
				
				asUsers =UsersJSON(sJSON);
				// An empty reply fails to parse inside UsersJSON, which returns an empty list, so
				// the adapter is still built with no rows while the toast reports a connection
				// problem.
				if (sJSON.equalsIgnoreCase("")) {
					Toast.makeText(ViewAlertsActivity.this,Common.INTERNET_CONNECTION_PBM, Toast.LENGTH_LONG).show();
				}
				
				usersAdapter = new AlertViewAdapter(ViewAlertsActivity.this,asUsers, asAlertTypeData,asfrenotification,asthreshold,
						new AlertViewAdapterListener() {

							@Override
							public void onAlertViewAdapterListener(String sSelectedValue,String sSelectedPosition) {
									// Adapter callbacks follow the same rule as onItemClick:
									// ignored right after a swipe or for an empty name, otherwise
									// NewAlerts opens for the named alert.
									if (bSelect && sSelectedValue.length()>0) {
									activitycalled = true;
									sessiontrack=false;
									Intent intent = new Intent(ViewAlertsActivity.this,NewAlerts.class);
									intent.putExtra(Common.GROUP, "");
									intent.putExtra(Common.ASSET_ID, "");
									intent.putExtra(Common.ALERT_NAME, sSelectedValue);
									startActivityForResult(intent, 10);
									overridePendingTransition(R.anim.in1, R.anim.in2);
									}
								
							}
						},alertsamepage,deviceidalerts);
				
				
				lstAlerts.setAdapter(usersAdapter);
				usersAdapter.notifyDataSetChanged();
				lstAlerts.invalidateViews();
			}
			
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// For request 10, RESULT_OK with Gesture=true passes the swipe up and finishes this
			// screen, and RESULT_OK without it does nothing. Any other result code, including the
			// default RESULT_CANCELED, reloads the list.
			if (requestCode == 10) {
				if (resultCode == RESULT_OK) {
					Boolean bGesure = data.getBooleanExtra("Gesture", false);
					if (bGesure) {
						Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(RESULT_OK, intent);
						Iris.Finish(ViewAlertsActivity.this);
					}
				} else {
					GetAlertDeatils();
				}
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Iris.Finish(ViewAlertsActivity.this);
	}

	/**
	 * Parses {"response":{"Status":..,"alertcfgs":[..]}}, and only Status "1" yields rows. Each
	 * entry's name goes to the returned list, and its type name, threshold and frenotification
	 * strings are appended to the fields. A missing key or parse error stops the loop, is logged,
	 * and the names gathered so far are returned.
	 */
	private ArrayList<String> UsersJSON(String sValue) {
		
		ArrayList<String> asUser = new ArrayList<String>();
		try {
			JSONObject station = new JSONObject(sValue);
			station = station.getJSONObject("response");
			Log.e("response viewalerts activity", ""+station);

			if (station.getString("Status").equalsIgnoreCase("1")) {
				JSONArray users = station.getJSONArray("alertcfgs");
				
				for (int i = 0; i < users.length(); i++) {
					JSONObject alertCfg = users.getJSONObject(i);
					int iEventType = alertCfg.getInt("eventtype");
					
					String sAlertType;
					// Event types 1 to 9 map to a display name: for eventtype 3, if "3" sits at
					// index k of asAlertTypeid, the name is asAlertType.get(k). Any other value
					// gets an empty type name.
					if (iEventType >= 1 && iEventType <= 9) {
					
					sAlertType = asAlertType.get(asAlertTypeid.indexOf(Integer
							.toString(iEventType)));
					
					}
					else
						sAlertType = "";
					
					
					asUser.add(alertCfg.getString("alertconfigname"));
					asAlertTypeData.add(sAlertType);
					
					asthreshold.add(alertCfg.getString("threshold"));
					
					asfrenotification.add(alertCfg.getString("frenotification"));
					Log.e("asthreshold values ", alertCfg.getString("threshold"));
					
				}
				
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return asUser;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		try {
			
			// Clicks right after a swipe (bSelect false) or on an empty name are ignored.
			// Otherwise the alert name goes to NewAlerts without the Edit or Assign Alert extras
			// used when adding an alert.
			if (bSelect) {
			String sValue = (adapterView.getAdapter().getItem(position)).toString();
			if (sValue.length()>0) {
			activitycalled = true;
			sessiontrack=false;
			Intent intent = new Intent(ViewAlertsActivity.this, NewAlerts.class);
			intent.putExtra(Common.GROUP, "");
			intent.putExtra(Common.ASSET_ID, "");
			intent.putExtra(Common.ALERT_NAME, sValue);
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.in1, R.anim.in2);
			}
			}

		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}

	}

}
