/*
 * Lets the user pick a time window for one asset's track and opens a report screen for it, next to
 * a slide-out menu that leads to logout, settings, alerts, geofence and track screens. onCreate
 * reads the asset, group and meid from the launching intent, wires up every view, and seeds the
 * from/to window from the preset combo through GetSelectedDate. The window is held twice and kept
 * in step: lbfromtxt and lbtotxt hold the strings sent onward, while lblFrom and lblTo show the
 * date, four spaces, then HH:mm. The preset combo, the two picker results in onActivityResult and
 * the initial setup each rewrite both forms, and the Load button passes the strings to
 * TrackReport.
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

import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrackDialog extends Activity{
	
	ComboBox cmbDate;
	Button btnFrom, btnTo, btnLoad;
	RadioButton check_time, check_timee;
	TextView txtAsset;
	private String sAssetID = "";
	private String sGroup = "";
	private String sMeid = "";
    TextView lblFrom, lblTo;
    String lbfromtxt;
    String lbtotxt;
    TextView txtGroup;
    ScrollView content;
    GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    LinearLayout slidemenu;
	 LinearLayout logoutlay;
	 LinearLayout settingslay;
	 LinearLayout alertslay;
	 LinearLayout fencelay;
	 LinearLayout tracklay;
	 
	 /**
	  * Each handler that leaves for another screen sets this to false and activitycalled to true
	  * before starting that screen.
	  */
	 boolean sessiontrack;
	 boolean activitycalled;
	 
    /**
     * Rounded touch-down position in pixels; 0 in either coordinate is treated as no press
     * recorded, and both are reset after every release.
     */
    int mX=0,mY=0;
    /**
     * Only becomes false when a release lands more than 40 px to the right of its press; any other
     * event sets it back to true.
     */
    boolean bSelect=Boolean.TRUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_dialog);
		Mint.initAndStartSession(TrackDialog.this, "YOUR_MINT_API_KEY");
		
		check_time=(RadioButton)findViewById(R.id.chckbx_time);
		check_timee=(RadioButton)findViewById(R.id.chckbx_timee);
		
		 slidemenu=(LinearLayout)findViewById(R.id.myid1);
		 
		 logoutlay=(LinearLayout)findViewById(R.id.logoutlay);
		 settingslay=(LinearLayout)findViewById(R.id.settingslay);
		 alertslay=(LinearLayout)findViewById(R.id.alertslay);
		 fencelay=(LinearLayout)findViewById(R.id.fencelay);
		 tracklay =(LinearLayout)findViewById(R.id.tracklay);
		
		 logoutlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrackDialog.this);
				 // Setting Dialog Title
				 alertDialog.setTitle("Iris");
 
				 // Setting Dialog Message
				 alertDialog.setMessage("Do you want to logout from IRIS?");
 
				 // Setting Positive "Ok" Btn
				 alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      			    @Override
      			    public void onClick(DialogInterface dialog,int which) {
	      				// On commit, SharedPreferences applies clear() before the put, so the file
	      				// ends up holding only the blanked USERNAME entry.
	      				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
	      				SharedPreferences.Editor editor = sharedpreferences.edit();
	      				editor.putString(Common.USERNAME, "");
	      				editor.clear();
	      				editor.commit();
	      				activitycalled=true;
	      			    Common.USERNAME="";
	      			    sessiontrack=false;
	      			    
	      				Intent objTrackIntent = new Intent(TrackDialog.this, Login.class);
	      				startActivity(objTrackIntent);
	      			    
	      				overridePendingTransition(R.anim.in1,R.anim.in2);
	      		        slidemenu.setVisibility(View.GONE);
	      				Iris.Finish(TrackDialog.this);
      			    }
      			   });
		 
				 // Setting Negative "Cancel" Btn
				 alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    			    @Override
    			    public void onClick(DialogInterface dialog, int which) {
    			      dialog.cancel();
    			    }
    			   });
				 alertDialog.show();
			
			}
			 
		 });
		
		 settingslay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activitycalled=true;
				sessiontrack=false;
				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				String role=sharedpreferences.getString(Common.ROLE, null);
				// A missing role or any role other than "iris-admin" makes this tap do nothing
				// beyond setting the two flags above.
				if(role!=null)
				if(role.equals("iris-admin")){
				Intent objTrackIntent = new Intent(TrackDialog.this, SettingsActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1,R.anim.in2);
		        slidemenu.setVisibility(View.GONE);
				Iris.Finish(TrackDialog.this);
				}
				
			}
				
		 });
		 alertslay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					activitycalled=true;
					sessiontrack=false;
					Intent objTrackIntent = new Intent(TrackDialog.this, AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
				    slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackDialog.this);
					
				
				}
				 
			 });
		 fencelay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					activitycalled=true;
					sessiontrack=false;
					Intent objTrackIntent = new Intent(TrackDialog.this, GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
				    slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackDialog.this);
				}
				 
			 });
		 tracklay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					activitycalled=true;
					sessiontrack=false;
					Intent objTrackIntent = new Intent(TrackDialog.this, TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(R.anim.in1,R.anim.in2);
				    slidemenu.setVisibility(View.GONE);
					Iris.Finish(TrackDialog.this);
				}
				 
			 });
		 
		 ImageView menuimag=(ImageView)findViewById(R.id.menuimag);
		 menuimag.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The menu image toggles the slide-out menu; each menu handler hides it again
				// before leaving.
				if(slidemenu.getVisibility()==View.VISIBLE)
					slidemenu.setVisibility(View.GONE);	
				else
					slidemenu.setVisibility(View.VISIBLE);
				
			}
			 
		 });
		 SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
		
		 Iris.SetUserTitle(this);
	    Iris.Close(this);
		// Without extras, the asset, group and meid keep their empty defaults, so the labels show
		// blank text.
		Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	sAssetID = bundle.getString(Common.TITLE);
        	sGroup= bundle.getString("Group");
        	sMeid = bundle.getString("meid");
        }        
		txtGroup  = (TextView)findViewById(R.id.lblGroup);
		txtGroup.setText(sGroup);
		
		content =(ScrollView)findViewById(R.id.content);
		txtAsset  = (TextView)findViewById(R.id.lblAsset);
		txtAsset.setText(sAssetID);
		cmbDate = (ComboBox)findViewById(R.id.cmbDate);
		
		ArrayAdapter<String> adapterReport = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Iris.GetPreDefniedDates());
		cmbDate.SetAdapter(adapterReport);
		// Item 0 is shown as the initial preset, and the window seeded further down is taken from
		// it through GetSelectedDate.
		cmbDate.SetText(Iris.GetPreDefniedDates().get(0));
		cmbDate.SetOnItemClickListener(new ComboItemClickListener(){
			@Override
			public void ComboOnItemClick(String sSelectedText,
					int iSelectedPos) {
				String[] strings = GetSelectedDate();
				lbtotxt = strings[1];
				// Relies on lbfromtxt having been set by the initial setup below; both strings are
				// "yyyy-MM-dd HH:mm:ss" (19 chars), so 19 - 8 = 11 keeps "yyyy-MM-dd " and
				// midnight is appended.
				lbfromtxt = strings[0].substring(0,lbfromtxt.length()-8);		
				lbfromtxt = lbfromtxt+"00:00:00";
				String[] fromdates = lbfromtxt.split(" ");
				// Labels use the date, four spaces, then the first five characters of the time,
				// e.g. "yyyy-MM-dd    HH:mm"; the pickers split on exactly those four spaces.
				lblFrom.setText(fromdates[0]+"    "+fromdates[1].substring(0,5));
				String[] todates = lbtotxt.split(" ");
				lblTo.setText(todates[0]+"    "+todates[1].substring(0,5));
			}			
		});
		
		lblFrom = (TextView)findViewById(R.id.lblFrom);
		lblTo = (TextView)findViewById(R.id.lblTo);
		
		btnFrom = (Button)findViewById(R.id.btnFrom);
		btnFrom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Rebuilds "yyyy-MM-dd HH:mm" from the label so the picker opens on the shown
				// value; request code 30 routes the result back to the From side.
				String[] fdates = lblFrom.getText().toString().split("    ");
				Intent objIntent = new Intent(TrackDialog.this, DateTimePickerDialog.class);
				objIntent.putExtra("FromTo", "From");
				objIntent.putExtra("Date", fdates[0]+" "+fdates[1]);
				startActivityForResult(objIntent, 30);
				overridePendingTransition(R.anim.in1,R.anim.in2);
			}			
		});
		

		btnTo = (Button)findViewById(R.id.btnTo);
		btnTo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String[] tdates= lblTo.getText().toString().split("    ");
				Intent objIntent = new Intent(TrackDialog.this, DateTimePickerDialog.class);
				objIntent.putExtra("FromTo", "To");
				objIntent.putExtra("Date", tdates[0]+" "+tdates[1]);
				// Request code 31 marks the result as the To side in onActivityResult.
				startActivityForResult(objIntent, 31);
				overridePendingTransition(R.anim.in1,R.anim.in2);
			}			
		});
		btnLoad = (Button)findViewById(R.id.btnLoad);
		btnLoad.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activitycalled=true;
				sessiontrack=false;
				Intent intent = new Intent(TrackDialog.this, TrackReport.class);
				intent.putExtra(Common.TITLE,txtAsset.getText().toString());
				intent.putExtra("meid", sMeid);	
				intent.putExtra("Group",txtGroup.getText().toString());
				// Sends whatever window strings are currently held, whether they came from a
				// preset or a picker.
				intent.putExtra("From", lbfromtxt);
				intent.putExtra("To",lbtotxt);
				startActivity(intent);
				overridePendingTransition(R.anim.in1,R.anim.in2);
			}			
		});
		
		// Initial window: the start date taken from the preset at midnight, and the end at the
		// current moment.
		String[] strings = GetSelectedDate();
		String[] datesplit = strings[0].split(" ");
		lbfromtxt = datesplit[0]+" 00:00:00";
		lblFrom.setText(datesplit[0]+"    00:00");
		lbtotxt = strings[1];
		String[] todates = lbtotxt.split(" ");
		lblTo.setText(todates[0]+"    "+todates[1].substring(0,5));
		
		 // A swipe recognised by SwipeClose hands this activity to Iris.Finish.
		 gestureDetector = new GestureDetector( this , new SwipeClose(this,new GestureHandle(){
			@Override
			public void HandleGesture() {
				Iris.Finish(TrackDialog.this);
			}			 
		 }));
		 
	    gestureListener = new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		Log.d(Integer.toString(event.getAction()), mX+" "+mY+" "+Math.round(event.getX())+" "+Math.round(event.getY()));
	    		// The press position is stored so the matching release can measure horizontal
	    		// travel.
	    		if(event.getAction()==MotionEvent.ACTION_DOWN){
	    			mX = Math.round(event.getX());
	    			mY = Math.round(event.getY());
	    			bSelect = true;
	    		}
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			// A horizontal swipe of more than 40px cancels the selection
	    			if(mX!=0 && mY!=0){
	    				Log.d("UP", Integer.toString( Math.round(event.getX()) - mX));
	    				// Example: a press at x=100 released at x=150 gives 50 > 40, so bSelect
	    				// becomes false; a release at x=130 (30 px) or any leftward move keeps it
	    				// true.
	    				if((Math.round(event.getX()) - mX)>40){
	    					bSelect = false;
	    				}
	    				else{
	    					bSelect = true;
	    				}
	    			}
	    			else{
	    				bSelect = true;
	    			}
	    			mX=0;
	    			mY=0;
	    		}
	    		else{
	    			bSelect = true;
	    		}
	    		// Every event is still passed to the gesture detector, so the swipe-to-close check
	    		// sees the whole touch sequence whatever this listener decided.
	    		return gestureDetector.onTouchEvent(event);			
	    		}
	    };
	    content.setOnTouchListener(gestureListener);
	    
	    
	    
	    check_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Custom range mode: the From/To pickers become usable and the preset combo is
					// hidden; both radio states are set by hand so exactly one stays checked.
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
					check_timee.setChecked(true);
					check_time.setChecked(false);
					cmbDate.setVisibility(View.VISIBLE);
				
			}
		});
	   
	}

    /**
     * Returns {from, to} as "yyyy-MM-dd HH:mm:ss"; to is now, and from is now moved back by the
     * number of days matching the combo text, compared case-insensitively.
     */
    private String[] GetSelectedDate(){
    	String[] strings = new String[2];
    	strings[0] = "";
    	strings[1] = "";
    	try{ 
	    	DateFormat dateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	DateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date date = new Date();
	    	String sFromDate = "";
	    	String sToDate = "";
	    	Calendar cal = Calendar.getInstance();      
	    	
	    	sToDate = dateFormatTo.format(date);
	    	
	    	// Example: for the one-day preset, Calendar.add moves the current instant back one day
	    	// at the same time of day, so the window spans exactly 24 hours.
	    	if(cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_DAY)){
	    		cal.add(Calendar.DATE, -1);
	    		Date predate = cal.getTime();	
	    		sFromDate = dateFormatFrom.format(predate);
	    		strings[0] = sFromDate;
		    	strings[1] = sToDate;
	    	}
	    	else if(cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_MONTH)){
	    		// The month preset is a fixed 30 days, not a calendar month.
	    		cal.add(Calendar.DATE, -30);
	    		Date predate = cal.getTime();
	    		sFromDate = dateFormatFrom.format(predate);
	    		strings[0] = sFromDate;
		    	strings[1] = sToDate;
	    	}
	    	else if(cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_WEEK)){
	    		cal.add(Calendar.DATE, -7);
	    		Date predate = cal.getTime();	
	    		sFromDate = dateFormatFrom.format(predate);
	    		strings[0] = sFromDate;
		    	strings[1] = sToDate;
	    	}
	    	else if(cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_TEN_DAYS)){
	    		cal.add(Calendar.DATE, -10);
	    		Date predate = cal.getTime();
	    		sFromDate = dateFormatFrom.format(predate);
	    		strings[0] = sFromDate;
		    	strings[1] = sToDate;
	    	}
	    	else {
	    		strings[0] = sFromDate;
	    		strings[1] = sFromDate;
	    	}
	    	
	    	strings[0] = strings[0];
	    	
    	}
    	catch(Exception ex){
    		// On an exception the error is passed to Iris.WriteError and the array is returned
    		// with whatever entries were filled, starting from two empty strings.
    		Iris.WriteError(this.getClass().getName(),ex.getMessage());
    	}
    	return strings;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result with data updates the From side; a cancelled picker leaves both the
    	// stored string and the label unchanged.
    	if(requestCode==30){
	    	if (resultCode == RESULT_OK) {
	            if (data != null) {
	            	  lbfromtxt = data.getStringExtra("Date");
	            	  String[] fromdates = lbfromtxt.split(" ");
		  				lblFrom.setText(fromdates[0]+"    "+fromdates[1].substring(0,5));
	    	 	}
	        } 
    			
    	}
	    else if(requestCode==31){
	    	if (resultCode == RESULT_OK) {
	            // The To side reads the picker data without a null check, and its label is
	            // formatted the same way as the From label.
	            lbtotxt = data.getStringExtra("Date");
					String[] todates = lbtotxt.split(" ");
					lblTo.setText(todates[0]+"    "+todates[1].substring(0,5));
	      	 } 
	    }
    			
    }
}
