/*
 * Lets the user choose a time window for one asset's temperature report, then opens
 * TemperatureReport with that window. The window comes either from a preset in the combo box,
 * computed by GetSelectedDate, or from two date-time pickers started for a result with request
 * codes 30 and 31 and read back in onActivityResult. The two radio buttons switch between these
 * modes by enabling the picker buttons or showing the combo. lbfromtxt and lbtotxt hold full
 * "yyyy-MM-dd HH:mm:ss" strings for the report, while lblFrom and lblTo show the date and HH:mm
 * separated by four spaces. A slide menu leads to other screens, and a swipe on the content area
 * finishes the activity.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TemperatureDialog extends Activity {

	TextView lblAsset;
	TextView lblGroup;
	LinearLayout tracklay;
	RadioButton check_time;
	RadioButton check_timee;
	/**
	 * Asset title, group and meid come from the launching intent's extras; without extras they
	 * stay empty, and they are passed on unchanged to the report.
	 */
	private String sAssetID = "";
	private String sGroup = "";
	/**
	 * Start and end of the window as full "yyyy-MM-dd HH:mm:ss" timestamps, sent as the "From" and
	 * "To" extras.
	 */
	String lbfromtxt;
	String lbtotxt;
	LinearLayout slidemenu;
	LinearLayout logoutlay;
	LinearLayout settingslay;
	LinearLayout alertslay;
	LinearLayout fencelay;
	private String sMeid = "";
	/**
	 * Both flags are set before each navigation away from this screen; in this code they are only
	 * written, never read.
	 */
	boolean activitycalled;
	boolean sessiontrack;
	
	ScrollView content;

	TextView lblFrom;

	TextView lblTo;

	Button btnFrom;

	Button btnTo;

	Button btnLoad;
	ComboBox cmbDate;

	String sToDate;
	
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Coordinates of the last ACTION_DOWN; a value of 0 means no down has been recorded since the
	 * last ACTION_UP.
	 */
	int mX=0, mY=0;
	boolean bSelect = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_dialog);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		check_time = (RadioButton) findViewById(R.id.chckbx_time);
		check_timee = (RadioButton) findViewById(R.id.chckbx_timee);
		slidemenu = (LinearLayout) findViewById(R.id.myid1);
		logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
		settingslay = (LinearLayout) findViewById(R.id.settingslay);
		alertslay = (LinearLayout) findViewById(R.id.alertslay);
		fencelay = (LinearLayout) findViewById(R.id.fencelay);
		tracklay = (LinearLayout) findViewById(R.id.tracklay);
		logoutlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder( TemperatureDialog.this);
				alertDialog.setTitle("Iris");
				alertDialog.setMessage("Do you want to logout from IRIS?");
				alertDialog.setPositiveButton("Ok",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	// Per Editor semantics, clear is applied first at commit
				            	// regardless of call order, so the store keeps only the key just
				            	// put, holding an empty string; commit writes synchronously.
				            	SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				            	Editor editor = sharedpreferences.edit();
				            	editor.putString(com.prilelin.iris.Common.USERNAME, "");
				            	editor.clear();
				            	editor.commit();

				            	Common.USERNAME = "";
				            	activitycalled = true;
				    			sessiontrack = false;
				            	// The login screen is started before this activity is closed, so
				            	// the user lands on it rather than on an earlier screen.
				            	Intent objTrackIntent = new Intent( TemperatureDialog.this, Login.class);
								startActivity(objTrackIntent);
								overridePendingTransition(R.anim.in1,R.anim.in2);
								slidemenu.setVisibility(View.GONE);
								
								Iris.Finish(TemperatureDialog.this);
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
		settingslay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activitycalled = true;
    			sessiontrack = false;
				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				// Settings opens only when the stored role equals "iris-admin"; for a null or
				// other role the click only sets the two flags.
				String role = sharedpreferences.getString(Common.ROLE, null);
				if(role!=null)
				if(role.equals("iris-admin")){
	            	Intent objTrackIntent = new Intent( TemperatureDialog.this, SettingsActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the
					// front instead of stacking a new copy.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(TemperatureDialog.this);

				}
				
			}
		});
		alertslay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activitycalled = true;
    			sessiontrack = false;
            	Intent objTrackIntent = new Intent( TemperatureDialog.this, AlertsActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1,R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureDialog.this);
			}
		});
		fencelay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activitycalled = true;
    			sessiontrack = false;
            	Intent objTrackIntent = new Intent( TemperatureDialog.this, GeofenceActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1,R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureDialog.this);
				
			}
		});
		tracklay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activitycalled = true;
    			sessiontrack = false;
            	Intent objTrackIntent = new Intent( TemperatureDialog.this, TrackActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1,R.anim.in2);
				slidemenu.setVisibility(View.GONE);
				Iris.Finish(TemperatureDialog.this);
				
			}
		});
		ImageView menuimag =(ImageView)findViewById(R.id.menuimag);
		menuimag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(slidemenu.getVisibility()==View.VISIBLE){
					slidemenu.setVisibility(View.GONE);
				}else{
				slidemenu.setVisibility(View.VISIBLE);
				}
			}
		});
		// getExtras returns null when the intent carries no extras, so the fields keep their empty
		// defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sAssetID = bundle.getString(Common.TITLE);
			sGroup = bundle.getString("Group");
			
			sMeid = bundle.getString("meid");
		}
		SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		sharedpreferences.getString(Common.USERNAME, null);
		
		Iris.SetUserTitle(this);
		Iris.Close(this);

		lblGroup = (TextView) findViewById(R.id.lblGroup);
		lblGroup.setText(sGroup);
		
		content = (ScrollView) findViewById(R.id.content);
		lblAsset = (TextView) findViewById(R.id.lblAsset);
		lblAsset.setText(sAssetID);

		lblFrom = (TextView) findViewById(R.id.lblFrom);
		lblTo = (TextView) findViewById(R.id.lblTo);

		// Capture button clicks
		btnFrom = (Button) findViewById(R.id.btnFrom);
		btnFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The label reads "date    HH:mm"; splitting on four spaces gives the date and the
				// time, which are rejoined with one space for the picker's "Date" extra.
				String[] fdates = lblFrom.getText().toString().split("    ");
				Intent intent = new Intent(  TemperatureDialog.this,
						DateTimePickerDialog.class);
				intent.putExtra("FromTo", "From");
				intent.putExtra("Date", fdates[0] + " " + fdates[1]);
				// Request code 30 marks the start picker; onActivityResult uses it to update the
				// From values.
				startActivityForResult(intent, 30);
				overridePendingTransition(R.anim.in1,R.anim.in2);

			}
		});
		
		// Capture button clicks
		btnTo = (Button) findViewById(R.id.btnTo);
		btnTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] tdates = lblTo.getText().toString().split("    ");
				Intent intent = new Intent(  TemperatureDialog.this,
						DateTimePickerDialog.class);
				intent.putExtra("FromTo", "To");
				intent.putExtra("Date", tdates[0] + " " + tdates[1]);
				startActivityForResult(intent, 31);
				overridePendingTransition(R.anim.in1,R.anim.in2);
			}
		});
		
		// Capture button clicks
		btnLoad = (Button) findViewById(R.id.btnLoad);
		// The report is started without finishing this screen, so Back returns here with the
		// chosen window intact.
		btnLoad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				activitycalled = true;
    			sessiontrack = false;
				
				Intent intent = new Intent(  TemperatureDialog.this,
						TemperatureReport.class);
				intent.putExtra(Common.TITLE, lblAsset.getText().toString());
				intent.putExtra("Group", lblGroup.getText().toString());
				intent.putExtra("meid", sMeid);
				intent.putExtra("From", lbfromtxt);
				intent.putExtra("To", lbtotxt);
				startActivity(intent);
				overridePendingTransition(R.anim.in1,R.anim.in2);

			}
		});
		
		cmbDate = (ComboBox) findViewById(R.id.cmbDate);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( TemperatureDialog.this,android.R.layout.simple_dropdown_item_1line, Iris.GetPreDefniedDates());
		cmbDate.SetAdapter(adapter);
		cmbDate.SetText(Iris.GetPreDefniedDates().get(0));
		cmbDate.SetOnItemClickListener(new ComboItemClickListener() {
			
			@Override
			public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
				
				// In custom-time mode a preset choice is ignored and a toast points the user to
				// the date buttons.
				if( check_time.isChecked() == true ){
					Toast.makeText(getApplicationContext(), "Select Date button to change start and end time as per selection ", 100).show();
				}else{
					String[] strings = GetSelectedDate();
					lbtotxt = strings[1];
					// Keep the date part of the start and reset its time to midnight
					lbfromtxt = strings[0].substring(0, strings[0].length() - 8);
					lbfromtxt += "00:00:00";
				    String[] fromdates = lbfromtxt.split(" ");
				    
				    // Only the first five characters of the time, HH:mm, are shown; the seconds
				    // stay in lbfromtxt.
				    lblFrom.setText(fromdates[0] + "    " + fromdates[1].substring(0, 5));
				    
				    String[] todates = lbtotxt.split(" ");
				    lblTo.setText(todates[0] + "    " + todates[1].substring(0, 5));
				}
			}
		});
		// Initial window uses the combo's first predefined entry: the start is set to midnight of
		// the computed start day and the end is the current time.
		String[] strings = GetSelectedDate();
		String[] datesplit = strings[0].split(" ");
		
		lbfromtxt = datesplit[0] + " 00:00:00";
	    lblFrom.setText(datesplit[0] + "    " + "00:00");
	    lbtotxt = strings[1];
	    String[] todates = lbtotxt.split(" ");
	    lblTo.setText(todates[0] + "    " + todates[1].substring(0, 5));
	    
	    // SwipeClose is given a callback that finishes this activity when it reports a gesture.
	    gestureDetector = new GestureDetector(TemperatureDialog.this, new SwipeClose(TemperatureDialog.this,
				new GestureHandle() {
					@Override
					public void HandleGesture() {
						Iris.Finish(TemperatureDialog.this);
					}
				}));
	    
	    // Tracks horizontal movement between down and up; a swipe of more than 40px clears bSelect
	    gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Logs the action code, the stored down point and the current point for every
				// touch event.
				Log.d(Integer.toString(event.getAction()), Integer.toString(mX) + " " + Integer.toString(mY) + " " +
						Integer.toString(Math.round(event.getX())) + " " + Integer.toString(Math.round(event.getY())));
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{	
					mX= Math.round(event.getX());
					mY= Math.round(event.getY());
					bSelect = true;
					
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					// An up only counts as a swipe if a down was recorded, for example down at
					// x=100 and up at x=150 gives 50 > 40, so bSelect becomes false; a leftward
					// move never clears it.
					if (mX!=0 && mY!=0) {
						Log.d("UP", Integer.toString(Math.round(event.getX())-mX));
						if ((Math.round(event.getX()) -mX) > 40) {
							bSelect = false;

						} else {
							bSelect = true;
						
						}
						
					}
					else{
						bSelect = true;
						
					}
					// Reset so that a later ACTION_UP with no new ACTION_DOWN falls into the
					// no-down branch.
					mX=0;
					mY=0;
				}
				else{
					bSelect = true;
					
				}
		        // Every event is also fed to the gesture detector, and its result decides whether
		        // the touch is consumed.
		        return gestureDetector.onTouchEvent(event);
			}
		};
		content.setOnTouchListener(gestureListener);
	    
		// The two radio buttons are kept mutually exclusive by hand: each click checks one,
		// unchecks the other and toggles the picker buttons and the combo.
		check_time.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnFrom.setEnabled(true);
				btnTo.setEnabled(true);
				check_timee.setChecked(false);
				check_time.setChecked(true);
				cmbDate.setVisibility(View.GONE);
				
			}
		});
		
		check_timee.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnFrom.setEnabled(false);
				btnTo.setEnabled(false);
				check_timee.setChecked(true);
				check_time.setChecked(false);
				cmbDate.setVisibility(View.VISIBLE);
			}
		});
		
			}
	
	/**
	 * Returns {from, to} as "yyyy-MM-dd HH:mm:ss" strings. "to" is now, and "from" is now minus 1,
	 * 7, 10 or 30 days, depending on a case-insensitive match of the combo text against the Common
	 * preset labels.
	 */
	private String[] GetSelectedDate() {
		
		String[] strings = new String[]{"", ""};
		
		try
		{
			// Both formats use the device's default time zone, so the window is in local time.
			SimpleDateFormat dateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
	
			Calendar cal = Calendar.getInstance();
			
			// The end time is formatted from its own Date before cal is shifted, so start and end
			// can differ from an exact day multiple by a few milliseconds.
			String sToDate = dateFormatTo.format(date);
			String sFromDate = "";
			if(cmbDate.GetText().toString().equalsIgnoreCase(
					Common.LAST_ONE_DAY)){
				cal.add(Calendar.DATE, -1);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
				
			}else if(cmbDate.GetText().toString().equalsIgnoreCase(
					Common.LAST_ONE_MONTH)){
				// The one-month preset is a fixed 30 days, not a calendar month.
				cal.add(Calendar.DATE, -30);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			}else if(cmbDate.GetText().toString().equalsIgnoreCase(
					Common.LAST_ONE_WEEK)){
				cal.add(Calendar.DATE, -7);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			}else if(cmbDate.GetText().toString().equalsIgnoreCase(
					Common.LAST_TEN_DAYS)){
				cal.add(Calendar.DATE, -10);
				date = cal.getTime();
				sFromDate = dateFormatFrom.format(date);
				strings[0] = sFromDate;
				strings[1] = sToDate;
			}else{
				// Text matching no preset leaves sFromDate empty, so both returned entries are
				// empty strings.
				strings[0] = sFromDate;
				strings[1] = sFromDate;
			}
			strings[0] = strings[0];
			}
		    catch ( Exception e )
	    	{
	    		// On any exception the error is logged and the array is returned with whatever
	    		// entries were already set, possibly still empty.
	    		Iris.WriteError(getClass().getName(), e.getMessage());
	    	}
	    return strings;
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 30 and 31 match the From and To picker launches. The returned "Date" must hold a
		// date and a time separated by a space, with at least five time characters.
		if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				// A null result intent leaves the previous start value and label as they were.
				if(data!=null ){
				lbfromtxt = data.getStringExtra("Date");
				String[] fromdates = lbfromtxt.split(" ");
			    
			    lblFrom.setText(fromdates[0] + "    " + fromdates[1].substring(0, 5));
				
				}
			}
		} else if (requestCode == 31) {
			if (resultCode == RESULT_OK) {
				lbtotxt = data.getStringExtra("Date");
				String[] todates = lbtotxt.split(" ");
			    lblTo.setText(todates[0] + "    " + todates[1].substring(0, 5));
			}
		}
	}
}
