/*
 * Lets the user choose a time range for one asset and then opens a speed report for it. The asset,
 * group and meid arrive as intent extras and are shown in labels. Either a preset combo or two
 * date-time pickers set the range, which is kept in lbfromtxt and lbtotxt. The labels lblFrom and
 * lblTo show a shorter 'date    HH:mm' form of that range. Picker results return through
 * onActivityResult under request codes 30 and 31, and a slide menu offers logout plus jumps to the
 * settings, alerts, geofence and track screens.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen state is held in fields so that the anonymous listeners created in onCreate can read and
 * change it.
 */
public class SpeedDialog extends Activity {
	TextView lblAsset, lblFrom, lblTo;
	TextView lblGroup;
	private String sAssetID = "", sGroup = "", sMeid = "";
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Touch-down position, reset to 0 after each ACTION_UP; 0 on either axis is read as no
	 * recorded touch-down.
	 */
	int mX = 0;
	int mY = 0;
	/**
	 * False only after an up event more than 40 pixels right of its down point; every other event
	 * sets it back to true.
	 */
	boolean bSelect = true;
	ComboBox cmbDate;
	LinearLayout slidemenu, logoutlay, settingslay, alertslay,fencelay,tracklay;
	Button btnFrom, btnTo, btnLoad;
	/**
	 * The range sent to SpeedReport; the preset code fills it in 'yyyy-MM-dd HH:mm:ss' form, while
	 * the labels show only date and hours:minutes.
	 */
	String lbfromtxt, lbtotxt;
	ScrollView content;
	/**
	 * Each handler that leaves this screen sets these to true and false respectively.
	 */
	boolean activitycalled,sessiontrack;
	/**
	 * check_time selects the custom range entered with the pickers, check_timee selects the preset
	 * combo; their click handlers uncheck each other so they behave as a pair.
	 */
	RadioButton check_time,check_timee;
	LinearLayout dateselectlay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_dialog);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		
		slidemenu = (LinearLayout) findViewById(R.id.myid1);
		logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
		settingslay = (LinearLayout) findViewById(R.id.settingslay);
		alertslay = (LinearLayout) findViewById(R.id.alertslay);
		fencelay = (LinearLayout) findViewById(R.id.fencelay);
		tracklay = (LinearLayout) findViewById(R.id.tracklay);
		check_time = (RadioButton)findViewById(R.id.chckbx_time);
		check_timee = (RadioButton)findViewById(R.id.chckbx_timee);
		logoutlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Logout
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(SpeedDialog.this);
				alertDialog.setTitle("Iris");

				// Setting Dialog Message
				alertDialog.setMessage("Do you want to logout from IRIS?");

				// Confirming clears every stored preference in the app's shared file, empties
				// Common.USERNAME, starts Login and finishes this screen; Cancel only closes the
				// dialog.
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(Common.USERNAME, "");
						editor.clear();
						editor.commit();// save the data
						Common.USERNAME = "";
						activitycalled = true;
						sessiontrack=false;
						Intent objTrackIntent = new Intent(SpeedDialog.this, Login.class);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(SpeedDialog.this);
					}
				});

				alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

				// Showing Alert Message
				alertDialog.show();

			}
		});
		settingslay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitycalled = true;
				sessiontrack=false;
				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				// Only the role 'iris-admin' opens settings; a missing or different role makes the
				// tap do nothing.
				String role = (sharedpreferences.getString(Common.ROLE, null));
				if (role != null) {
					if (role.equals("iris-admin")) {
						Intent objTrackIntent = new Intent(SpeedDialog.this, SettingsActivity.class);
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| 
							    Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(SpeedDialog.this);
					}
				}

				
			}
		});
		// Alerts, geofence and track all follow one pattern: start the target with CLEAR_TOP and
		// NEW_TASK, hide the menu, then finish this screen through Iris.Finish.
		alertslay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitycalled = true;
				sessiontrack=false;
			
				Intent objTrackIntent = new Intent(SpeedDialog.this, AlertsActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| 
					    Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(SpeedDialog.this);
				
			}
		});
		fencelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitycalled = true;
				sessiontrack=false;
				Intent objTrackIntent = new Intent(SpeedDialog.this, GeofenceActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| 
					    Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(SpeedDialog.this);
				
			}
		});
		tracklay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitycalled = true;
				sessiontrack=false;
				Intent objTrackIntent = new Intent(SpeedDialog.this, TrackActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| 
					    Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(SpeedDialog.this);
				
			}
		});
		ImageView menuimag = (ImageView) findViewById(R.id.menuimag);
		menuimag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slidemenu.getVisibility() == View.VISIBLE) {
					slidemenu.setVisibility(View.GONE);
				} else {
					slidemenu.setVisibility(View.VISIBLE);
				}

			}
		});
		// Without extras, the asset, group and meid stay empty strings; with extras, a missing key
		// makes Bundle.getString return null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sAssetID = bundle.getString(Common.TITLE);
			sGroup = bundle.getString("Group");
			sMeid = bundle.getString("meid");
		}
		final SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		sharedpreferences.getString(Common.USERNAME, null);
		Iris.SetUserTitle(this);
		
		Iris.Close(SpeedDialog.this);
		lblGroup = (TextView) findViewById(R.id.lblGroup);
		lblGroup.setText(sGroup);
		content = (ScrollView) findViewById(R.id.content);

		lblAsset = (TextView) findViewById(R.id.lblAsset);
		lblAsset.setText(sAssetID);

		cmbDate = (ComboBox) findViewById(R.id.cmbDate);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				Iris.GetPreDefniedDates());
		cmbDate.SetAdapter(adapter);
		// Preselecting the first preset lets GetSelectedDate below compute the initial range from
		// it.
		cmbDate.SetText(Iris.GetPreDefniedDates().get(0));
		cmbDate.SetOnItemClickListener(new ComboItemClickListener() {

			@Override
			public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
				// In custom mode, picking a preset leaves the range alone and only shows a hint.
				if(check_time.isChecked())
				{
					Toast.makeText(getApplicationContext(),"Select Date button to change start and end time as per selection ",100).show();
				}else
				{
					String[] strings = GetSelectedDate();
					lbtotxt = strings[1];
					// Keeps the date part of the new from value: when lbfromtxt holds a
					// 19-character 'yyyy-MM-dd HH:mm:ss' value, 19 - 8 = 11 characters
					// ('yyyy-MM-dd ' with its trailing space) are kept and midnight is appended.
					lbfromtxt = strings[0].substring(0, lbfromtxt.length() - 8);
					lbfromtxt = lbfromtxt + "00:00:00";
					String[] fromdates = lbfromtxt.split(" ");
					// Labels put four spaces between the date and 'HH:mm'; the From and To buttons
					// split on exactly that gap to recover both parts.
					lblFrom.setText(fromdates[0] + "    " + fromdates[1].substring(0, 5));
					String[] todates = lbtotxt.split(" ");
					lblTo.setText(todates[0] + "    " + todates[1].substring(0, 5));
				}
				

			}
		});
		// Dates
		lblFrom = (TextView) findViewById(R.id.lblFrom);
		lblTo = (TextView) findViewById(R.id.lblTo);

		btnFrom = (Button) findViewById(R.id.btnFrom);
		btnFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rebuilds 'date HH:mm' from the label for the picker; request code 30 routes its
				// result to the from value in onActivityResult.
				String[] fdates = lblFrom.getText().toString().split("    ");
				Intent intent = new Intent(SpeedDialog.this, DateTimePickerDialog.class);
				intent.putExtra("FromTo", "From");
				intent.putExtra("Date", fdates[0] + " " + fdates[1]);
				startActivityForResult(intent, 30);
				overridePendingTransition(R.anim.in1, R.anim.in2);

			}
		});
		btnTo = (Button) findViewById(R.id.btnTo);
		btnTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] tdates = lblTo.getText().toString().split("    ");
				Intent intent = new Intent(SpeedDialog.this, DateTimePickerDialog.class);
				intent.putExtra("FromTo", "To");
				intent.putExtra("Date", tdates[0] + " " + tdates[1]);
				// Request code 31 routes this picker's result to the to value.
				startActivityForResult(intent, 31);
				overridePendingTransition(R.anim.in1, R.anim.in2);

			}
		});

		// Button
		btnLoad = (Button) findViewById(R.id.btnLoad);
		btnLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitycalled = true;
				sessiontrack=false;
				
				// The report receives the shown asset and group, the meid from the extras and the
				// stored full from and to strings, not the shortened label text.
				Intent intent = new Intent(SpeedDialog.this, SpeedReport.class);
				intent.putExtra(Common.TITLE, lblAsset.getText().toString());
				intent.putExtra("Group", lblGroup.getText().toString());
				intent.putExtra("meid", sMeid);
				intent.putExtra("From", lbfromtxt);
				intent.putExtra("To", lbtotxt);
				startActivity(intent);
				overridePendingTransition(R.anim.in1, R.anim.in2);

			}
		});

		// Initial date range, starting at midnight of the from date
		String[] strings = GetSelectedDate();
		// Keeps only the date of the preset start, so a start at 14:25:10 becomes 00:00:00 on the
		// same day, and the label shows 00:00.
		String[] datesplit = strings[0].split(" ");
		lbfromtxt = datesplit[0] + " 00:00:00";
		lblFrom.setText(datesplit[0] + "    00:00");
		lbtotxt = strings[1];
		String[] todates = lbtotxt.split(" ");
		// The to value keeps the current time; substring(0, 5) drops its seconds for the label.
		lblTo.setText(todates[0] + "    " + todates[1].substring(0, 5));
		// Register Swipe Events
		gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() {
			@Override
			public void HandleGesture() {
				Iris.Finish(SpeedDialog.this);
			}
		}));
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(Integer.toString(event.getAction()),
						Integer.toString(mX) + " " + Integer.toString(mY) + " " + Integer.toString(Math.round(event.getX())) + " "
								+ Integer.toString(Math.round(event.getY())));
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mX = Math.round(event.getX());
					mY = Math.round(event.getY());
					bSelect = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A down point of 0 on either axis counts as no recorded down, so bSelect
					// stays true. For example, a down at x=100 and an up at x=150 give 50 > 40, so
					// bSelect becomes false.
					if ((mX != 0 && mY != 0)) {
						Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
						if (Math.round(event.getX()) - mX > 40) {
							bSelect = false;
						} else {
							bSelect = true;
						}
					} else
						bSelect = true;

					// Clearing the down point makes the next up without a fresh down fall into the
					// no-down branch.
					mX = 0;
					mY = 0;
				} else {
					bSelect = true;
				}
				// Every event is also fed to the gesture detector, and its result becomes this
				// listener's return value.
				return gestureDetector.onTouchEvent(event);
			}
		};
		content.setOnTouchListener(gestureListener);
		
		check_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Custom mode: the pickers become usable and the preset combo is hidden.
				btnFrom.setEnabled(true);
				btnTo.setEnabled(true);
				check_timee.setChecked(false);
				check_time.setChecked(true);
				cmbDate.setVisibility(View.GONE);
				
			}
		});
		
		check_timee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Preset mode: the pickers are disabled and the combo is shown again.
				btnFrom.setEnabled(false);
				btnTo.setEnabled(false);
				
				cmbDate.setVisibility(View.VISIBLE);
				check_timee.setChecked(true);
				check_time.setChecked(false);
			}
		});
	}

	/**
	 * Returns {from, to}, where to is now and from is now minus 1, 7, 10 or 30 days, chosen by
	 * matching the combo text case-insensitively against the Common constants. Any other text
	 * leaves both entries empty. An exception is logged through Iris.WriteError, and the array is
	 * returned as far as it was filled.
	 */
	private String[] GetSelectedDate() {
		String[] strings = new String[2];
		strings[0] = "";
		strings[1] = "";
		try {
			
			DateFormat dateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			// Calendar.getInstance starts at the current time and adding days keeps the clock
			// time, so a week choice at 10:00 gives a from value seven days earlier, also at
			// 10:00.
			Calendar cal = Calendar.getInstance();
			String sToDate = dateFormatTo.format(date);
			String sFromDate = "";

			if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_DAY)) {
				cal.add(Calendar.DATE, -1);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			} else if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_MONTH)) {
				// One month is taken as a fixed 30 days, not a calendar month.
				cal.add(Calendar.DATE, -30);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			} else if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_WEEK)) {
				cal.add(Calendar.DATE, -7);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			} else if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_TEN_DAYS)) {
				cal.add(Calendar.DATE, -10);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			} else {
				strings[0] = sFromDate;
				strings[1] = sFromDate;
			}
			strings[0]=strings[0];
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		return strings;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates anything; the picker's 'Date' extra replaces the stored value,
		// and its first five time characters fill the label.
		if (requestCode == 30) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					lbfromtxt = data.getStringExtra("Date");
					String[] fromdates = lbfromtxt.split(" ");
					lblFrom.setText(fromdates[0] + "    " + fromdates[1].substring(0, 5));
				}

			}
		} else if (requestCode == 31) {
			if (resultCode == Activity.RESULT_OK) {
				lbtotxt = data.getStringExtra("Date");
				String[] todates = lbtotxt.split(" ");
				lblTo.setText(todates[0] + "    " + todates[1].substring(0, 5));
			}
		}
	}

}
