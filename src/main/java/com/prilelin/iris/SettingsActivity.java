/*
 * Shows the settings screen, which has a slide-out menu and a set of labels that each open another
 * screen of the app. onCreate binds the views and wires the menu rows to navigation that ends this
 * screen through Iris.Finish. It also wires the labels to onClick, which starts child screens with
 * request code 10. A touch listener on the main layout records where a press starts and, on
 * release, sets bSelect, which onClick checks before it acts on a label. onActivityResult also
 * closes this screen when a child returns RESULT_OK with a true "Gesture" extra.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

@SuppressWarnings("unused")
public class SettingsActivity extends Activity implements OnClickListener
{
	/**
	 * slidemenu is the panel that the menu image shows and hides, and each menu-row navigation
	 * hides it before finishing; the other five are the rows inside it.
	 */
	LinearLayout slidemenu, logoutlay, settingslay, alertslay, fencelay, tracklay;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Touch-down position in whole pixels; 0 in both doubles as "no press recorded", and each
	 * ACTION_UP resets both to it.
	 */
	int mX = 0, mY = 0;
	/**
	 * bSelect starts true, so labels respond before any touch has been seen; the two other flags
	 * are set on every navigation from this screen.
	 */
	boolean bSelect = true, activitycalled, sessiontrack;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup, such as a missing view id giving null, is logged through
		// Iris.WriteError, and every wiring step after the failing line is skipped.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.settings_form);
			Mint.initAndStartSession(SettingsActivity.this, "YOUR_MINT_API_KEY");
			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			// Logout asks for confirmation first; only the Ok button changes any state.
			logoutlay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							SettingsActivity.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							SharedPreferences sharedpreferences = getSharedPreferences(
									Common.IRIS_APP, Context.MODE_PRIVATE);
							Editor editor = sharedpreferences.edit();
							editor.putString(Common.USERNAME, "");
							// clear() empties the whole IRIS_APP preference file, so the stored
							// role is gone too and a later read of it gets the null default.
							editor.clear();
							// commit() writes synchronously, so the emptied preferences are stored
							// before Login is started.
							editor.commit();
							Common.USERNAME = "";
							// The result is set before Iris.Finish so that a caller that started
							// this screen for a result gets RESULT_OK with Result=Logout.
							setResult(RESULT_OK, new Intent().putExtra("Result", "Logout"));

							activitycalled = true;
							sessiontrack = false;
							Intent objTrackIntent = new Intent(
									SettingsActivity.this, Login.class);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);
							slidemenu.setVisibility(View.GONE);
							Iris.Finish(SettingsActivity.this);
						}
					});
					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Cancel only dismisses the dialog; preferences and the menu stay as
							// they were.
							dialog.cancel();
						}
					});
					alertDialog.show();
				}
			});
			settingslay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					activitycalled = true;
					sessiontrack = false;
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE, null);
					// Only a stored role equal to "iris-admin" reopens this screen; any other
					// role, or none, leaves the click with no visible effect, although the two
					// flags above are already set.
					if (role != null && role.equals("iris-admin"))
					{
						Intent objTrackIntent = new Intent(SettingsActivity.this,
								SettingsActivity.class);
						// With CLEAR_TOP, an existing instance of the target in the task is
						// brought forward and the screens above it are cleared, instead of a
						// second copy being stacked.
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(SettingsActivity.this);
					}
				}
			});
			alertslay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{

					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(SettingsActivity.this,
							AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(SettingsActivity.this);
				}
			});
			fencelay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(SettingsActivity.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(SettingsActivity.this);
				}
			});
			tracklay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(SettingsActivity.this,
							TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(SettingsActivity.this);
				}
			});
			ImageView menuimag = (ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Each tap on the menu image flips the panel between VISIBLE and GONE.
					if (slidemenu.getVisibility() == View.VISIBLE)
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
			TextView lblUsers = (TextView) findViewById(R.id.lblUsers);
			TextView lblGroups = (TextView) findViewById(R.id.lblGroups);
			TextView lblMessageing = (TextView) findViewById(R.id.lblMesageing);
			TextView lblAssets = (TextView) findViewById(R.id.lblAssets);
			TextView lblPassword = (TextView) findViewById(R.id.lblPassword);
			TextView lblLogout = (TextView) findViewById(R.id.lblLogOut);
			Iris.Close(SettingsActivity.this);
			lblUsers.setOnClickListener(this);
			lblGroups.setOnClickListener(this);
			lblMessageing.setOnClickListener(this);
			lblAssets.setOnClickListener(this);
			lblPassword.setOnClickListener(this);
			lblLogout.setOnClickListener(this);
			// The seventh label is wired without a local variable; it and the six above all go to
			// this class's onClick.
			findViewById(R.id.lblChangePassword).setOnClickListener(this);

			// The detector's listener is a SwipeClose that is given a callback passing this
			// activity to Iris.Finish.
			gestureDetector = new GestureDetector(this, new SwipeClose(this,
					new GestureHandle()
			{
				@Override
				public void HandleGesture()
				{
					Iris.Finish(SettingsActivity.this);
				}
			}));

			// A horizontal swipe of more than 40px suppresses the following item click
			gestureListener = new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// The log tag is the numeric action code, followed by the stored and current
					// coordinates.
					Log.d(Integer.toString(event.getAction()), mX + " " + mY + " "
							+ Math.round(event.getX()) + " "
							+ Math.round(event.getY()));
					// A new press stores its start point and re-enables label clicks.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// A release with no stored start point, including a press exactly on x 0
						// or y 0, counts as a tap.
						if (mX != 0 && mY != 0)
						{
							Log.d("UP",
									Integer.toString(Math.round(event.getX()) - mX));
							// Only rightward travel counts: a press at x=100 released at 150 gives
							// 50 > 40, so bSelect becomes false; a release at 130 gives 30, and a
							// leftward release gives a negative value, so bSelect stays true.
							if ((Math.round(event.getX()) - mX) > 40)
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
						mX = 0;
						mY = 0;
					}
					else
					{
						// Moves and every other action set bSelect to true, so its final value
						// comes from the ACTION_UP branch.
						bSelect = true;
					}
					// The detector result decides whether the event is consumed; when it returns
					// false, the layout's own touch handling runs.
					return gestureDetector.onTouchEvent(event);
				}
			};
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// Setting a click listener makes the layout clickable, so it consumes ACTION_DOWN and
			// keeps getting the later events that the listener above and the detector need.
			objMain.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
		}
		catch (Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Handles the seven labels. Nothing happens while bSelect is false after a rightward swipe.
	 */
	public void onClick(View arg0)
	{
		try
		{
			Log.d("Button", Boolean.toString(bSelect));
			// When bSelect is true, the label's id picks the screen; each branch sets the two
			// flags and plays the same transition after starting its screen.
			if ((bSelect))
			{
				if (arg0.getId() == R.id.lblUsers)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(SettingsActivity.this,
							UsersActivity.class);
					// Every label uses request code 10, which onActivityResult checks to find
					// results from these child screens.
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
				else if (arg0.getId() == R.id.lblGroups)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(SettingsActivity.this,
							Groups.class);
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
				else if (arg0.getId() == R.id.lblMesageing)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(SettingsActivity.this,
							MessagesActivity.class);
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
				else if (arg0.getId() == R.id.lblAssets)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(SettingsActivity.this,
							AssetsList.class);
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
				else if (arg0.getId() == R.id.lblPassword)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(SettingsActivity.this,
							ViewAlertsActivity.class);
					// ViewAlertsActivity gets the extra "alertsamepage" with the string "0".
					objAddIntent.putExtra("alertsamepage", "0");
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
				else if (arg0.getId() == R.id.lblChangePassword)
				{
					activitycalled = true;
					sessiontrack = false;
					startActivityForResult(new Intent(SettingsActivity.this,
							PasswordActivity.class), 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
				else if (arg0.getId() == R.id.lblLogOut)
				{
					activitycalled = true;
					sessiontrack = false;
					Intent objAddIntent = new Intent(SettingsActivity.this,
							GeofenceActivity.class);
					// This label starts GeofenceActivity with the extra "gofromhome" set to "0".
					objAddIntent.putExtra("gofromhome", "0");
					startActivityForResult(objAddIntent, 10);
					overridePendingTransition(R.anim.in1, R.anim.in2);
				}
			}
		}
		catch (Exception e)
		{
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	public void onBackPressed()
	{
		super.onBackPressed();
		// super.onBackPressed() runs first, then Iris.Finish is called with this activity.
		Iris.Finish(SettingsActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes, or without RESULT_OK, are ignored.
		if (requestCode == 10)
		{
			if (resultCode == RESULT_OK)
			{
				try
				{
					// A null data intent makes this call throw, and the catch logs it; a true
					// "Gesture" extra closes this screen as well, so the child's closing gesture
					// also closes this screen.
					if (data.getBooleanExtra("Gesture", false))
					{
						Iris.Finish(SettingsActivity.this);
					}
				}
				catch (Exception e)
				{
					Iris.WriteError(getClass().getName(),
							e.getMessage());
				}
			}
		}
	}
}
