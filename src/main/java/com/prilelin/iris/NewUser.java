/*
 * Runs a form for adding a user or editing an existing one, with a slide-out menu that leads to
 * the settings, alerts, geofence and track screens or to a logout prompt. onCreate wires the menu
 * and reads the intent extras to pick add or edit mode, which it keeps in bEdit. It also installs
 * a swipe gesture that closes the screen with a result. On Save, Validate checks the three fields.
 * onClick then builds an add or edit URL from the stored authorization and hands it to PostData,
 * with this activity as the PostServerListener and a tag naming the request. onPostServerListen
 * reads the status through UsersJSON and shows a toast or closes the screen.
 */
package com.prilelin.iris;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import org.json.JSONObject;

public class NewUser extends Activity implements View.OnClickListener, PostServerListener {
		
	EditText txtName,txtPwd,txtConfirmPwd;
	/**
	 * An empty sUserName means add mode. Both values come from the "User" and "pass" extras and
	 * fill the form when the screen opens in edit mode.
	 */
	String sUserName="",pass="";
	Button btnSave,btnCancel;
	/**
	 * This is set to true only in onCreate, when a user name arrived in the extras. onClick reads
	 * it to choose EditUserURL over AddUserURL.
	 */
	private boolean bEdit = false;
	String sAuthoCode = "";
	ProgressDialog dialog;
	LinearLayout alertslay,fencelay,tracklay;
	LinearLayout slidemenu,logoutlay,settingslay;
	/**
	 * Each menu navigation and the logout confirmation set activitycalled to true and sessiontrack
	 * to false before leaving the screen.
	 */
	boolean activitycalled;
	boolean sessiontrack;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * mX and mY hold the rounded touch-down position for the gesture listener. bSelect records
	 * whether the last up event counts as a selection rather than a swipe.
	 */
	int mX = 0,mY = 0;
	boolean bSelect = true;
    
    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {

		try {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
       slidemenu=(LinearLayout)findViewById(R.id.myid1);
		 
		 logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
		 settingslay=(LinearLayout)findViewById(R.id.settingslay);
		 alertslay=(LinearLayout)findViewById(R.id.alertslay);
		 fencelay=(LinearLayout)findViewById(R.id.fencelay);
		 tracklay=(LinearLayout)findViewById(R.id.tracklay);
		 // The logout entry does not log out directly; it only opens the confirmation dialog.
		 logoutlay.setOnClickListener(new View.OnClickListener() 
		 {
	             @Override
	             public void onClick(
	                            View v) 
	             {
	                showLogoutDialog();
	                 
	             }

				
	         });
		 // Settings opens only when the stored role is exactly "iris-admin". With no stored role,
		 // or any other role, the tap does nothing and the menu stays open.
		 settingslay.setOnClickListener(new View.OnClickListener() 
		 {
	             @Override
	             public void onClick(
	                            View v) 
	             {
	                 activitycalled=true;
	                 sessiontrack=false;
	                 
	                 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,Context.MODE_PRIVATE);
	 				String role = sharedpreferences.getString(Common.ROLE, null);
	 				
	 				if(role!=null)
	 				{
	 					if(role.equals("iris-admin"))
	 					{
	 						Intent objTrackIntent = new Intent(NewUser.this,SettingsActivity.class);
			  		    	// CLEAR_TOP with SINGLE_TOP reuses an instance of the target that is
			  		    	// already in the task and drops the activities above it, instead of
			  		    	// stacking a new copy. This screen is then closed through Iris.Finish.
			  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
			  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
			  				startActivity(objTrackIntent);
			  				overridePendingTransition(R.anim.in1, R.anim.in2);
			  				slidemenu.setVisibility(View.GONE);
			  				Iris.Finish(NewUser.this);
	 					}
	 				}
	                            
	                 
	             }
	         });
		 // The alerts, geofence and track entries follow the settings pattern without the role
		 // check: set the flags, start the target, hide the menu and close this screen.
		 alertslay.setOnClickListener(new View.OnClickListener() 
		 {
	             @Override
	             public void onClick(
	                            View v) 
	             {
	                 activitycalled=true;
	                 sessiontrack=false;
	                 Intent objTrackIntent = new Intent(NewUser.this,AlertsActivity.class);
	  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  				startActivity(objTrackIntent);
	  				overridePendingTransition(R.anim.in1, R.anim.in2);
	  				slidemenu.setVisibility(View.GONE);
	  				Iris.Finish(NewUser.this);
	                            
	                 
	             }
	         });
		 fencelay.setOnClickListener(new View.OnClickListener() 
		 {
	             @Override
	             public void onClick(
	                            View v) 
	             {
	                 activitycalled=true;
	                 sessiontrack=false;
	                 Intent objTrackIntent = new Intent(NewUser.this,GeofenceActivity.class);
	  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  				startActivity(objTrackIntent);
	  				overridePendingTransition(R.anim.in1, R.anim.in2);
	  				slidemenu.setVisibility(View.GONE);
	  				Iris.Finish(NewUser.this);
	                            
	                 
	             }
	         });
		 tracklay.setOnClickListener(new View.OnClickListener() 
		 {
	             @Override
	             public void onClick(
	                            View v) 
	             {
	            	 activitycalled=true;
	                 sessiontrack=false;
	                 Intent objTrackIntent = new Intent(NewUser.this,TrackActivity.class);
	  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  				startActivity(objTrackIntent);
	  				overridePendingTransition(R.anim.in1, R.anim.in2);
	  				slidemenu.setVisibility(View.GONE);
	  				Iris.Finish(NewUser.this); 
	                             
	                 
	             }
	         });
		 ImageView menuimag=(ImageView)findViewById(R.id.menuimag);
		
		 // The menu icon toggles the slide menu between VISIBLE and GONE; any state other than
		 // VISIBLE is treated as hidden.
		 menuimag.setOnClickListener(new View.OnClickListener() 
		 {
	             @Override
	             public void onClick(
	                            View v) 
	             {
	                 if(slidemenu.getVisibility()==View.VISIBLE)
	                 {
	                              slidemenu.setVisibility(View.GONE);
	                 }
	                 else
	                 {
	                              slidemenu.setVisibility(View.VISIBLE);
	                 }
	                 
	             }
	         });
		  		txtName=(EditText)findViewById(R.id.txtName);
				txtPwd=(EditText)findViewById(R.id.txtPassword);
				txtConfirmPwd=(EditText)findViewById(R.id.txtCofirmPassword);
				btnSave=(Button)findViewById(R.id.btnSave);
				btnCancel=(Button)findViewById(R.id.btnCancel);
				btnSave.setOnClickListener(this);
				btnCancel.setOnClickListener(this);
				Bundle bundle = getIntent().getExtras();
				
				// Only extras that carry the "User" value switch the label to "Update" and the form
				// to edit mode; without it the form adds a user.
				if(bundle != null && bundle.getString("User") != null)
				{					
					sUserName = bundle.getString("User");
					pass=bundle.getString("pass");
					Iris.Log(sUserName);
					btnSave.setText("Update");
				}
				else
				{
					btnSave.setText("Save");
				}
				if(sUserName.length() > 0)
				{
					txtName.setText(sUserName);
					// In edit mode the name field is locked, so EditUserURL receives the same name
					// that came in the extras, together with the possibly changed password.
					txtName.setFocusable(false);
					txtName.setEnabled(false);
					txtPwd.setText(pass);        
					txtConfirmPwd.setText(pass);
					bEdit = true;
					// The grey border drawable marks the locked name field visually.
					txtName.setBackground(getResources().getDrawable(R.drawable.edittext_grey_out_border));
					TextView lblText=(TextView)findViewById(R.id.lblHeading);
					lblText.setText("Edit User");
				}
				
				 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,Context.MODE_PRIVATE);
					sharedpreferences.getString(Common.USERNAME, null);				
					Iris.SetUserTitle(this);
					Iris.Close(this);
			    // SwipeClose drives the detector. Its callback returns RESULT_OK with "Gesture"
			    // set to true, so the activity that started this one can tell a swipe close apart
			    // from Save or Cancel.
			    gestureDetector = new GestureDetector(this,
			    		new SwipeClose(this, 
			    				new GestureHandle() {
						
						@Override
						public void HandleGesture() {
							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							setResult(RESULT_OK,intent);
							Iris.Finish(NewUser.this);
						}
					}));
					
					// The listener watches objMain. It tracks only horizontal travel between a
					// down and the next up; vertical movement never changes bSelect.
					gestureListener = new View.OnTouchListener() {
				        public boolean onTouch(View v, MotionEvent event) {
				        	Log.d(Integer.toString(event.getAction()),Integer.toString(mX) + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
				        	// The down position is
				        	// kept in mX and mY, and every event still reaches the gesture
				        	// detector below.
				        	if (event.getAction() == MotionEvent.ACTION_DOWN)
				        	{
				        		mX = Math.round(event.getX());
				        		mY = Math.round(event.getY());
				        		bSelect = true;
				        	}
				        	else if (event.getAction() == MotionEvent.ACTION_UP)
				        	{
				        		// Because the fields are reset to 0 after each up, a later up with
				        		// no fresh down takes this branch and counts as a selection.
				        		if (mX == 0 || mY == 0)
				        			bSelect = true;
				        		else
				        		{
					        		Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
					        		// a swipe of more than 40 pixels to the right is not a selection
					        		if (Math.round(event.getX()) - mX > 40)
					        			bSelect = false;
									else
										bSelect = true;
				        		}
				        		mX = 0;
				        		mY = 0;
				        	}
				        	else
				        		bSelect = true;
				        	// The detector's return value decides whether this listener consumes
				        	// the event.
				        	return gestureDetector.onTouchEvent(event);
				        }
					};
					
					LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
					objMain.setOnTouchListener(gestureListener);
					// An empty click listener makes objMain clickable. If the detector returns
					// false, the view's own touch handling still claims the down, so the move and
					// up events keep arriving here.
					objMain.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				} catch (Exception e) {
					// Any exception during setup is logged under this class name, and the steps
					// after it are skipped.
					Iris.WriteError(this.getClass().getName(), e.getMessage());
				}
    }
    /**
     * Shows an Ok/Cancel prompt. Ok wipes the stored preferences, opens Login and closes this
     * screen; Cancel only dismisses the dialog.
     */
    private void showLogoutDialog()
    {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				NewUser.this);
		 
		// Setting Dialog Title
		alertDialog.setTitle("Iris");
		
		// Setting Dialog Message
		alertDialog.setMessage("Do you want to logout from IRIS?");
		
		
		// Setting Positive "Ok" Btn
		alertDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						  SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,Context.MODE_PRIVATE);
			                SharedPreferences.Editor editor = sharedpreferences.edit();
			                editor.putString(Common.USERNAME,"");

			                // Editor.clear is applied first at commit, whatever the call order. So
			                // every stored preference is removed and USERNAME is then written as
			                // an empty string. commit writes synchronously before Login starts.
			                editor.clear();
		                    editor.commit();
		                    
		                    Common.USERNAME = "";
			                activitycalled=true;
			                sessiontrack=false; 
			            	Intent objTrackIntent = new Intent(NewUser.this,Login.class);
			    	    	
			    			startActivity(objTrackIntent);
			    			overridePendingTransition(R.anim.in1, R.anim.in2);
			    			slidemenu.setVisibility(View.GONE);
			    			Iris.Finish(NewUser.this);
					}
				});
		// Setting Negative "Cancel" Btn
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						dialog.cancel();
					}
				});
		
		// Showing Alert Message
		alertDialog.show();
		
		
	
    }
	/**
	 * Back closes the screen through both the default handling and Iris.Finish.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		Iris.Finish(this);
	}
	
	/**
	 * Touches that reach the activity unconsumed, both down and up, hide the soft keyboard
	 * anchored to the name field. The event is still passed on to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		        	Iris.HideSoftKeyboard(this, txtName);
		            break;
			}

		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}

		return super.onTouchEvent(event);
	}
	
	/**
	 * Checks run in a fixed order: name, password, confirmation, then whether the two passwords
	 * match. The first failure shows a toast, moves focus to the offending field and returns
	 * false. For example, the name "ab" has length 2, which is below 3, so the method stops at the
	 * second check.
	 */
	private boolean Validate(){
		try {
			Iris.Log(txtName.getText().toString());
			if(txtName.getText().toString().length()==0){
				Toast.makeText(NewUser.this, "Please enter valid user name ", Toast.LENGTH_LONG).show();
				txtName.requestFocus();
				return false;
			} 
			else if(txtName.getText().toString().length()<3){
				Toast.makeText(NewUser.this, "User name must contains  min 3 to max 20 characters", Toast.LENGTH_LONG).show();
				txtName.requestFocus();
				return false;
			}
			else if(txtPwd.getText().toString().length()==0){
				Toast.makeText(NewUser.this, "Please enter valid password ", Toast.LENGTH_LONG).show();
				txtPwd.requestFocus();
				return false;
			}
			else if(txtPwd.getText().toString().length()<3){
				Toast.makeText(NewUser.this, "Password must contains  min 3 to max 20 characters", Toast.LENGTH_LONG).show();
				txtPwd.requestFocus();
				return false;
			}
			else if(txtConfirmPwd.getText().toString().length()==0){
				Toast.makeText(NewUser.this, "Please enter confirm password ", Toast.LENGTH_LONG).show();
				txtConfirmPwd.requestFocus();
				return false;
			}
			else if(txtConfirmPwd.getText().toString().length()<3){
				Toast.makeText(NewUser.this, "Confirm password must contains  min 3 to max 20 characters", Toast.LENGTH_LONG).show();
				txtConfirmPwd.requestFocus();
				return false;
			}
			else if(!txtConfirmPwd.getText().toString().equals(txtPwd.getText().toString())){
				Toast.makeText(NewUser.this, "The passwords do not match ", Toast.LENGTH_LONG).show();
				txtPwd.requestFocus();
				return false;
			}
			
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		return true;
		
	}

	/**
	 * Save sends a request only after Validate passes. Cancel closes the screen without sending
	 * anything.
	 */
	@Override
	public void onClick(View v) {
		try {
			if(v.getId()==R.id.btnSave){
				if(Validate()){
				 // bEdit picks the add or edit request. The tag "Add User" or "Edit User" is given
				 // to PostData, and onPostServerListen compares sParams against "Add User" to
				 // choose its toasts.
				 if(!bEdit){
					 // The URL carries the authorization from Iris.GetAutho and the raw field
					 // text, with no trimming.
					 String sUrl = IrisURL.AddUserURL(Iris.GetAutho(this) ,txtName.getText().toString(),txtPwd.getText().toString());
						new PostData(this, this, "Add User").execute(sUrl);
				 }
				 else
				 {
					 String sUrl = IrisURL.EditUserURL(Iris.GetAutho(this) ,txtName.getText().toString(),txtPwd.getText().toString());
						new PostData(this, this, "Edit User").execute(sUrl);
				 }
				}
			}
			else if(v.getId() == R.id.btnCancel)
			{
				Iris.Finish(this);
			}
			
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		
	}

	/**
	 * An empty reply skips parsing and leaves result as "", so it takes the failure branch.
	 * sParams is the tag given to PostData in onClick.
	 */
	@Override
	public void onPostServerListen(String sJSON, String sParams) {
		try {
			String result = "";
			Iris.Log(sJSON + ", " + sParams);
			if(sJSON.length() > 0)
				result = UsersJSON(sJSON);
			// Only a status of "1", in any case, counts as success and closes the screen. Any
			// other status, including "" after a parse error, shows the exists message for an add
			// or the connection error for an edit, and keeps the form open for another try.
			if(result.equalsIgnoreCase("1")){
				if(sParams.equalsIgnoreCase("Add User"))
				{
					Toast.makeText(this, "Suceessfully added.", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "Suceessfully updated.", Toast.LENGTH_LONG).show();
				}
				Iris.Finish(this);	
			}
			else if(sParams.equalsIgnoreCase("Add User"))
			{
				Toast.makeText(this, "Username already exists", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, "Connection error.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}

	}
	
	/**
	 * Expects a reply of the form {"response":{"Status":...}}. Bad JSON, a missing key or a null
	 * value is logged, and the method returns "". getString turns a numeric status into text, so
	 * {"response":{"Status":1}} yields "1".
	 */
	private String UsersJSON(String sValue) {
		String sStatus = "";
		try {
			
			JSONObject jsonObj = new JSONObject(sValue);

			JSONObject response = jsonObj.getJSONObject("response");
			
			sStatus = response.getString("Status");
			
			
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		return sStatus;
	}

}
