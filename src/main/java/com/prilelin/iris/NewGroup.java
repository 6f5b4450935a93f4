/*
 * Screen for creating or editing a device group with a name and a supervisor, plus a slide-out
 * menu that leads to logout, settings, alerts, geofence and track screens. onCreate wires the
 * views and picks the mode: a non-empty "Group" extra switches to edit, loads the group from the
 * server through GetGroupDeatils and GetGroup, and locks the name field. Save runs Validate, then
 * posts an add or edit request and reads the reply status with AddGroupJSON, closing the screen
 * through Iris.Finish when it is "1". The touch listener and gesture detector share mX, mY and
 * bSelect across a down/up pair, and a recognised gesture also closes the screen with a result.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewGroup extends Activity implements OnClickListener {

	EditText txtName, txtSupervisor;
	Button btnSave, btnCancel;
	/**
	 * Both stay empty unless the launching intent has extras; a non-empty sGroupName is what turns
	 * on edit mode.
	 */
	String sGroupName = ""; String sSupervisor = "";
	/**
	 * Set once in onCreate after the group is requested; onClick uses it to choose the edit
	 * request over the add request.
	 */
	boolean bEdit = false;
	/**
	 * Filled by GetGroup from the server reply; its supervisor is copied into the form once
	 * loading finishes.
	 */
	GroupJSON groupJSON = new GroupJSON();
	
	//- Gesture
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	//- Touch down position
	int mX = 0; int mY = 0;
	/**
	 * Recomputed on every touch event by gestureListener; true unless the last down/up pair was a
	 * rightward drag.
	 */
	boolean bSelect = true;
	
	boolean activitycalled;
	LinearLayout slidemenu; boolean sessiontrack;
	LinearLayout logoutlay, settingslay, alertslay, fencelay, tracklay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything below runs inside one try, so an exception stops the remaining setup and is
		// only logged through Iris.WriteError.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.new_group);
			//- Crash report tool - Mint
			Mint.initAndStartSession(this, "MINT_APP_ID");
			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			
			logoutlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewGroup.this);
			         // Setting Dialog Title
			         alertDialog.setTitle("Iris");
			         // Setting Dialog Message
			         alertDialog.setMessage("Do you want to logout from IRIS?");
			         // Setting Positive "Ok" Button
			         alertDialog.setPositiveButton("Ok",
			            new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	SharedPreferences sharedpreferences =
			            			getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			            	// On commit, clear wipes every key in the IRIS_APP preferences file;
			            	// the static Common.USERNAME is reset on its own because it is held in
			            	// memory.
			            	SharedPreferences.Editor editor = sharedpreferences.edit();
			            	editor.putString(Common.USERNAME, "");
			            	editor.clear(); editor.commit();
			            	Common.USERNAME = "";
			            	activitycalled = true; sessiontrack = false;
							//- Go to Login screen.
							Intent objTrackIntent = new Intent(NewGroup.this, Login.class);
							startActivity(objTrackIntent); overridePendingTransition(R.anim.in1, R.anim.in2);
							// The menu is hidden and this screen closed through Iris.Finish only
							// after the next screen has been started.
							slidemenu.setVisibility(View.GONE); Iris.Finish(NewGroup.this);
			            }
			         });
			         // Setting Negative "Cancel" Button
			         alertDialog.setNegativeButton("Cancel",
			            new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            dialog.cancel();
			            }
			         });
			         // Showing Alert Message
			         alertDialog.show(); 
				}
			});
			
			settingslay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true; sessiontrack = false;
					SharedPreferences sharedpreferences =
							getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
					// Only the iris-admin role opens Settings; a missing or different role makes
					// this click do nothing beyond setting the two flags.
					String role = sharedpreferences.getString(Common.ROLE, null);
					if(role != null) {
						if(role.equals("iris-admin")) {
							//- Go Setting screen.
							Intent objTrackIntent = new Intent(NewGroup.this, SettingsActivity.class);
							// CLEAR_TOP brings back an instance of the target already in the task
							// and removes the screens above it; every menu destination uses the
							// same flags.
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE); Iris.Finish(NewGroup.this);
						}
					}
				}
			});
			
			alertslay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true; sessiontrack = false;
					//- Go Alerts screen.
					Intent objTrackIntent = new Intent(NewGroup.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE); Iris.Finish(NewGroup.this);
				}
			});
			
			fencelay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true; sessiontrack = false;
					//- Go Geofence screen.
					Intent objTrackIntent = new Intent(NewGroup.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE); Iris.Finish(NewGroup.this);
				}
			});
			
			tracklay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true; sessiontrack = false;
					//- Go Track screen.
					Intent objTrackIntent = new Intent(NewGroup.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE); Iris.Finish(NewGroup.this);
				}
			});
			
			ImageView objMImg = (ImageView) findViewById(R.id.menuimag);
			
			objMImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(slidemenu.getVisibility() == View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					} else {
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});
			
			Bundle extras = getIntent().getExtras();
			
			txtName = (EditText) findViewById(R.id.txtName);
			txtSupervisor = (EditText) findViewById(R.id.txtSupervisor);
			btnSave = (Button) findViewById(R.id.btnSave);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			
			btnSave.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			
			// Any extras switch the button to Update, but edit mode itself depends only on the
			// "Group" value; the name field is greyed here so it looks read-only before loading
			// finishes.
			if (extras != null) {
				sGroupName = extras.getString("Group");
				txtName.setBackground(getResources().getDrawable(R.drawable.edittext_grey_out_border));
				sSupervisor = extras.getString("Supervisor");
				btnSave.setText("Update");
			} else {
				btnSave.setText("Save");
			}
			
			//- Check for edit
			if(sGroupName.length() > 0) {
				// The heading changes at once, while the group details arrive asynchronously
				// through GetGroupDeatils.
				GetGroupDeatils(); ((TextView) findViewById(R.id.lblHeading)).setText("Edit Group");
				bEdit = true;
			}
			//- Fetch username from shared objects
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			//- Update the title with user name.
			Iris.SetUserTitle(this); Iris.Close(this);
			//- Gesture detector
			gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() {
				// Called by the SwipeClose-wrapped detector; the caller gets RESULT_OK with a
				// "Gesture" extra of true, which sets this close apart from Save or Cancel, which
				// set no result here.
				public void HandleGesture() {
					Intent intent = new Intent();
					intent.putExtra("Gesture", true);
					setResult(Activity.RESULT_OK, intent);
					Iris.Finish(NewGroup.this);
				}
			}));
			
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					// A rightward drag of more than 40
					// px between down and up clears bSelect. For example, down at x=100 and up at
					// x=150 gives 50, so it is not a select. Any other action counts as a select.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						// A zero mX or mY means no down was recorded since the last up, because
						// both are reset below, so the up counts as a select; a down at exactly x
						// or y 0 falls into the same case.
						if(mX != 0 && mY != 0) {
							Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
							if(Math.round(event.getX()) - mX > 40) {
								bSelect = false;
							} else {
								bSelect = true;
							}
						} else {
							bSelect = true;
						}
						mX = 0; mY = 0;
					} else {
						bSelect = true;
					}
					// The detector sees every event after the bSelect bookkeeping, and its return
					// value decides whether the touch is consumed.
					return gestureDetector.onTouchEvent(event);
				}
			};
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// Registering a click listener makes the view clickable, so it consumes ACTION_DOWN
			// and keeps receiving the rest of the gesture even when the detector returns false.
			objMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} catch(Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}
	
	private void GetGroupDeatils() {
		// The request is tagged "GetGroup"; the listener ignores replies with another tag or an
		// empty body, so a failed fetch leaves the form blank.
		String sUrl = IrisURL.GroupURL(Iris.GetAutho(this), sGroupName);
		Iris.Log(sUrl);
		new GetData(this, new GetServerListener() {
			@Override
			public void onGetServerListen(String sServerStr, String sParams) {
				if(sServerStr.length() > 0 && sParams.equalsIgnoreCase("GetGroup")) {
					GetGroup(sServerStr);
					// The name is locked because onClick sends this field's text with the edit
					// request, so the loaded name is what goes back to the server.
					txtName.setText(sGroupName); txtName.setFocusable(false); txtName.setEnabled(false);
					txtSupervisor.setText(groupJSON.GetSupervisor());
				}
			}
		}, "GetGroup").execute(sUrl);
	}
	
	/**
	 * Receives only touches that no child view consumed and hides the soft keyboard on any down or
	 * up there; the event still goes on to the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch(event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_DOWN:
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);
					break;
			}
		} catch(Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		
		return super.onTouchEvent(event);
	}
	
	private String GetGroup(String sValue) {
		String sStatus = "";
		try {
			// Expects {"response":{"Status":...,"DeviceGroups":[...]}} and reads only the first
			// group. A missing key or an empty array throws, which is logged and leaves groupJSON
			// unchanged, while any status already read is still returned.
			JSONObject jsonRootObject = new JSONObject(sValue);
			JSONObject response = jsonRootObject.getJSONObject("response");
			sStatus = response.getString("Status");
			if(sStatus.equalsIgnoreCase("1")) {
				JSONArray jsonArray = response.getJSONArray("DeviceGroups");
				// Get the first JSON object in the JSON array
				JSONObject device = jsonArray.getJSONObject(0);
				groupJSON.SetGroupName(device.getString("groupname"));
				groupJSON.SetSupervisor(device.getString("supervisor"));
			}
		} catch(Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return sStatus;
	}
	
	public void onBackPressed() {  
		super.onBackPressed();
	    Iris.Finish(this);
	}
	
	static String convertStreamToString(InputStream is) {
	    // The "\A" delimiter matches only the start of input, so one next() returns the whole
	    // stream; an empty stream gives "".
	    Scanner s = new Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}

	@Override
	public void onClick(View v) {
		try {
			// Nothing is sent unless Validate passes; on failure it has already shown its own
			// message.
			if(v.getId() == R.id.btnSave) {
				if(Validate() == true) {
					if(bEdit == false) {
						// The reply is handled asynchronously; any status other than "1",
						// including "" from a reply that cannot be parsed, is reported as a
						// duplicate name and the screen stays open.
						String sUrl = IrisURL.AddGroupURL(Iris.GetAutho(this), txtName.getText().toString(), txtSupervisor.getText().toString(), "");
						new PostData(NewGroup.this, new PostServerListener() {
							@Override
							public void onPostServerListen(String sServerStr, String sParams) {
								if(sServerStr.length() > 0 && sParams.equalsIgnoreCase("AddGroup")) {
									if(AddGroupJSON(sServerStr).equalsIgnoreCase("1")) {
										Toast.makeText(NewGroup.this, "Successfully added.", Toast.LENGTH_LONG).show();
										Iris.Finish(NewGroup.this);
									} else {
										Toast.makeText(NewGroup.this, "Group name already exists ", Toast.LENGTH_LONG).show();
									}
								}
							}
						}, "AddGroup").execute(sUrl);
					} else {
						// Same flow as adding but tagged "EditGroup"; any status other than "1"
						// shows a generic error and keeps the screen open.
						String sUrl = IrisURL.EditGroupURL(Iris.GetAutho(this), txtName.getText().toString(), txtSupervisor.getText().toString(), "");
						new PostData(NewGroup.this, new PostServerListener() {
							@Override
							public void onPostServerListen(String sServerStr, String sParams) {
								if(sServerStr.length() > 0 && sParams.equalsIgnoreCase("EditGroup")) {
									if(AddGroupJSON(sServerStr).equalsIgnoreCase("1")) {
										Toast.makeText(NewGroup.this, "Successfully updated.", Toast.LENGTH_LONG).show();
										Iris.Finish(NewGroup.this);
									} else {
										Toast.makeText(NewGroup.this, "Error to add data.", Toast.LENGTH_LONG).show();
									}
								}
							}
						}, "EditGroup").execute(sUrl);
					}
				}
			} else if(v.getId() == R.id.btnCancel) {
				Iris.Finish(this);
			}
		} catch(Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}
	
	private String AddGroupJSON(String sValue) {
		String sStatus = "";
		try {
			// Reads only response.Status; on any parse failure the empty string is returned, which
			// callers treat as failure since it is not "1".
			JSONObject jsonRootObject = new JSONObject(sValue);
			JSONObject response = jsonRootObject.getJSONObject("response");
			sStatus = response.getString("Status");
		} catch(Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return sStatus;
	}
	
	private boolean Validate() {
		// Checks run in order and stop at the first failure, which shows a toast and focuses that
		// field; only lengths are tested. For example, name "ab" fails the 3-character check, and
		// name "abc" with an empty supervisor fails the supervisor check.
		boolean bFlag = false;
		try {
			//- Group name
			if(txtName.getText().toString().length() == 0) {
				Toast.makeText(this, "Please enter valid group name", Toast.LENGTH_LONG).show();
				txtName.requestFocus();
			} else if(txtName.getText().toString().length() < 3) {
				Toast.makeText(this, "Group name must contains  min 3 to max 20 characters", Toast.LENGTH_LONG).show();
				txtName.requestFocus();
			} else if(txtSupervisor.getText().toString().length() == 0) {
				Toast.makeText(this, "Please enter valid supervisor name ", Toast.LENGTH_LONG).show();
				txtSupervisor.requestFocus();
			} else if(txtSupervisor.getText().toString().length() < 3) {
				Toast.makeText(this, "supervisor must contains  min 3 to max 20 characters", Toast.LENGTH_LONG).show();
				txtSupervisor.requestFocus();
			} else {
				bFlag = true;
			}
		} catch(Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return bFlag;
	}
	
}
