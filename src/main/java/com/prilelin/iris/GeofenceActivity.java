/*
 * Shows the server's list of geofences and sends the user to NewFence to add or edit one, or to
 * other screens through a slide-out menu. onCreate wires the menu, the back and add images, and
 * starts a GetData fetch. That fetch's callback parses the reply into geoFenceJSONs with UsersJSON
 * and installs a GeoListAdapter. A shared touch listener tracks where each press starts and ends,
 * so that onItemClick can ignore taps that were really rightward swipes, while the GestureDetector
 * finishes the screen on a SwipeClose gesture. When NewFence returns on request code 10 with any
 * result other than RESULT_OK, the list is rebuilt from a fresh fetch.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the add and back images and OnItemClickListener for the fence
 * rows.
 */
public class GeofenceActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	ListView lstGeoFence;
	/**
	 * UsersJSON appends to this list, so it has to be replaced before any refetch or the rows
	 * would appear twice; onActivityResult does that.
	 */
	ArrayList<GeoFenceJSON> geoFenceJSONs = new ArrayList<GeoFenceJSON>();

	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Start position of the current press, set on ACTION_DOWN and reset to 0 after ACTION_UP; a 0
	 * in either coordinate is read as "no press recorded".
	 */
	int mX = 0, mY = 0;
	/**
	 * Gate read by onItemClick: false only right after a press that ended more than 40px to the
	 * right of where it began.
	 */
	boolean bSelect = true;
	ProgressDialog dialog;
	ImageView menuimag;
	boolean activitycalled;
	boolean sessiontrack;
	LinearLayout slidemenu, logoutlay, settingslay, alertslay, fencelay, tracklay;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static Activity geFence;
	/**
	 * The "gofromhome" extra. The back image goes to SettingsActivity when this is "0" and to
	 * HomeActivity otherwise, also when the side menus open this screen without it.
	 */
	String goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.geofence_form);
			Mint.initAndStartSession(GeofenceActivity.this, "YOUR_MINT_API_KEY");
			geFence = GeofenceActivity.this;
			slidemenu = (LinearLayout) findViewById(R.id.myid1);

			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);

			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				goback = bundle.getString("gofromhome");
			}

			logoutlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							GeofenceActivity.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Android applies clear() before any puts when committing, so
									// after commit the preferences hold only USERNAME mapped to an
									// empty string.
									SharedPreferences sharedpreferences = getSharedPreferences(
											Common.IRIS_APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedpreferences
											.edit();
									editor.putString(Common.USERNAME, "");
									editor.clear();
									editor.commit();
									Common.USERNAME = "";
									activitycalled = true;
									sessiontrack = false;

									Intent objTrackIntent = new Intent(
											GeofenceActivity.this, Login.class);
									startActivity(objTrackIntent);
									overridePendingTransition(R.anim.in1,
											R.anim.in2);
									slidemenu.setVisibility(View.GONE);
									Iris.Finish(GeofenceActivity.this);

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

			settingslay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					// Settings opens only for the role "iris-admin"; a missing role or any other
					// value does nothing and leaves the menu open.
					String role = sharedpreferences.getString(Common.ROLE,
							null);
					if (role != null) {
						if (role.equals("iris-admin")) {

							Intent objTrackIntent = new Intent(
									GeofenceActivity.this,
									SettingsActivity.class);
							objTrackIntent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(GeofenceActivity.this);

						}
					}
				}
			});
			alertslay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(GeofenceActivity.this,
							AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(GeofenceActivity.this);
				}
			});

			fencelay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					// Starts this same screen again, which runs onCreate and fetches the list
					// anew.
					Intent objTrackIntent = new Intent(GeofenceActivity.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(GeofenceActivity.this);
				}
			});

			tracklay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(GeofenceActivity.this,
							TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(GeofenceActivity.this);
				}
			});

			menuimag = (ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Toggles the slide menu; the navigation handlers above hide it again before
					// leaving.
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

			Iris.SetUserTitle(GeofenceActivity.this);

			ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
			ImageView imgAdd = (ImageView) findViewById(R.id.imgAdd);
			imgAdd.setOnClickListener(this);
			imgBack.setOnClickListener(this);

			lstGeoFence = (ListView) findViewById(R.id.lstGeoFence);
			lstGeoFence.setOnItemClickListener(this);
			
			
			// The "GeoFence" tag is echoed back as sParam. The callback runs on the UI thread
			// after the request. GetData passes an empty string on any failure, so the length
			// check skips parsing and the list stays empty.
			GetData objGetFences = new GetData(this,
					new GetServerListener() {

						@Override
						public void onGetServerListen(String sJSON,
								String sParam) {
							if (sJSON.length() > 0
									&& sParam.equalsIgnoreCase("GeoFence")) {

								UsersJSON(sJSON);
								Log.e("geoFenceJSONs size ", ""
										+ geoFenceJSONs.size());
								GeoListAdapter geoListAdapter = new GeoListAdapter(
										GeofenceActivity.this, geoFenceJSONs);

								lstGeoFence.setAdapter(geoListAdapter);
								
							}
						}
					}, "GeoFence");
			objGetFences.execute(IrisURL.GetAlertURL(Common.AT_GEOFENCE,
					Iris.GetAutho(this), ""));


			Iris.Close(this);

			// The handler given to SwipeClose finishes this screen when its gesture is detected;
			// gestureListener forwards every touch event to this detector.
			gestureDetector = new GestureDetector(this, new SwipeClose(this,
					new GestureHandle() {

						@Override
						public void HandleGesture() {
							Iris.Finish(GeofenceActivity.this);
						}
					}));

			// A horizontal swipe of more than 40px suppresses the item click
			gestureListener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					Log.d(Integer.toString(event
							.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					
					// Any other action, such as a
					// move, resets bSelect to true.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						// Coordinates are rounded to whole pixels so the UP comparison works on
						// ints.
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else {
						if(event.getAction() == MotionEvent.ACTION_UP) {
							// Example: DOWN at x=100 and UP at x=150 gives 50 > 40, so bSelect
							// becomes false and the row tap is ignored. UP at x=130 gives 30, and
							// a leftward move such as UP at x=20 gives -80; both keep bSelect
							// true. A press that began at x=0 or y=0 also counts as a tap.
							if(mX != 0 && mY != 0) {
								Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
								if(Math.round(event.getX()) - mX > 40)
									bSelect = false;
								else
									bSelect = true;
							} else
								bSelect = true;
							
							// Cleared so that an UP arriving without a fresh DOWN falls into the
							// "no press" branch.
							mX = 0;
							mY = 0;
						} else
							bSelect = true;
					}

					// When the detector reports the event as handled, returning true keeps it from
					// reaching the view's own touch handling.
					return gestureDetector.onTouchEvent(event);
				}
			};

			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			// Setting a click listener makes objMain clickable, so it claims ACTION_DOWN and keeps
			// receiving the move and up events that gestureListener and the detector need.
			objMain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			objMain.setOnTouchListener(gestureListener);
			lstGeoFence.setOnTouchListener(gestureListener);

		} catch (Exception e) {
			// Any exception here is logged, and the setup steps after it are skipped.
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}


	/**
	 * Passes the whole list, the tapped position and "editfence" as extras, as the row's own
	 * listener in GeoListAdapter does, using request code 10.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			
			// Skipped after a rightward swipe, as decided in gestureListener on the preceding
			// ACTION_UP.
			if(bSelect) {
				activitycalled=true;
				sessiontrack = false;
				Intent objAddIntent = new Intent(this, NewFence.class);
				Bundle args = new Bundle();
				// The whole list travels as one Serializable extra, so SELECTED_ITEM is an index
				// into it.
				args.putSerializable("ARRAYLIST", geoFenceJSONs);
				args.putInt(Common.SELECTED_ITEM, position);
				args.putString("editfence", "1");
				objAddIntent.putExtras(args);			
				startActivityForResult(objAddIntent, 10);	
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}

	}

	/**
	 * Expects {"response":{"Status":..., "geofences":[...]}}. Each parsed fence is appended to
	 * geoFenceJSONs, and callers use that field rather than the returned list. A status other than
	 * "1" (compared case-insensitively) adds nothing.
	 */
	private ArrayList<String> UsersJSON(String sValue) {
		ArrayList<String> asUser = new ArrayList<String>();

		try {

			JSONObject jsonObj = new JSONObject(sValue);
			JSONObject response = jsonObj.getJSONObject("response");
			Log.e("resposne", "" + response);
			String sStatus = response.getString("Status");

			if (sStatus.equalsIgnoreCase("1")) {

				JSONArray deviceSummery = response.getJSONArray("geofences");

				for (int i = 0; i < deviceSummery.length(); i++) {

					GeoFenceJSON geoJson = new GeoFenceJSON();

					// Every key read below must be present: a missing key throws, the catch logs
					// it, and the fences parsed before it stay in the list while the rest are
					// dropped.
					JSONObject device = deviceSummery.getJSONObject(i);
					
					geoJson.setCarrier(device.getInt("carrier"));
					geoJson.setCompanyid(device.getInt("cmpid"));
					geoJson.setEmailAddress(device.getString("emailaddr"));
					geoJson.setEmailEnabled(device.getInt("emailenabled"));
					geoJson.setEnabled(device.getInt("enabled"));
					geoJson.setFenceLat(device.getDouble("fencelat0"));
					geoJson.setFenceLon(device.getDouble("fencelon0"));
					geoJson.setFenceName(device.getString("fencename"));
					geoJson.setPhoneNo(device.getString("phoneno"));
					// A JSON null radius reads back as the string "null" and is stored as 0. A
					// numeric string such as "250" becomes 250, and any other text throws
					// NumberFormatException and ends the loop through the catch.
					if("null".equals(device.getString("radius")))
						geoJson.setRadius(0);
					else
					geoJson.setRadius(Integer.parseInt(device.getString("radius")));
					geoJson.setSmsEnabled(device.getInt("smsenabled"));
					geoJson.setType(device.getString("type"));
					geoJson.setUsername(device.getString("username"));

					geoFenceJSONs.add(geoJson);
				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return asUser;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.imgAdd) {
				activitycalled=true;
				sessiontrack = false;
				Intent objAddIntent = new Intent(this, NewFence.class);
				// -1 marks a new fence.
				objAddIntent.putExtra("ARRAYLIST", geoFenceJSONs);
				// Request code 10 is shared with onItemClick, so onActivityResult handles adds and
				// edits alike.
				objAddIntent.putExtra(Common.SELECTED_ITEM, -1);			
				startActivityForResult(objAddIntent, 10);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				
			} else if (v.getId() == R.id.imgBack) {

				Log.e("goback", "" + goback);
				// A null goback, for example when the screen was opened without extras, also takes
				// the Home branch.
				if (!"0".equals(goback)) {
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(this, HomeActivity.class);
					// NEW_TASK together with CLEAR_TASK empties the task, so Home becomes its only
					// activity; the Settings branch below only stacks Settings on top of this
					// screen.
					objAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(objAddIntent);
				} else {
					activitycalled=true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(this, SettingsActivity.class);
					startActivity(objAddIntent);	
				}

			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Iris.Finish(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			super.onActivityResult(requestCode, resultCode, data);
			// Code 10 covers both the add image and a row tap.
			if (requestCode == 10) {
				if (resultCode == RESULT_OK) {

					// Lets NewFence close this screen as well when it ended with a swipe.
					if (data.getBooleanExtra("Gesture", false)) {
						Iris.Finish(this);
					}

				} else {
					// A fresh list, so the reparse does not append to the old rows; the previous
					// adapter keeps showing the old list until setAdapter replaces it.
					geoFenceJSONs= new ArrayList<GeoFenceJSON>();
					GetData objGetFences = new GetData(this,
							new GetServerListener() {

								@Override
								public void onGetServerListen(String sJSON,
										String sParam) {
									if (sJSON.length() > 0
											&& sParam
													.equalsIgnoreCase("GeoFence")) {

										UsersJSON(sJSON);
										Log.e("geoFenceJSONs size", ""
												+ geoFenceJSONs.size());
										GeoListAdapter geoListAdapter = new GeoListAdapter(
												GeofenceActivity.this,
												geoFenceJSONs);
										geoListAdapter.notifyDataSetChanged();
										lstGeoFence.setAdapter(geoListAdapter);
									}
								}
							}, "GeoFence");
					objGetFences
							.execute(IrisURL.GetAlertURL(Common.AT_GEOFENCE,
									Iris.GetAutho(this), ""));

				}
			}

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}

	}

}
