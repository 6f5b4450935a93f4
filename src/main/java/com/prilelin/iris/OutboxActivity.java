/*
 * Shows the messages stored as a JSON array in the app's shared preferences, in a list. The screen
 * has the same slide menu, logout prompt and swipe-to-close gesture as the app's other screens.
 * onCreate wires the menu, then calls GetData to fill outboxJSONs from the preferences, and only
 * after that builds an OutboxAdapter over the list and attaches it to the ListView. The touch
 * listener on objMain shares the mX, mY and bSelect fields to tell a rightward swipe from a tap,
 * and passes every event on to the gesture detector.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutboxActivity extends Activity {

	ListView lstOutbox;
	/**
	 * The list is filled once per onCreate by GetData and is then handed to the adapter; nothing
	 * shown here refills it.
	 */
	ArrayList<OutboxJSON> outboxJSONs = new ArrayList<OutboxJSON>();
	LinearLayout slidemenu,logoutlay,settingslay,alertslay,fencelay,tracklay;
	boolean activitycalled;
		boolean sessiontrack;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	int mX = 0,mY = 0;
	boolean bSelect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.outbox_form);
			Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
			slidemenu=(LinearLayout)findViewById(R.id.myid1);
			 
			 logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
			 settingslay=(LinearLayout)findViewById(R.id.settingslay);
			 alertslay=(LinearLayout)findViewById(R.id.alertslay);
			 fencelay=(LinearLayout)findViewById(R.id.fencelay);
			 tracklay=(LinearLayout)findViewById(R.id.tracklay);
			 logoutlay.setOnClickListener(new View.OnClickListener() 
			 {
		             @Override
		             public void onClick(
		                            View v) 
		             {
		                showLogoutDialog();
		                 
		             }

					
		         });
			 // Settings opens only for the role "iris-admin". Without a stored role, or with any
			 // other role, the tap does nothing and the menu stays open.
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
		 						Intent objTrackIntent = new Intent(OutboxActivity.this,SettingsActivity.class);
				  		    	// With CLEAR_TOP and SINGLE_TOP, an existing instance of the
				  		    	// target is brought forward and the activities above it are
				  		    	// dropped. This screen is then closed through Iris.Finish.
				  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
				  				startActivity(objTrackIntent);
				  				overridePendingTransition(R.anim.in1, R.anim.in2);
				  				slidemenu.setVisibility(View.GONE);
				  				Iris.Finish(OutboxActivity.this); 
		 					}
		 				}
		                                        
		         }
		         });
			 // The alerts, geofence and track entries repeat the settings pattern without a role
			 // check.
			 alertslay.setOnClickListener(new View.OnClickListener() 
			 {
		             @Override
		             public void onClick(
		                            View v) 
		             {
		                 activitycalled=true;
		                 sessiontrack=false;
		                 Intent objTrackIntent = new Intent(OutboxActivity.this,AlertsActivity.class);
		  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  				startActivity(objTrackIntent);
		  				overridePendingTransition(R.anim.in1, R.anim.in2);
		  				slidemenu.setVisibility(View.GONE);
		  				Iris.Finish(OutboxActivity.this); 
		                     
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
		                 Intent objTrackIntent = new Intent(OutboxActivity.this,GeofenceActivity.class);
		  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  				startActivity(objTrackIntent);
		  				overridePendingTransition(R.anim.in1, R.anim.in2);
		  				slidemenu.setVisibility(View.GONE);
		  				Iris.Finish(OutboxActivity.this); 
		                     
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
		                 Intent objTrackIntent = new Intent(OutboxActivity.this,TrackActivity.class);
		  		    	objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		  		            Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  				startActivity(objTrackIntent);
		  				overridePendingTransition(R.anim.in1, R.anim.in2);
		  				slidemenu.setVisibility(View.GONE);
		  				Iris.Finish(OutboxActivity.this);  
		                     
		             }
		         });
			 ImageView menuimag=(ImageView)findViewById(R.id.menuimag);
			
			 // Tapping the menu icon shows the slide menu if it is hidden and hides it otherwise.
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
			
			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);
			Iris.Close(this);
			
			// GetData runs before the adapter is created, so the list passed to OutboxAdapter
			// already holds the entries read from the preferences.
			GetData();
			OutboxAdapter objAdapter = new OutboxAdapter(this, outboxJSONs);
			lstOutbox = (ListView) findViewById(R.id.lstoutbox);
			lstOutbox.setAdapter(objAdapter);
		    // The swipe callback returns RESULT_OK with "Gesture" set to true before closing, so
		    // the caller can tell a swipe from a back press.
		    gestureDetector = new GestureDetector(this,
		    		new SwipeClose(this, 
		    				new GestureHandle() {
					
					@Override
					public void HandleGesture() {
						Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(RESULT_OK,intent);
						Iris.Finish(OutboxActivity.this);
					}
				}));
				
				gestureListener = new View.OnTouchListener() {
			        public boolean onTouch(View v, MotionEvent event) {
			        	Log.d(Integer.toString(event.getAction()),Integer.toString(mX) + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
			        	// A down at x 100 followed by
			        	// an up at x 150 moves 50, which is over 40, so bSelect turns false. Zero
			        	// in mX or mY means no recorded down.
			        	if (event.getAction() == MotionEvent.ACTION_DOWN)
			        	{
			        		mX = Math.round(event.getX());
			        		mY = Math.round(event.getY());
			        		bSelect = true;
			        	}
			        	else if (event.getAction() == MotionEvent.ACTION_UP)
			        	{
			        		// After each up, the fields are reset to 0, so an up without a fresh
			        		// down falls into this branch and counts as a selection.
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
			        	// Whether the event is consumed depends only on the gesture detector;
			        	// bSelect is just recorded.
			        	return gestureDetector.onTouchEvent(event);
			        }
				};
				
				LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
				objMain.setOnTouchListener(gestureListener);
				// The empty click listener makes objMain clickable, so it claims the down even
				// when the detector returns false and keeps receiving the rest of the gesture.
				objMain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		} catch (Exception e) {
			// An exception here is logged under the class name, and the setup steps after it, such
			// as attaching the adapter, are skipped.
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Ok clears the stored preferences, starts Login and closes this screen; Cancel only dismisses
	 * the prompt.
	 */
	private void showLogoutDialog()
	    {
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					OutboxActivity.this);
			 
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

				                // At commit, clear takes effect before the put, regardless of call
				                // order. Every stored preference is dropped, including the outbox
				                // array, and USERNAME is left as an empty string.
				                editor.clear();
			                    editor.commit();
			                    
			                    Common.USERNAME = "";
				                activitycalled=true;
				                sessiontrack=false; 
				            	Intent objTrackIntent = new Intent(OutboxActivity.this,Login.class);
				    	    	
				    			startActivity(objTrackIntent);
				    			overridePendingTransition(R.anim.in1, R.anim.in2);
				    			slidemenu.setVisibility(View.GONE);
				    			Iris.Finish(OutboxActivity.this);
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
	 * Fills outboxJSONs from the messages MessagesActivity kept in the preferences. An exception is
	 * logged, and the screen still opens with the entries read so far.
	 */
	private void GetData()
	{
		try {
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			// When nothing is stored under Common.OUTBOX, the default "[]" parses to an empty
			// array and the list stays empty.
			JSONArray outbox = new JSONArray(sharedpreferences.getString(Common.OUTBOX, "[]"));
			for (int i = 0; i < outbox.length(); i++) {
				// Each element must be an object with "asset", "time", "transport" and
				// "phonenumber". If the third element lacks "time", getString throws, and the
				// first two entries stay in the list.
				JSONObject objSent = outbox.getJSONObject(i);
				OutboxJSON outboxJSON = new OutboxJSON();
				outboxJSON.setAsset(objSent.getString("asset"));
				outboxJSON.setTime(objSent.getString("time"));
				outboxJSON.setTransport(objSent.getString("transport"));
				outboxJSON.setPhonenumber(objSent.getString("phonenumber"));
				// Entries are added in array order, so the list shows them in the order they were
				// stored.
				outboxJSONs.add(outboxJSON);
			}
			
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
}
