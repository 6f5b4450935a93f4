/*
 * Drives the screen for sending an over-the-air command to a tracked asset. It loads device groups
 * and assets from the server and lets the user pick a group, asset, transport and command. It then
 * checks the inputs and posts the built command string. Group and asset lookups go through GetData
 * listeners, which refill the combos and copy the first asset's phone number and carrier into
 * read-only fields; asAssets and assetJSONs are replaced as a pair on each response.
 * ChangeOTAField decides which inputs are visible for the chosen command, and Validate and
 * GetMessage read those same inputs, so the three must change together. A successful send is
 * appended to a JSON outbox in the preferences; the slide menu, a swipe and the outbox screen's
 * result move the user away.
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
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the click listener for the send button and outbox icon, and as the touch listener
 * for five combos, so onClick and onTouch both dispatch on the view id.
 */
public class MessagesActivity extends Activity implements OnClickListener, OnTouchListener {
	/**
	 * Coordinates of the last ACTION_DOWN on the main layout, rounded to whole pixels; both go
	 * back to 0 after every ACTION_UP so the next UP can tell whether a DOWN was recorded.
	 */
	int mX = 0, mY = 0;
	/**
	 * Set by the swipe listener: false after a rightward drag of more than 40 pixels, true after
	 * any other event.
	 */
	boolean bSelect = true;
	/**
	 * Asset ids for the asset combo, filled by GetAssetsJSON in the same order as assetJSONs; the
	 * callers replace both lists together before each parse.
	 */
	private ArrayList<String> asAssets = new ArrayList<String>();
	private ArrayList<AssetJSON> assetJSONs = new ArrayList<AssetJSON>();
	ComboBox actAssetID, actGroupName, actCarrier, actTransportType,actMode, actOTACommand;
	EditText txtAssetMDN, txtUserDefinedCommands,txtPanicTrackingDuration,txtPanicTrackingIntraval;
	/**
	 * Group names from the last group response, used as the group combo's list.
	 */
	ArrayList<String> asGroup;
	/**
	 * Asset id most recently picked from the asset combo.
	 */
	protected String selected_assets;
	ScrollView content;
	Button btnSendMessage;
	LinearLayout slidemenu,logoutlay,settingslay,alertslay,fencelay,tracklay,actModelay,txtUserDefinedCommandlay,txtPanicTrackingDurationlay,txtPanicTrackingIntravallay;
	ImageView menuimag;
	boolean activitycalled,sessiontrack;
	TextView txtUserDefinedCommandtxt,actModelaytxt;
	GestureDetector gestureDetector;
	OnTouchListener gestureListener;

	/**
	 * Builds the screen inside one try block, so an exception at any step is logged through
	 * Iris.WriteError and every later step is skipped, such as wiring listeners or starting the
	 * server requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.messages_form);
			// Starts a Splunk MINT session for this activity before any view lookup.
			Mint.initAndStartSession(MessagesActivity.this, "YOUR_MINT_API_KEY");
			
			slidemenu=(LinearLayout)findViewById(R.id.myid1);
			logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
			settingslay=(LinearLayout)findViewById(R.id.settingslay);
			alertslay=(LinearLayout)findViewById(R.id.alertslay);
			fencelay=(LinearLayout)findViewById(R.id.fencelay);
			tracklay=(LinearLayout)findViewById(R.id.tracklay);
			menuimag=(ImageView)findViewById(R.id.menuimag);
			
			// The menu icon toggles the slide menu; each menu entry below hides it again after
			// starting its target screen.
			menuimag.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(slidemenu.getVisibility()==View.VISIBLE){
						slidemenu.setVisibility(View.GONE);
					}
					else{
						slidemenu.setVisibility(View.VISIBLE);
					}
					
				}
			});
			
			logoutlay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			       // Asks before logging out; Cancel only dismisses the dialog and leaves the
			       // preferences untouched.
			       AlertDialog.Builder alertDialog = new AlertDialog.Builder(MessagesActivity.this);
			        alertDialog.setTitle("Iris");
			        alertDialog.setMessage("Do you want to logout from IRIS?");
			     alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	SharedPreferences sharedpreferences = getSharedPreferences(com.prilelin.iris.Common.IRIS_APP, Context.MODE_PRIVATE);
			           
								Editor editor = sharedpreferences.edit();
								editor.putString(Common.USERNAME, "");
								// The editor applies clear() before its puts, whatever order they
								// are called in, so commit removes the role, the outbox and every
								// other entry in IRIS_APP and leaves only the username key, set to
								// an empty string.
								editor.clear();
								editor.commit();
								// Common.USERNAME, which also serves as the preference key above,
								// is itself set to an empty string.
								Common.USERNAME = "";
							
							
							activitycalled=true;
				           	sessiontrack=false;
				           	// Login is started without the NEW_TASK and CLEAR_TOP flags that the
				           	// other menu entries add.
				           	Intent objTrackIntent = new Intent(MessagesActivity.this, Login.class);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1,R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(MessagesActivity.this);
			            	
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
			
			settingslay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activitycalled=true;
		           	sessiontrack=false;
   
				        SharedPreferences sharedpreferences = getSharedPreferences(com.prilelin.iris.Common.IRIS_APP, Context.MODE_PRIVATE);
				        // Settings opens only when the stored role is exactly iris-admin. For any
				        // other role, or none, the click only sets the two flags above and the
				        // menu stays open.
				        String role=sharedpreferences.getString(Common.ROLE, null);
				        if(role!=null && role.equals("iris-admin")){
					Intent objTrackIntent = new Intent(MessagesActivity.this, SettingsActivity.class);
					// CLEAR_TOP removes any screens above an existing SettingsActivity in the task
					// instead of stacking a second copy.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(MessagesActivity.this);
				        }	
				}
			});
			
			// The alerts, geofence and track entries follow the same steps as settings, without
			// the role check.
			alertslay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activitycalled=true;
		           	sessiontrack=false;
					Intent objTrackIntent = new Intent(MessagesActivity.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(MessagesActivity.this);
				}
			});
			
			fencelay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activitycalled=true;
		           	sessiontrack=false;
					Intent objTrackIntent = new Intent(MessagesActivity.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(MessagesActivity.this);
				}
			});
			
			tracklay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activitycalled=true;
		           	sessiontrack=false;
		           	Intent objTrackIntent = new Intent(MessagesActivity.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(MessagesActivity.this);
				}
			});
			
			content = (ScrollView) findViewById(R.id.content);			
			actGroupName = (ComboBox) findViewById(R.id.actGroup);
			actGroupName.SetHint("Group Name");
			actAssetID = (ComboBox) findViewById(R.id.actAssetID);
			actAssetID.SetHint("Asset ID");
			txtAssetMDN = (EditText) findViewById(R.id.txtAssetMDN);
			actCarrier = (ComboBox) findViewById(R.id.actCarrier);
			actCarrier.SetHint("Carrier");
			// Carrier is display-only: it is disabled, greyed and filled from the selected asset's
			// carrier rather than chosen by the user.
			actCarrier.setEnabled(false);
			actCarrier.setClickable(false);
			actCarrier.SetEditable(false);
			actCarrier.SetBackgroundResource(R.drawable.edittext_grey_out_border);
			actCarrier.SetTextColor();
			actOTACommand = (ComboBox) findViewById(R.id.actOTACommand);
			actOTACommand.SetHint("OTA Command");
			actMode = (ComboBox) findViewById(R.id.actMode);
			actMode.SetHint("Mode");
			actTransportType = (ComboBox) findViewById(R.id.actTransportType);
			actTransportType.SetHint("Transport Type");
			txtUserDefinedCommands = (EditText) findViewById(R.id.txtUserDefinedCommand);
			btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
			txtPanicTrackingDuration=(EditText) findViewById(R.id.txtPanicTrackingDuration);
			txtPanicTrackingIntraval=(EditText) findViewById(R.id.txtPanicTrackingInterval);
			txtPanicTrackingDurationlay=(LinearLayout)findViewById(R.id.txtPanicTrackingDurationlay);
			txtPanicTrackingIntravallay = (LinearLayout) findViewById(R.id.txtPanicTrackingIntervallay);
			actModelay = (LinearLayout) findViewById(R.id.actModelay);
			actModelaytxt = (TextView) findViewById(R.id.actModelaytxt);
			txtUserDefinedCommandlay = (LinearLayout) findViewById(R.id.txtUserDefinedCommandlay);
			txtUserDefinedCommandtxt=(TextView) findViewById(R.id.txtUserDefinedCommandtxt);
			
			btnSendMessage.setOnClickListener(this);
			SharedPreferences sharedpreferences = getSharedPreferences(com.prilelin.iris.Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);
			ImageView imgOutbox = (ImageView) findViewById(R.id.imgOutbox);
			imgOutbox.setOnClickListener(this);
			Iris.Close(this);
			gestureDetector = new GestureDetector(this,
					new SwipeClose(this, new com.prilelin.iris.GestureHandle() {
						
						@Override
						public void HandleGesture() {
							// A recognised swipe returns RESULT_OK with Gesture set to true, the
							// same extra that onActivityResult looks for when the outbox screen
							// returns.
							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							setResult(Activity.RESULT_OK, intent);
							Iris.Finish(MessagesActivity.this);
							
						}
					}));

			
			gestureListener = new OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) { 
			    	
			    	 Log.d(Integer.toString(event.getAction()), Integer.toString(mX) + " " + Integer.toString(mY) + " " + 
			    			 Integer.toString(Math.round(event.getX())) + " " + Integer.toString(Math.round(event.getY())));
			    	
			    	// Each DOWN records where the touch started; the UP branch compares against
			    	// it.
			    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
			    		mX = Math.round(event.getX());
			    		mY = Math.round(event.getY());
			    		bSelect = true;
			    	}
			    	else if (event.getAction() == MotionEvent.ACTION_UP) {
			    		// Both coordinates being 0 means no DOWN was seen since the last UP, so
			    		// the drag is not measured; a DOWN at exactly (0,0) is treated the same
			    		// way.
			    		if (mX == 0 && mY == 0) {
			    			bSelect = true;
			    		}
			    		else {
			    			Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
				    		// Only a rightward drag counts: DOWN at x=100 and UP at x=160 gives
				    		// 60, so bSelect becomes false; UP at x=130 gives 30, and a leftward
				    		// drag gives a negative value, so both keep it true.
				    		if (Math.round(event.getX()) - mX > 40)
				    			bSelect = false;
				    		else
				    			bSelect = true;
			    		}
			    		mX = 0; mY = 0;
			    	}
			    	else
			    		bSelect = true;
			        // The event is still passed to the detector, whose SwipeClose handler decides
			        // whether to close the screen.
			        return gestureDetector.onTouchEvent(event);
			    }
			};
			
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// The empty click listener makes the layout clickable, so it consumes ACTION_DOWN and
			// keeps receiving the rest of the gesture even when the detector returns false.
			objMain.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// Both requests start together and their responses may arrive in either order; the
			// asset request asks for the Default group, the same text placed in the group combo
			// below.
			GetGroups();
			GetAssets("Default", "", "");
			actAssetID.SetOnItemClickListener(new ComboItemClickListener() {

				@Override
				public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
					// Picking an asset fetches only that asset, to refresh its phone number and
					// carrier, without rebuilding the asset list.
					selected_assets = sSelectedText;
					actAssetID.SetText(sSelectedText);
					GetAssets1(actGroupName.GetText().toString(),sSelectedText, "");
				}
			});
			actGroupName.setOnClickListener(this);
			actGroupName.setOnTouchListener(this);
			actGroupName.SetOnItemClickListener(new ComboItemClickListener() {
				@Override
				public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
					// The asset text is cleared before it is read back as the device filter, so
					// the new group's assets are requested without the old asset id.
					actAssetID.SetText("");
					GetAssets(sSelectedText, actAssetID.GetText().toString(), "");
				}
			});
			// Every combo except carrier opens its dropdown on touch through onTouch and reports
			// clicks to onClick, which acts only on the send button and outbox icon.
			actMode.setOnClickListener(this);
			actMode.setOnTouchListener(this);
			actTransportType.setOnClickListener(this);
			actTransportType.setOnTouchListener(this);
			actAssetID.setOnClickListener(this);
			actAssetID.setOnTouchListener(this);
			actOTACommand.setOnClickListener(this);
			actOTACommand.setOnTouchListener(this);
			actGroupName.SetText("Default");
		
			
			// Each Combo supplies a fixed list by name; the same names are used again in
			// ChangeOTAField, SendMessage and GetMessage to map display text to ids.
			Combo carrierCombo = new Combo(this, "Carrier");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, carrierCombo.GetList());
			actCarrier.SetAdapter(adapter);
			
			Combo trnasportTypeCombo = new Combo(this, "TransportType");
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,trnasportTypeCombo.GetList());
			actTransportType.SetAdapter(adapter1);
			// The form starts with SMS transport and the Custom command, the case in which
			// Validate needs a non-empty free-text command.
			actTransportType.SetText("SMS");
			
			Combo otaCombo = new Combo(this, "OTACommand");
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,otaCombo.GetList());
			actOTACommand.SetAdapter(adapter2);
			actOTACommand.SetText("Custom");
			
			Combo gpsCombo = new Combo(this, "GPS Mode");
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,gpsCombo.GetList());
			actMode.SetAdapter(adapter3);
						
			// Choosing a command reconfigures the visible inputs through ChangeOTAField.
			actOTACommand.SetOnItemClickListener(new ComboItemClickListener() {
				@Override
				public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
					ChangeOTAField(sSelectedText);
					
				}
			});
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Looks up one asset through IrisURL.AssetURLS and copies the first returned asset's phone
	 * number and carrier into the read-only fields. Unlike GetAssets it leaves the asset combo's
	 * adapter alone. That adapter keeps the list object it was built on, so replacing asAssets
	 * here does not change the dropdown.
	 */
	@SuppressLint("NewApi") protected void GetAssets1(String sGroupName, String sDeviceID, String sAssetID) { // Get Assets
		try {
			String sUrl = IrisURL.AssetURLS(Iris.GetAutho(MessagesActivity.this),
					sGroupName, sDeviceID, sAssetID);
			Iris.Log(sUrl);
			GetData obj = new GetData(MessagesActivity.this, new GetServerListener() {
				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					// An empty response, or a tag other than Assets, leaves every field as it was.
					if (sJSON.length() > 0) {
						if (sParam.equalsIgnoreCase("Assets")) {
							
							asAssets = new ArrayList<String>();
							assetJSONs = new ArrayList<AssetJSON>();
							GetAssetsJSON(sJSON);
							// With no assets in the response, the phone and carrier fields keep
							// their previous values.
							if(asAssets.size() > 0){
							txtAssetMDN.setText(assetJSONs.get(0).getPhoneno());
							// View.setBackground needs API level 16, which the NewApi suppression
							// on this method covers.
							txtAssetMDN.setBackground(getResources().getDrawable(R.drawable.edittext_grey_out_border));
							Combo carrierCombo = new Combo(MessagesActivity.this, "Carrier");
							// The Carrier list's GetItem turns the server's carrier value into the
							// text shown in the combo.
							actCarrier.SetText(carrierCombo.GetItem(assetJSONs.get(0).getCarrier()));
							}
							
							}
					}
				}
			}, "Assets");
			// The URL is the only argument; the result arrives through the listener above together
			// with the Assets tag.
			obj.execute(new String[] { sUrl });
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if ((keyCode == KeyEvent.KEYCODE_BACK))
	    {
	    	// Back is consumed while any of the six combos reports its dropdown showing, so the
	    	// key does not leave the screen in that state; otherwise default handling runs.
	    	if (actAssetID.IsShowing() || actCarrier.IsShowing() || actGroupName.IsShowing() ||
	    			actMode.IsShowing() || actOTACommand.IsShowing() || actTransportType.IsShowing())
	    		return true;
	    	else
	    		return super.onKeyDown(keyCode, event);
	    }
	    else
	    	return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Requests the group list with an empty filter. When a non-empty response tagged Group
	 * arrives, it replaces the group combo's adapter with the parsed names. A failed parse yields
	 * an empty list and so an empty dropdown.
	 */
	private void GetGroups() {
		String sUrl = IrisURL.GroupURL(Iris.GetAutho(MessagesActivity.this), "");
		Iris.Log(sUrl);
		GetData obj = new GetData(MessagesActivity.this, new GetServerListener() {
			@Override
			public void onGetServerListen(String sJSON, String sParam) {
				if (sJSON.length() > 0) {
					asGroup = new ArrayList<String>();	
					if (sParam.equalsIgnoreCase("Group")) {
						asGroup = GetGroupData(sJSON);
						ArrayAdapter<String> objComboAdapter = new ArrayAdapter<String>(MessagesActivity.this, android.R.layout.simple_dropdown_item_1line, asGroup);
						actGroupName.SetAdapter(objComboAdapter);						
					}
				}
			}
		}, "Group");
		obj.execute(new String[] { sUrl });		
	}
	
	/**
	 * Shows only the inputs the chosen command needs and resets the mode text; text that matches
	 * none of the branches changes nothing. Validate and GetMessage test the same command names,
	 * so adding a command means updating all three.
	 */
	private void ChangeOTAField(String sSelectedValue) {
		try {
			if (sSelectedValue.equalsIgnoreCase("Custom")) {
				txtUserDefinedCommandlay.setVisibility(View.VISIBLE);
				txtUserDefinedCommandtxt.setText("User defined commands");
				txtUserDefinedCommands.setVisibility(View.VISIBLE);
				actMode.SetText("");
				actModelay.setVisibility(View.GONE);
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
				txtUserDefinedCommands.setText("");
				txtUserDefinedCommands.setHint("");
				
			}
			else if(sSelectedValue.equalsIgnoreCase("Report Interval")) {
				txtUserDefinedCommands.setVisibility(View.VISIBLE);
				actMode.SetText("");
				actModelay.setVisibility(View.GONE);
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
				txtUserDefinedCommands.setText("");
				txtUserDefinedCommands.setHint("");
				txtUserDefinedCommandlay.setVisibility(View.VISIBLE);
				txtUserDefinedCommandtxt.setText("Report Interval under powered mode");
			}
			else if(sSelectedValue.equalsIgnoreCase("Max Sleep Time")) {
				txtUserDefinedCommands.setVisibility(View.VISIBLE);
				actMode.SetText("");
				actModelay.setVisibility(View.GONE);
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
				txtUserDefinedCommands.setText("");
				txtUserDefinedCommands.setHint("");
				txtUserDefinedCommandlay.setVisibility(View.VISIBLE);
				txtUserDefinedCommandtxt.setText("Report Interval under battery mode");
			}
			else if(sSelectedValue.equalsIgnoreCase("GPS Mode")) {
				txtUserDefinedCommandlay.setVisibility(View.GONE);
				txtUserDefinedCommands.setVisibility(View.GONE);
				actMode.SetHint("");
				actMode.SetText("");
				actModelay.setVisibility(View.VISIBLE);
				actModelaytxt.setText("GPS Mode");
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
				Combo gpsCombo = new Combo(this, "GPS Mode");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,gpsCombo.GetList());
				actMode.SetAdapter(adapter);
				actMode.SetText("Assisted online");
			}
			else if(sSelectedValue.equalsIgnoreCase("Power Save Mode")) {
				txtUserDefinedCommandlay.setVisibility(View.GONE);
				txtUserDefinedCommands.setVisibility(View.GONE);
				actMode.SetHint("");
				actMode.SetText("");
				actModelaytxt.setText("Power Save Mode");
				actModelay.setVisibility(View.VISIBLE);
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
				Combo powersaveCombo = new Combo(this, "Power Save Mode");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,powersaveCombo.GetList());
				actMode.SetAdapter(adapter);
				actMode.SetText("Always On");
			}
			else if(sSelectedValue.equalsIgnoreCase("Panic Mode")) {
				txtUserDefinedCommandlay.setVisibility(View.GONE);
				txtUserDefinedCommands.setVisibility(View.GONE);	
				actMode.SetHint("");
				actMode.SetText("");
				actModelay.setVisibility(View.VISIBLE);
				actModelaytxt.setText("Panic Mode");
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
				Combo panicModeCombo = new Combo(this, "Panic Mode");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,panicModeCombo.GetList());
				actMode.SetAdapter(adapter);
				actMode.SetText("Panic On");
			}
			else if(sSelectedValue.equalsIgnoreCase("Panic Tracking Mode")) {
				txtUserDefinedCommandlay.setVisibility(View.GONE);
				txtUserDefinedCommands.setVisibility(View.GONE);	
				actMode.SetHint("");
				actModelaytxt.setText("Panic Tracking Mode");
				actMode.SetText("");
				actModelay.setVisibility(View.VISIBLE);
				Combo panicTrackingCombo = new Combo(this, "Panic Tracking Mode");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,panicTrackingCombo.GetList());
				actMode.SetAdapter(adapter);
				actMode.SetText("Off");
				// The listener tests the combo text rather than sSelectedText, and shows both
				// panic rows only while that text is exactly On.
				actMode.SetOnItemClickListener(new ComboItemClickListener() {
					
					@Override
					public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
						
						if(actMode.GetText().toString().equals("On")){
							txtPanicTrackingDurationlay.setVisibility(View.VISIBLE);
							txtPanicTrackingIntravallay.setVisibility(View.VISIBLE);
						}
						else{
							txtPanicTrackingDurationlay.setVisibility(View.GONE);
							txtPanicTrackingIntravallay.setVisibility(View.GONE);
						}
					}
				});
			}
			else if(sSelectedValue.equalsIgnoreCase("Reset")) {
				// Reset needs no input, so every optional row is hidden.
				txtUserDefinedCommandlay.setVisibility(View.GONE);
				txtUserDefinedCommands.setVisibility(View.GONE);
				actMode.SetHint("");
				actMode.SetText("");
				actModelay.setVisibility(View.GONE);
				txtPanicTrackingDurationlay.setVisibility(View.GONE);
				txtPanicTrackingIntravallay.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Fetches a group's assets through IrisURL.AssetURL, rebuilds the asset combo from the result
	 * and selects the first asset. It also copies that asset's phone number and carrier into the
	 * read-only fields. The adapter is built on this new asAssets list, so later GetAssets1 calls
	 * that replace asAssets leave this dropdown intact.
	 */
	@SuppressLint("NewApi") private void GetAssets(String sGroupName, String sDeviceID, String sAssetID) {
		try {
			String sUrl = IrisURL.AssetURL(Iris.GetAutho(MessagesActivity.this), sGroupName, sDeviceID, sAssetID);
			Iris.Log(sUrl);
			GetData obj = new GetData(MessagesActivity.this, new GetServerListener() {
				@Override
				public void onGetServerListen(String sJSON, String sParam) {
					if (sJSON.length() > 0) {
						if (sParam.equalsIgnoreCase("Assets")) {
							asAssets = new ArrayList<String>();
							assetJSONs = new ArrayList<AssetJSON>();
							GetAssetsJSON(sJSON);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(MessagesActivity.this, android.R.layout.simple_dropdown_item_1line, asAssets);
							actAssetID.SetAdapter(adapter);
							
							if(asAssets.size() > 0){
								// Index 0 of both lists is the same asset, so the id shown and the
								// phone and carrier copied always belong together.
								actAssetID.SetText( asAssets.get(0));
							txtAssetMDN.setText(assetJSONs.get(0).getPhoneno());
							txtAssetMDN.setBackground(getResources().getDrawable(R.drawable.edittext_grey_out_border));
							Combo carrierCombo = new Combo(MessagesActivity.this, "Carrier");
							actCarrier.SetText(carrierCombo.GetItem(assetJSONs.get(0).getCarrier()));
								}
					    }
					}
				}
			}, "Assets");
			obj.execute(new String[] { sUrl });
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	/**
	 * Appends one entry per device to asAssets and assetJSONs, which the callers have just
	 * replaced with empty lists. A Status other than 1 adds nothing. A device missing any of the
	 * four keys throws, and the devices parsed before it stay in both lists.
	 */
	private void GetAssetsJSON(String sJSON) {
		try {
			JSONObject jObject = new JSONObject(sJSON);
			JSONObject response = jObject.getJSONObject("response");
			// Status is read as text and compared with 1; getString returns a number's text form,
			// so both 1 and "1" pass.
			String sStatus = response.getString("Status");
			if (sStatus.equalsIgnoreCase("1")) {
				JSONArray deviceSummery = response.getJSONArray("devices");

				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject jb = deviceSummery.getJSONObject(i);
					AssetJSON asset = new AssetJSON();
					asset.setMeid(jb.getString("meid"));
					asset.setDeviceID(jb.getString("assetid"));
					asset.setPhoneno(jb.getString("phonenum"));
					asset.setCarrier(jb.getString("carrier"));
					// The id is added only together with its asset, so index 0 of asAssets and of
					// assetJSONs is always the same asset.
					asAssets.add(asset.getDeviceID());
					assetJSONs.add(asset);
				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			// Touching any of these five combos opens its full dropdown at once. Returning false
			// lets the view go on to handle the event itself, including the click.
			if (view.getId() == R.id.actGroup || view.getId() == R.id.actTransportType || view.getId() == R.id.actOTACommand || 
					view.getId() == R.id.actAssetID || view.getId() == R.id.actMode) {
				((AutoCompleteTextView)view).showDropDown();
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the groupname of each DeviceGroups entry, in response order. On a Status other than
	 * 1 or a parse error, it returns the names gathered so far, possibly none.
	 */
	private ArrayList<String> GetGroupData(String sValue) {
		ArrayList<String> asUser = new ArrayList<String>();
		try {
			
			JSONObject jObject = new JSONObject(sValue);
			JSONObject response = jObject.getJSONObject("response");
			String sStatus = response.getString("Status");
			if (sStatus.equalsIgnoreCase("1")) {
				JSONArray deviceSummery = response.getJSONArray("DeviceGroups");

				for (int i = 0; i < deviceSummery.length(); i++) {
					JSONObject jb = deviceSummery.getJSONObject(i);
					String sGroup = jb.getString("groupname");
					asUser.add(sGroup);
				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return asUser;
	}
	
	/**
	 * Checks the form top to bottom and stops at the first problem, showing a toast and focusing
	 * that field. It returns true only when bNo is set at the end. An exception, such as
	 * Integer.parseInt on text like 12a, is logged and leaves the result false with no toast.
	 */
	private boolean Validate() {
		boolean bNo = false;
		try {
			if (actGroupName.GetText().length() == 0) {
				Toast.makeText(MessagesActivity.this, "Select valid group name.", Toast.LENGTH_LONG).show();
				actGroupName.requestFocus();
			}
			else if (actAssetID.GetText().length() == 0) {
				Toast.makeText(MessagesActivity.this, "Select valid asset id.", Toast.LENGTH_LONG).show();
				actAssetID.requestFocus();
			}
			else if (actTransportType.GetText().length() == 0) {
				Toast.makeText(MessagesActivity.this, "Select valid transport type.", Toast.LENGTH_LONG).show();
				actTransportType.requestFocus();
			}
			else if (actOTACommand.GetText().length() == 0) {
				Toast.makeText(MessagesActivity.this, "Select valid OTA command.", Toast.LENGTH_LONG).show();
				actOTACommand.requestFocus();
			}
			else {
				// The four common fields are filled; now only the inputs of the chosen command are
				// checked, and commands not named here, such as Reset, need none.
				if(actOTACommand.GetText().toString().equalsIgnoreCase("Custom")){
					if (txtUserDefinedCommands.getText().length() == 0) {
						Toast.makeText(MessagesActivity.this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtUserDefinedCommands.requestFocus();
						return false;
					}
				}
				else if(actOTACommand.GetText().toString().equalsIgnoreCase("Max Sleep Time")){
					if (txtUserDefinedCommands.getText().length() == 0) {
						Toast.makeText(MessagesActivity.this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtUserDefinedCommands.requestFocus();
						return false;
					}
					else if(Integer.parseInt(txtUserDefinedCommands.getText().toString()) < 59 || Integer.parseInt(txtUserDefinedCommands.getText().toString()) > 1987201){
						Toast.makeText(MessagesActivity.this, " Max Sleep Time should be in between 59 and 1987201 Seconds!", Toast.LENGTH_LONG).show();
						txtUserDefinedCommands.requestFocus();
						return false;
					}
				}
				else if(actOTACommand.GetText().toString().equalsIgnoreCase("Report Interval")){
					if (txtUserDefinedCommands.getText().length() == 0) {
						Toast.makeText(MessagesActivity.this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtUserDefinedCommands.requestFocus();
						return false;
					}
					else if(Integer.parseInt(txtUserDefinedCommands.getText().toString()) < 59 || Integer.parseInt(txtUserDefinedCommands.getText().toString()) > 1987201){
						Toast.makeText(MessagesActivity.this, " Report Interval should be in between 59 and 1987201 Seconds!", Toast.LENGTH_LONG).show();
						txtUserDefinedCommands.requestFocus();
						return false;
					}
				}
				else if(actOTACommand.GetText().toString().equalsIgnoreCase("GPS Mode") || actOTACommand.GetText().toString().equalsIgnoreCase("Power Save Mode") || 
						actOTACommand.GetText().toString().equalsIgnoreCase("Panic Mode")){
					if (actMode.GetText().length() == 0) {
						Toast.makeText(MessagesActivity.this, "Please select valid mode.", Toast.LENGTH_LONG).show();
						actMode.requestFocus();
						return false;
					}
					
				}
				else if(actOTACommand.GetText().toString().equalsIgnoreCase("Panic Tracking Mode") && txtPanicTrackingDurationlay.getVisibility() == View.VISIBLE){
					Log.e("txtPanicTrackingDuration value", txtPanicTrackingDuration.getText().toString());
					if (txtPanicTrackingDuration.getText().length() == 0) {
						Toast.makeText(MessagesActivity.this, "Please enter the command", Toast.LENGTH_LONG).show();
						txtPanicTrackingDuration.requestFocus();
						return false;
					}
					else if(Integer.parseInt(txtPanicTrackingDuration.getText().toString()) < 9|| Integer.parseInt(txtPanicTrackingDuration.getText().toString()) > 33121){
						Toast.makeText(MessagesActivity.this, " Panic Duration should be in between 9 and 33121 minutes!", Toast.LENGTH_LONG).show();
						txtPanicTrackingDuration.requestFocus();
						return false;
					}
					else if(Integer.parseInt(txtPanicTrackingDuration.getText().toString()) >9 || Integer.parseInt(txtPanicTrackingDuration.getText().toString()) <33121){
						if (txtPanicTrackingIntraval.getText().length() == 0) {
							Toast.makeText(MessagesActivity.this, " Panic Interval should be in between 0 and panic minutes!", Toast.LENGTH_LONG).show();
							txtPanicTrackingIntraval.requestFocus();
							return false;
						}
						else if(Integer.parseInt(txtPanicTrackingIntraval.getText().toString()) < 0){
							Toast.makeText(MessagesActivity.this, " Panic Interval should be in between 0 and panic minutes!", Toast.LENGTH_LONG).show();
							txtPanicTrackingIntraval.requestFocus();
							return false;
						}
						else if(Integer.parseInt(txtPanicTrackingIntraval.getText().toString()) > Integer.parseInt(txtPanicTrackingDuration.getText().toString())){
							Toast.makeText(MessagesActivity.this, " Panic Interval should be in between 0 and panic duration!", Toast.LENGTH_LONG).show();
							txtPanicTrackingIntraval.requestFocus();
							return false;
						}
					}
				}
				// Reached only when no check above failed, since every failing branch either
				// returns early or skips this line.
				bNo = true;
			}
		} catch (Exception e) {			
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return bNo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				// The token of txtAssetMDN identifies this activity's window, so the keyboard is
				// hidden whichever field had focus, on both press and release.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtAssetMDN.getWindowToken(), 0);
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.imgOutbox) {
				activitycalled=true;
	           	sessiontrack=false;
				Intent objAddIntent = new Intent(this, OutboxActivity.class);
				// Request code 10 is the one onActivityResult checks for the outbox screen's swipe
				// result.
				startActivityForResult(objAddIntent, 10);
				overridePendingTransition(R.anim.in1,R.anim.in2);
				}
			else if (v.getId() == R.id.btnSendMessage) {				
				// Nothing is posted unless Validate returns true, so GetMessage can rely on the
				// fields it reads being filled.
				if (Validate()) {
					SendMessage();
				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Builds the command text with GetMessage and maps the chosen transport name to its id through
	 * the TransportType list. It posts both with the asset id. A send counts as successful only
	 * when a non-empty response tagged SendMessage has a response Status equal to the integer 1.
	 */
	private void SendMessage() {
		try {
			Combo trnsportCombo = new Combo(this, "TransportType");
			String sMessage = GetMessage();
			String sUrl = IrisURL.SendMessageURL(Iris.GetAutho(MessagesActivity.this), 
					actAssetID.GetText().toString(), trnsportCombo.GetId(actTransportType.GetText().toString()), sMessage);
			Iris.Log(sUrl);
			PostData postObj = new PostData(MessagesActivity.this, new PostServerListener() {

				@Override
				public void onPostServerListen(String sJSON, String sParams) {
					try {
						if (sJSON.length() > 0) {
							if (sParams.equalsIgnoreCase("SendMessage")) {
								JSONObject jObject = new JSONObject(sJSON);
								JSONObject objRoot = jObject.getJSONObject("response");
								// Status is read with getInt here, whereas the asset and group
								// parsers read it as text.
								int iStatus = objRoot.getInt("Status");
								if (iStatus == 1) {
									Toast.makeText(MessagesActivity.this, "Successfully Sent.", Toast.LENGTH_LONG).show();
									// SaveOutbox reads the form when the response arrives, so it
									// records whatever asset, transport and phone number the
									// fields hold at that moment.
									SaveOutbox();
									txtUserDefinedCommands.setText("");
								}
								else
									Toast.makeText(MessagesActivity.this, "Error in data.", Toast.LENGTH_LONG).show();
							}
							else
								Toast.makeText(MessagesActivity.this, "Error in data", Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(MessagesActivity.this, "Error in data", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Iris.WriteError(getClass().getName(), e.getMessage());
					}
				}
			}, "SendMessage");
			postObj.execute(new String[] { sUrl });
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Appends the message just sent (asset, time, transport, phone number) to the outbox kept in
	 * the preferences, which OutboxActivity lists.
	 */
	private void SaveOutbox() {
		try {
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			// A missing outbox entry starts from an empty array; a stored value that is not a JSON
			// array throws, and nothing is saved.
			JSONArray outbox = new JSONArray(sharedpreferences.getString(Common.OUTBOX, "[]"));
			JSONObject objSent = new JSONObject();
			objSent.put("asset", actAssetID.GetText().toString());
			// The time uses the device's default time zone, a 24-hour clock and the year-month-day
			// hour:minute:second pattern.
			objSent.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			objSent.put("transport", actTransportType.GetText().toString());
			objSent.put("phonenumber", txtAssetMDN.getText().toString());
			outbox.put(objSent);
			// The whole array is rewritten on each save, and commit writes it before returning.
			sharedpreferences.edit().putString(Common.OUTBOX, outbox.toString()).commit();
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Turns the chosen command and its inputs into the text posted to the device; command text
	 * that matches no branch yields an empty string. For Report Interval with 120 entered, the
	 * result is %nimblexl,,reportinterval=120#.
	 */
	private String GetMessage() {
		String sMessage = "";
		try {
			String sSelectedValue =  actOTACommand.GetText().toString();
			if(sSelectedValue.equalsIgnoreCase("Custom")) {
				sMessage = txtUserDefinedCommands.getText().toString();
			}

			else if(sSelectedValue.equalsIgnoreCase("Report Interval")) {
				sMessage = "%nimblexl,,reportinterval="+txtUserDefinedCommands.getText().toString()+"#";
			}
			else if(sSelectedValue.equalsIgnoreCase("Max Sleep Time")) {
				sMessage = "%nimblexl,,maxsleeptime="+txtUserDefinedCommands.getText().toString()+"#";
			}
			
			else if(sSelectedValue.equalsIgnoreCase("GPS Mode")) {
				Combo gpsCombo = new Combo(this, "GPS Mode");
				// The mode text is mapped to its id through the same named list that
				// ChangeOTAField loaded into actMode.
				sMessage = "%nimblexl,,gpsmode="+ gpsCombo.GetId(actMode.GetText().toString())+"#";
				}
			
			else if(sSelectedValue.equalsIgnoreCase("Power Save Mode")) {
				Combo powersaveCombo = new Combo(this, "Power Save Mode");
				sMessage = "%nimblexl,,lpm="+ powersaveCombo.GetId(actMode.GetText().toString())+"#";
				}
			
			else if(sSelectedValue.equalsIgnoreCase("Panic Mode")) {
				Combo panicModeCombo = new Combo(this, "Panic Mode");
				sMessage = "%nimblexl,,panic="+ panicModeCombo.GetId(actMode.GetText().toString())+"#";
				}
			
			else if(sSelectedValue.equalsIgnoreCase("Panic Tracking Mode")) {
				new Combo(this, "Panic Tracking Mode");
				// With On, interval 5 and duration 30 give
				// %nimblexl,,panicinterval=5,panicduration=30#; any other mode text sends the
				// fixed values below, in which the keys appear in the opposite order.
				if(actMode.GetText().toString().equals("On"))
				sMessage = "%nimblexl,,panicinterval="+ txtPanicTrackingIntraval.getText().toString()+",panicduration="+ txtPanicTrackingDuration.getText().toString()+"#";
				else
				sMessage = "%nimblexl,,panicduration=600,panicinterval=900#";
			}
			
			else if(sSelectedValue.equalsIgnoreCase("Reset")) {
				sMessage = "%nimblexl,,cmd=reset#";
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return sMessage;
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
		Iris.Finish(MessagesActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
	    try {
	        switch(requestCode) { 
	            case (10) : { 
	                // When the outbox screen closed through its swipe, this screen passes the same
	                // Gesture result on to its own caller before calling Iris.Finish.
	                if (resultCode == Activity.RESULT_OK) {
           			 boolean bGesture = data.getBooleanExtra("Gesture", false);
           			 if (bGesture) {
           				Intent intent = new Intent();
	 					intent.putExtra("Gesture", true);
	 					setResult(Activity.RESULT_OK, intent);
	 					Iris.Finish(MessagesActivity.this);
                    }
	                } 
	                break; 
	            } 
	            
	        }
	    } catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
	    }
	}
}
