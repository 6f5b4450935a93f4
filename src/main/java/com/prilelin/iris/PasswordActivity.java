/*
 * Lets the signed-in user change their password, and also carries the app's slide-out menu and a
 * swipe-to-close gesture. On create it requests the user's record through GetData, and the reply
 * comes back through onGetServerListen, which keeps the stored password in sCurrentPwd. Submit
 * runs Validate against that value and the two new-password fields, then sends the change through
 * PostData, whose reply arrives in onPostServerListen. Both replies are routed by the tag string
 * given to the task, so the tags passed here must match the ones checked in the callbacks. Menu
 * entries open other screens and finish this one.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.splunk.mint.Mint;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasswordActivity extends Activity implements View.OnClickListener,
		GetServerListener, PostServerListener {
	EditText txtCurrentPawd, txtNewPawd, txtCofirmPwd;
	Button btnCancel, btnSubmit;
	/**
	 * Password taken from the server's user record; it stays empty until the fetch in onCreate
	 * succeeds, so until then Validate rejects any entered current password that has visible
	 * characters.
	 */
	private String sCurrentPwd = "";

	LinearLayout slidemenu, logoutlay, settingslay, alertslay, fencelay,
			tracklay;
	SharedPreferences sharedPreferences;

	boolean sessiontrack;
	boolean activitycalled;

	/**
	 * Touch-down coordinates from the gesture listener; 0 means no down was recorded, so a press
	 * exactly at x 0 or y 0 counts as none.
	 */
	int mX = 0, mY = 0;
	/**
	 * Cleared when the last touch ended as a rightward drag of more than 40 pixels, and set
	 * otherwise.
	 */
	boolean bSelect = true;

	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.password);
			Mint.initAndStartSession(PasswordActivity.this, "YOUR_MINT_API_KEY");

			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			logoutlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							PasswordActivity.this);
					alertDialog.setTitle("Iris");
					alertDialog
							.setMessage("Do you want to logout from IRIS?");
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									SharedPreferences sharedpreferences = getSharedPreferences(
											Common.IRIS_APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedpreferences
											.edit();
									editor.putString(Common.USERNAME, "");
									// On commit the clear wipes every stored preference, role
									// included, and commit writes synchronously, so the data is
									// gone before Login starts.
									editor.clear();
									editor.commit();
									// The in-memory username is reset too, since the fetch and
									// edit URLs read Common.USERNAME directly.
									Common.USERNAME = "";
									activitycalled = true;
									sessiontrack = false;
									Intent objTrackIntent = new Intent(
											PasswordActivity.this, Login.class);
									startActivity(objTrackIntent);
									overridePendingTransition(R.anim.in1,
											R.anim.in2);

									slidemenu.setVisibility(View.GONE);
									Iris.Finish(PasswordActivity.this);
								}
							});

					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					alertDialog.show();

				}
			});
			settingslay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					String role = sharedpreferences.getString(Common.ROLE,
							null);
					// Only a stored role of exactly iris-admin opens Settings; a missing or other
					// role leaves the user here with the menu still open.
					if (role != null) {
						if (role.equals("iris-admin")) {
							Intent objTrackIntent = new Intent(PasswordActivity.this, SettingsActivity.class);
							// CLEAR_TOP removes activities above an existing instance of the
							// target, so the back stack does not grow with each menu hop.
							objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(objTrackIntent);
							overridePendingTransition(R.anim.in1, R.anim.in2);

							slidemenu.setVisibility(View.GONE);
							Iris.Finish(PasswordActivity.this);
						}
					}
				}
			});

			alertslay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(PasswordActivity.this,
							AlertsActivity.class);
					objTrackIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);

					slidemenu.setVisibility(View.GONE);
					Iris.Finish(PasswordActivity.this);
				}
			});

			fencelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(PasswordActivity.this,
							GeofenceActivity.class);
					objTrackIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);

					slidemenu.setVisibility(View.GONE);
					Iris.Finish(PasswordActivity.this);
				}
			});

			tracklay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(PasswordActivity.this,
							TrackActivity.class);
					objTrackIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1, R.anim.in2);

					slidemenu.setVisibility(View.GONE);
					Iris.Finish(PasswordActivity.this);
				}
			});

			ImageView menuimag = (ImageView) findViewById(R.id.menuimag);
			menuimag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu icon toggles the slide-out panel between shown and gone.
					if (slidemenu.getVisibility() == View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					} else {
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});

			SharedPreferences sharedpreferences = getSharedPreferences(
					Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);

			Iris.SetUserTitle(PasswordActivity.this);
			Iris.Close(PasswordActivity.this);

			txtCurrentPawd = (EditText) findViewById(R.id.txtCurrentPassword);
			txtNewPawd = (EditText) findViewById(R.id.txtNewPassword);
			txtCofirmPwd = (EditText) findViewById(R.id.txtCofirmPassword);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnSubmit.setOnClickListener(PasswordActivity.this);
			btnCancel.setOnClickListener(PasswordActivity.this);

			// fetch the current password so the entered one can be checked
			new GetData(PasswordActivity.this, PasswordActivity.this,
					"Current Password")
					.execute(IrisURL.GetUser(Iris.GetAutho(this),
							Common.USERNAME));

			gestureDetector = new GestureDetector(PasswordActivity.this,
					new SwipeClose(PasswordActivity.this, new GestureHandle() {

						// Runs when SwipeClose recognises its gesture; the Gesture extra with
						// RESULT_OK lets a caller that started this screen for a result tell a
						// swipe close from other exits.
						public void HandleGesture() {
							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							setResult(RESULT_OK, intent);
							Iris.Finish(PasswordActivity.this);
						}
					}));

			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {

					Log.d(Integer.toString(motionEvent.getAction()), mX + " "
							+ mY + " " + Math.round(motionEvent.getX()) + " "
							+ Math.round(motionEvent.getY()));
					// Down records the start point and up measures horizontal travel. For example,
					// down at x 100 and up at x 150 gives 50, which is above 40, so bSelect
					// becomes false; any other action resets bSelect.
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(motionEvent.getX());
						mY = Math.round(motionEvent.getY());
						bSelect = true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (mX != 0 && mY != 0) {
							Log.d("UP", Integer.toString(Math.round(motionEvent
									.getX()) - mX));
							if ((Math.round(motionEvent.getX()) - mX) > 40) {
								bSelect = false;
							} else
								bSelect = true;
						} else
							bSelect = true;
						// The start point is cleared after every up, so the next drag needs a
						// fresh down.
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}

					// Every event is still handed to the gesture detector, and its verdict decides
					// whether the touch counts as consumed.
					return gestureDetector.onTouchEvent(motionEvent);

				}
			};

			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// Registering a click listener, even an empty one, makes the layout clickable, so it
			// keeps receiving the touch sequence through ACTION_UP for the gesture listener.
			objMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Iris.Finish(PasswordActivity.this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case (MotionEvent.ACTION_DOWN):
			case (MotionEvent.ACTION_UP):
				// Touches that reach the activity itself, because no child view took them, hide
				// the soft keyboard on both press and release.
				Iris.HideSoftKeyboard(PasswordActivity.this, txtCofirmPwd);
				break;
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Expects a response object with a Status and, when Status is 1 (compared ignoring case), a
	 * User array whose first entry holds the password. Any other status returns false, and a
	 * missing key or malformed text throws, is logged and also gives false.
	 */
	private boolean UsersJSON(String sValue) {

		boolean bOutpuResult = false;
		try {
			JSONObject jsonRootObject = new JSONObject(sValue);

			JSONObject jsonObject = jsonRootObject.getJSONObject("response");
			String sStauts = jsonObject.getString("Status");
			if (sStauts.equalsIgnoreCase("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("User");
				// Only the first user in the array is read; an empty array throws and yields
				// false.
				jsonObject = jsonArray.getJSONObject(0);
				sCurrentPwd = jsonObject.getString("password");
				bOutpuResult = true;
			}

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}

		return bOutpuResult;
	}

	@Override
	public void onClick(View view) {
		try {
			// Cancel closes the screen without sending anything; Submit posts only after Validate
			// passes.
			if (view.getId() == R.id.btnCancel) {
				Iris.Finish(PasswordActivity.this);
			} else if (view.getId() == R.id.btnSubmit) {
				boolean bReturn = Validate();
				if (bReturn) {
					String sUserName = Common.USERNAME;
					// The new password is trimmed before sending, while Validate compares the
					// untrimmed new and confirm texts, so a pair that differs only in surrounding
					// spaces is rejected. The Edit User tag must match the one checked in
					// onPostServerListen.
					new PostData(
							PasswordActivity.this,
							PasswordActivity.this,
							"Edit User")
							.execute(IrisURL.EditUserURL(Iris.GetAutho(this),
									sUserName, txtNewPawd.getText().toString()
											.trim()));
				}
			}

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Returns the response Status as sent, or 0 when the text cannot be parsed or lacks the key.
	 */
	private String UpdatePwdJSON(String sValue) {

		String sReturn = "0";
		try {
			JSONObject jsonRootObject = new JSONObject(sValue);
			JSONObject jsonObject = jsonRootObject.getJSONObject("response");
			sReturn = jsonObject.getString("Status");
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return sReturn;
	}

	/**
	 * Checks run in order and stop at the first failure, showing a toast and focusing the field at
	 * fault: current password present, current password matches sCurrentPwd after trimming, new
	 * password present, confirm present, confirm equals new exactly.
	 */
	private boolean Validate() {

		boolean bOutputResult = false;
		try {

			// Length counts spaces, so an all-space entry passes here and only the later
			// comparisons judge it.
			if (txtCurrentPawd.getText().length() == 0) {
				Toast.makeText(PasswordActivity.this,
						"Please enter current password.", Toast.LENGTH_LONG)
						.show();
				txtCurrentPawd.requestFocus();
				return bOutputResult;
			}

			if (!txtCurrentPawd.getText().toString().trim()
					.equals(sCurrentPwd)) {

				Toast.makeText(PasswordActivity.this,
						"Current password is wrong.", Toast.LENGTH_LONG).show();
				txtCurrentPawd.requestFocus();
				return bOutputResult;

			}

			if (txtNewPawd.getText().length() == 0) {
				Toast.makeText(PasswordActivity.this,
						"Please enter new password.", Toast.LENGTH_LONG).show();
				txtNewPawd.requestFocus();
				return bOutputResult;
			}

			if (txtCofirmPwd.getText().length() == 0) {
				Toast.makeText(PasswordActivity.this,
						"Please enter confirm password.", Toast.LENGTH_LONG)
						.show();
				txtCofirmPwd.requestFocus();
				return bOutputResult;
			}

			if (!txtCofirmPwd
					.getText()
					.toString()
					.equals(
							txtNewPawd.getText().toString())) {
				Toast.makeText(PasswordActivity.this,
						"Password is mismatch.", Toast.LENGTH_LONG)
						.show();
				txtCofirmPwd.requestFocus();
				return bOutputResult;
			}

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return true;
	}

	@Override
	public void onGetServerListen(String sJSON, String sParams) {

		try {
			// Only the reply tagged Current Password is handled. An empty reply is ignored and
			// leaves sCurrentPwd empty, while a non-empty reply that UsersJSON rejects closes the
			// screen.
			if (sParams.equalsIgnoreCase("Current Password")) {
				if (sJSON.length() > 0) {
					boolean bresult = UsersJSON(sJSON);
					if (!bresult) {
						Toast.makeText(PasswordActivity.this,
								"Connection error.", Toast.LENGTH_LONG).show();
						Iris.Finish(PasswordActivity.this);
					}
				}
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}

	}

	@Override
	public void onPostServerListen(String sJSON, String sParams) {
		try {

			if (sParams.equalsIgnoreCase("Edit User")) {
				if (sJSON.length() > 0) {
					String sResult = UpdatePwdJSON(sJSON);
					// Status 1 means success and closes the screen. Any other status, including
					// the 0 from a parse failure, shows an error and keeps the form so the user
					// can retry; an empty reply shows nothing.
					if (!sResult.equalsIgnoreCase("1")) {
						Toast.makeText(PasswordActivity.this,
								"Connection error.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(PasswordActivity.this,
								"Successfully changed.", Toast.LENGTH_LONG)
								.show();
						Iris.Finish(PasswordActivity.this);
					}

				}
			}

		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}

	}

}
