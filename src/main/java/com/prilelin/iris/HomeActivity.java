/*
 * Main menu screen. Its five labels open tracking, geofence, alerts, admin-only settings and an
 * external web page, and a logout image asks for confirmation before erasing the stored session.
 * The back key is swallowed, so the screen closes only through logout or through settings
 * returning "Logout". Settings is started for a result with request code 1, and onActivityResult
 * checks that code before it finishes this screen. The role stored in preferences picks the
 * settings label's background.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.splunk.mint.Mint;

public class HomeActivity extends Activity implements OnClickListener{

	TextView lblSettings;
	boolean activitycalled;
	boolean sessiontrack;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.home_form);
			Mint.initAndStartSession(HomeActivity.this, "YOUR_MINT_API_KEY");
			TextView lblTrack = (TextView) findViewById(R.id.lblTrack);
			TextView lblGeoFence = (TextView) findViewById(R.id.lblGeoFence);
			TextView lblAlert = (TextView) findViewById(R.id.lblAlert);
			lblSettings = (TextView) findViewById(R.id.lblSettings);
			TextView lblNimble = (TextView) findViewById(R.id.lblNimble);
			ImageView imgLogout = (ImageView) findViewById(R.id.logout);
			imgLogout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
					// Setting Dialog Title
					alertDialog.setTitle("Iris");
					// Setting Dialog Message
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {

							SharedPreferences sharedpreferences;
							sharedpreferences = getSharedPreferences(Common.IRIS_APP,
									Context.MODE_PRIVATE); 
							Editor editor = sharedpreferences.edit();

							editor.putString(Common.USERNAME, "");

							editor.clear();
							editor.commit();
							Common.USERNAME="";
							// Reports RESULT_OK to whoever started this screen, after the
							// preferences have been cleared.
							setResult(RESULT_OK);
							Iris.Finish(HomeActivity.this);
						}
					});

					// Setting Negative "Cancel" Button
					alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					// Showing Alert Message
					alertDialog.show();

				}
			});
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);
			lblTrack.setOnClickListener(this);
			lblGeoFence.setOnClickListener(this);
			lblAlert.setOnClickListener(this);
			lblSettings.setOnClickListener(this);
			lblNimble.setOnClickListener(this);

		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}

		// This runs outside the try, after setup, and chooses the settings background from the
		// role. When no role is stored, the layout's default background stays.
		SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		String role = sharedpreferences.getString(Common.ROLE, null);
		if(role!=null)
		{
			if(role.equals("iris-admin"))
			{
				lblSettings.setBackgroundResource(R.drawable.homesettings_new);
			}
			else
				lblSettings.setBackgroundResource(R.drawable.homesettings_newblue);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back, so this screen cannot be left that way.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;   
		}


		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		try
		{
			if(v.getId()==R.id.lblTrack)
			{
				activitycalled = true;
				sessiontrack = false;
				Intent objTrackIntent = new Intent(this, TrackActivity.class);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
			else if(v.getId()==R.id.lblGeoFence)
			{
				activitycalled = true;
				sessiontrack = false;
				Intent objGeoFence = new Intent(this, GeofenceActivity.class);
				// The "gofromhome" extra set to "1" marks this launch as coming from the home
				// screen.
				objGeoFence.putExtra("gofromhome", "1");
				startActivity(objGeoFence);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
			else if(v.getId()==R.id.lblAlert)
			{
				activitycalled = true;
				sessiontrack = false;
				Intent objAlerts = new Intent(this, AlertsActivity.class);
				startActivity(objAlerts);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
			else if(v.getId()==R.id.lblSettings)
			{
				// Settings opens only for the "iris-admin" role; for anyone else the tap does
				// nothing.
				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				String role = sharedpreferences.getString(Common.ROLE, null);
				if(role!=null)
				{
					if(role.equals("iris-admin"))
					{
						activitycalled = true;
						sessiontrack = false;
						Intent objSettings = new Intent(this, SettingsActivity.class);
						// Request code 1 is the one onActivityResult matches to catch a logout
						// from settings.
						startActivityForResult(objSettings, 1);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
				}
			}
			else if(v.getId()==R.id.lblNimble)
			{
				activitycalled = true;
				sessiontrack = false;
				// Opens the web page in whatever app handles ACTION_VIEW for that address.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
				startActivity(browserIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		}
		catch(Exception e)
		{
			Iris.WriteError(this.getClass().getName(),e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1 && resultCode==RESULT_OK)
		{
			try
			{
				// Settings must return a "Result" extra. "Logout", in any case, closes home as
				// well. If the extras are missing, the exception is caught and written to the
				// error file.
				String sValue = data.getExtras().getString("Result");
				if(sValue.equalsIgnoreCase("Logout"))
				{
					Iris.Finish(HomeActivity.this);
				}
			}
			catch(Exception e)
			{
				Iris.WriteError(this.getClass().getName(),e.getMessage());
			}
		}
	}
}
