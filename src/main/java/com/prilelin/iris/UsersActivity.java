/*
 * Shows the list of user names fetched from the server and routes to the other app screens through
 * a slide-out menu. onCreate wires the menu, reads the stored role and starts the fetch through
 * GetUserDeatils; the reply comes back in onGetServerListen, which parses it with UsersJSON and
 * binds the names to a UsersAdapter. Admins can add a user or tap a name to edit it in NewUser
 * with request code 10, and onActivityResult reloads or closes depending on the result. A touch
 * listener records where each touch began, so a rightward swipe can close the screen without also
 * opening the item under the finger.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, GetServerListener {

	/**
	 * User names in server order; asUserpass holds the password for the same user at the same
	 * index, so list positions index both.
	 */
	private ArrayList<String> asUsers;
	private ListView lstUsers;
	ProgressDialog dialog;
	/**
	 * X and Y of the last ACTION_DOWN; 0,0 means no down was recorded since the last ACTION_UP.
	 */
	int mX = 0, mY = 0;
	/**
	 * Set by the touch listener and read by onItemClick; false after a swipe so the lifted finger
	 * does not also select an item.
	 */
	boolean bSelect = true;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	LinearLayout slidemenu,tracklay, logoutlay, settingslay, alertslay, fencelay;

	String role;
	SharedPreferences sharedpreferences;

	boolean sessiontrack, activitycalled;

	/**
	 * Rebuilt on every parse in UsersJSON in step with the returned name list, so onItemClick can
	 * look up a password by list position.
	 */
	ArrayList<String> asUserpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.users);

			Mint.initAndStartSession(UsersActivity.this, "YOUR_MINT_API_KEY");

			slidemenu = (LinearLayout) findViewById(R.id.myid1);

			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			
			
			
			logoutlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							UsersActivity.this);
					alertDialog.setTitle("Iris");

					alertDialog
							.setMessage("Do you want to logout from IRIS?");

					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Editor.clear is applied before the puts at commit time, so
									// every stored key is removed and USERNAME is left stored as
									// an empty string.
									SharedPreferences sharedpreferences = getSharedPreferences(
											Common.IRIS_APP,
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedpreferences
											.edit();

									editor.putString(Common.USERNAME, "");
									editor.clear();
									editor.commit();
									// Also blanks the static Common.USERNAME, so code that reads
									// the static value no longer sees the old name.
									Common.USERNAME = "";
									activitycalled = true;
									sessiontrack = false;
									Intent objTrackIntent = new Intent(
											UsersActivity.this,
											Login.class);

									startActivity(objTrackIntent);
									// Animation
									overridePendingTransition(R.anim.in1,
											R.anim.in2);
									slidemenu.setVisibility(View.GONE);
									Iris.Finish(UsersActivity.this);
								}
							});

					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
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
					SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,
							Context.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE,
							null);

					// Only the "iris-admin" role opens settings; for any other or missing role the
					// tap changes the flags but the screen stays.
					if (role != null && role.equals("iris-admin")) {
						Intent objTrackIntent = new Intent(UsersActivity.this,
								SettingsActivity.class);
						objTrackIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(objTrackIntent);
						// Animation
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(UsersActivity.this);
					}
				
					
				}
			});

			alertslay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;

					Intent objTrackIntent = new Intent(UsersActivity.this,
							AlertsActivity.class);
					// CLEAR_TOP removes activities above an existing
					// SettingsActivity/AlertsActivity-style target instead of stacking a second
					// copy.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);

					// Animation
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(UsersActivity.this);
				}
			});

			fencelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(UsersActivity.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);

					// Animation
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(UsersActivity.this);
				}
			});

			tracklay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(UsersActivity.this,
							TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);

					// Animation
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(UsersActivity.this);
				}
			});

			ImageView menuimag = (ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Toggles the slide menu; each menu handler also hides it before leaving the
					// screen.
					if (slidemenu.getVisibility() == View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					} else {
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			
			
			
			sharedpreferences = getSharedPreferences(Common.IRIS_APP,
					Context.MODE_PRIVATE);
			// The role is read once here and kept in the field; both the add button and
			// onItemClick depend on it, so a role change needs a new onCreate.
			role = sharedpreferences.getString(Common.ROLE, null);

			Iris.Log("onCreate");
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(UsersActivity.this);
			lstUsers = (ListView) findViewById(R.id.lstUsers);
			lstUsers.setOnItemClickListener(this);
			Iris.Close(this);
			ImageView imgAdd = (ImageView) findViewById(R.id.imgAdd);
			// When no role is stored, the add button keeps the visibility set in the layout.
			if (role != null) {
				if (role.equals("iris-admin")) {
					imgAdd.setVisibility(View.VISIBLE);
				} else {
					imgAdd.setVisibility(View.GONE);
				}
			}
			imgAdd.setOnClickListener(this);

			// Starts the server fetch; the list stays empty until onGetServerListen binds the
			// result.
			GetUserDeatils();
			
			
			// When SwipeClose reports a swipe, the screen finishes with RESULT_OK and a "Gesture"
			// extra of true, the same signal onActivityResult looks for from NewUser.
			gestureDetector = new GestureDetector(UsersActivity.this, new SwipeClose(UsersActivity.this, new GestureHandle(){

				@Override
				public void HandleGesture() {
					Iris.Log("HandleGesture");
					Intent intent = new Intent();
					intent.putExtra("Gesture", true);
					setResult(RESULT_OK, intent);
					Iris.Finish(UsersActivity.this);
					
				}}));
			
			
			
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Iris.Log("onTouch");
					Log.d(Integer.toString(event.getAction()),mX+" "+mY+" "+Math.round(event.getX())+" "+Math.round(event.getY()));
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							
							// An UP with no recorded DOWN is treated as a tap, so selection stays
							// allowed.
							if (mX == 0 && mY == 0) {
								bSelect = true;
							} else {
								// For example, down at x=100 and up at x=150 gives 50, which is
								// over 40, so bSelect becomes false; a leftward move gives a
								// negative value and keeps selection.
								Log.d("UP", Integer.toString((Math.round(event.getX()) - mX)));
								// a horizontal swipe of more than 40px suppresses item selection
								if ((Math.round(event.getX()) - mX) > 40) {
									bSelect = false;
								} else {
									bSelect = true;
									
								}
							}
							// Cleared so the next UP without its own DOWN falls into the 0,0 tap
							// case.
							mX = 0;
							mY = 0;
						} else {
							bSelect = true;
						}
					}
					// Every event reaches the gesture detector whatever bSelect became, so swipe
					// detection does not depend on the selection logic.
					return gestureDetector.onTouchEvent(event);
				}
			};
			
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// The empty listener makes the view clickable, so it takes the down event and keeps
			// receiving the rest of the gesture even when the detector does not.
			objMain.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
				}});
				
					
		} catch (Exception ex) {
			// Any failure during setup is only logged, so the screen can appear with some
			// listeners unwired.
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * this method is used to get all the user details from server
	 * */
	private void GetUserDeatils() {
		try {
			Iris.Log("GetUserDeatils");
			String sUrl = IrisURL.GetUser(Iris.GetAutho(this), "");
			Iris.Log(sUrl);
			// The "User" tag is what onGetServerListen compares against to recognise this reply.
			new GetData(this, this, "User").execute(sUrl);

		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * this method is used to handle response from Server
	 * */
	@Override
	public void onGetServerListen(String sJSON, String sParam) {
		try {
			Iris.Log("onGetServerListen-" + sParam);

			// Replies with any other tag are ignored.
			if (sParam.equalsIgnoreCase("User")) {
				asUsers = new ArrayList<String>();
				asUsers = UsersJSON(sJSON);
				Iris.Log(asUsers.toString());
				// An empty reply makes UsersJSON fail to parse and return an empty list, so the
				// toast shows and the list is replaced by an empty adapter.
				if (sJSON.equalsIgnoreCase("")) {
					Toast.makeText(this, Common.INTERNET_CONNECTION_PBM,
							Toast.LENGTH_LONG).show();
				}
				UsersAdapter usersAdapter = new UsersAdapter(
						UsersActivity.this, asUsers);
				lstUsers.setAdapter(usersAdapter);
				usersAdapter.notifyDataSetChanged();

			}

		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * this method is used to get value back from the called activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			Iris.Log("onActivityResult " + requestCode + " " + resultCode);

			// Code 10 is used both for adding and for editing a user in NewUser.
			if (requestCode == 10) {
				if (resultCode == RESULT_OK) {
					boolean bGesture = data.getBooleanExtra("Gesture", false);
					// A RESULT_OK without the Gesture extra does nothing; only a swipe from
					// NewUser closes this screen as well.
					if (bGesture) {
						activitycalled = true;
						sessiontrack = false;
						Iris.Log("Gesture");
						Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(RESULT_OK, intent);
						Iris.Finish(UsersActivity.this);
					}
				} else {
					// Any other result, such as backing out of NewUser, fetches the list again so
					// adds and edits show up.
					GetUserDeatils();
				}
			}
		} catch (Exception ex) {

			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * this method is used to finish user screen
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Iris.Finish(this);
	}

	/**
	 * this handles the click listener of each view
	 */
	@Override
	public void onClick(View v) {
		try {
			Iris.Log("onClick");
			if (v.getId() == R.id.imgAdd) {
				activitycalled = true;
				sessiontrack = false;
				Intent objAddIntent = new Intent(this, NewUser.class);
				startActivityForResult(objAddIntent, 10);
				overridePendingTransition(R.anim.in1, R.anim.in2);

			}

		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * this method is used to retrieve data from json
	 */
	private ArrayList<String> UsersJSON(String sValue) {
		ArrayList<String> asUser = new ArrayList<String>();
		
		// Reset on every call so stale passwords never pair with a newer name list.
		asUserpass= new ArrayList<String>();
		

		try {
			Iris.Log("UsersJSON");
			JSONObject jsnObject = new JSONObject(sValue);
			JSONObject jsnResponse = jsnObject.getJSONObject("response");
			// Users are read only when Status is "1"; any other status, or a parse error, returns
			// an empty list that is still bound to the screen.
			if (jsnResponse.getString("Status").equalsIgnoreCase("1")) {
				JSONArray objSummery = jsnResponse.getJSONArray("User");

				for (int i = 0; i < objSummery.length(); i++) {
					JSONObject jsnSummery = objSummery.getJSONObject(i);
					asUser.add(jsnSummery.getString("username"));
					asUserpass.add(jsnSummery.getString("password"));
				}

			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		Iris.Log(asUser.toString());
		return asUser;

	}

	/**
	 * this method is used to show edit page
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Skipped when the touch that ended here was a rightward swipe.
			if (bSelect) {
				String sValue = parent.getAdapter().getItem(position).toString();
				Iris.Log(sValue);
				if (sValue.length() > 0) {
					// Non-admin users can view the list, but tapping a name does nothing.
					if (role != null && role.equals("iris-admin")) {

						activitycalled = true;
						sessiontrack = false;
						Intent intent = new Intent(this, NewUser.class);
						intent.putExtra("User", sValue);
						// The position works for asUserpass because the adapter was built from the
						// name list filled in the same loop.
						intent.putExtra("pass", asUserpass.get(position));
						startActivityForResult(intent, 10);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
				}
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}

	}
}
