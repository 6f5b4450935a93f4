/*
 * Shows a form for adding a new tracked device or editing an existing one, sends it to the server,
 * and also hosts a side menu that leads to other screens. onCreate wires the views and reads the
 * intent extras, which decide between add and edit mode. It then asynchronously loads the group
 * list through GetGroup, and in edit mode loads the device through GetAssetsDetails, whose
 * response GetAsset copies into the fields. On Save, Validate checks the inputs in order, the
 * temperature and probe values and the two enable flags are worked out, and PostData sends an edit
 * or add URL. CheckAsset reads the reply's Msg to decide whether the save worked.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for Save, Cancel and the combo fields, while the side menu rows and
 * checkboxes get their own anonymous listeners.
 */
public class NewAsset extends Activity implements View.OnClickListener {
	ScrollView content;
	EditText txtMEID, txtAssetMDN, txtAssetID;
	ComboBox actGroup, actCarrier, actProbTemp, actProbType;
	Button btnSave, btnCancel;
	/**
	 * Filled by the GetGroup response with the group names shown in actGroup.
	 */
	ArrayList<String> asGroupName = new ArrayList<String>();
	/**
	 * Receives group IDs from UsersJSON in the same order as the names, but the list is never
	 * reset, so it keeps growing if groups are loaded more than once.
	 */
	ArrayList<String> asGroupID = new ArrayList<String>();
	ArrayList<String> asTempName = new ArrayList<String>();
	/**
	 * Taken from the "bEdit" extra and chooses between EditAssetURL and AddAssetURL when saving.
	 */
	boolean bEdit;
	Combo carrier, probeType;
	/**
	 * Set by Save just before the URL is built: enable is 1 when a temperature unit is in use and
	 * 0 otherwise, and realenable mirrors the real-time checkbox.
	 */
	int enable,realenable;
	/**
	 * Group name from the intent extras, used only to build the asset-details URL; it stays null
	 * when the extra is missing.
	 */
	private String groupname;
	ProgressDialog dialog;
	CheckBox checkbtemp,checkrealtime;
	LinearLayout tempchecklay, tempplay, realtimelayy;
	/**
	 * Holds the device last parsed by GetAsset; each device in the response overwrites it.
	 */
	private AssetJSON assetJSON = new AssetJSON();
	ProgressDialog assetDialog;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * X and Y of the last ACTION_DOWN on the main layout; 0 means no down has been recorded since
	 * the last ACTION_UP.
	 */
	int mX = 0, mY = 0;
	/**
	 * False only right after an ACTION_UP that finished more than 40px to the right of its
	 * ACTION_DOWN.
	 */
	boolean bSelect = true;
	LinearLayout slidemenu,logoutlay,settingslay,alertslay,fencelay,tracklay;
	/**
	 * Both are set by every menu navigation and by logout before this screen is left.
	 */
	boolean sessiontrack,activitycalled;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If anything in setup throws, the error is logged and every later step is skipped, so
		// views after the failing line get no listeners.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.new_asset);	
			Mint.initAndStartSession(NewAsset.this, "YOUR_MINT_API_KEY");
			
			checkbtemp=(CheckBox)findViewById(R.id.checkbtemp);
			checkrealtime=(CheckBox)findViewById(R.id.checkrealtime);
			realtimelayy=(LinearLayout)findViewById(R.id.realtimelayy);
			tempchecklay=(LinearLayout)findViewById(R.id.tempchecklay);
			tempplay=(LinearLayout) findViewById(R.id.tempplay);
			
			slidemenu=(LinearLayout)findViewById(R.id.myid1);
			logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
			settingslay=(LinearLayout)findViewById(R.id.settingslay);
			alertslay=(LinearLayout)findViewById(R.id.alertslay);
			fencelay=(LinearLayout)findViewById(R.id.fencelay);
			tracklay=(LinearLayout)findViewById(R.id.tracklay);
			
			checkbtemp.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// The temperature panel is shown only while the checkbox is ticked; Save and
					// Validate read the same checkbox.
					if(checkbtemp.isChecked()){
						tempplay.setVisibility(View.VISIBLE);
					}else{
						tempplay.setVisibility(View.GONE);
						
					}
				}
				
			});			
			
			
			
			logoutlay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					 AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewAsset.this);
			        	
				        // Setting Dialog Title
				        alertDialog.setTitle("Iris");
				 
				        // Setting Dialog Message
				        alertDialog.setMessage("Do you want to logout from IRIS?");
				 
				        // Setting Positive "Ok" Button: clears the session and goes to login
				        alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	// clear() drops every key in this preferences file, the username
				            	// included, and commit() writes it synchronously before Login
				            	// starts.
				            	SharedPreferences sharedpreferences = getSharedPreferences(
										Common.IRIS_APP,Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences.edit();
								editor.putString(Common.USERNAME, "");
								editor.clear();
								editor.commit();
								activitycalled = true;
								Common.USERNAME = "";
								sessiontrack = false;
								Intent objTrackIntent = new Intent(
										NewAsset.this,
										Login.class);
								startActivity(objTrackIntent);
								overridePendingTransition(R.anim.in1,
										R.anim.in2);
								slidemenu.setVisibility(View.GONE);
								Iris.Finish(NewAsset.this);
				           
				            }
				        });	 
				        // Setting Negative "Cancel" Button
				        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.cancel();
				            }
				        });
				 
				        // Showing Alert Message
				        alertDialog.show();
				}
				
			});
			
			settingslay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);

					String role = sharedpreferences.getString(
							Common.ROLE, null);
					// Only the "iris-admin" role opens Settings; for any other role, or no stored
					// role, the tap does nothing.
					if (role != null && role.equals("iris-admin")) {
						Intent objTrackIntent = new Intent(NewAsset.this,
								SettingsActivity.class);
						objTrackIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1,
								R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(NewAsset.this);
					}
				}
				
			});
			
			alertslay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(NewAsset.this,
							AlertsActivity.class);
					// CLEAR_TOP reuses an existing AlertsActivity and removes any activities above
					// it instead of stacking a new copy; the Geofence and Track rows do the same.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(NewAsset.this);
				}
				
			});
			
			fencelay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(NewAsset.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(NewAsset.this);
				}
				
			});
			
			
			
			tracklay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(NewAsset.this,
							TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(NewAsset.this);
				}
				
			});
			
			
			
			ImageView menuimag=(ImageView) findViewById(R.id.menuimag);
			
			menuimag.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Each tap on the menu icon toggles the slide menu between visible and gone.
					if(slidemenu.getVisibility()==View.VISIBLE){
						slidemenu.setVisibility(View.GONE);
					}else{
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
				
			});

			
			
			
			Bundle bundle = this.getIntent().getExtras();

			// Both default to "", so without extras the edit branch below is skipped and the
			// temperature defaults are left alone.
			String sAssetID = "";
			String tdisplayunit = "";
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);

			sharedpreferences.getString(Common.USERNAME, null);

			Iris.SetUserTitle(this);
			Iris.Close(this);

			actProbType = (ComboBox) findViewById(R.id.actProbType);
			actProbType.SetHint("Prob Type");
			actProbTemp = (ComboBox) findViewById(R.id.actProbTemp);
			actProbTemp.SetHint("Temperature");
			actCarrier = (ComboBox) findViewById(R.id.actCarrier);
			content = (ScrollView) findViewById(R.id.content);
			actCarrier.SetHint("Carrier");
			txtMEID = (EditText) findViewById(R.id.txtMEID);
			txtAssetID = (EditText) findViewById(R.id.txtAssetID);
			txtAssetMDN = (EditText) findViewById(R.id.txtAssetMDN);
			actGroup = (ComboBox) findViewById(R.id.actGroup);
			actGroup.SetHint("Group");
			actGroup.SetOnItemClickListener(new ComboItemClickListener() {

				@Override
				public void ComboOnItemClick(String sSelectedText,
						int iSelectedPos) {

				}
			});
			btnSave = (Button) findViewById(R.id.btnSave);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			actGroup.setOnClickListener(this);
			// "AssetID" falls back to "", but "tdisplayunit" and "groupname" may come back null.
			// When extras exist but bEdit is false, the button keeps its layout text.
			if (bundle != null) {
				sAssetID = bundle.getString("AssetID", "");
				tdisplayunit = bundle.getString("tdisplayunit");
				bundle.getInt(Common.SELECTED_ITEM);
				groupname = bundle.getString("groupname");
				bEdit = bundle.getBoolean("bEdit");
				if (bEdit) {
					btnSave.setText("Update");
				}
			} else {
				btnSave.setText("Save");
			}

			Combo carrierCombo = new Combo(this, "Carrier");
			ArrayAdapter<String> carrieradapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line,
					carrierCombo.GetList());
			actCarrier.SetAdapter(carrieradapter);
			// The carrier combo starts on the first entry of the "Carrier" list.
			actCarrier.SetText(carrierCombo.GetValue(0));

			Combo probeCombo = new Combo(this, "ProbeType");
			ArrayAdapter<String> probeadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					probeCombo.GetList());
			actProbType.SetAdapter(probeadapter);
			// For example, a unit of "NA" shows "Not a temperature device", "Celsius" shows "T4",
			// and a null unit leaves the field empty.
			if(tdisplayunit != null){
				if(tdisplayunit.contains("NA")){
					actProbType.SetText("Not a temperature device");
				} 
				else {
					actProbType.SetText("T4");
				}
			}			
			actProbType.setOnClickListener(this);

			// Index 0 must start with "Not": Save treats any unit text containing "Not" as no
			// unit, and Validate compares against "Not a unit type" exactly.
			asTempName = new ArrayList<String>();
			asTempName.add("Not a unit type");
			asTempName.add("Celsius");
			asTempName.add("Fahrenheit");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, asTempName);
			actProbTemp.SetAdapter(adapter);
			if(tdisplayunit != null){
				if (tdisplayunit.contains("NA")) {
					actProbTemp.SetText(asTempName.get(0));
					
				}else{
					// Any unit without "NA" is shown as given, even one that is not in the
					// three-item list.
					actProbTemp.SetText(tdisplayunit);
				}
			}
			actCarrier.setOnClickListener(this);
			actProbTemp.setOnClickListener(this);
			btnSave.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			GetGroup();
			// Edit mode is triggered by a non-empty AssetID, not by bEdit. It hides the checkbox
			// row, which makes Save take its hidden-checkbox branch, always shows the temperature
			// panel, and stops the MEID from being changed.
			if (sAssetID.length() > 0) {
				TextView lblHeading = (TextView) findViewById(R.id.lblHeading);
				lblHeading.setText("Edit Asset");
				GetAssetsDetails(sAssetID);
				tempchecklay.setVisibility(View.GONE);
				tempplay.setVisibility(View.VISIBLE);
				txtMEID.setEnabled(false);
			}

			// A swipe recognised by SwipeClose returns RESULT_OK with "Gesture" set to true before
			// this screen is finished.
			gestureDetector = new GestureDetector(NewAsset.this,
					new SwipeClose(this, new GestureHandle() {

						@Override
						public void HandleGesture() {
							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							setResult(RESULT_OK, intent);
							Iris.Finish(NewAsset.this);
						}
					}));

			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					Log.d(Integer.toString(event.getAction()), mX + " " + mY
							+ " " + Math.round(event.getX()) + " "
							+ Math.round(event.getY()));
					// For example, down at x=100 and
					// up at x=150 gives 50 > 40, so bSelect becomes false; up at x=130 gives 30
					// and keeps it true.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// With no recorded down, or one exactly at x or y 0, the up counts as a
						// selection.
						if (mX == 0 || mY == 0) {
							bSelect = true;
						} else {
							Log.d("UP",
									Integer.toString(Math.round(event.getX())
											- mX));
							// a rightward swipe of more than 40px is not a selection
							if (Math.round(event.getX()) - mX > 40) {

								bSelect = false;

							} else {
								bSelect = true;
							}
						}
						// Resetting here means a later up without a matching down falls into the
						// branch above.
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}

					// Every event also reaches the gesture detector, whose result decides whether
					// the touch is consumed.
					return gestureDetector.onTouchEvent(event);
				}
			};
			
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// Giving the layout a click listener makes it clickable, so it consumes ACTION_DOWN
			// and keeps getting the move and up events the touch listener passes to the detector.
			objMain.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {

                        }
                });
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	/**
	 * Loads the group names into actGroup and selects the first one, if any. The response is
	 * matched by the "GetGroup" tag.
	 */
	private void GetGroup() {
		// The empty second argument is passed straight through to GroupURL. GetData hands the
		// reply to the listener together with the "GetGroup" tag given below.
		String sUrl = IrisURL
				.GroupURL(Iris.GetAutho(NewAsset.this), "");
		Iris.Log(sUrl);

		new GetData(NewAsset.this, new GetServerListener() {

			@Override
			public void onGetServerListen(String sJSON, String sParam) {
				// An empty reply is treated as a connection problem, and the group list is left as
				// it was.
				if (sJSON.length() > 0) {
					if (sParam.equalsIgnoreCase("GetGroup")) {
						asGroupName = UsersJSON(sJSON);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								NewAsset.this,
								android.R.layout.simple_dropdown_item_1line,
								asGroupName);
						actGroup.SetAdapter(adapter);
						// With no groups parsed, the adapter is empty and the group text is left
						// unchanged.
						if (asGroupName.size() > 0) {
							actGroup.SetText(asGroupName.get(0));
						}
					}
				} else {
					Toast.makeText(NewAsset.this, Common.INTERNET_CONNECTION_PBM, Toast.LENGTH_LONG).show();
				}
			}
		}, "GetGroup").execute(sUrl);
	}

	/**
	 * Builds the details URL from the stored auth, the group name from the extras and this asset
	 * ID; the second empty argument is passed through unchanged.
	 */
	private void GetAssetsDetails(String sAssetID) {

		String sUrl = IrisURL.AssetURL(
				Iris.GetAutho(NewAsset.this), groupname, "", sAssetID);
		Iris.Log(sUrl);
		System.out.println("getassetsdetailurl " + sUrl);
		new GetData(NewAsset.this, new GetServerListener() {

			@Override
			public void onGetServerListen(String sJSON, String sParam) {

				// An empty reply or an unexpected tag is ignored without any message, and the form
				// keeps its defaults.
				if (sJSON.length() > 0
						&& sParam.equalsIgnoreCase("GetAssetsDetails")) {
					GetAsset(sJSON);
				}
			}
		}, "GetAssetsDetails").execute(sUrl);

	}

	/**
	 * Back is swallowed while the carrier, group or probe-type dropdown is open; otherwise the
	 * default handling, and so onBackPressed, runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// swallow back while a combo dropdown is open
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (actCarrier.IsShowing() || actGroup.IsShowing()
						|| actProbType.IsShowing())) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				// Touches that reach the activity, rather than a child view, hide the soft
				// keyboard on both down and up.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtAssetID.getWindowToken(), 0);

				break;
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Fills the form from a response whose "Status" is "1"; any other status leaves the form
	 * untouched. Returns that status, or "" if parsing fails before it is read.
	 */
	private String GetAsset(String sValue) {
		String sStatus = "";
		try {

			JSONObject json = new JSONObject(sValue);
			JSONObject response = json.getJSONObject("response");
			Log.e("editasset response", "" + response);
			sStatus = response.getString("Status");
			System.out.println("sStatus " + sStatus);
			if (sStatus.equals("1")) {
				System.out.println("sStatus ifcame");
				JSONArray deviceSummery = response.getJSONArray("devices");

				// Every device overwrites the same fields, so with several devices the last one is
				// what the form shows.
				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject device = deviceSummery.getJSONObject(i);
System.out.println("meid meid "+ device.getString("meid"));
					assetJSON.setDeviceID(device.getString("assetid"));
					assetJSON.setMeid(device.getString("meid"));
					assetJSON.setPhoneno(device.getString("phonenum"));
					assetJSON.setCarrier(device.getString("carrier"));
					assetJSON.setProbetype(device.getString("probetype"));
					// getInt and getString throw when a key is missing; the rest of that device
					// and any later devices are then skipped, and the fields already set are kept.
					assetJSON.setrealEnabled(device.getInt("realTimeMonitorEnable"));
					assetJSON.setGroupid(device.getString("groupid"));
					assetJSON.setGroupname(device.getString("groupname"));
					assetJSON.setCompanyid(device.getString("companyid"));
					assetJSON.setCompanyname(device.getString("companyname"));
					txtAssetID.setText(device.getString("assetid"));
					txtMEID.setText(device.getString("meid"));
					txtMEID.setFocusable(false);
					Log.d("", assetJSON.getCarrier());
					Combo carrierCombo = new Combo(this, "Carrier");
					// The carrier code is read as an int and turned back into text so the
					// "Carrier" list can map it to its display name.
					actCarrier.SetText(carrierCombo.GetItem(Integer.toString(device.getInt("carrier"))));
					
					txtAssetMDN.setText(device.getString("phonenum"));
					Combo probeCombo = new Combo(this, "ProbeType");
					String sGroupName = device.getString("groupname");
					actGroup.SetText(sGroupName);
					// The probe name is looked up only when probetype is non-empty; otherwise the
					// value chosen in onCreate stays.
					if (assetJSON.getProbetype() != null
							&& assetJSON.getProbetype().length() > 0) {
						String sProbeTypeName = probeCombo.GetItem(device.getString("probetype"));
						actProbType.SetText(sProbeTypeName);
					}
					// Any non-zero realTimeMonitorEnable ticks the real-time checkbox.
					if(assetJSON.getrealEnable() == 0){
						checkrealtime.setChecked(false);
			
					}else{
						checkrealtime.setChecked(true);
					}
				}
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return sStatus;
	}

	static String convertStreamToString(InputStream is) {
		// The "\\A" delimiter makes the Scanner return the whole stream
		// as a single token.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		// An empty stream has no token, so "" is returned.
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Returns the group names from a "Status" "1" response. Index i of the result matches index i
	 * of asGroupID only if asGroupID was empty before the call.
	 */
	private ArrayList<String> UsersJSON(String sValue) {
		ArrayList<String> asUser = new ArrayList<String>();
		try {

			JSONObject json = new JSONObject(sValue);
			JSONObject response = json.getJSONObject("response");
			String sStatus = response.getString("Status");
			if (sStatus.equalsIgnoreCase("1")) {
				JSONArray deviceSummery = response.getJSONArray("DeviceGroups");
				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject device = deviceSummery.getJSONObject(i);
					asGroupID.add(device.getString("groupid"));
					asUser.add(device.getString("groupname"));
				}
			}
		} catch (Exception ex) {
			// On a parse error the names collected so far are returned, possibly an empty list.
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}

		return asUser;
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btnSave) {
				if (Validate()) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					carrier = new Combo(this, "Carrier");
					probeType = new Combo(this, "ProbeType");
				String  sTempValue,sProbeTypeValue;
				// The checkbox row is visible only in add mode. Ticked: enable is 1, the unit is
				// "NA" or its text, and the probe ID is taken from the combo. Unticked: everything
				// is "NA" and both flags are 0. In edit mode the unit text alone decides:
				// "Celsius" gives enable 1 and "Celsius", while "Not a unit type" gives enable 0
				// and "NA".
				if (tempchecklay.getVisibility() == View.VISIBLE) {
				
					if (checkbtemp.isChecked()) {
						enable =  1;
						if (actProbTemp.GetText().toString().contains("Not")) {
							sTempValue = "NA";
						} else {
							sTempValue = actProbTemp.GetText().toString();
						}
						sProbeTypeValue = probeType.GetId(actProbType
								.GetText().toString());
					} else {
						enable = 0;
						realenable = 0;
						sTempValue = "NA";
						sProbeTypeValue = "NA";

				
					}
				} else {
					if (actProbTemp.GetText().toString().contains("Not")) {
						enable = 0;

						sTempValue = "NA";
						
					} else {
						enable = 1;
						sTempValue = actProbTemp.GetText().toString();
					}
					sProbeTypeValue = probeType.GetId(actProbType.GetText().toString());
				}
				// This overrides the realenable set above, so the real-time checkbox always
				// decides the final flag.
				if (checkrealtime.isChecked()) {
					realenable = 1;

				}
				else  {
					realenable = 0;

				}
				
						if (bEdit) {
						
						
						// The group is sent as its display text, but the carrier is converted to
						// its ID through the "Carrier" combo.
						String sUrl = IrisURL.EditAssetURL(sharedPreferences
								.getString(Common.AUTHO, ""),
								txtAssetID.getText().toString().trim(), txtMEID
										.getText().toString().trim(), actGroup
										.GetText().toString().trim(), carrier
										.GetId(actCarrier.GetText().toString()),
										txtAssetMDN.getText().toString(), sProbeTypeValue,
										sTempValue,enable,realenable);
						System.out.println("edit asset url " + sUrl);
						new PostData(NewAsset.this, new PostServerListener() {

							@Override
							public void onPostServerListen(String sJSON,
									String sParams) {
								// An empty or unreadable reply makes CheckAsset return "0", so it
								// shows the error toast.
								String result = CheckAsset(sJSON);
								Log.e("check asset result", "" + result);
								if (result.equalsIgnoreCase("1")) {
									Toast.makeText(NewAsset.this,
											"Successfully updated.",
											Toast.LENGTH_LONG).show();
									// Only a successful update closes the screen; after an error
									// the form stays open so it can be sent again.
									finish();
								} else {
									Toast.makeText(NewAsset.this,
											"Error to add data.",
											Toast.LENGTH_LONG).show();
								}
							}
						}, "EditAsset").execute(sUrl);

						Log.d("URL ASSET", sUrl);
					} else {
						String sUrl = IrisURL.AddAssetURL(sharedPreferences
								.getString(Common.AUTHO, ""),
								txtAssetID.getText().toString().trim(), txtMEID
										.getText().toString().trim(), actGroup
										.GetText().toString().trim(), carrier
										.GetId(actCarrier.GetText().toString()),
										txtAssetMDN.getText().toString(), sProbeTypeValue,
										sTempValue,enable,realenable);
						new PostData(NewAsset.this, new PostServerListener() {

							@Override
							public void onPostServerListen(String sJSON,
									String sParams) {
								Log.e("imei already", "" + sJSON);
								try {

									// An empty reply or another tag ends the callback with no
									// toast.
									if (sJSON.length() > 0
											&& sParams
													.equalsIgnoreCase("AddAsset")) {
                                       String result = CheckAsset(sJSON);
										
										if (result.equalsIgnoreCase("1")) {

											Toast.makeText(NewAsset.this,
													"Successfully Added.",
													Toast.LENGTH_LONG).show();
											finish();
										} else {
											// Any result other than "1" is reported as a duplicate
											// IMEI, whatever Msg actually said.
											Toast.makeText(getApplicationContext(),
													"Imei already exist",
													100).show();
									}
										
									}
								} catch (Exception ex) {
									Iris.WriteError(getClass().getName(),
											ex.getMessage());
								}
							}
						}, "AddAsset").execute(sUrl);
						Log.d("URL ASSET", sUrl);
					}
				}
			} else if (view.getId() == R.id.btnCancel) {

				Iris.Finish(NewAsset.this);

			} else if (view.getId() == R.id.actCarrier
					|| view.getId() == R.id.actProbType
					|| view.getId() == R.id.actGroup) {
				((AutoCompleteTextView) view).showDropDown();
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then Iris.Finish is called on this screen as well.
		super.onBackPressed();
		Iris.Finish(this);
	}

	/**
	 * Success is decided only by Msg, never by Status: the two known failure texts, compared
	 * ignoring case, give "0", and any other Msg gives "1". For example, Msg "Asset added" gives
	 * "1". A reply that cannot be parsed, or has no Msg, keeps the initial "0".
	 */
	private String CheckAsset(String sValue) {
		String sresult = "0";
		try {

			JSONObject json = new JSONObject(sValue);
			JSONObject response = json.getJSONObject("response");
			Log.e("check asset response", "" + response);
			String sMsg = response.getString("Msg");
			if(sMsg.equalsIgnoreCase("data not saved")){
				sresult = "0";
			}
			else if(sMsg.equalsIgnoreCase("assetid and meid should be unique")){
				sresult = "0";
			}
			else{
				sresult = "1";
			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return sresult;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing a toast and
	 * focusing that field. Only minimum lengths are enforced, on trimmed text: for example, a
	 * 13-character MEID fails the 14 minimum.
	 */
	private boolean Validate() {
		try {
			if (txtMEID.getText().toString().trim().length() == 0) {
				Toast.makeText(NewAsset.this,
						"Please enter the valid IMEI / MEID ",
						Toast.LENGTH_LONG).show();
				txtMEID.requestFocus();
				return false;
			} else if (txtMEID.getText().toString().trim().length() < 14) {
				Toast.makeText(NewAsset.this,
						"IMEI/MEID must contain  min 14 to max 25 characters ",
						Toast.LENGTH_LONG).show();
				txtMEID.requestFocus();
				return false;
			} else if (txtAssetID.getText().toString().trim().length() == 0) {
				Toast.makeText(NewAsset.this, "Please enter the Asset id ",
						Toast.LENGTH_LONG).show();
				txtAssetID.requestFocus();
				return false;
			} else if (txtAssetID.getText().toString().trim().length() < 3) {
				Toast.makeText(NewAsset.this,
						"Asset ID must contain  min 3 to max 20 characters",
						Toast.LENGTH_LONG).show();

				txtAssetID.requestFocus();
				return false;

			} else if (txtAssetMDN.getText().toString().trim().length() <= 0) {
				Toast.makeText(NewAsset.this, "Please enter the phone no.",
						Toast.LENGTH_LONG).show();
				txtAssetMDN.requestFocus();
				return false;
			} else if (txtAssetMDN.getText().toString().trim().length() != 10) {
				Toast.makeText(NewAsset.this,
						"Please enter valid 10 digit mobile number",
						Toast.LENGTH_LONG).show();
				txtAssetMDN.requestFocus();
				return false;
			} else if (actCarrier.GetText().toString().trim().length() == 0) {
				Toast.makeText(NewAsset.this, "Please select the carrier",
						Toast.LENGTH_LONG).show();
				actCarrier.requestFocus();
				return false;
			} else if (actCarrier.GetText().toString().equals("Please select the carrier")) {
				Toast.makeText(NewAsset.this,
						"Carrier must be integer value(2,4,5)",
						Toast.LENGTH_LONG).show();
				actCarrier.requestFocus();
				return false;

			} else if (actGroup.GetText().toString().trim().length() == 0) {
				Toast.makeText(NewAsset.this, "Please select valid Group.",
						Toast.LENGTH_LONG).show();
				actGroup.requestFocus();
				return false;
			} else if (actGroup.GetText().toString().trim().length() < 3) {
				Toast.makeText(NewAsset.this,
						"Group name must contain  min 3 to max 20 characters",
						Toast.LENGTH_LONG).show();
				actGroup.requestFocus();
				return false;
			}  
				
			// The unit and probe checks run only while the temperature checkbox is ticked. A unit
			// other than "Not a unit type" then also needs a probe type.
			if (checkbtemp.isChecked()) {
				
				if (actProbTemp.GetText().toString().trim().length() == 0) {
					Toast.makeText(NewAsset.this, "Please select the unit type",
							Toast.LENGTH_LONG).show();
					actProbTemp.requestFocus();
					return false;
				} else if (!actProbTemp.GetText().toString()
						.equals("Not a unit type")) {
					if (actProbType.GetText().toString().trim().length() == 0) {
						Toast.makeText(NewAsset.this,
								"Please select the probe type",
								Toast.LENGTH_LONG).show();
						actProbTemp.requestFocus();
						return false;
					}
				}

			}
		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}

		return true;
	}

}
