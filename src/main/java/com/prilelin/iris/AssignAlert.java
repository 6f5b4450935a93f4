/*
 * Lets the user choose a device group, tick assets in it for a named alert, and then either post
 * that selection to the server or hand it back to the calling screen. onCreate reads the intent
 * extras, sets the group combo to "Default" and starts two requests: GetGroups fills the combo,
 * and GetAssets loads the group's asset ids. When the assets arrive, GetAssets calls
 * GetAssetOfAlert, which in edit mode first loads the alert's already-assigned assets and then
 * calls AddList to draw one checkbox row per asset. Row taps and the check-all box change the
 * shared asSelectedAssetForSelectedGroup list, which the Assign button joins into a string. The
 * slide-menu entries set the activitycalled and sessiontrack flags, start another screen and
 * finish this one.
 */
package com.prilelin.iris;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignAlert extends Activity {
	Button btnAssign;
	TextView lblAlertName;
	LinearLayout objAssets;
	LinearLayout content;
	ComboBox cmbGroup;
	CheckBox checkallbox;

	LinearLayout slidemenu,logoutlay,settingslay,alertslay,fencelay,tracklay;
	ImageView menuimag;
	
	/**
	 * Asset ids of the group loaded last, in server order. GetAssets replaces it with a fresh list
	 * on each response, so every row-building loop draws whatever group was loaded most recently.
	 */
	ArrayList<String> asAssets = new ArrayList<String>();
	/**
	 * Each redraw by AddList or AddallList appends its rows here; unlike objAssets, it is not
	 * emptied before a redraw.
	 */
	ArrayList<View> views = new ArrayList<View>();
	// ArrayList of selected assets for the selected group
	ArrayList<String> asSelectedAssetForSelectedGroup = new ArrayList<String>();
	/**
	 * Group names parsed by GetGroupsJSON; it backs the combo's adapter and is appended to rather
	 * than reset.
	 */
	ArrayList<String> asGroups = new ArrayList<String>();
	/**
	 * Built when Assign is pressed, with a comma before each id: a selection of ["A1","B2"] gives
	 * ",A1,B2". It is an empty string when nothing is selected.
	 */
	String sSelectedAssets = "";

	String sAlertName;
	boolean bEdit = false;
	/**
	 * Taken from the "AlertGeo" extra and 0 when there are no extras; in edit mode it is sent as
	 * text to IrisURL.AssignAlert.
	 */
	private int iAlertGeo = 0;
	private boolean bAssignAlert = false;

	/** Tracks the starting x touch location. */
	int mX = 0;
	/** Tracks the starting y touch location. */
	int mY = 0;
	/** Tracks if the touch counts as a selection (false after a long swipe). */
	boolean bSelect = true;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	/**
	 * Both flags are set together, activitycalled to true and sessiontrack to false, before each
	 * move to another screen and after a successful post.
	 */
	boolean activitycalled,sessiontrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs inside one try. An exception is logged through Iris.WriteError, and every
		// step after the failing one is skipped, so listeners set up later are never attached.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.assign_alert);
			Mint.initAndStartSession(AssignAlert.this, "YOUR_MINT_API_KEY");

			checkallbox = (CheckBox) findViewById(R.id.checkallbox);

			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);

			// Logout asks for confirmation. On Ok it wipes the stored preferences, blanks
			// Common.USERNAME, opens Login and finishes this screen.
			logoutlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							AssignAlert.this);

					// Setting Dialog Title
					alertDialog.setTitle("Iris");

					// Setting Dialog Message
					alertDialog.setMessage("Do you want to logout from IRIS?");

					// On pressing Ok button
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences sharedpreferences = getSharedPreferences(
											Common.IRIS_APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedpreferences
											.edit();
									editor.putString(Common.USERNAME, "");
									// When the edit is committed, the clear is applied before the
									// puts whatever the call order, so the preferences end up
									// holding only USERNAME set to an empty string.
									editor.clear();
									editor.commit();

									Common.USERNAME = "";
									activitycalled = true;
									sessiontrack = false;
									
									Intent objTrackIntent = new Intent(
											AssignAlert.this, Login.class);
									startActivity(objTrackIntent);
									overridePendingTransition(R.anim.in1,	R.anim.in2);
									slidemenu.setVisibility(View.GONE);
									Iris.Finish(AssignAlert.this);
								}
							});

					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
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
					
					// The role comes from the stored preferences. Settings opens only for
					// "iris-admin"; for any other role, or no role, the tap only sets the two
					// flags.
					SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,Context.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE,null);
					
					if(role!=null && role.equals("iris-admin"))
					{
						Intent objTrackIntent = new Intent(AssignAlert.this,SettingsActivity.class);
						// CLEAR_TOP removes any activities above an existing Settings instance, so
						// going back does not return to stale screens.
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(AssignAlert.this);
					}
				}
			});
			// Alerts, geofence and track entries follow the same pattern as settings, with no role
			// check.
			alertslay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					Intent objTrackIntent = new Intent(AssignAlert.this,AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AssignAlert.this);
				}
			});
			fencelay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					Intent objTrackIntent = new Intent(AssignAlert.this,GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AssignAlert.this);
				}
			});
			tracklay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					Intent objTrackIntent = new Intent(AssignAlert.this,TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AssignAlert.this);
				}
			});
			menuimag = (ImageView) findViewById(R.id.menuimag);
			// The menu image toggles the slide menu between shown and gone.
			menuimag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slidemenu.getVisibility() == View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					} else {
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});

			Iris.Close(this);
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME,
					null);
			Iris.SetUserTitle(this);

			lblAlertName = (TextView) findViewById(R.id.lblAlertName);
			cmbGroup = (ComboBox) findViewById(R.id.cmbGroup);
			objAssets = (LinearLayout) findViewById(R.id.objAssets);
			content = (LinearLayout) findViewById(R.id.content);
			btnAssign = (Button) findViewById(R.id.btnAssign);

			// Extras are optional. Without them sAlertName stays null, iAlertGeo is 0 and both
			// flags are false, so the screen runs in add mode and returns a result instead of
			// posting.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				sAlertName = bundle.getString("Alert Name");
				iAlertGeo = bundle.getInt("AlertGeo");
				bEdit = bundle.getBoolean("Edit"); // either edit or add record
				bAssignAlert = bundle.getBoolean("Assign Alert"); // assign devices to the alert
			}
			// With an empty or missing name, the label keeps its layout text. That text is still
			// what GetAssets later passes on as the alert name.
			if (sAlertName != null && sAlertName.length() > 0) {
				lblAlertName.setText(sAlertName);
			}
			btnAssign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Log.e("asSelectedAssetForSelectedGroup size",
							"" + asSelectedAssetForSelectedGroup.size());

					// Example: a selection of ["X","Y"] builds ",X" and then ",X,Y".
					if (asSelectedAssetForSelectedGroup.size() > 0) {
						sSelectedAssets = "";
						for (int i = 0; i < asSelectedAssetForSelectedGroup
								.size(); i++) {
							sSelectedAssets = sSelectedAssets + ","
									+ asSelectedAssetForSelectedGroup.get(i);

							Log.e("sSelectedAssets values",
									sSelectedAssets);

						}

					} else {
						sSelectedAssets = "";
					}

					System.out.println("bassignalert value " + bAssignAlert);
					// In assign mode the selection is posted to the server. Otherwise the group
					// and assets go back to the caller as a result, and this screen closes.
					if (bAssignAlert) {
						// In assign mode the group is taken from the combo's current text, and the
						// reply is handled asynchronously in AssignAssetToAlert.
						AssignAssetToAlert(
								cmbGroup.GetText().toString(),
								sSelectedAssets);
					} else {
						Intent intent = new Intent();
						intent.putExtra("Group", cmbGroup
								.GetText().toString());
						intent.putExtra("Assets", sSelectedAssets);
						// The result carries the extras "Group" and "Assets", the latter in the
						// comma-prefixed form built above.
						setResult(Activity.RESULT_OK, intent);
						Iris.Finish(AssignAlert.this);
					}
				}
			});
			// The list starts from "Default" before the group list has arrived; the two requests
			// run independently of each other.
			cmbGroup.SetText("Default");
			GetGroups();
			cmbGroup.SetOnItemClickListener(new ComboItemClickListener() {
				@Override
				public void ComboOnItemClick(String sSelectedText,
						int iSelectedPos) {
					// Switching groups clears the selection. The chain that redraws the rows
					// reloads it in edit mode.
					asSelectedAssetForSelectedGroup.clear();
					// Empty device and asset ids are passed, so the whole group's assets are
					// requested.
					GetAssets(sSelectedText, "", "");
				}
			});
			GetAssets("Default", "", "");

			// Check or uncheck every asset in the list
			checkallbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked passes "1" to select every asset; unchecked passes "0" to clear the
					// selection.
					if (checkallbox.isChecked()) {

						
							AddallList("1");

						
					}

					else {

						
							AddallList("0");

						
					}
				}
			});

			// Swipe to close the activity
			gestureDetector = new GestureDetector(this, new SwipeClose(this,
					new GestureHandle() {
						@Override
						public void HandleGesture() {
							Iris.Finish(AssignAlert.this);
						}
					}));
			// Records the touch-down point and, on release, measures only the horizontal move to
			// the right. Example: down at x=100 and up at x=150 gives 50, which is over 40, so
			// bSelect becomes false; up at x=130 gives 30 and leaves it true. Leftward moves are
			// negative, so they always count as a selection. A down exactly at x or y 0 is treated
			// as if no down had been recorded. Every event is still passed to gestureDetector,
			// whose answer is returned.
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Take initial touch screen locations
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if ((mX != 0) && (mY != 0)) {
							Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
							// Lets ensure the swipe was long enough.
							if ((Math.round(event.getX()) - mX) > 40) {
								// Is the difference between the x/y of the down
								// and
								// up large enough to be significant.
								bSelect = false;
							} else {
								bSelect = true;
							}
						} else {
							bSelect = true;
						}
						// Reset swipe locations
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}
					return gestureDetector.onTouchEvent(event);
				}
			};
			// Only the content layout gets the swipe handling; touches elsewhere do not reach it.
			content.setOnTouchListener(gestureListener);
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/** Sends the selected assets of the group to the server for this alert. */
	private void AssignAssetToAlert(String sGroupName, String sAssets) {
		// The URL carries the alert name, the auth value, the joined asset string and the group.
		// The "AssignAssetToAlert" tag is echoed back as sParams and checked before the reply is
		// parsed.
		try {
			String sURL = IrisURL.SetAssetsToAlertURLs(sAlertName,
					Iris.GetAutho(AssignAlert.this), sAssets, sGroupName);

			new PostData(AssignAlert.this, new PostServerListener() {
				public void onPostServerListen(String sJSON, String sParams) {
					try {
						Log.e(" alerts alert sJSON,", sJSON);
						// An empty reply shows "Error to add data."; any other reply is parsed
						// only when the tag matches.
						if (sJSON.length() > 0) {
							if (sParams.equalsIgnoreCase("AssignAssetToAlert")) {
								JSONObject jsonresponse = new JSONObject(sJSON)
										.getJSONObject("response");

								// Status is read as an int here, while the other parsers in this
								// class compare it with the text "1".
								int iStatus = jsonresponse.getInt("Status");
								if (iStatus == 1) {
									// Add mode also finishes the screens held in
									// NewFence.new_fence and BreachAlertsActivity.alertbreach, so
									// both references must be set. If either is null, the
									// exception is caught below after this screen's toast and
									// finish have already run.
									if (!bEdit) {
										Toast.makeText(AssignAlert.this,
												"Successfully added.",
												Toast.LENGTH_LONG).show();
											Iris.Finish(AssignAlert.this);
											NewFence.new_fence.finish();
											BreachAlertsActivity.alertbreach.finish();
									} 
									else 
									{
										Toast.makeText(AssignAlert.this,
												"Successfully updated.",
												Toast.LENGTH_LONG).show();
											Iris.Finish(AssignAlert.this);
									}
									
									activitycalled = true;
									sessiontrack = false;
									
								} else {
									// Any Status other than 1 only shows a toast, and the screen
									// stays open.
									Toast.makeText(AssignAlert.this,
											"Error in data.",
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(AssignAlert.this,
									"Error to add data.", Toast.LENGTH_LONG)
									.show();
						}

					} catch (Exception e) {
						Iris.WriteError(getClass().getName(), e.getMessage());
					}
				}
			}, "AssignAssetToAlert").execute(sURL);
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while the combo's dropdown is showing; otherwise the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cmbGroup.IsShowing()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Loads the assets already assigned to the alert when editing, then fills the list. */
	private void GetAssetOfAlert(String sAlert, String sGroupName) {
		try {
			// Outside edit mode nothing is fetched and the rows are drawn straight from the
			// current selection. In edit mode an empty reply skips drawing, so the previous rows
			// stay on screen.
			if (bEdit)
			{
				String sUrl = IrisURL.AssignAlert(Integer.toString(iAlertGeo),
						sAlert, sGroupName, Iris.GetAutho(this));
			new GetData(AssignAlert.this, new GetServerListener() {
				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					if (sJSON.length() > 0
							&& sParam.equalsIgnoreCase("GetAssetOfAlert")) {
						// Parsing must come before AddList, because AddList reads the selection to
						// pre-check rows.
						GetAssetOfAlertJSON(sJSON);
						AddList();
					}
				}
			}, "GetAssetOfAlert").execute(sUrl);
			
		} 
			else {
				AddList();
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/** Used to add the list of assets to the scrolling menu. */
	private void AddList() {
		// Remove all elements first
		if (objAssets != null) {
			objAssets.removeAllViews();
		}
		
		// One inflated row per asset id. Each row's checkbox and label are captured by its own
		// click listener.
		for (int i = 0; i < asAssets.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View child = inflater.inflate(R.layout.list_screen, objAssets,
					false);
			final CheckBox checkBox = (CheckBox) child
					.findViewById(R.id.chkList);

			final TextView textView = (TextView) child
					.findViewById(R.id.lblList);
			textView.setText(asAssets.get(i));

			// Tapping the label toggles the asset's membership in the selection, using the row
			// text as the key. Unchecking also clears the check-all box; checking never sets it.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						asSelectedAssetForSelectedGroup
								.remove(textView.getText().toString());
						checkBox.setChecked(false);
						checkallbox.setChecked(false);
						
					}

					else {
						asSelectedAssetForSelectedGroup.add(textView.getText()
								.toString());
						checkBox.setChecked(true);
						
					}
					
					Iris.Log(asSelectedAssetForSelectedGroup.toString());

				}
			});
			Iris.ClickLikeLabel(checkBox, textView);
			
			// Recomputed on each row, so the last pass decides: check-all ends checked only when
			// the selection and the asset list are the same size, for example 3 of 3. With no
			// assets the loop does not run and the box keeps its previous state.
			if(asSelectedAssetForSelectedGroup.size() == asAssets.size()){
				checkallbox.setChecked(true);
			}
			else{
				checkallbox.setChecked(false);
			}

			// The match ignores case, so a selected "ab1" pre-checks the row "AB1".
			for (int j = 0; j < asSelectedAssetForSelectedGroup.size(); j++) {
				if (textView.getText()
						.toString()
						.equalsIgnoreCase(asSelectedAssetForSelectedGroup.get(j))) {
					checkBox.setChecked(true);
				}
			}

			objAssets.addView(child);
			views.add(child);

		}
	}

	private void GetAssetOfAlertJSON(String sJSON) {
		// The field is replaced before parsing, so malformed JSON or a Status other than "1"
		// leaves an empty selection. Row listeners read the field each time, so they see the new
		// list.
		asSelectedAssetForSelectedGroup = new ArrayList<String>();
		try {
			JSONObject jsonresponse = new JSONObject(sJSON)
					.getJSONObject("response");

			if (jsonresponse.getString("Status").equalsIgnoreCase("1")) {
				JSONArray deviceSummery = jsonresponse.getJSONArray("devices");
				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject device = deviceSummery.getJSONObject(i);
					asSelectedAssetForSelectedGroup.add(device
							.getString("assetid"));

				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/** Used to update the list of assets for the selected group. */
	private void GetAssets(String sGroupName, String sDeviceID, String sAssetID) {
		// The reply is tagged "Assets", and the callback acts only on a non-empty body carrying
		// that tag.
		try {
			String sUrl = IrisURL.AssetURL(Iris.GetAutho(this), sGroupName,
					sDeviceID, sAssetID);
			new GetData(AssignAlert.this, new GetServerListener() {
				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					if (sJSON.length() > 0
							&& sParam.equalsIgnoreCase("Assets")) {
						// A fresh list per response stops assets from different groups
						// accumulating.
						asAssets = new ArrayList<String>();
						GetAssetsJSON(sJSON);

						// The alert name comes from the label and the group from the combo's
						// current text, not from the sGroupName argument.
						GetAssetOfAlert(lblAlertName.getText().toString(),
								cmbGroup.GetText().toString());

					}
				}
			}, "Assets").execute(sUrl);
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Reads "assetid" from each entry of "devices". If an entry fails midway, the ids added before
	 * it are kept and the error is logged.
	 */
	private void GetAssetsJSON(String sJSON) {
		try {
			JSONObject jsonresponse = new JSONObject(sJSON)
					.getJSONObject("response");

			if (jsonresponse.getString("Status").equalsIgnoreCase("1")) {
				JSONArray deviceSummery = jsonresponse.getJSONArray("devices");
				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject device = deviceSummery.getJSONObject(i);
					asAssets.add(device.getString("assetid"));

				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/** Used to fill the group combo box with the current list of groups. */
	private void GetGroups() {
		try {
			// GroupURL gets an empty second argument; the reply is tagged "Groups".
			String sUrl = IrisURL.GroupURL(Iris.GetAutho(this), "");
			new GetData(AssignAlert.this, new GetServerListener() {
				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					if (sJSON.length() > 0
							&& sParam.equalsIgnoreCase("Groups")) {
						// asGroups is appended to here, so a second call would repeat every group
						// in the combo.
						GetGroupsJSON(sJSON);
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
								AssignAlert.this,
								android.R.layout.simple_dropdown_item_1line,
								asGroups);
						cmbGroup.SetAdapter(arrayAdapter);
					}
				}
			}, "Groups").execute(sUrl);
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Reads "groupname" from each entry of "DeviceGroups", only when Status is the text "1".
	 */
	private void GetGroupsJSON(String sJSON) {
		try {
			JSONObject jsonresponse = new JSONObject(sJSON)
					.getJSONObject("response");

			if (jsonresponse.getString("Status").equalsIgnoreCase("1")) {
				JSONArray deviceSummery = jsonresponse
						.getJSONArray("DeviceGroups");
				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject deviceGroup = deviceSummery.getJSONObject(i);
					asGroups.add(deviceGroup.getString("groupname"));

				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Rebuilds every row with the same toggle listener as AddList. Only "0" takes the clearing
	 * branch; any other value selects all.
	 */
	@SuppressWarnings("null")
	private void AddallList(String check) {
		// Remove all elements first
		
		if(check.equals("0"))
		{
			
			if (objAssets != null) {
				objAssets.removeAllViews();
			}
			
			for (int i = 0; i < asAssets.size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View child = inflater.inflate(R.layout.list_screen, objAssets,
						false);
				final CheckBox checkBox = (CheckBox) child
						.findViewById(R.id.chkList);

				final TextView textView = (TextView) child
						.findViewById(R.id.lblList);
				
				textView.setText(asAssets.get(i));

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkBox.isChecked()) {
							asSelectedAssetForSelectedGroup
									.remove(textView.getText().toString());
							checkBox.setChecked(false);
							checkallbox.setChecked(false);
							
						}

						else {
							asSelectedAssetForSelectedGroup.add(textView.getText()
									.toString());
							checkBox.setChecked(true);
							
						}
						
						Iris.Log(asSelectedAssetForSelectedGroup.toString());

					}
				});
				Iris.ClickLikeLabel(checkBox, textView);

				// select asSelectedAssetForSelectedGroup  and uncheck all list when checkbox is unchecked

					Log.e("check box uncheck all add all list1","all false");
				           	
					// Because the selection is cleared within every pass, it is empty from the
					// first row on. After this branch no asset stays selected, including ids from
					// other groups.
					asSelectedAssetForSelectedGroup.remove(asAssets.get(i));
				                      
				                      Log.e("asSelectedAssetForSelectedGroup size", "" + asSelectedAssetForSelectedGroup.size());
				                      
				                      for(int j=0;j<asSelectedAssetForSelectedGroup.size();j++)
				         	         {
				         	         		if(textView.getText().toString().equalsIgnoreCase(asSelectedAssetForSelectedGroup.get(j)))
				         	                       {
				         	                       	checkBox.setChecked(false);
				                             	}
				         	         }
				                     
		                  
				         	         asSelectedAssetForSelectedGroup.clear();
		                      
				         	         

				objAssets.addView(child);
				views.add(child);

			}
			
			
			
		}
		else
		{
			
			if (objAssets != null) {
				objAssets.removeAllViews();
			}
			
			for (int i = 0; i < asAssets.size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View child = inflater.inflate(R.layout.list_screen, objAssets,
						false);
				final CheckBox checkBox = (CheckBox) child
						.findViewById(R.id.chkList);

				final TextView textView = (TextView) child
						.findViewById(R.id.lblList);
				
				textView.setText(asAssets.get(i));

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkBox.isChecked()) {
							asSelectedAssetForSelectedGroup
									.remove(textView.getText().toString());
							checkBox.setChecked(false);
							checkallbox.setChecked(false);
							
						}

						else {
							asSelectedAssetForSelectedGroup.add(textView.getText()
									.toString());
							checkBox.setChecked(true);
							
						}
						
						Iris.Log(asSelectedAssetForSelectedGroup.toString());

					}
				});
				Iris.ClickLikeLabel(checkBox, textView);

				// select asSelectedAssetForSelectedGroup  and check all list when checkbox is checked
			         Log.e("check box check all add all list1","all true");
				           	// Adds only ids that are missing, so no duplicates appear. Example:
				           	// assets [A,B] with selection [B] become [B,A], and ids selected from
				           	// other groups stay in the list.
				           	if (!asSelectedAssetForSelectedGroup.contains(asAssets.get(i)))
				       		{
				       			asSelectedAssetForSelectedGroup.add(asAssets.get(i));
				       		}
				                      
				                      Log.e("asSelectedAssetForSelectedGroup size", "" + asSelectedAssetForSelectedGroup.size());
				                      
				                      // The row's checkbox is checked when its text matches any
				                      // selected id, ignoring case, which after the add above
				                      // includes the row's own id.
				                      for(int j=0;j<asSelectedAssetForSelectedGroup.size();j++)
				         	         {
				         	         		if(textView.getText().toString().equalsIgnoreCase(asSelectedAssetForSelectedGroup.get(j)))
				         	                       {
				         	                       	checkBox.setChecked(true);
				                           }
				         	         }

				objAssets.addView(child);
				views.add(child);

			}
			
			
		}
		

	}

}
