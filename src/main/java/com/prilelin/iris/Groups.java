/*
 * Shows the list of device group names fetched from the server and acts as a hub: a slide menu
 * leads to logout, settings, alerts, geofence and tracking screens, and admins can add or edit
 * groups through NewGroup. onCreate wires the menu, reads the stored role, starts the asynchronous
 * GetGroups fetch, and installs a touch listener on the main layout. That touch listener sets the
 * shared bSelect flag, and onItemClick reads it, so a rightward drag does not also open a group. A
 * swipe-to-close gesture, or a NewGroup screen that closed by gesture, finishes this screen with a
 * "Gesture" result so the caller can close as well.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.splunk.mint.Mint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Groups extends Activity implements OnClickListener,OnItemClickListener  {

	ListView lstGroup;
	ArrayList<String> asGroupList;
	LinearLayout slidemenu,settingslay,alertslay,fencelay,tracklay,logoutlay;
	/**
	 * Role cached once in onCreate; it decides whether the add button shows and whether tapping a
	 * row opens the editor.
	 */
	String role;SharedPreferences sharedpreferences;
	ImageView menuimag;		
	boolean activitycalled;
	boolean sessiontrack;
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is written to the error file by Iris.WriteError and the
		// remaining wiring is skipped, so later views may be left without listeners.
		try	{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.groups_form);	
			Mint.initAndStartSession(Groups.this, "YOUR_MINT_API_KEY");
			slidemenu=(LinearLayout) findViewById(R.id.myid1);

			logoutlay=(LinearLayout) findViewById(R.id.logoutlay);

			settingslay=(LinearLayout) findViewById(R.id.settingslay);

			alertslay=(LinearLayout) findViewById(R.id.alertslay);			
			fencelay=(LinearLayout) findViewById(R.id.fencelay);
			tracklay=(LinearLayout) findViewById(R.id.tracklay);	

			//logout
			logoutlay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(Groups.this);
					// Setting Dialog Title
					alertDialog.setTitle("Iris");
					// Setting Dialog Message
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {

							SharedPreferences sharedpreferences;
							// On commit, clear() removes every key in this preferences file,
							// including the role and the authorization that Iris.GetAutho reads,
							// so the user is fully signed out.
							sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
							Editor editor = sharedpreferences.edit();

							editor.putString(Common.USERNAME, "");

							editor.clear();
							editor.commit();
							// The static username is reset too, because Iris.SetUserTitle builds
							// the "Welcome" label from it on the next screen.
							Common.USERNAME="";


							activitycalled = true;
							sessiontrack = false;
							Intent objTrackIntent = new Intent(Groups.this, Login.class);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							// Closes this screen with the exit animation after Login has been
							// started, so back from Login does not return here.
							Iris.Finish(Groups.this);


						}
					});
					// on pressing cancel button
					alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					// Showing Alert Message
					alertDialog.show();
				}
			});
			settingslay.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{

					activitycalled = true;
					sessiontrack = false;
					// The role is read fresh at click time; a missing role or any role other than
					// "iris-admin" makes the settings entry do nothing.
					SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
					String role = sharedpreferences.getString(Common.ROLE, null);
					if(role!=null)
					{
						if(role.equals("iris-admin"))
						{
							Intent objTrackIntent = new Intent(Groups.this, SettingsActivity.class);
							// CLEAR_TOP brings an existing SettingsActivity forward instead of
							// stacking a new copy.
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(Groups.this);
						}
					}
				}
			});
			alertslay.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(Groups.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);				
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(Groups.this);
				}
			});
			fencelay.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(Groups.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(Groups.this);
				}
			});
			tracklay.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(Groups.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(Groups.this);
				}
			});
			menuimag=(ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{

					// The menu image toggles the slide menu: visible becomes gone, anything else
					// becomes visible.
					if(slidemenu.getVisibility()==View.VISIBLE)					
						slidemenu.setVisibility(View.GONE);							
					else
						slidemenu.setVisibility(View.VISIBLE);
				}
			});

			sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE); 
			role = sharedpreferences.getString(Common.ROLE, null);
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);

			lstGroup = (ListView) findViewById (R.id.lstGroup);


			// Wires the layout's back control to finish this screen.
			Iris.Close(this);
			// The fetch is asynchronous, so the list stays empty until the listener in GetGroups
			// receives the response.
			GetGroups();
			ImageView imgAdd = (ImageView) findViewById(R.id.imgAdd);
			// With no stored role, the add button keeps whatever visibility the layout gives it.
			if(role!=null)
			{
				if(role.equals("iris-admin"))
				{
					imgAdd.setVisibility(View.VISIBLE);
				}
				else 
				{
					imgAdd.setVisibility(View.GONE);
				}
			}
			imgAdd.setOnClickListener(this);
			lstGroup.setOnItemClickListener(this);
			// A swipe recognised by SwipeClose ends this screen with RESULT_OK and "Gesture"=true,
			// the same signal onActivityResult here reacts to from NewGroup.
			gestureDetector = new GestureDetector(this, new SwipeClose(this,new GestureHandle(){

				@Override
				public void HandleGesture() 
				{
					Intent intent = new Intent();
					intent.putExtra("Gesture", true);
					setResult(RESULT_OK, intent);
					Iris.Finish(Groups.this);   
				}

			}));  
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) 
				{

					Log.d(Integer.toString(event.getAction()),Integer.toString(mX) + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
					// A press records where the finger went down; the release then measures how
					// far it moved.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					}

					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						// a swipe of more than 40px to the right suppresses item selection
						if ((mX != 0 && mY != 0))
						{
							Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
							// Example: down at x=100 and up at x=150 gives 50 > 40, so bSelect
							// becomes false; up at x=130 gives 30, so selection stays allowed. A
							// press recorded at x=0 or y=0 counts as none and always allows
							// selection.
							if ((Math.round(event.getX()) - mX) > 40)
								bSelect = false;
							else
								bSelect = true;         
						}
						else
							bSelect = true;
						// Reset so that a release without a fresh press counts as a plain tap.
						mX = 0;
						mY = 0;
					}
					else
						bSelect = true;
					// Every event also reaches the gesture detector, and its answer decides
					// whether the touch is consumed.
					return gestureDetector.onTouchEvent(event);
				}
			};
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			objMain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});	
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	/**
	 * Touch state shared between the touch listener and onItemClick. These initializers run when
	 * the object is built, before onCreate, so the first tap may select.
	 */
	int mX = 0,mY = 0;
	boolean bSelect = true;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;	
	private void GetGroups()
	{
		// The URL carries the stored authorization, which is an empty string when none is saved.
		String sUrl = IrisURL.GroupURL(Iris.GetAutho(this), "");

		Iris.Log(sUrl);
		GetServerListener objListener = new GetServerListener() {

			@Override
			public void onGetServerListen(String sJSON, String sParam) 
			{
				Iris.Log(sJSON);
				// An empty response leaves the current list as it is.
				if (sJSON.length() > 0) 
				{
					// The tag "GetUsers" given to GetData comes back as sParam, and only that tag
					// rebuilds the list.
					if (sParam.equalsIgnoreCase("GetUsers")) 
					{
						asGroupList = new ArrayList<String>();
						asGroupList = UsersJSON(sJSON);
						UsersAdapter usersAdapter = new UsersAdapter(
								Groups.this, asGroupList);
						lstGroup.setAdapter(usersAdapter);
						usersAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		new GetData(Groups.this, objListener, "GetUsers").execute(sUrl);
	}

	/**
	 * Expects {"response":{"Status":"1","DeviceGroups":[{"groupname":…},…]}} and returns the names
	 * in array order. Any other status gives an empty list. A parse failure part way through keeps
	 * the names added so far and logs the error.
	 */
	private ArrayList<String> UsersJSON(String sValue) {
		ArrayList<String> asUser = new ArrayList<String>();
		try {
			JSONObject jobResponse;
			JSONObject jObj = new JSONObject(sValue);
			jobResponse = jObj.getJSONObject("response");
			if (jobResponse.getString("Status").equalsIgnoreCase("1")) {
				JSONArray deviceSummery = jobResponse
						.getJSONArray("DeviceGroups");
				for (int i = 0; i < deviceSummery.length(); i++) {
					asUser.add(deviceSummery.getJSONObject(i).getString(
							"groupname"));
				}
			}
		} 
		catch (Exception e) 
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
		return asUser;
	}

	@Override
	public void onClick(View v) 
	{
		try
		{
			// Only the add button is registered with this listener.
			if(v.getId()==R.id.imgAdd)
			{
				activitycalled = true;
				sessiontrack = false;
				Intent objAddIntent = new Intent(this, NewGroup.class);
				// Request code 14 is shared with the edit path in onItemClick, so onActivityResult
				// handles both the same way.
				startActivityForResult(objAddIntent, 14);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
			// RESULT_OK carrying "Gesture" passes the close on to this screen's caller. Any other
			// result code reloads the groups so that adds and edits appear.
			if(requestCode==14)
			{
				if(resultCode==RESULT_OK)
				{
					if(data.getBooleanExtra("Gesture", false))
					{
						Intent intent = new Intent();
						intent.putExtra("Gesture", true);
						setResult(RESULT_OK, intent);
						Iris.Finish(Groups.this);   
					}
				}
				else
				{
					GetGroups();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		Iris.Finish(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{
			// bSelect is false right after a rightward drag of more than 40px, which stops the
			// drag from also opening the row.
			if(bSelect)
			{
				if(role!=null)
				{
					if(role.equals("iris-admin"))
					{

						// The adapter holds the group-name strings, so the item's text is the name
						// passed to NewGroup for editing.
						String sValue = parent.getAdapter().getItem(position).toString();

						activitycalled = true;
						sessiontrack = false;
						Intent intent = new Intent(this, NewGroup.class);
						intent.putExtra("Group", sValue);
						startActivityForResult(intent, 14);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
				}
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}
}
