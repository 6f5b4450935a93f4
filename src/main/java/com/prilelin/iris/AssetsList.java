/*
 * Shows the signed-in user's assets as a list of asset ids loaded from the server, and opens
 * NewAsset with request code 10 either to edit a tapped row or to add a new asset. onCreate wires
 * a slide menu whose entries log out or move to other screens, a swipe gesture that closes this
 * screen, and a touch listener that marks a horizontal drag so onItemClick ignores it.
 * GetAssetList fetches asynchronously through GetData, and its callback parses the reply with
 * UsersJSON into three lists that share one index. onActivityResult passes a swipe from NewAsset
 * up to this screen's caller, and reloads the list when NewAsset returns any result other than
 * RESULT_OK.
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

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsList extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	
	/**
	 * Set to true and false respectively just before this screen starts another activity.
	 */
	boolean activitycalled, sessiontrack;
	
	/**
	 * Asset ids from the latest parse, in the same order as the rows of the adapter built from
	 * them.
	 */
	ArrayList<String> asAssetsList;
	/**
	 * Replaced with a fresh list on every call to UsersJSON.
	 */
	ArrayList<String> asGroupUser = new ArrayList<String>();
	ArrayList<String> asDisplayUnit;
	ListView lstAssets;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged through Iris.WriteError with this class name, and
		// the steps after it are skipped.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.asset_list_form);
			
			Mint.initAndStartSession(AssetsList.this, "YOUR_MINT_API_KEY");
			
			//========================== Slide Menu========================================
						slidemenu=(LinearLayout)findViewById(R.id.myid1);
						logoutlay = (LinearLayout)findViewById(R.id.logoutlay);
						settingslay=(LinearLayout)findViewById(R.id.settingslay);
						alertslay=(LinearLayout)findViewById(R.id.alertslay);
						fencelay=(LinearLayout)findViewById(R.id.fencelay);
						tracklay=(LinearLayout)findViewById(R.id.tracklay);

						// Logout asks for confirmation first; only the Ok button clears stored
						// data, opens Login and finishes this screen.
						logoutlay.setOnClickListener(new View.OnClickListener() {



							public void onClick(View v) {
								
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(AssetsList.this);
									alertDialog.setTitle("Iris");
									alertDialog.setMessage("Do you want to exit from from iris?");
									alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											SharedPreferences sharedpreferences =getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			   								 SharedPreferences.Editor editor = sharedpreferences.edit();
			   								 
			   								 // Editor.commit applies clear before any put,
			   								 // whatever order they were called in, so the
			   								 // preferences file ends up holding only this key with
			   								 // an empty value.
			   								 editor.putString(Common.USERNAME,"");
			   								 editor.clear();
			   								 editor.commit();
			   								 Common.USERNAME="";
			   								activitycalled=true;
			   								sessiontrack=false;
			   								Intent objTrackIntent = new Intent(AssetsList.this, Login.class);
			                           	    startActivity(objTrackIntent);
			                           	 overridePendingTransition(R.anim.in1, R.anim.in2);
			                           	slidemenu.setVisibility(View.GONE);
			                       			Iris.Finish(AssetsList.this);
											}
										});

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
					// Navigation happens only when the stored role equals "iris-admin" exactly
					// (case-sensitive); with any other role or none, the tap only sets the two
					// flags.
					settingslay.setOnClickListener(new View.OnClickListener() {



							public void onClick(View v) {
								
								activitycalled=true;
								sessiontrack=false;
								SharedPreferences sharedpreferences =getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		   						String role =  sharedpreferences.getString(Common.ROLE, null);
		   						if (role!=null)
		   						{
		   							if (role.equals("iris-admin"))
		   							{
		   								Intent objTrackIntent = new Intent(AssetsList.this, SettingsActivity.class);
		   								
		   								// CLEAR_TOP finishes any activities above an existing
		   								// SettingsActivity in the task and brings that instance
		   								// forward.
		   								objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		                           	    startActivity(objTrackIntent);
		                           	 overridePendingTransition(R.anim.in1, R.anim.in2);
		                           	slidemenu.setVisibility(View.GONE);
		                       			Iris.Finish(AssetsList.this);
		   							}
		   						}
							}
						});

					// Alerts, geofence and track entries follow the same sequence: set flags,
					// start the target with NEW_TASK and CLEAR_TOP, hide the menu, then finish
					// this screen.
					alertslay.setOnClickListener(new View.OnClickListener() {



						public void onClick(View v) {
							
							activitycalled=true;
							sessiontrack=false;
							Intent objTrackIntent = new Intent(AssetsList.this, AlertsActivity.class);
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       	    startActivity(objTrackIntent);
                       	 overridePendingTransition(R.anim.in1, R.anim.in2);
                       	slidemenu.setVisibility(View.GONE);
                   			Iris.Finish(AssetsList.this);
						}
					});
				fencelay.setOnClickListener(new View.OnClickListener() {



						public void onClick(View v) {
							
							activitycalled=true;
							sessiontrack=false;
							Intent objTrackIntent = new Intent(AssetsList.this, GeofenceActivity.class);
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       	    startActivity(objTrackIntent);
                       	 overridePendingTransition(R.anim.in1, R.anim.in2);
                       	slidemenu.setVisibility(View.GONE);
                   			Iris.Finish(AssetsList.this);
						}
					});
			tracklay.setOnClickListener(new View.OnClickListener() {



						public void onClick(View v) {
							
							activitycalled=true;
							sessiontrack=false;
							Intent objTrackIntent = new Intent(AssetsList.this, TrackActivity.class);
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       	    startActivity(objTrackIntent);
                       	 overridePendingTransition(R.anim.in1, R.anim.in2);
                       	slidemenu.setVisibility(View.GONE);
                   			Iris.Finish(AssetsList.this);
						}
					});

							menuimag=(ImageView)findViewById(R.id.menuimag);
						menuimag.setOnClickListener(new View.OnClickListener() {

				           		
								public void onClick(View v) {
								
									// Each tap toggles the slide menu.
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
			SharedPreferences sharedpreferences =getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				   								
				   								sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);
			lstAssets=(ListView)findViewById(R.id.lstAsset);
			lstAssets.setOnItemClickListener(this);
			Iris.Close(this);
			// Starts the asynchronous load; the list stays empty until the server reply arrives.
			GetAssetList();
			ImageView imgAdd =(ImageView)findViewById(R.id.imgAdd);
			imgAdd.setOnClickListener(this);
			
			// ---------------Swipe---------------
			gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() {
				
				@Override
				public void HandleGesture() {
					Intent intent = new Intent();
					intent.putExtra("Gesture", true);
					setResult(RESULT_OK, intent);
					Iris.Finish(AssetsList.this);
				}
			}));
			
			// Records where a touch went down. On release, a move of more than 40 pixels to the
			// right clears bSelect: down at x=100 and up at x=150 gives 50, so the item click is
			// ignored, while a move to the left never does. Every event is still passed to
			// gestureDetector.
			gestureListener = new View.OnTouchListener() {
		       
				@Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
		        		// A coordinate of 0 stands for no recorded down, so the release counts as
		        		// a tap.
		        		if(mX == 0 || mY == 0) {
		        			bSelect = true;
		        		} else {
		        			Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
		        			if(Math.round(event.getX()) - mX > 40)
		        				bSelect = false;
		        			else
		        				bSelect = true;
		        		}
		        		// Reset so that a later release with no matching down is treated as a tap.
		        		mX = 0;
		        		mY = 0;
		        	} else
		        		bSelect = true;
		            return gestureDetector.onTouchEvent(event);
		        }
		    };
		    
		    LinearLayout objMain = (LinearLayout)findViewById(R.id.objMain);
		    objMain.setOnTouchListener(gestureListener);
		    
		    // Setting a click listener makes objMain clickable, so it accepts ACTION_DOWN and
		    // receives the rest of the touch sequence that gestureListener needs.
		    objMain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		    
		}
		 catch (Exception ex)
		 {
			 Iris.WriteError(getClass().getName(), ex.getMessage());
		 }

	}
	/**
	 * Builds the asset URL from the stored authorisation with three empty arguments and runs
	 * GetData tagged "Assets". The callback rebuilds the adapter only for a non-empty reply with
	 * that tag, so an empty reply leaves the current rows in place.
	 */
	private void GetAssetList()
	{
		String sUrl =IrisURL.AssetURL(Iris.GetAutho(this), "","", "");
		Iris.Log(sUrl);
		
		new GetData(AssetsList.this, new GetServerListener() {
			
			@Override
			public void onGetServerListen(String sJSON,String sParam) {
				if(sJSON.length()>0)
				{
					if(sParam.equalsIgnoreCase("Assets"))
					{
						// Also replaces asGroupUser and asDisplayUnit, keeping all three aligned
						// with the new adapter's rows.
						asAssetsList =UsersJSON( sJSON);
						 UsersAdapter usersAdapter = new UsersAdapter(AssetsList.this,asAssetsList);
						 lstAssets.setAdapter(usersAdapter);
						 usersAdapter.notifyDataSetChanged();
						
					}
				}
			}
		},"Assets").execute(sUrl);
		
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Iris.Finish(this);
	}
	
	/**
	 * The "\\A" delimiter matches only the start of input, so the single token is the whole
	 * stream; an empty stream yields "".
	 */
	static String convertStreamToString(java.io.InputStream is) {
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	
	/**
	 * Expects a "response" object whose "Status" equals "1", ignoring case, and whose "devices"
	 * array holds objects with assetid, groupname and tdisplayunit. Any other status returns empty
	 * lists. On a parse error the error is logged and whatever was collected so far is returned.
	 */
	private ArrayList<String> UsersJSON(String sValue)
	{
		ArrayList<String> asUser = new ArrayList<String>();
		asGroupUser = new ArrayList<String>();
		asDisplayUnit = new ArrayList<String>();
		try
		{
			JSONObject jsonResponse = new JSONObject(sValue);
			JSONObject response =jsonResponse.getJSONObject("response");
			String STatus = response.getString("Status");
			if(STatus.equalsIgnoreCase("1"))
			{
				JSONArray deviceSummery =response.getJSONArray("devices");
				// Each device adds one entry to all three lists, so asUser, asGroupUser and
				// asDisplayUnit share one index. onItemClick reads the group and display unit at the
				// clicked row's position on that basis.
				for(int i = 0; i<= deviceSummery.length() - 1; i++)
           	 	{  
           	 		JSONObject myitems = deviceSummery.getJSONObject(i);
           	 		asUser.add(myitems.getString("assetid"));
           	 		asGroupUser.add(myitems.getString("groupname"));
           	 		asDisplayUnit.add(myitems.getString("tdisplayunit"));
           	 	}
			}
		}
		catch(Exception ex)
		{
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		return asUser;
	}
	
	@Override
	public void onClick(View v) {
		try
		{
			// Only the add image is handled here; bEdit=false makes NewAsset open for a new asset.
			if(v.getId()==R.id.imgAdd)
			{
				activitycalled=true;
				
				sessiontrack=false;
				Intent objAddIntent = new Intent(AssetsList.this, NewAsset.class);
				objAddIntent.putExtra("bEdit", false);
				
				startActivityForResult(objAddIntent,10);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		 }
		 catch (Exception ex)
		 {
			 Iris.WriteError(getClass().getName(), ex.getMessage());
		 }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{
			// Ignored after a rightward drag (see gestureListener), so a swipe over the list does
			// not open an asset.
			if(bSelect) {
				// The adapter item is the asset id string from asAssetsList at this position.
				String sValue = parent.getAdapter().getItem(position).toString();
				
				activitycalled=true;
				sessiontrack=false;
				Intent objAddIntent = new Intent(AssetsList.this, NewAsset.class);
						objAddIntent.putExtra("bEdit", true);
				objAddIntent.putExtra("AssetID", sValue);
				// Reads the two side lists at the clicked position, which relies on the index
				// alignment set up in UsersJSON.
				objAddIntent.putExtra("tdisplayunit", asDisplayUnit.get(position));
				objAddIntent.putExtra("groupname", asGroupUser.get(position));
						objAddIntent.putExtra(Common.SELECTED_ITEM, position);
						startActivityForResult(objAddIntent,10);
						overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		 }
		 catch (Exception ex)
		 {
			 Iris.WriteError(getClass().getName(), ex.getMessage());
		 }
	}
	
	/**
	 * Only request code 10 from NewAsset is handled. RESULT_OK carrying "Gesture" closes this
	 * screen and passes the swipe on. RESULT_OK without it does nothing. Any other result code,
	 * such as RESULT_CANCELED from pressing back, reloads the asset list.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 try
		 {
			 
			 // Check which request we are responding to
			 if (requestCode == 10) {
				 // Make sure the request was successful
				 if (resultCode == RESULT_OK) {
					 // Pass a gesture from the inner activity on to the caller
					 boolean gestureCall = data.getBooleanExtra("Gesture", false);
					 if(gestureCall) {
						 Intent intent = new Intent();
						 intent.putExtra("Gesture", true);
						 setResult(RESULT_OK, intent);
						 Iris.Finish(AssetsList.this);
					 }
				 }
				 else
					 
				 {
					 GetAssetList();
				 }
			 }
		 }
		 catch (Exception ex)
		 {
			 Iris.WriteError(getClass().getName(), ex.getMessage());
		 }
	}
	/**
	 * Slide menu container and its entries, found in onCreate; the menu is hidden before each
	 * navigation.
	 */
	LinearLayout slidemenu;
	LinearLayout logoutlay;
	 LinearLayout settingslay;
	 LinearLayout alertslay;
	 LinearLayout fencelay;
	 LinearLayout tracklay;
	ImageView menuimag;
	
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * X and Y of the last ACTION_DOWN, rounded to whole pixels; 0 means none is recorded.
	 */
	int mX = 0;
	int mY = 0;
	/**
	 * False only between a rightward drag of more than 40 pixels and the next touch event.
	 */
	boolean bSelect = true;

}
