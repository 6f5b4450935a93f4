/*
 * Lets the user pick a device group and tick asset ids for a fence, then either posts that
 * assignment to the server or hands it back to the calling activity as a result. onCreate wires
 * the slide menu, the check-all box and the swipe gesture, then starts two independent loads: the
 * group list for the combo box and the assets of the "Default" group. Each asset load is a chain:
 * the asset response rebuilds asAssets, then GetAssetOfAlert either fetches the alert's current
 * assets (edit mode) or goes straight to AddList, which redraws one row per asset. The list
 * asSelectedAssetForSelectedGroup is shared state: row clicks, the check-all box and the edit-mode
 * fetch write it, and the Assign button reads it. Every server reply comes back through a listener
 * tagged with a parameter string, which the listener checks before parsing.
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
import android.view.View.OnClickListener;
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

public class AssignFence extends Activity 
{	
	/**
	 * Fence name taken from the "Fence Name" extra; it is shown in lblAlertName and sent as the
	 * alert name in the assign request.
	 */
	String sAlertName;
	TextView lblAlertName;
	ComboBox cmbGroup;
	LinearLayout objAssets;
	LinearLayout content;
	/**
	 * Asset ids of the currently chosen group, in server order; replaced before each asset
	 * response is parsed because GetAssetsJSON only appends.
	 */
	ArrayList<String> asAssets = new ArrayList<String>();
	ArrayList<View> views = new ArrayList<View>();
	Button btnAssign;
	/**
	 * Ids ticked for the current group; the Assign button joins these into sSelectedAssets.
	 */
	ArrayList<String> asSelectedAssetForSelectedGroup = new ArrayList<String>();
	ArrayList<String> asGroups = new ArrayList<String>();
	/**
	 * Comma-joined selection built when Assign is pressed; empty when nothing is ticked.
	 */
	String sSelectedAssets = "";;
	/**
	 * From the "Edit" extra; when true the screen preloads the alert's existing assets and, on
	 * success, reopens the geofence list.
	 */
	boolean bEdit = false;
	/**
	 * From the "AlertGeo" extra (0 when absent); passed as text into the edit-mode lookup URL.
	 */
	private int iAlertGeo = 0;
	/**
	 * From the "Assign Alert" extra; true sends the choice to the server, false returns it to the
	 * caller.
	 */
	private boolean bAssignFence = false;
	protected void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			super.onCreate(savedInstanceState);
			// The layout must be set before any findViewById call below, or they would all return
			// null.
			setContentView(R.layout.assign_fence);
			
			Mint.initAndStartSession(AssignFence.this, "YOUR_MINT_API_KEY");
			
			checkallbox = (CheckBox) findViewById(R.id.checkallbox);
			
			/////////////////////Menu option////////////////////////
			
			slidemenu = (LinearLayout) findViewById(R.id.myid1);

			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			
			logoutlay.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AssignFence.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// editor.clear() wipes every key in this preferences file, including
							// the username just put, and commit writes it before Login starts.
							SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
				            editor.putString(Common.USERNAME , "");
				            editor.clear();
				            editor.commit();
				            
				            Common.USERNAME = "";
				            
				            activitycalled = true;
				   			sessiontrack = false;
							Intent objTrackIntent = new Intent(AssignFence.this, Login.class);
							startActivity(objTrackIntent);
							AssignFence.this.overridePendingTransition(R.anim.in1, R.anim.in2);
							
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(AssignFence.this);
						}
					});
		 
					alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.cancel();
						}
					});
					alertDialog.show();
					
				}
			});
			
			
			
			settingslay.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					activitycalled = true;
		   			sessiontrack = false;
		   			
		   			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		   			String role = sharedpreferences.getString(Common.ROLE, null);
		   			
		   			// Only the "iris-admin" role opens settings; for any other role, or no stored
		   			// role, the click does nothing and the menu stays open.
		   			if(role != null && role.equals("iris-admin"))
		   			{
		   			
						Intent objTrackIntent = new Intent(AssignFence.this, SettingsActivity.class);
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						
						startActivity(objTrackIntent);
						AssignFence.this.overridePendingTransition(R.anim.in1, R.anim.in2);
					
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(AssignFence.this);
		   			}
				
				}
			});
			
			alertslay.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					activitycalled = true;
		   			sessiontrack = false;
		   			
					Intent objTrackIntent = new Intent(AssignFence.this, AlertsActivity.class);
					// CLEAR_TOP brings an existing AlertsActivity forward and drops the activities
					// above it instead of stacking a second copy.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(objTrackIntent);
					AssignFence.this.overridePendingTransition(R.anim.in1, R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AssignFence.this);
				}
			});
			
			fencelay.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(AssignFence.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(objTrackIntent);
					AssignFence.this.overridePendingTransition(R.anim.in1, R.anim.in2);
					
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AssignFence.this);
				
				}
			});
			
			tracklay.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(AssignFence.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(objTrackIntent);
					AssignFence.this.overridePendingTransition(R.anim.in1, R.anim.in2);
				
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(AssignFence.this);
					
				}
			});
			
			menuimag = (ImageView) findViewById(R.id.menuimag);
			
			menuimag.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					// Each tap on the menu image flips the slide menu between shown and gone.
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
			
			Iris.Close(AssignFence.this);
			
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);			
			sharedpreferences.getString(Common.USERNAME, null);
			
			Iris.SetUserTitle(AssignFence.this);
			
	        lblAlertName = (TextView) findViewById(R.id.lblAlertName);
			cmbGroup = (ComboBox) findViewById(R.id.cmbGroup);
			objAssets = (LinearLayout) findViewById(R.id.objAssets);
			content = (LinearLayout) findViewById(R.id.content);
			btnAssign = (Button) findViewById(R.id.btnAssign);

			// Absent keys yield null, 0 and false; with no extras at all, edit and assign stay
			// false, so the screen returns its choice as a result.
			Bundle bundle = getIntent().getExtras();
			if(bundle != null)
			{
				sAlertName = bundle.getString("Fence Name");				
				iAlertGeo = bundle.getInt("AlertGeo");
				bEdit = bundle.getBoolean("Edit");
				bAssignFence = bundle.getBoolean("Assign Alert");
			}
			
			// With no name, the label keeps its layout text, and that text is what GetAssetOfAlert
			// later sends as the alert name.
			if(sAlertName != null && sAlertName.length() > 0)
				lblAlertName.setText(sAlertName);
			
			btnAssign.setOnClickListener(new OnClickListener() 
			{				
				public void onClick(View view) 
				{
					Log.e("asSelectedAssetForSelectedGroup size", Integer.toString( asSelectedAssetForSelectedGroup.size()));
					// Each id gets a leading comma, so ["A1","B2"] becomes ",A1,B2"; an empty
					// selection leaves sSelectedAssets as "".
					if(asSelectedAssetForSelectedGroup.size() > 0)
					{	
						sSelectedAssets = "";
						for(int i=0;i<asSelectedAssetForSelectedGroup.size();i++)
						{
							sSelectedAssets = sSelectedAssets + "," + asSelectedAssetForSelectedGroup.get(i);
							Log.e("sSelectedAssets values", sSelectedAssets + "");
							
						}
					}
					
					else
					{
						sSelectedAssets = "";
					}
					
					if(bAssignFence)
					{
						// Only this branch talks to the server. The other branch sets the result
						// and finishes, so that the result reaches the caller.
						AssignAssetToAlert(cmbGroup.GetText().toString(), sSelectedAssets);
					}
					else
					{
						// The caller reads the chosen group under "Group" and the joined ids under
						// "Assets".
						Intent intent = new Intent();
						intent.putExtra("Group", cmbGroup.GetText().toString());
						intent.putExtra("Assets", sSelectedAssets);
						setResult(RESULT_OK,intent);
						Iris.Finish(AssignFence.this);
					}
				}
			});
			
			// The combo text must be "Default" before GetAssets runs, because the asset response
			// reads the combo text as the group name for the edit-mode lookup.
			cmbGroup.SetText("Default");
			GetAssets("Default", "", "");
			// Groups load separately from assets, so the two replies can arrive in either order.
			GetGroups();
			cmbGroup.SetOnItemClickListener(new ComboItemClickListener() 
			{
				
				@Override
				public void ComboOnItemClick(String sSelectedText, int iSelectedPos) 
				{
					// Ids picked under the earlier group are dropped. Edit mode then reloads the
					// new group's selection from the server's list.
					asSelectedAssetForSelectedGroup.clear();
					GetAssets(sSelectedText, "", "");	
				}
			});
			
			checkallbox.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View view) 
				{
					// The box is already toggled when onClick runs, so its new state decides
					// between ticking all rows ("1") and clearing them ("0").
					if(checkallbox.isChecked())
					{
						AddallList("1");
					}
					else
					{
						AddallList("0");
					}
					
				}
			});
			
			// The handle passed to the gesture detector finishes this screen when the swipe is
			// recognised.
			gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() 
			{ 
				@Override 
				public void HandleGesture() 
				{
					Iris.Finish(AssignFence.this);
				} 
			})); 
			 
			gestureListener = new View.OnTouchListener() 
			{ 
				public boolean onTouch(View v, MotionEvent event) 
				{ 
					Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					
					// The press position is rounded to whole pixels and kept in mX and mY for the
					// release test.
					if(event.getAction() ==  MotionEvent.ACTION_DOWN)
					{
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						
						bSelect = true;
					}
					else if(event.getAction() ==  MotionEvent.ACTION_UP)
					{
						// A rightward drag of more than 40px is a swipe, not a selection
						if(mX != 0 && mY != 0)
						{
							Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
							// A press at x=100 released at x=150 gives 50, which is over 40, so
							// bSelect becomes false; a drag left or one of 40px or less keeps it
							// true.
							if((Math.round(event.getX()) - mX) > 40)
							{
								bSelect = false;
							}
							else
							{
								bSelect = true;
							}
						}
						else
						{
							bSelect = true;
						}
						
						// Resetting to 0 makes a later release without a recorded press count as a
						// selection; a press exactly at x or y 0 is treated the same way.
						mX = 0;
						mY = 0;
					}
					else
					{
						bSelect = true;
					}
					 
					// Every event still reaches the gesture detector, whose result decides whether
					// the touch is consumed.
					return gestureDetector.onTouchEvent(event); 
				}
			}; 
			// Only the content layout gets this listener, so swipes elsewhere on the screen are
			// not tracked.
			content.setOnTouchListener(gestureListener);
		
		} 
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	
	private void AssignAssetToAlert(String sGroup, String sAssets) 
	{
		try 
		{			
			// The request carries the alert name, the auth value, the joined asset ids and the
			// group name.
			String sURL = IrisURL.SetAssetsToFenceURL(sAlertName, Iris.GetAutho(AssignFence.this), sAssets, sGroup);
			Log.d("AssignAssetToAlert", sURL);
			PostData mTask = new PostData(this, new PostServerListener() 
			{				
				public void onPostServerListen(String sJSON, String sParams) 
				{
					try 
					{
						int iStatus = 0;
						
						Log.e(" fence alert sJSON,",  sJSON + "");
						
						// An empty reply shows an error toast; a non-empty one tagged with
						// anything other than "AssignAssetToAlert" is ignored.
						if(sJSON.length() > 0)
						{
							if(sParams.equalsIgnoreCase("AssignAssetToAlert"))
							{
								JSONObject object = new JSONObject(sJSON);
								JSONObject userInfo = object.getJSONObject("response");
								
								
								// Status is read as an int here; any value other than 1 shows
								// "Error in data." and keeps the screen open.
								iStatus = userInfo.getInt("Status");							 
								
								if(iStatus == 1)
								{
									if(!bEdit)
									{
										Toast.makeText(AssignFence.this, "Successfully added." , Toast.LENGTH_LONG).show();
										
										Iris.Finish(AssignFence.this);
										
										// New fences close this screen and also the activities
										// held in NewFence.new_fence and
										// BreachAlertsActivity.alertbreach.
										NewFence.new_fence.finish();
										BreachAlertsActivity.alertbreach.finish();
										
									}
									else
									{
										Toast.makeText(AssignFence.this, "Successfully updated." , Toast.LENGTH_LONG).show();
										
										// Edit mode starts a fresh GeofenceActivity before
										// finishing the instance held in GeofenceActivity.geFence,
										// so the list shows the updated fence.
										Intent i = new Intent(getApplicationContext(), GeofenceActivity.class);
					        			startActivity(i);
										Iris.Finish(AssignFence.this);
										GeofenceActivity.geFence.finish();
										NewFence.new_fence.finish();
										BreachAlertsActivity.alertbreach.finish();
									}
									
									activitycalled = true;
						   			sessiontrack = false;
						   			
								}
								else
								{
									Toast.makeText(AssignFence.this, "Error in data." , Toast.LENGTH_LONG).show();
								}
							}							
						}
						else
						{
							Toast.makeText(AssignFence.this, "Error to add data." , Toast.LENGTH_LONG).show();
						}
					} 
					catch (Exception e) 
					{
						Iris.WriteError(this.getClass().getName(),e.getMessage());						
					}
				}
				
			}, "AssignAssetToAlert");
			// The request runs asynchronously; everything above in the listener happens only when
			// the reply arrives.
			mTask.execute(sURL);
		} 
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());			
		}		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	  
	    // Back is consumed while the combo dropdown is showing, so it never leaves the screen
	    // then; other keys and states use the default handling.
	    if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	if(cmbGroup.IsShowing())
	    	{
	    		return true;
	    	}
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
	private void GetAssetOfAlert(String sAlert, String sGroupName)
	{
		try 
		{
			// Only edit mode asks the server which assets the alert already has; otherwise the
			// current selection is kept and the rows are redrawn at once.
			if(bEdit)
			{
			 
				String sUrl = IrisURL.AssignAlert(Integer.toString(iAlertGeo), sAlert, sGroupName, Iris.GetAutho(AssignFence.this));
				Log.d("GetAssetOfAlert", sUrl);
				GetData mTask = new GetData(this, new GetServerListener() 
				{				
					
					public void onGetServerListen(String sJSON, String sParam) 
					{
						if(sJSON.length() > 0)
						{
							if(sParam.equalsIgnoreCase("GetAssetOfAlert"))
							{
								// The selection must be parsed before AddList, because AddList
								// ticks rows from it.
								GetAssetOfAlertJSON(sJSON);
								
								AddList();
							}
						}						
					}
					
				}, "GetAssetOfAlert");
				mTask.execute(sUrl);
				
			}
			else
			{
				AddList();
			}
		}
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());	
		}
	}
	
	CheckBox checkallbox;
	
	
	LinearLayout slidemenu;
	ImageView menuimag;

	LinearLayout logoutlay, alertslay, fencelay, tracklay, settingslay;
	
	private void AddList()
	{
		// Old rows are removed first so reloading a group never stacks a second set.
		if(objAssets != null)
		{
			objAssets.removeAllViews();
		}

		for(int i = 0; i < asAssets.size(); i++)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    final View child = inflater.inflate(R.layout.list_screen, objAssets, false);
		    
		    final CheckBox checkBox = (CheckBox)child.findViewById(R.id.chkList);
		    final TextView textView = (TextView)child.findViewById(R.id.lblList);
		    
		    textView.setText(asAssets.get(i));
		    
		    textView.setOnClickListener(new OnClickListener() 
		    {
				@Override
				public void onClick(View view) 
				{
					// Clicking the label flips both the checkbox and list membership together, so
					// each id appears in the selection at most once.
					if(checkBox.isChecked())
					{
						asSelectedAssetForSelectedGroup.remove(textView.getText().toString());
						checkBox.setChecked(false);
						
						// Unticking any single row means not all are ticked, so the check-all box
						// is cleared.
						checkallbox.setChecked(false);
					}
					else
					{
						asSelectedAssetForSelectedGroup.add(textView.getText().toString());
						checkBox.setChecked(true);
					}
					
					Iris.Log(asSelectedAssetForSelectedGroup.toString());
				}
			});
		    
		    Iris.ClickLikeLabel(checkBox, textView);
		    // Counts are compared, not contents: 3 assets with 3 selected ids tick the check-all
		    // box. The test repeats for every row with the same result.
		    if(asSelectedAssetForSelectedGroup.size() == asAssets.size())
		    {
		    	checkallbox.setChecked(true);
		    }
		    else
		    	checkallbox.setChecked(false);
		    
		    // Ticking matches ids ignoring case, while the click handler adds and removes by exact
		    // text.
		    for(int j = 0; j < asSelectedAssetForSelectedGroup.size(); j++)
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
	
	private void GetAssetOfAlertJSON(String sJSON)
	{
		// A new list replaces the old one before parsing, so a failed parse or a status other than
		// "1" leaves no asset ticked.
		asSelectedAssetForSelectedGroup = new ArrayList<String>();
 
		try 
		{
			JSONObject object = new JSONObject(sJSON);
			JSONObject userInfo = object.getJSONObject("response");
		
			String sStatus = userInfo.getString("Status");
			
			// Status is compared as the text "1" here rather than as a number.
			if(sStatus.equalsIgnoreCase("1"))
			{
				JSONArray deviceSummery = userInfo.getJSONArray("devices");
				
				for(int i = 0; i < deviceSummery.length(); i++)
				{
					JSONObject c = deviceSummery.getJSONObject(i);
					
					asSelectedAssetForSelectedGroup.add(c.getString("assetid"));
				}
			}
		} 
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	
	private void GetAssets(String sGroupName, String sDeviceID, String sAssetID)
	{
		try 
		{
			String sUrl = IrisURL.AssetURL(Iris.GetAutho(AssignFence.this), sGroupName, sDeviceID, sAssetID);
			Log.d("Assets", sUrl);
			GetData mTask = new GetData(this, new GetServerListener() 
			{				
				
				public void onGetServerListen(String sJSON, String sParam) 
				{
					if(sJSON.length() > 0)
					{
						if(sParam.equalsIgnoreCase("Assets"))
						{
							// Reset is needed because GetAssetsJSON appends; if parsing fails, the
							// group shows no rows.
							asAssets = new ArrayList<String>();
							GetAssetsJSON(sJSON);
							
							// The label text and combo text at reply time, not at request time,
							// decide which alert and group are looked up.
							GetAssetOfAlert(lblAlertName.getText().toString(), cmbGroup.GetText().toString());
						}
					}						
				}
				
			}, "Assets");
			mTask.execute(sUrl);
		}
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	
	
	private void GetAssetsJSON(String sJSON)
	{
		try 
		{
			JSONObject object = new JSONObject(sJSON);
			JSONObject userInfo = object.getJSONObject("response");
		
			String sStatus = userInfo.getString("Status");
			
			if(sStatus.equalsIgnoreCase("1"))
			{
				JSONArray deviceSummery = userInfo.getJSONArray("devices");
				
				for(int i = 0; i < deviceSummery.length(); i++)
				{
					JSONObject c = deviceSummery.getJSONObject(i);
					
					asAssets.add(c.getString("assetid"));
				}
			}
		} 
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	
	private void GetGroups()
	{
		try 
		{
			String sUrl = IrisURL.GroupURL(Iris.GetAutho(AssignFence.this), "");
			Log.d("Groups", sUrl);
			GetData mTask = new GetData(this, new GetServerListener() 
			{				
				
				public void onGetServerListen(String sJSON, String sParam) 
				{
					if(sJSON.length() > 0)
					{
						if(sParam.equalsIgnoreCase("Groups"))
						{
							GetGroupsJSON(sJSON);
							
							// The combo's choices come straight from asGroups once the group reply
							// is parsed.
							ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AssignFence.this, android.R.layout.simple_dropdown_item_1line, asGroups);
							cmbGroup.SetAdapter(arrayAdapter);
						}
					}						
				}
				
			}, "Groups");
			mTask.execute(sUrl);
		}
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	
	private void GetGroupsJSON(String sJSON)
	{
		try 
		{
			JSONObject object = new JSONObject(sJSON);
			JSONObject userInfo = object.getJSONObject("response");
		
			String sStatus = userInfo.getString("Status");
			
			if(sStatus.equalsIgnoreCase("1"))
			{
				// Groups come under "DeviceGroups", each with a "groupname" field.
				JSONArray deviceSummery = userInfo.getJSONArray("DeviceGroups");
				
				for(int i = 0; i < deviceSummery.length(); i++)
				{
					JSONObject c = deviceSummery.getJSONObject(i);
					
					// Names are appended without resetting asGroups; onCreate makes the only call,
					// so the list starts empty.
					asGroups.add(c.getString("groupname"));
				}
			}
		} 
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	
	GestureDetector gestureDetector; 
	View.OnTouchListener gestureListener; 
	
	/**
	 * Rounded press position from the touch listener; 0 means no press is recorded.
	 */
	int mX = 0, mY = 0;
	/**
	 * Set false by the touch listener only after a rightward drag of more than 40px, and true for
	 * every other event.
	 */
	boolean bSelect = true;
	/**
	 * Set to true and false just before each navigation away from this screen.
	 */
	boolean activitycalled, sessiontrack;
	
	private  void AddallList(String sChecked)
	{
		
		
		if(objAssets != null)
		{
			objAssets.removeAllViews();
		}

		for(int i = 0; i < asAssets.size(); i++)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    final View child = inflater.inflate(R.layout.list_screen, objAssets, false);
		    
		    final CheckBox checkBox = (CheckBox)child.findViewById(R.id.chkList);
		    final TextView textView = (TextView)child.findViewById(R.id.lblList);
		    
		    textView.setText(asAssets.get(i));
		    
		    textView.setOnClickListener(new OnClickListener() 
		    {
				@Override
				public void onClick(View view) 
				{
					if(checkBox.isChecked())
					{
						asSelectedAssetForSelectedGroup.remove(textView.getText().toString());
						checkBox.setChecked(false);
						
						checkallbox.setChecked(false);
					}
					else
					{
						asSelectedAssetForSelectedGroup.add(textView.getText().toString());
						checkBox.setChecked(true);
					}
					
					Iris.Log(asSelectedAssetForSelectedGroup.toString());
				}
			});
		    Iris.ClickLikeLabel(checkBox, textView);
		    // For "0", the first row removes its own id and then clears the whole selection, so
		    // the list stays empty for the remaining rows.
		    if(sChecked.equals("0"))
		    {
		    	asSelectedAssetForSelectedGroup.remove(asAssets.get(i));
		    	for(int j = 0; j < asSelectedAssetForSelectedGroup.size(); j++)
				 {
				  if(textView.getText().toString().equalsIgnoreCase(asSelectedAssetForSelectedGroup.get(j)))
				  {
				   checkBox.setChecked(false);
				  
				  }
				 }
		    	asSelectedAssetForSelectedGroup.clear();
		    	
		    }
		    else
		    {
		    	// Ids already selected are not added again, so unticking one row later drops it.
		    	if(!asSelectedAssetForSelectedGroup.contains(asAssets.get(i)))
		    	asSelectedAssetForSelectedGroup.add(asAssets.get(i));
		    	// For "1", each row's id is added if missing and its checkbox ticked, so after the
		    	// loop every asset is selected once.
		    	for(int j = 0; j < asSelectedAssetForSelectedGroup.size(); j++)
				 {
				  if(textView.getText().toString().equalsIgnoreCase(asSelectedAssetForSelectedGroup.get(j)))
				  {
				   checkBox.setChecked(true);
				  
				  }
				 }
		    }
		   
		    objAssets.addView(child);
			views.add(child);
		}
	}
}
