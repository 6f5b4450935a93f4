/*
 * Collects breach-alert settings for a geofence: email addresses, mobile numbers and a country. It
 * checks them and posts a create or edit request for the fence to the server. onCreate wires a
 * slide-out navigation menu, a swipe gesture that closes the screen, and checkboxes that enable
 * their input fields. When started with extras, it also prefills the fields from the fence list
 * entry at the passed position. Saving runs Validate, then onClick repeats the email check, maps
 * the country name to its id and chooses the add or edit URL from bEdit. Back, cancel and
 * request-15 results return phone, email and carrier to the caller. The fence geometry fields come
 * only from the starting extras and go into the URL unchanged.
 */
package com.prilelin.iris;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the save button, cancel button and country combo box all share the
 * one onClick below; a click from any view other than the two buttons matches neither branch
 * there.
 */
public class BreachAlertsActivity extends Activity implements OnClickListener {
	LinearLayout slidemenu;
	ImageView menuimag;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	LinearLayout logoutlay,settingslay,alertslay,fencelay,tracklay;
	Matcher matcher;
	/**
	 * Holds the instance most recently created; it is assigned early in onCreate.
	 */
	static Activity alertbreach;
	  ArrayList<String> asCarrier, asCarrierid;
	/**
	 * Starts as "none"; onClick sets it to "valid" or "invalid", and a request is posted only
	 * while it is "valid" or "none". Nothing resets it to "none", so its value carries over from
	 * one save attempt to the next.
	 */
	String emailstatus="none";
	/**
	 * "1" or "0" from the email checkbox on each save; it is parsed with Integer.parseInt when the
	 * URL is built.
	 */
	String emailenabled;
	/**
	 * "1" or "0" from the mobile checkbox on each save, parsed to an int for the URL just like
	 * emailenabled.
	 */
	String smsenabled;
	
	/**
	 * Before each navigation or finish in this activity, activitycalled is set to true and
	 * sessiontrack to false.
	 */
	boolean activitycalled,sessiontrack;
	
	/**
	 * Rounded touch-down coordinates for the swipe check; 0 means no down was recorded, and both
	 * are reset to 0 after every ACTION_UP.
	 */
	int mX = 0, mY = 0;
	/**
	 * False only when the last ACTION_UP ended more than 40px to the right of its ACTION_DOWN;
	 * every other event sets it back to true.
	 */
	boolean bSelect = true;
	private String sGroup = "";
	private String sAssets = "";

	/**
	 * Index into geoFenceJSONs of the fence being edited; -1 until onCreate reads the "pos" extra,
	 * which defaults to 0 when absent.
	 */
	private int iSelectedPos = -1;
	
  /**
   * Country selector; its text is turned into a numeric id by finding it in asCountry and reading
   * asCountryid at the same index.
   */
  ComboBox actCarrier; 
	/**
	 * Chooses between the edit URL (true) and the add URL (false) on save; it comes from the
	 * "Edit" extra and defaults to false.
	 */
	boolean bEdit = false;
	/**
	 * The fence's latitude, longitude and radius are read from the starting extras and passed
	 * unchanged into both the add and edit URLs.
	 */
	private double lat;
    private double lon;
     private long radius;
    String sFence = "";
    /**
     * Entry/exit setting and on/off flag of the fence, taken from extras and forwarded to the
     * server as they are.
     */
    private String sEntryExit;
    private int ionoff;
    CheckBox chckbx_email,chckbx_mobile;
  
     /**
      * A non-empty value labels the save button "Update" and makes a successful add stay on this
      * screen instead of opening AssignFence.
      */
     String editfence;
     EditText txtEmail, txtMobileNumber;
   /**
    * Parallel lists loaded from resources: the entry at index i of asCountry is a display name and
    * the entry at the same index of asCountryid is its id string.
    */
   ArrayList<String> asCountry, asCountryid;
   SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
        	super.onCreate(savedInstanceState);
            setContentView(R.layout.breach_alerts);
		
		Mint.initAndStartSession(BreachAlertsActivity.this, "YOUR_MINT_API_KEY");
        	 alertbreach=this;
			slidemenu=(LinearLayout)findViewById(R.id.myid1);
			logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
			settingslay=(LinearLayout)findViewById(R.id.settingslay);
			alertslay=(LinearLayout)findViewById(R.id.alertslay);
			fencelay=(LinearLayout)findViewById(R.id.fencelay);
			tracklay=(LinearLayout)findViewById(R.id.tracklay);
			
			
			
			
			// Logout asks for confirmation first. On Ok it wipes the shared preferences and opens
			// Login. Cancel only dismisses the dialog.
			logoutlay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(BreachAlertsActivity.this);
 					// Setting Dialog Title
 					alertDialog.setTitle("Iris");
 					// Setting Dialog Message
 					alertDialog.setMessage("Do you want to logout from IRIS?");
 					// Setting Positive Button
 					alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
 									public void onClick(DialogInterface dialog,
 											int which) {
 										SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
 										 
 										// Editor.commit applies clear() before any put calls made
 										// in the same editor. After this commit the preferences
 										// file therefore holds only USERNAME set to an empty
 										// string.
 										Editor editor = sharedpreferences.edit();
 										editor.putString(Common.USERNAME, "");
 										editor.clear();
 										editor.commit();
 										Common.USERNAME="";
 											activitycalled = true;
 										 	sessiontrack =false;
 										Intent objTrackIntent = new Intent(BreachAlertsActivity.this, Login.class);
 										startActivity(objTrackIntent);
 										overridePendingTransition(R.anim.in1, R.anim.in2);
 										 slidemenu.setVisibility(View.GONE);
	 									  Iris.Finish(BreachAlertsActivity.this);
 									}
 								});
 					alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
 									public void onClick(DialogInterface dialog,
 											int which) {
 										dialog.cancel();
 									}
 								});
					 alertDialog.show();
 
				}
			});
			// The settings entry reacts only when the stored ROLE is exactly "iris-admin". For any
			// other role, or none, the click just sets the two session flags.
			settingslay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						activitycalled = true;
					 	sessiontrack =false;
					 	SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
					  	   String role1 = sharedpreferences.getString(Common.ROLE, null);
					  	     if(role1!= null && role1.equals("iris-admin"))
					  	     {
						Intent objTrackIntent = new Intent(BreachAlertsActivity.this, SettingsActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses an instance of the target activity
						// already in the task and removes the activities above it, rather than
						// stacking a new copy.
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					    slidemenu.setVisibility(View.GONE);
					   Iris.Finish(BreachAlertsActivity.this);
					  	     }
				}
			});
			alertslay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   activitycalled = true;
					 	sessiontrack =false;
					Intent objTrackIntent = new Intent(BreachAlertsActivity.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					 slidemenu.setVisibility(View.GONE);
					  Iris.Finish(BreachAlertsActivity.this);
				}
			});
			
			fencelay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 	activitycalled = true;
					 	sessiontrack =false;
					Intent objTrackIntent = new Intent(BreachAlertsActivity.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					 slidemenu.setVisibility(View.GONE);
					   Iris.Finish(BreachAlertsActivity.this);
				}
			});
			tracklay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   activitycalled = true;
					 	sessiontrack =false;
					Intent objTrackIntent = new Intent(BreachAlertsActivity.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					 slidemenu.setVisibility(View.GONE);
					   Iris.Finish(BreachAlertsActivity.this);
				}
			});
			
			
			menuimag=(ImageView)findViewById(R.id.menuimag);
			// The menu icon toggles the slide menu between VISIBLE and GONE. Each navigation entry
			// also hides the menu before leaving.
			menuimag.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(slidemenu.getVisibility() == View.VISIBLE) 	
					{
						slidemenu.setVisibility(View.GONE);
					}
					else
					{
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			 // The two arrays must stay the same length and in the same order, because every
			 // country lookup pairs them by index.
			 asCountry = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.country)));
			 asCountryid = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.countryid)));
	            sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
	        	 txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
	        	 txtEmail = (EditText) findViewById(R.id.txtEmail);

	        	 chckbx_email=(CheckBox)findViewById(R.id.chckbx_email);
	        	 chckbx_mobile=(CheckBox)findViewById(R.id.chckbx_mobile);
	       
	                  actCarrier = (ComboBox) findViewById(R.id.actCarrier);
	                  // Validation later treats the combo text "Country", in any letter case, the
	                  // same as an empty selection.
	                  actCarrier.SetHint("Country");
	                 	ArrayAdapter<String> carrieradapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, asCountry);
	                	actCarrier.SetAdapter(carrieradapter);
	                  actCarrier.setOnClickListener(this);

	                   Button btnSave = (Button) findViewById(R.id.btnSave);
	                    Button btnCancel = (Button) findViewById(R.id.btnCancel);
	                    // The button label depends only on this extra: a non-empty string gives
	                    // "Update", while null or empty gives "Save & Assign Asset".
	                    editfence = getIntent().getStringExtra("editfence");
	                    if(editfence!=null)
	                    {
	                    	if(editfence.length()>0)
	                    	{
	                    		btnSave.setText("Update");
	                    	}
	                    	else
	                    	{
	                    		btnSave.setText("Save & Assign Asset");
	                    	}
	                    }
	                    else
	                    {
	                    	btnSave.setText("Save & Assign Asset");
	                    }
	                  btnSave.setOnClickListener(this);
	                  btnCancel.setOnClickListener(this);
	       SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
	           	   sharedpreferences.getString(Common.USERNAME, null);
	       
	            //SetUserTitle
	                  Iris.SetUserTitle(BreachAlertsActivity.this);
	                  Iris.Close(BreachAlertsActivity.this);

	    		// A swipe recognised by SwipeClose sets RESULT_OK with the extra "Gesture" = true
	    		// before closing, so the caller can tell a swipe from a back press.
	    		gestureDetector = new GestureDetector(BreachAlertsActivity.this, new SwipeClose(BreachAlertsActivity.this, new GestureHandle()
	    		{
	    			public void HandleGesture() 
	    			{
	    				Intent intent = new Intent();
	    				intent.putExtra("Gesture", true);
	    				setResult(Activity.RESULT_OK, intent);
	    				Iris.Finish(BreachAlertsActivity.this);
	    			}
	    		}));

	    		// Tracks horizontal drags to decide bSelect. For example, a down at x=100 followed
	    		// by an up at x=150 gives 50, which is over 40, so bSelect becomes false. An up at
	    		// x=130 gives 30, and any leftward drag gives a negative value; both leave bSelect
	    		// true.
	    		gestureListener = new View.OnTouchListener() 
	    		{
	    			public boolean onTouch(View v, MotionEvent event) 
	    			{
	    				Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
	    				
	    				if (event.getAction() == MotionEvent.ACTION_DOWN)
	    				{
	    					mX = Math.round(event.getX());
	    					mY = Math.round(event.getY());
	    					bSelect = true;
	    				} 
	    				else if (event.getAction() == MotionEvent.ACTION_UP)
	    				{
	    					// A down exactly at x=0 or y=0 cannot be told apart from "no down
	    					// recorded", so such a sequence always counts as a selection.
	    					if(mX == 0 || mY == 0)
	    						bSelect = true;
	    					else
	    					{
	    						Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
	    							// a horizontal drag of more than 40px is a swipe, not a selection
	    							if(Math.round(event.getX()) - mX > 40)
	    								bSelect = false;
	    							else
	    								bSelect = true;
	    					}
	    				
	    					mX = 0;
	    					mY = 0;
	    				}
	    				else
	    					bSelect = true;
	    					
	    				// Every event is also passed to the gesture detector, and its answer
	    				// decides whether the touch is consumed.
	    				return gestureDetector.onTouchEvent(event);
	    			}
	    		};
	            
	     LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
	     objMain.setOnTouchListener(gestureListener);
	     // Registering any click listener makes the layout clickable. The layout then claims the
	     // touch sequence even when the gesture detector returns false on ACTION_DOWN, so later
	     // MOVE and UP events still reach gestureListener.
	     objMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
				}
			});
	                    
	                    
	                    // Sets the starting enabled state of each field from its checkbox's state
	                    // in the layout. The prefill block below sets it again when extras are
	                    // present.
	                    if(chckbx_mobile.isChecked())
	                    {
	                    	txtMobileNumber.setEnabled(true);
	                    }
	                    else
	                    {
	                    	txtMobileNumber.setEnabled(false);
	                    }
	                    
	                    if(chckbx_email.isChecked())
	                    {
	                    	txtEmail.setEnabled(true);
	                    }
	                    else
	                    {
	                    	txtEmail.setEnabled(false);
	                    }
	                    
	                    // Each checkbox click enables or disables its matching input field; the
	                    // text already in the field is kept either way.
	                    chckbx_email.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
							
								 if(chckbx_email.isChecked() ) {  
									 txtEmail.setEnabled(true);  
								      }  
									 else
				                    {
				                    	txtEmail.setEnabled(false);
				                    }
							}
						});
	                    chckbx_mobile.setOnClickListener(new OnClickListener() {
	    					
	    					@Override
	    					public void onClick(View arg0) {
	    					
	    						 if(chckbx_mobile.isChecked() ) {  
	    							 txtMobileNumber.setEnabled(true); 
	    						      }  
	    			                    else
	    			                    {
	    			                    	txtMobileNumber.setEnabled(false);
	    			                    }
	    					}
	    				});
	                    
	                    // Any extras at all lead into this block. It then needs a valid
	                    // "Arraylist" extra and a valid "pos" index; otherwise the exception ends
	                    // in the outer catch and the rest of the prefill is skipped.
	                    Bundle bundle = getIntent().getExtras();
	                    if (bundle != null)
	                    {
	                    	bEdit = bundle.getBoolean("Edit");
	                            sPhoneNo = bundle.getString("PhoneNo");
	                            sEmailID = bundle.getString("EmailID");
	                            // Bundle.getInt returns 0 when "Carrier" is absent, so the country
	                            // lookup below then searches for the id "0".
	                            iCarrier = bundle.getInt("Carrier");
	                            sFence = bundle.getString("GeoFence");
	                            lat = bundle.getDouble("lat");
	                            lon = bundle.getDouble("lon");
	                            ionoff = bundle.getInt("ionoff");
	                            radius = bundle.getLong("radius");
	                            sEntryExit = bundle.getString("sEntryExit");
	                            geoFenceJSONs = (ArrayList<GeoFenceJSON>) getIntent()
	                                    .getSerializableExtra("Arraylist");
	                            iSelectedPos = getIntent().getIntExtra("pos", 0);
	                            sGroup = getIntent().getStringExtra("sGroup");
	                            sAssets = getIntent().getStringExtra("sAssets");
	                            
	                             editfence = getIntent().getStringExtra("editfence");
	                            
	                            // The fence's SMS flag equal to 1 decides whether the mobile box
	                            // is checked. A non-empty phone number is filled in either way,
	                            // and only whether the field is enabled differs.
	                            if(geoFenceJSONs.get(iSelectedPos).isSmsEnabled()==1)
	                            {
	                            	chckbx_mobile.setChecked(true);
	                            	if (sPhoneNo != null)
		                        	{
		                        		if (sPhoneNo.length() > 0)
		                        			txtMobileNumber.setText(sPhoneNo);	
		                        	}
	                            	txtMobileNumber.setEnabled(true);
	                            	
	                            }
	                            else
	                            {
	                            	chckbx_mobile.setChecked(false);
	                            	if (sPhoneNo != null)
		                        	{
		                        		if (sPhoneNo.length() > 0)
		                        			txtMobileNumber.setText(sPhoneNo);	
		                        	}
	                            	txtMobileNumber.setEnabled(false);
	                            }
	                            // The same rule applies to email: the flag sets the checkbox and
	                            // enabled state, and a non-empty address is shown regardless.
	                            if(geoFenceJSONs.get(iSelectedPos).isEmailEnabled()==1)
	                            {
	                            	chckbx_email.setChecked(true);
	                            	if (sEmailID != null)
		    	                     {
		    	                     	if (sEmailID.length() > 0)
		    	                     		txtEmail.setText(sEmailID);	
		    	                     }
	                            	txtEmail.setEnabled(true);
	                            }
	                            else
	                            {
	                            	chckbx_email.setChecked(false);
	                            	if (sEmailID != null)
		    	                     {
		    	                     	if (sEmailID.length() > 0)
		    	                     		txtEmail.setText(sEmailID);	
		    	                     }
	                            	txtEmail.setEnabled(false);
	                            }
	                            // Reverse lookup from id to name. For example, if iCarrier is 5
	                            // and "5" sits at index 3 of asCountryid, the combo shows
	                            // asCountry[3]. An id not in the list gives index -1, and get(-1)
	                            // throws into the outer catch.
	                            actCarrier.SetText(asCountry.get(asCountryid.indexOf(Integer.toString(iCarrier))));
	                    }
        }
        catch (Exception e)
        {
                Iris.WriteError(getClass().getName(), e.getMessage());
        }
}

    /**
     * While the country drop-down is showing, every key press is consumed here and never reaches
     * the default Activity handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
    	if (actCarrier.IsShowing())
			return true;
		
        return super.onKeyDown(keyCode, event);
	}

  /**
   * Returns RESULT_CANCELED with the stored sPhoneNo, sEmailID and iCarrier. These are the values
   * from the extras or from the last save, not the text currently in the fields.
   */
  @Override
    public void onBackPressed()
    {
            try
            {
            	activitycalled = true;
            	 	sessiontrack =false;
                        Intent intent = new Intent();
                        intent.putExtra("PhoneNo", sPhoneNo);
                        intent.putExtra("EmailID", sEmailID);
                        intent.putExtra("Carrier", iCarrier);
                        setResult(Activity.RESULT_CANCELED, intent);
                        Iris.Finish(BreachAlertsActivity.this);
            }
            catch (Exception e)
            {
                    Iris.WriteError(getClass().getName(), e.getMessage());
            }

            super.onBackPressed();
    }
    
  /**
   * Hides the soft keyboard on down and up events that reach the activity itself. Any view's
   * window token identifies the same window, so using the mobile field's token hides the keyboard
   * whichever field had focus.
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
                          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                          imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.txtMobileNumber)).getWindowToken(), 0);
                          break;
                  }
          }
          catch (Exception e) 
          {
                  Iris.WriteError(getClass().getName(),e.getMessage());
          }

          return super.onTouchEvent(event);
  } 
  @Override
  public void onClick(View clickedView)
  {
          try
          {
                  if (clickedView.getId() == R.id.btnSave) 
                  {
                  	// Nothing is sent unless Validate passes. The email and country checks below
                  	// are then run again to set emailstatus, emailenabled, smsenabled and
                  	// iCarrier.
                  	if (Validate() == true)
                  	{
                  		// The field text is stored before the checks that follow. Even a save that
                  		// is later blocked therefore changes what back and cancel return.
                  		sEmailID = txtEmail.getText().toString();
                              sPhoneNo = txtMobileNumber.getText().toString();
            if(chckbx_email.isChecked() ) {  
                        emailenabled="1";
			      }  
                else
             {
                    emailenabled="0";
                }  
		   if(chckbx_mobile.isChecked() ) {  
			   smsenabled="1";
		      }  
                else
             {
            smsenabled="0";
                }
            
           // With SMS enabled, the country name is mapped to its id. For example, a name found at
           // index 2 of asCountry yields Integer.parseInt(asCountryid.get(2)). A name not in the
           // list gives index -1, the exception ends in the outer catch, and nothing is posted.
           if(chckbx_mobile.isChecked()){
              if(actCarrier.GetText().toString().length()==0)
            {
                
                      Toast.makeText(BreachAlertsActivity.this, "Please select the country", Toast.LENGTH_LONG).show();
                    actCarrier.requestFocus();
                 // A missing country reuses the "invalid" email status, which is enough to block
                 // both the add and the edit post.
                 emailstatus="invalid";
            }
              else if(actCarrier.GetText().toString().equalsIgnoreCase("Country")){
              
              Toast.makeText(BreachAlertsActivity.this, "Please select the country", Toast.LENGTH_LONG).show();
              actCarrier.requestFocus();
              emailstatus="invalid";
              }
              else{
                   iCarrier = Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
              }
           }
	
                  if(chckbx_email.isChecked())
				{
					if(!txtEmail.getText().toString().contains(","))
					{
					if (txtEmail.getText().length() == 0)
					{
						Toast.makeText( BreachAlertsActivity.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
						txtEmail.requestFocus();
						emailstatus="invalid";
					}
					else
					{
						if(!isEmailValid(txtEmail.getText().toString()))
						{
							Toast.makeText( BreachAlertsActivity.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
							txtEmail.requestFocus();
							emailstatus="invalid";
						} 
						else
						{
							emailstatus="valid";
						}									
					}	}			
					else if(txtEmail.getText().toString().contains(","))
					{

						String mails[]=txtEmail.getText().toString().split(",");
						Log.e("Mailenght",""+mails.length);
						if(mails.length<=5)
						{
							for(int i=0;i<mails.length;i++)
							{
								Log.e("mails.length",""+mails.length+mails[i]);
								Log.e("valid mailid or not",""+isEmailValid(mails[i]));
								if(!isEmailValid(mails[i])){
									emailstatus="invalid";

									Toast.makeText( BreachAlertsActivity.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
									txtEmail.requestFocus();
									break;
								}
								else{
									emailstatus="valid";
								}

							}
						}
						else
						{
							emailstatus="invalid";
							Toast.makeText( BreachAlertsActivity.this,"Maximum five email address can be entered!",Toast.LENGTH_LONG).show();
							txtEmail.requestFocus();
						}

					}
				}
				else
				{
					// When the email box is unchecked there is nothing to check, so the status is
					// valid.
					emailstatus="valid";
				}
			
			Log.e("emailstatus",emailstatus);
			// bEdit picks the server call: false posts through AddFenceURL, true through
			// EditFenceURL. Both take the same parameter list.
			if (bEdit == false)
                          	{
                          		if(emailstatus.equals("valid") || emailstatus.equals("none"))
                          		{
                              		// The raw text of both fields is sent even when its checkbox
                              		// is unchecked. The server receives the enabled flags
                              		// separately as 0 or 1.
                              		String sUrl = IrisURL.AddFenceURL(Iris.GetAutho(this),sFence,ionoff,lat,lon,radius,sEntryExit,Integer.parseInt(smsenabled),Integer.parseInt(emailenabled),txtEmail.getText().toString(),txtMobileNumber.getText().toString(),iCarrier);

                              		// An empty response is treated as a failed request. Otherwise
                              		// the reply must be JSON with a "response" object holding an
                              		// integer "Status". A missing key throws, and the error is
                              		// logged by the catch inside the callback.
                              		new PostData(this, new PostServerListener()
                              		{
                                         
                                          public void onPostServerListen(String sJSON, String sParams)
                                          {
                                                  try
                                                  {
                                                	  Log.d("sJSON from breach alert add",sJSON);
                                                          if (sJSON.length() == 0)
                                                          {
                                                                  Toast.makeText(BreachAlertsActivity.this, "Error to add data.", Toast.LENGTH_LONG).show();
                                                          }
                                                          else
                                                          {
                                                                  JSONObject json = new JSONObject(sJSON);
                                                                  JSONObject postresponse = json.getJSONObject("response");
                                                                  
                                                                  int iStatus = postresponse.getInt("Status");
                                                                  
                                                                  // Status 1 means the fence was created. Unless an
                                                                  // existing fence is being edited, the flow moves on
                                                                  // to AssignFence to pick assets. Any other status is
                                                                  // reported as a duplicate fence name.
                                                                  if (iStatus == 1)
                                                                  {
                                                                         
                                                                          if( editfence!= null && editfence.length()>0){
                                                                          }
                                                                          else{
                                                                          activitycalled = true;
                                                                       	 	sessiontrack =false;
                                                                          Intent objIndent = new Intent(BreachAlertsActivity.this, AssignFence.class);
                                                                          objIndent.putExtra("Fence Name",sFence);
                                                                          objIndent.putExtra("AlertGeo",2);
                                                            			  objIndent.putExtra("Edit",false);
                                                            			  objIndent.putExtra("Assign Alert",true);
                                                                          startActivity(objIndent);
                                                                          overridePendingTransition(R.anim.in1, R.anim.in2);
                                                                           // Finishes the NewFence instance held in its static
                                                                           // field, and then this screen.
                                                                           NewFence.new_fence.finish();
                                                                           Iris.Finish(BreachAlertsActivity.this);
                                                                           }
                                                                  }
                                                                  else
                                                                  {
                                                                          Toast.makeText(BreachAlertsActivity.this, "Fence name already exist",Toast.LENGTH_LONG).show();
                                                                  }
                                                          }
                                                  }
                                                  catch (Exception e) 
                                                  {
                                                          Iris.WriteError(getClass().getName(), e.getMessage());
                                                  }
                                          } 
                              		}, "Fence").execute(sUrl);
                          	}  }
                          	else
                          	{
                          		// A valid position from the extras forces edit mode and selects
                          		// that fence's entry into geoFenceJSON.
                          		if (iSelectedPos != -1)
      			    				
      			                    {
      			                            bEdit = true;
      			                            geoFenceJSON = geoFenceJSONs.get(iSelectedPos);
      			                            
      			                    }
                          		if(emailstatus.equals("valid") || emailstatus.equals("none"))
                          		{
                              		String sUrl = IrisURL.EditFenceURL(Iris.GetAutho(this),sFence,ionoff,lat,lon,radius,sEntryExit,Integer.parseInt(smsenabled),Integer.parseInt(emailenabled),txtEmail.getText().toString(),txtMobileNumber.getText().toString(),iCarrier);

                              		new PostData(this, new PostServerListener()
                              		{
                                         
                                          public void onPostServerListen(String sJSON, String sParams)
                                          {
                                                  try
                                                  {
                                                	  Log.d("sJSON from breach alert edit",sJSON);
                                                          if (sJSON.length() == 0)
                                                          {
                                                                  Toast.makeText(BreachAlertsActivity.this, "Error to add data.", Toast.LENGTH_LONG).show();
                                                          }
                                                          else
                                                          {
                                                                  JSONObject json = new JSONObject(sJSON);
                                                                  JSONObject postresponse = json.getJSONObject("response");
                                                                  
                                                                   Log.e("response breach edit message",""+postresponse);
                                                                  int iStatus = postresponse.getInt("Status");
                                                                  // On success, both the NewFence and GeofenceActivity
                                                                  // instances are finished through their static
                                                                  // fields, and a fresh GeofenceActivity is started in
                                                                  // their place.
                                                                  if (iStatus == 1)
                                                                  {
                                                                	  Toast.makeText(BreachAlertsActivity.this,"Successfully updated.", Toast.LENGTH_LONG).show();
                                                                	  activitycalled = true;
                                                                   	 sessiontrack =false;
                                                                	  NewFence.new_fence.finish();
                                                                	  GeofenceActivity.geFence.finish();
                                               					Intent objIntent = new Intent(
                                               							BreachAlertsActivity.this,
                                               							GeofenceActivity.class);
                                               					startActivity(objIntent);
                                               					 Iris.Finish(BreachAlertsActivity.this);
                                                                  }
                                                                  else
                                                                  {
                                                                          Toast.makeText(BreachAlertsActivity.this, "Error in data.", Toast.LENGTH_LONG).show();
                                                                  }
                                                          }
                                                  }
                                                  catch (Exception e) 
                                                  {
                                                          Iris.WriteError(getClass().getName(), e.getMessage());
                                                  }
                                          } 
                              		}, "Fence").execute(sUrl);
                          	}
                          	}
                  	}
                  }
                  else if (clickedView.getId() == R.id.btnCancel) 
                  {
                          // Cancel returns the same stored values as back, and also reports that
                          // no assets were chosen: IsAsset false with empty Group and Assets.
                          activitycalled = true;
                           	 sessiontrack =false;
                           	
                          Intent intent = new Intent();
                          intent.putExtra("PhoneNo", sPhoneNo);
                          intent.putExtra("EmailID", sEmailID);
                          intent.putExtra("Carrier", iCarrier);
                          intent.putExtra("IsAsset", false);
                          intent.putExtra("Group", "");
                          intent.putExtra("Assets", "");
                          setResult(Activity.RESULT_CANCELED, intent);
                          Iris.Finish(BreachAlertsActivity.this);
                  }
          }
          catch (Exception e) 
          {
                  Iris.WriteError(getClass().getName(), e.getMessage());
          }
  }
  /**
   * Checks the mobile section, then the email section. On the first failing check it shows a
   * toast, focuses the failing field and returns false. An exception inside is logged, and control
   * then reaches the final return true.
   */
  private boolean Validate()
  {
  	 
          try
          {
        	  matcher = pattern.matcher(txtEmail.getText());
              if(chckbx_mobile.isChecked()){
            	//  Validate All
            	    if (txtMobileNumber.getText().length() == 0) {
            	            Toast.makeText(this, "Please enter valid 10 digit mobile number", Toast.LENGTH_LONG).show();
            	            txtMobileNumber.requestFocus();
            	            return false;
            	    }

            	    // Each extra number adds 11 characters, 10 digits plus a comma, so n numbers
            	    // take 11n−1 characters. That gives 21, 32, 43 or 54 for two to five numbers.
            	    if (txtMobileNumber.getText().toString().contains(",")) {
            	            // accepted lengths of two to five comma-separated 10 digit numbers
            	            if ((txtMobileNumber.getText().toString().length() == 21)  
            	            		||(txtMobileNumber.getText().toString().length() == 32) || 
            	            		(txtMobileNumber.getText().toString().length() == 43) ||
            	            		(txtMobileNumber.getText().toString().length() == 54)){
            	            		 if(actCarrier.GetText().toString().equalsIgnoreCase("Country")){
            	                     	 Toast.makeText(
            	                              this, "Please select the country",
            	                               Toast.LENGTH_LONG).show();
            	                            actCarrier.requestFocus();
            	                              
            	                             return false;
            	                  }
            	            	if (actCarrier.GetText().toString().length() == 0) {
              	                   
	            	            	   Toast.makeText(this, "Please select the country", Toast.LENGTH_LONG).show();
	            	                     actCarrier.requestFocus();
	            	                       
	            	                      return false;
	            	           }
            	                    if(actCarrier.GetText().toString().equalsIgnoreCase("Country")){
               	                 
               	                 Toast.makeText(
               	                          this, "Please select the country",
               	                           Toast.LENGTH_LONG).show();
               	                        actCarrier.requestFocus();
               	                          
               	                         return false;
               	              }
               	        
            	                    
            	                    // Inside the accepted-length branch the text always contains a
            	                    // comma, so the method returns true here. The email checks
            	                    // further down are not reached for multi-number input.
            	                    if(txtMobileNumber.getText().toString().contains(",")){
                                		return true;
                                	}
            	                    else{
                                	if (txtMobileNumber.getText().length() != 10) {
                                		  
                                        Toast.makeText(this, "Please enter valid 10 digit mobile number", Toast.LENGTH_LONG).show();
                                        txtMobileNumber.requestFocus();
                                        return false;
                                   
                                	}
            	       
            	                    }
            	        } else if (txtMobileNumber.getText().toString().length() < 54) {
          	                   
            	            	   Toast.makeText(this, "Please enter valid 10 digit mobile number", Toast.LENGTH_LONG).show();
            	                     txtMobileNumber.requestFocus();
            	                       
            	                      return false;
            	           }
            	
            	
            	        else{ 
            	        	
            	        	Toast.makeText(
                                          this, "Maximum five mobile numbers can be entered!",
                                           Toast.LENGTH_LONG).show();
                                        txtMobileNumber.requestFocus();
                                          
                                      
                                         return false;
            	        	
            	        }
            	    } if (actCarrier.GetText().toString().length() == 0) {
            	    	   
             	            Toast.makeText(this, "Please select the country", Toast.LENGTH_LONG).show();
             	              actCarrier.requestFocus();
             	                
             	               return false;
             	    }
            	    if(actCarrier.GetText().toString().equalsIgnoreCase("Country")){
            	      
            	          Toast.makeText(
            	                   this, "Please select the country",
            	                    Toast.LENGTH_LONG).show();
            	                 actCarrier.requestFocus();
            	                   
            	                  return false;
            	       }
            	   
            	    else {
            	            if (!txtMobileNumber.getText().toString().contains(",")) {
            	                    if (txtMobileNumber.getText().length() != 10) {
            	                    	 
            	                            Toast.makeText(this, "Please enter valid 10 digit mobile number", Toast.LENGTH_LONG).show();
            	                            txtMobileNumber.requestFocus();
            	                            return false;
            	                    } 
            	            } 
            	            else {
                          		  
                                iCarrier =Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString())));
                          	  
                            }

            	    }
              }
      		
      			
                  // A blank email field fails at once. A single address must match isEmailValid.
                  // More than five comma-separated parts fail. An invalid part among up to five
                  // only shows a toast here, but onClick repeats the check and sets emailstatus to
                  // invalid, which blocks the post.
                  if(chckbx_email.isChecked())
              	{
              	if (txtEmail.getText().length() == 0)
      			{
      				Toast.makeText(this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
      				txtEmail.requestFocus();
      				return false;
      			}
              	else
      			{
              		if(!txtEmail.getText().toString().contains(","))
              		{
              			if(!isEmailValid(txtEmail.getText().toString()))
              			{
              				Toast.makeText( BreachAlertsActivity.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
              				txtEmail.requestFocus();
              				return false;
              			} 
              		}
                  	else if(txtEmail.getText().toString().contains(","))
                  	{
                  		
                  		String mails[]=txtEmail.getText().toString().split(",");
						if(mails.length<=5)
						{
							for(int i=0;i<mails.length;i++)
							{
									Log.e("mails.length",""+mails.length+mails[i]);
								Log.e("valid mailid or not",""+isEmailValid(mails[i]));
							if(!isEmailValid(mails[i])){
				Toast.makeText( BreachAlertsActivity.this,"Please enter valid email id.",Toast.LENGTH_LONG).show();
			txtEmail.requestFocus();
				break;
						}
							}
						}
						else
						{
							Toast.makeText( BreachAlertsActivity.this,"Maximum five email address can be entered!",Toast.LENGTH_LONG).show();
							txtEmail.requestFocus();
							return false;
						}
                
                  	}	
      			}
              }
              
          }
          catch (Exception e) 
          {
                  Iris.WriteError(getClass().getName(), e.getMessage());
          }
  	 
  	// This point is reached when every enabled section passes, as well as after a caught
  	// exception.
  	return true;
  }
  
    
   
   /**
    * Posts the chosen group and asset ids for sFence, tagged "AssignAssetToAlert". The callback
    * acts only when the tag returned in sParams matches that tag.
    */
   private void AssignAssetToAlert(String sGroup, String sAssets,
           String alertGeo) {
   try {
           String sURL = IrisURL.SetAssetsToFenceURL1(sFence,
                           Iris.GetAutho(this), sAssets,sGroup);

           new PostData(this, new PostServerListener() {
                   @Override
                   public void onPostServerListen(String sJSON, String sParams) {
                           try {
                                   // An empty response is reported as an add error. Otherwise
                                   // "response.Status" equal to 1 is success, and any other value
                                   // is shown as a duplicate fence name.
                                   if (sJSON.length() > 0) {
                                           if (sParams
                                                           .equalsIgnoreCase("AssignAssetToAlert")) {
                                                   JSONObject json = new JSONObject(
                                                                   sJSON);
                                                   JSONObject postresponse = json
                                                                   .getJSONObject("response");
                                                   int iStatus = postresponse
                                                                   .getInt("Status");

                                                   if (iStatus == 1) {
                                                          
                                                           // Success in add mode shows "Successfully added".
                                                           // When alertGeo is "1" and no existing fence is
                                                           // being edited, it also opens AssignFence. In edit
                                                           // mode it shows "Successfully updated" and starts
                                                           // GeofenceActivity.
                                                           if (bEdit == false) {
                                                                   Toast.makeText(
                                                                                   BreachAlertsActivity.this,
                                                                                   "Successfully added.",
                                                                                   Toast.LENGTH_LONG)
                                                                                   .show();
                                                                  
                                                                    if (alertGeo.equals("1"))
                                                                    {
                                                                    	
                                                                    	if( editfence!= null && editfence.length()>0){
                                                                        	
                                                                        }
                                                                        else{
                                                                        	 activitycalled = true;
                                                                           	sessiontrack =false;
                                                                    	 Intent objIndent = new Intent(	BreachAlertsActivity.this, AssignFence.class);
                                                                             objIndent.putExtra("Fence Name", sFence);
                                                                             objIndent.putExtra("AlertGeo",2);
                                                               			  objIndent.putExtra("Edit",false);
                                                               			  objIndent.putExtra("Assign Alert",true);
                                                                             startActivity(objIndent);
                                                                             overridePendingTransition(R.anim.in1, R.anim.in2);
                                                                    }
                                                                    }
                                                           } else {
                                                                   Toast.makeText(
                                                                                   BreachAlertsActivity.this,
                                                                                   "Successfully updated.",
                                                                                   Toast.LENGTH_LONG)
                                                                                   .show();
                                                                  activitycalled = true;
                                                                   	sessiontrack =false;
                                                                   
                                                              
                                                               Intent objIntent = new Intent(
                                                                               BreachAlertsActivity.this,
                                                                               GeofenceActivity.class);
                                                               startActivity(objIntent);
                                                           }

                                                   } 

                                                   
                                                   else {
                                                           Toast.makeText(
                                                                           BreachAlertsActivity.this,
                                                                           "Fence Name already exists",
                                                                           Toast.LENGTH_LONG)
                                                                           .show();
                                                   }
                                           }
                                   } else {
                                           Toast.makeText(BreachAlertsActivity.this,
                                                           "Error to add data.",
                                                           Toast.LENGTH_LONG).show();
                                   }
                           } catch (Exception e) {
                                   Iris.WriteError(getClass().getName(),
                                                   e.getMessage());
                           }
                   }
           }, "AssignAssetToAlert").execute(sURL);
   } catch (Exception e) {
           Iris.WriteError(getClass().getName(), e.getMessage());
   }
}
   /**
    * Only request code 15 with RESULT_OK is handled. The group and asset choice is passed back to
    * the caller together with the current field text and the carrier id.
    */
   @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{
	super.onActivityResult(requestCode, resultCode, data);

	if (requestCode == 15) 
	{
		if (resultCode == Activity.RESULT_OK)
		{
			try
			{
				activitycalled = true;
				sessiontrack =false;
				String sGroup = data.getStringExtra("Group");
				String sAssets = data.getStringExtra("Assets");

				Intent intent = new Intent();
				intent.putExtra("PhoneNo",txtMobileNumber.getText().toString());
				intent.putExtra("EmailID",txtEmail.getText().toString());
				intent.putExtra("IsAsset", true);
				intent.putExtra("Group", sGroup);
				intent.putExtra("Assets", sAssets);

				
				// The country text is trimmed before the lookup. A name not in asCountry makes
				// get(-1) throw, so the result is never set and the error is logged.
				int carr =Integer.parseInt(asCountryid.get(asCountry.indexOf(actCarrier.GetText().toString().trim()))) ;
				intent.putExtra("Carrier", carr);
				setResult(Activity.RESULT_OK, intent);
				Iris.Finish(BreachAlertsActivity.this);
			} 
			catch (Exception e) 
			{
				Iris.WriteError(getClass().getName(), e.getMessage());
			}
		}
	}
} 

      /**
       * Default to empty strings. They are replaced by the extras in onCreate and by the field
       * text on each save, and they are what back and cancel return.
       */
      String sPhoneNo = "";
      String sEmailID = "";
      /**
       * Local part made of runs of letters, digits, underscore or hyphen, separated by single
       * dots. Then "@", domain labels of letters and digits, and a last label of at least two
       * letters.
       */
      Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
      /**
       * Numeric country id. It starts at 0 unless the "Carrier" extra or a save with the mobile
       * box checked sets it.
       */
      int iCarrier = 0;
      /**
       * Replaced by the "Arraylist" extra whenever onCreate receives extras. The prefill and edit
       * paths index into it with iSelectedPos.
       */
      ArrayList<GeoFenceJSON> geoFenceJSONs = new ArrayList<GeoFenceJSON>();
      GeoFenceJSON geoFenceJSON = new GeoFenceJSON();

      public static boolean isEmailValid(String email) {
   		boolean isValid = false;

   		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
   		CharSequence inputStr = email;

   		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
   		Matcher matcher = pattern.matcher(inputStr);
   		if (matcher.matches()) {
   			isValid = true;
   		}
   		return isValid;
   	}
}
