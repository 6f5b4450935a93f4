/*
 * Shows the tracked assets of one device group and lets the user switch groups, open the map of
 * all assets, or move to other screens from a slide menu. onCreate wires the views and then asks
 * the server for the group list through GetData tagged "Group". Each reply returns asynchronously
 * in onGetServerListen, which dispatches on that tag. The group reply fills the ComboBox with
 * sorted group names and requests the first group's device summary, tagged "Device Report".
 * readAndParseJSON turns that reply into assetJSONs, which backs the list or triggers the empty
 * layout. A touch listener on the list sets bSelect, and the combo's click handler reads it to
 * decide whether a selection starts a new fetch.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing GetServerListener is what lets each GetData request started here report back into
 * onGetServerListen.
 */
public class TrackActivity extends Activity implements GetServerListener
{
	ComboBox actGroup;
	/**
	 * Filled in step with m_sGroupName by AddGroup, one entry per group, and appended to on every
	 * group reply rather than replaced.
	 */
	ArrayList<String> m_sGroupID = new ArrayList<String>();
	ArrayList<String> m_sGroupName = new ArrayList<String>();
	ListView lstTrack = null;
	private TrackAdapter adapter;
	private InputMethodManager im;
	/**
	 * Null until the first GetValueFromServer, then rebuilt before each device request and filled
	 * by readAndParseJSON; it backs both the list adapter and the bundle sent by LocateAll.
	 */
	private ArrayList<AssetJSON> assetJSONs = null;
	private ArrayList<String> assets = new ArrayList<String>();
	private ArrayList<String> assetMeids = new ArrayList<String>();
	/**
	 * Holds a sorted copy of the asset ids from the last parse and is reset to an empty array
	 * before each device-report parse.
	 */
	String[] assets1 = new String[0];
	GestureDetector gestureDetector;
	ImageView menuimag;
	boolean sessiontrack;
	LinearLayout slidemenu;
	LinearLayout logoutlay;
	LinearLayout settingslay;
	LinearLayout alertslay;
	LinearLayout fencelay;
	LinearLayout tracklay;
	boolean activitycalled;
	ImageView imgAdd;
	View.OnTouchListener gestureListener;
	RelativeLayout noitemlay;
	SharedPreferences sharedpreferences;
	
	/**
	 * mX and mY hold the rounded down point of the current list touch, with 0,0 meaning no down
	 * was recorded; bSelect is the gate the combo click handler checks before fetching.
	 */
	int mX = 0, mY = 0;
	boolean bSelect = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.track_form);
			Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
			
			sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			
			Iris.SetUserTitle(this);
			// Init has to run before the lines below, because it assigns actGroup and lstTrack,
			// which are used after the group request is sent.
			Init();
			noitemlay = (RelativeLayout) findViewById(R.id.noitemlayout);
			imgAdd = (ImageView)findViewById(R.id.imgAdd);
			slidemenu = (LinearLayout)findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			
			// NewAsset is started without finishing this activity, so Back from there returns to
			// this list.
			imgAdd.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent objTrackIntent = new Intent(TrackActivity.this,NewAsset.class);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
			});
			logoutlay.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrackActivity.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Editor.clear is applied before any puts when the edit is
									// committed, whatever the call order, so every key in the
									// IRIS_APP preferences is removed and the write is
									// synchronous.
									sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
									Editor editor = sharedpreferences.edit();
									editor.putString(Common.USERNAME, "");
									editor.clear();
									editor.commit();
									activitycalled = true;
									Common.USERNAME = "";
									sessiontrack = false;
									Intent objTrackIntent = new Intent(TrackActivity.this, Login.class);
									startActivity(objTrackIntent);
									overridePendingTransition(R.anim.in1, R.anim.in2);
									slidemenu.setVisibility(View.GONE);
									Iris.Finish(TrackActivity.this);
								}
							});

					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
				}
			});
			
			// Only a stored role of exactly "iris-admin" opens settings; with any other or no role
			// the tap only sets the two flags and stays on this screen.
			settingslay.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					
					SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
					String mUserType = sharedpreferences.getString(Common.ROLE, null);
					if(mUserType!=null)
					{
						if(mUserType.equals("iris-admin"))
						{
							Intent objTrackIntent = new Intent(TrackActivity.this, SettingsActivity.class);
							// CLEAR_TOP drops any activities above an existing SettingsActivity in
							// the task instead of stacking another copy, and NEW_TASK starts it in
							// its own task when needed.
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(TrackActivity.this);
						}
					}
				}
			});
			
			alertslay.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(TrackActivity.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackActivity.this);
				}
			});
			
			fencelay.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(TrackActivity.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackActivity.this);
				}
			});
			
			// Starts a fresh copy of this same screen, which reloads the groups and the device
			// list from the server.
			tracklay.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(TrackActivity.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackActivity.this);
					
				}
			});
			
			
			
			menuimag = (ImageView)findViewById(R.id.menuimag);
			
			menuimag.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(slidemenu.getVisibility()==View.VISIBLE)
				{
					slidemenu.setVisibility(View.GONE);
				}else{
					slidemenu.setVisibility(View.VISIBLE);
				}

			}
				});
			// gestureDetector is fed the list's touches by gestureListener; when the SwipeClose
			// handler calls HandleGesture, this activity is passed to Iris.Finish.
			gestureDetector = new GestureDetector(this,new SwipeClose(this,new 
					GestureHandle() {
					@Override
					public void HandleGesture() {
						Iris.Finish(TrackActivity.this);
						}
					}));
			
			// A rightward swipe of more than 40 px suppresses the group selection
			gestureListener = new View.OnTouchListener() 
			{
				    public boolean onTouch(View v, MotionEvent event) 
				    {
				    	
				    	// The log tag is the numeric action code, followed by the stored down
				    	// point and the current point.
				    	Log.d(Integer.toString(event.getAction()), Integer.toString(mX) + " " + Integer.toString(mY) + " " + Integer.toString(Math.round(event.getX())) + " " + Integer.toString(Math.round(event.getY())));    	
				    	
				    	// The down point is kept so the up can measure the horizontal distance.
				    	if(event.getAction() == MotionEvent.ACTION_DOWN)
				    	{
				    		mX = Math.round(event.getX());
				    		mY = Math.round(event.getY());
				    		
				    		bSelect = true;
				    	}
				    	else if(event.getAction() == MotionEvent.ACTION_UP)	    		
				    	{
				    		// A stored 0,0 counts as no down, so a touch that went down exactly on
				    		// x or y 0 always leaves selection enabled.
				    		if(mX != 0 && mY != 0)
				    		{
				    			Log.d("UP", Integer.toString((Math.round(event.getX()) - mX)));
				    			
				    			// Only rightward travel counts: down at x 100 and up at x 160
				    			// gives 60, above 40, so bSelect becomes false; up at x 130 gives
				    			// 30, and any leftward move gives a negative number, so both keep
				    			// it true.
				    			if((Math.round(event.getX()) - mX) > 40)
				    				bSelect = false;
				    			else
				    				bSelect = true;
				    		}
				    		else
				    			bSelect = true;
				    		
				    		mX = 0;
				    		mY = 0;
				    	}
				    	else 
				    	{
				    		// Every other action, including each move, turns bSelect back to true,
				    		// so a false set on up lasts only until the next touch event on the
				    		// list.
				    		bSelect = true;
				    	}
						// Returning true here consumes the event, so the ListView's own touch
						// handling does not see events the detector claims.
						return gestureDetector.onTouchEvent(event);
				    }
			};
			
			// Setting a click listener makes the layout clickable, so taps on its empty space are
			// taken by this handler and do nothing.
			final LinearLayout objMain = (LinearLayout)findViewById(R.id.objMain);
			objMain.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v)
				{
				}
			});

			String sUrl = "";
		    // The reply to this request arrives in onGetServerListen with the tag "Group".
		    sUrl = IrisURL.GroupURL(Iris.GetAutho(this), "");
			
		    Iris.Log(sUrl);
		    new GetData(this, TrackActivity.this, "Group").execute(sUrl);
		    Iris.Close(TrackActivity.this);
		    
		    // "Default" is only a placeholder; a non-empty group reply replaces it with the first
		    // sorted group name.
		    actGroup.SetHint("Group");
			actGroup.SetText("Default");
			
			lstTrack.requestFocus();
			lstTrack.setOnTouchListener(gestureListener);
			
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back is swallowed while the group drop-down is showing
	    if ((keyCode == KeyEvent.KEYCODE_BACK) )
	    {
	    	if(actGroup.IsShowing())
	    	{
	    		return true;
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void Init()
	{
		try
		{
			// Groups
			actGroup = (ComboBox)findViewById(R.id.actGroup);
		
			im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			
			lstTrack = (ListView)findViewById(R.id.lstTrack);
			
			// A selection fetches that group's devices only when the last list touch was not a
			// rightward swipe; otherwise it is ignored.
			actGroup.SetOnItemClickListener(new ComboItemClickListener() 
    		{
				@Override
    			public void ComboOnItemClick(String sSelectedText, int iSelectedPos)
    			{
					if(bSelect)
					{
						GetValueFromServer(sSelectedText);
						
						im.hideSoftInputFromWindow(actGroup.getWindowToken(), 0);
					}
    			}
    		});
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// ACTION_DOWN falls through into ACTION_UP, so both hide the keyboard; this method
			// only sees touches that no child view consumed.
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					
				case MotionEvent.ACTION_UP:
					Iris.HideSoftKeyboard(this, actGroup);
					break;
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		
		return super.onTouchEvent(event);
	}
	
	public void LocateAll(View objView)
	{
		try
		{
			// With an empty list nothing happens, so the map screen is only opened when there is
			// at least one asset to send.
			if(assetJSONs.size() > 0)
			{
				activitycalled = true;
				sessiontrack = false;
				Intent objLocate = new Intent(TrackActivity.this, AssetsActivity.class);
					
				// Create a bundle named dataBundle
				Bundle dataBundle = new Bundle();
				dataBundle.putSerializable("ARRAYLIST", assetJSONs);
				
				dataBundle.putString("Group", actGroup.GetText().toString());
				
				// Passes -1 in place of a list position, since all assets are sent rather than one
				// chosen row.
				dataBundle.putInt(Common.SELECTED_ITEM, -1);
				dataBundle.putBoolean("DataAvailable", true);
					
				// Add the bundle to the intent.
				objLocate.putExtra("BUNDLE", dataBundle);
					
				// Request code 10 is the only code handled in onActivityResult.
				startActivityForResult(objLocate, 10);	
				
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	
	private void GetValueFromServer(String sValue)
	{
		try
		{
			String sUrl = "";
			
			// assetJSONs is emptied before the request goes out, so until the reply arrives
			// LocateAll finds no assets.
			assetJSONs = new ArrayList<AssetJSON>();
			
			// An empty group text is sent as the group "DEFAULT".
			if(sValue.equalsIgnoreCase(""))
				sUrl = IrisURL.DeviceSummeryURL("DEFAULT", Iris.GetAutho(this));
			else
				sUrl = IrisURL.DeviceSummeryURL(sValue, Iris.GetAutho(this));
			
			Iris.Log(sUrl);
			new GetData(this, TrackActivity.this, "Device Report").execute(sUrl);
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
			Toast.makeText(TrackActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Appends to assetJSONs as it parses. Returns true also when Status is not "1", with nothing
	 * added; returns false on the first missing key or bad value, keeping the entries parsed
	 * before it.
	 */
	public boolean readAndParseJSON(String sJSON) 
	{
        try 
        {
        	assets = new ArrayList<String>();
        	
            JSONObject reader = new JSONObject(sJSON);
            
            JSONObject sys  = reader.getJSONObject("response");
            
            if(sys.getString("Status").equalsIgnoreCase("1"))
            {
                JSONArray groups = sys.getJSONArray("DeviceSummary");
                
                for(int iGroup=0; iGroup < groups.length(); iGroup++)
                {
                	JSONObject group = groups.getJSONObject(iGroup);
                
                	Log.d("meid", group.getString("meid"));
                	
                	AssetJSON objAsset = new AssetJSON();
                	
                	// getInt requires a numeric speed; any other value throws and ends the parse
                	// for this entry and all later ones.
                	objAsset.setSpeed(group.getInt("speed"));
                	objAsset.setMeid(group.getString("meid"));
                	objAsset.setDeviceID(group.getString("assetid"));
                	objAsset.setReportDate(group.getString("reportdate"));
                	objAsset.setReportTime(group.getString("reporttime"));
                	objAsset.setBattery(group.getString("battery"));
                	objAsset.setLat(group.getString("lat"));
                	objAsset.setLatDir(group.getString("latdir"));
                	objAsset.setLon(group.getString("lon"));
                	objAsset.setLonDir(group.getString("londir"));
                	objAsset.setTemperature(group.getString("temperature"));
                	objAsset.setgpsstatus(group.getString("gpsstatus"));
                	objAsset.setTdisplayunit(group.getString("tdisplayunit"));
                	Log.e("getgpsstatus invalid value", objAsset.getgpsstatus());
                	assets.add(group.getString("assetid"));         	
                	assetMeids.add(group.getString("meid"));
                	
                	assetJSONs.add(objAsset);
                }
                assets1 = new String[assets.size()];
                for(int i = 0; i<assets.size(); i++)
                {
                	assets1[i]=assets.get(i);
                	
                }
                
                assets1 = new String[assets.size()];
                for(int j = 0; j<assets.size(); j++)
                {
                	assets1[j]=assets.get(j);
                	
                }
                // Natural String order is case-sensitive and character by character, so "A10"
                // sorts before "A2".
                Arrays.sort(assets1);
                
                
            }
       }
        catch(Exception e)
        {
        	Iris.WriteError(getClass().getName(), e.getMessage());
        	
        	return false;
        }
		
		return true;
    }
	
	/**
	 * Adds one id and one name per element of DeviceGroups; a reply whose Status is not "1" adds
	 * nothing, and a parse error is only logged.
	 */
	public void AddGroup(String sJSON) 
	{
        try 
        {
            JSONObject reader = new JSONObject(sJSON);
            
            JSONObject sys  = reader.getJSONObject("response");
            
            if(sys.getString("Status").equalsIgnoreCase("1"))
            {
                JSONArray groups = sys.getJSONArray("DeviceGroups");
                
                for(int iGroup=0; iGroup < groups.length(); iGroup++)
                {
                	JSONObject group = groups.getJSONObject(iGroup);
                    
                	m_sGroupID.add(group.getString("groupid"));
                	m_sGroupName.add(group.getString("groupname"));
                }
            }
       }
        catch(Exception e)
        {
        	Iris.WriteError(getClass().getName(), e.getMessage());
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			switch(requestCode)
			{
				case 10:
			          // An OK result whose "Gesture" extra is true passes this activity to
			          // Iris.Finish; an OK result without it, and any other result such as Back,
			          // reload the current group.
			          if (resultCode == RESULT_OK) 
			          {
			        	  boolean bData = data.getBooleanExtra("Gesture", false);
			        	  
			        	  if(bData)
			        	  {
			        		  Iris.Finish(TrackActivity.this);
			        	  }
			        	  else
			        	  {
			        		  GetValueFromServer(actGroup.GetText().toString());
			        	  }
			          }
			          else
			          {
			        	  GetValueFromServer(actGroup.GetText().toString());
			          }
				break;	
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// The superclass handles Back first, then this activity is also passed to Iris.Finish.
		super.onBackPressed();
		
		Iris.Finish(TrackActivity.this);
	}
	
	@Override
	public void onGetServerListen(String sJSON, String sParam) 
	{
		try
		{
			if(sParam.equalsIgnoreCase("Group"))
			{
				// An empty reply is ignored, leaving the combo at "Default" and requesting no
				// devices.
				if(!sJSON.equalsIgnoreCase(""))
				{
					AddGroup(sJSON);
					
					// Only the names are sorted, and the first name after sorting becomes the
					// selected group; a reply with no groups makes get(0) throw, which is caught
					// and logged, so no device request is sent.
					Collections.sort(m_sGroupName);
					
					ArrayAdapter<String> objComboAdapter = new ArrayAdapter<String>(TrackActivity.this, 
							android.R.layout.simple_spinner_dropdown_item,
					m_sGroupName);
			
					actGroup.SetAdapter(objComboAdapter);
					actGroup.SetText(m_sGroupName.get(0));
							
					GetValueFromServer(actGroup.GetText().toString());
				}
			}
			else if(sParam.equalsIgnoreCase("Device Report"))
			{
				if(!sJSON.equalsIgnoreCase(""))
				{
					// Both are reset before parsing; the parser's return value is not checked, so
					// on a partial parse the entries read before the error are still shown.
					assetJSONs = new ArrayList<AssetJSON>();
					
					assets1 = new String[0];
					
    				readAndParseJSON(sJSON);
    				
    				// An empty result replaces the list with the no-item layout and a toast,
    				// detaching the old adapter so stale rows are not kept.
    				if(assetJSONs.size() <= 0)
    				{
    					lstTrack.setAdapter(null);
    					lstTrack.setVisibility(View.GONE);
    					noitemlay.setVisibility(View.VISIBLE);
    					Toast.makeText(TrackActivity.this, "No data Found.", Toast.LENGTH_LONG).show();
    				}
    				else
    				{
    					ArrayList<AssetJSON> rowItems = new ArrayList<AssetJSON>();
    					
    					rowItems = assetJSONs;
    					// The adapter receives the current group name together with the asset
    					// list.
    					adapter = new TrackAdapter(TrackActivity.this, assetJSONs, actGroup.GetText().toString());
    					
    					adapter.notifyDataSetChanged();
    					
    					lstTrack.setAdapter(adapter);
    					lstTrack.setVisibility(View.VISIBLE);
    					noitemlay.setVisibility(View.GONE);
    				}
				}
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}
	/**
	 * Builds new AssetJSON copies ordered by the ids in item, matching ids without regard to case:
	 * item ["A1","B2"] with assetjson [B2, A1] gives [copy of A1, copy of B2]. An id matching
	 * several assets yields one copy each, ids with no match are skipped, and GPS status and
	 * display unit are not copied.
	 */
	private ArrayList<AssetJSON> Ascending(ArrayList<AssetJSON> assetjson, String[] item) 
	{
		ArrayList<AssetJSON> temp = new ArrayList<AssetJSON>();
		for (int i = 0; i < item.length; i++) {

			for (int j = 0; j < assetjson.size(); j++) {
				
				if (item[i].equalsIgnoreCase(assetjson.get(j).getDeviceID())) {
					
					AssetJSON objAsset = new AssetJSON();
					
					
					objAsset.setSpeed(assetjson.get(j).getSpeed());
					objAsset.setMeid(assetjson.get(j).getMeid());
					objAsset.setDeviceID(assetjson.get(j).getDeviceID());
					objAsset.setReportDate(assetjson.get(j).getReportDate());
					objAsset.setReportTime(assetjson.get(j).getReportTime());
					objAsset.setBattery(assetjson.get(j).getBattery());
					objAsset.setLat(assetjson.get(j).getLat());
					objAsset.setLatDir(assetjson.get(j).getLatDir());
					objAsset.setLon(assetjson.get(j).getLon());
					objAsset.setLonDir(assetjson.get(j).getLonDir());
					objAsset.setTemperature(assetjson.get(j).getTemperature());

					
					temp.add(objAsset);
				}

			}
		}
		return temp;

	}
}
