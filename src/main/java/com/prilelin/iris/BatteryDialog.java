/*
 * Lets the user choose a time range for one asset's battery report and then opens BatteryReport
 * with that range. onCreate wires a slide menu for navigation and logout, reads asset, group and
 * meid from the starting intent, and fills the From/To labels from the preset shown in cmbDate via
 * GetSelectedDate. Two radio buttons switch between preset mode (combo shown, From/To buttons
 * disabled) and custom mode, where DateTimePickerDialog returns dates through onActivityResult.
 * The range is kept in lbfromtxt and lbtotxt as "yyyy-MM-dd HH:mm:ss", while the labels show a
 * shorter "date    HH:mm" form that the From/To buttons parse again. A gesture recognised on the
 * content area finishes the activity.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BatteryDialog extends Activity {
	/**
	 * Start of the range as "yyyy-MM-dd HH:mm:ss", sent as the "From" extra. It is set first at
	 * the end of onCreate, then by the combo listener or the start picker result.
	 */
	String lbfromtxt;
	/**
	 * End of the range in the same form, sent as the "To" extra. It is set with lbfromtxt or by
	 * the end picker result.
	 */
	String lbtotxt;	
	
	/**
	 * These are filled from the starting intent and stay empty when it has no extras. sMeid is
	 * only forwarded to BatteryReport, while the other two are shown in labels and read back from
	 * them.
	 */
	private String sAssetID = "";
	private String sGroup = "";
	private String sMeid = "";
	
	TextView lblGroup;
	TextView lblAsset;
	TextView lblFrom;
	TextView lblTo;
	
	Button btnFrom;
	Button btnTo;
	Button btnLoad;
	ScrollView content;
	ComboBox cmbDate;
	RadioButton check_time;
	RadioButton check_timee;
	ImageView menuimag;
		
	/**
	 * Rounded pixel position of the last ACTION_DOWN. The pair 0,0 means no down has been recorded
	 * since the last ACTION_UP.
	 */
	int mX = 0;
    int mY = 0;
    /**
     * This is cleared only when a touch ends more than 40 pixels right of where it began. Every
     * other event sets it true again.
     */
    boolean bSelect = true;
    GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;		
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	    
    	setContentView(R.layout.battery_dialog);
    	Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
    	
    	// The slide menu and its entries are fields declared at the bottom of the class. Each
    	// entry hides the menu and finishes this activity after starting its target.
    	slidemenu = (LinearLayout) findViewById(R.id.myid1);
		logoutlay     = (LinearLayout) findViewById(R.id.logoutlay);
	 		   settingslay     = (LinearLayout) findViewById(R.id.settingslay);
 		   alertslay     = (LinearLayout) findViewById(R.id.alertslay);	

			   fencelay     = (LinearLayout) findViewById(R.id.fencelay);							   
			   tracklay     = (LinearLayout) findViewById(R.id.tracklay);

							   check_time = (RadioButton)findViewById(R.id.chckbx_time);
							   check_timee = (RadioButton)findViewById(R.id.chckbx_timee);
		logoutlay.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(BatteryDialog.this);
			        alertDialog.setTitle("Iris");
			        alertDialog.setMessage("Do you want to logout from IRIS?");
			    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,int which) {
			                // On commit, Editor.clear() is applied before the puts, so every key
			                // in the Common.IRIS_APP preferences is removed, including the role
			                // the settings entry checks.
			                SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString(Common.USERNAME, "");
							editor.clear();
							editor.commit();
							
							Common.USERNAME = "";
							// These two flags are set together before every navigation away from
							// this screen, including the report button.
							activitycalled=true; sessiontrack=false;
						Intent objTrackIntent = new Intent(BatteryDialog.this, Login.class);														
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);								
						Iris.Finish(BatteryDialog.this);
			            }
			          });
			    
			    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int which) {
		                dialog.cancel();
		            }
		          });
			    
			    alertDialog.show();
			}
		});    
		settingslay.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				activitycalled=true; sessiontrack=false;
				SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
				 String role = sharedpreferences.getString(Common.ROLE, null);
					// settings are only open to administrators
					if(role!=null)
					{
						// A missing role or any value other than "iris-admin" makes the tap do
						// nothing and leaves the menu open.
						if(role.equals("iris-admin"))
						{
				Intent objTrackIntent = new Intent(BatteryDialog.this, SettingsActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the
					// task and drops activities above it, instead of stacking a new copy.
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);						
				Iris.Finish(BatteryDialog.this);
			}}
			}
		});      
		alertslay.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				activitycalled=true; sessiontrack=false;
				Intent objTrackIntent = new Intent(BatteryDialog.this, AlertsActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);						
				Iris.Finish(BatteryDialog.this);			
				}
		});         
		
		fencelay.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				activitycalled=true; sessiontrack=false;
				Intent objTrackIntent = new Intent(BatteryDialog.this, GeofenceActivity.class);	
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);						
				Iris.Finish(BatteryDialog.this);			
				}
		});      
		tracklay.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				activitycalled=true; sessiontrack=false;
				Intent objTrackIntent = new Intent(BatteryDialog.this, TrackActivity.class);
				objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(objTrackIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				slidemenu.setVisibility(View.GONE);						
				Iris.Finish(BatteryDialog.this);			
				}
		});				     
				menuimag = (ImageView)findViewById(R.id.menuimag);
				 menuimag.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {												
						// Tapping the menu icon toggles the slide menu between shown and gone.
						if(slidemenu.getVisibility() == View.VISIBLE)
						slidemenu.setVisibility(View.GONE);
						else 
						slidemenu.setVisibility(View.VISIBLE);					
						}
				});  
				 
    	// Extras are read before the labels below are filled, because lblGroup and lblAsset
    	// display them.
    	Bundle bundle =this.getIntent().getExtras();
		if(bundle != null)
		{
			sAssetID = bundle.getString(Common.TITLE);
			sGroup = bundle.getString("Group");
			sMeid = bundle.getString("meid");			
		}

    	SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
    	sharedpreferences.getString(Common.USERNAME, null);     

    	Iris.SetUserTitle(this);
    	Iris.Close(BatteryDialog.this); 

    	content = (ScrollView) findViewById(R.id.content);
    	
    	
    	lblGroup = (TextView) findViewById(R.id.lblGroup);
    	lblGroup.setText(sGroup);
    	
    	lblAsset = (TextView) findViewById(R.id.lblAsset);
    	lblAsset.setText(sAssetID);
    	
    	cmbDate = (ComboBox) findViewById(R.id.cmbDate);

    	// The same preset list feeds the dropdown and, at index 0, the initial combo text that
    	// GetSelectedDate matches on.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(BatteryDialog.this, android.R.layout.simple_dropdown_item_1line, Iris.GetPreDefniedDates());
    	cmbDate.SetAdapter(adapter);
    	cmbDate.SetText(Iris.GetPreDefniedDates().get(0));
    	cmbDate.SetOnItemClickListener(new ComboItemClickListener() {
			
			@Override
			public void ComboOnItemClick(String sSelectedText, int iSelectedPos) {
				
				 // Picking a preset recomputes the range only in preset mode. In custom mode this
				 // branch just shows a hint.
				 if(check_time.isChecked()==true){
					 
				 Toast.makeText(getApplicationContext(), "Select Date button to change start and end time as per selection ", 100).show(); 
				 
			}
				 else{
					 
	        String[] strings = GetSelectedDate();
        	
	        lbtotxt = strings[1];
	        // keep the date part of the start and reset its time to midnight
	        lbfromtxt=strings[0].substring(0, lbfromtxt.length()-8);
	        lbfromtxt=lbfromtxt+"00:00:00";
	        String[] fromdates = lbfromtxt.split(" ");
	        // Labels hold the date, four spaces, then HH:mm. The four spaces are the separator
	        // btnFrom and btnTo split on.
	        lblFrom.setText(fromdates[0]+"    "+fromdates[1].substring(0,5));
	        
	        String[] todates = lbtotxt.split(" ");
	        lblTo.setText(todates[0]+"    "+todates[1].substring(0,5));
	        
			 }
				
			}
		});
    	
    	// These are assigned after the combo listener is registered but before any click can reach
    	// it, and before the initial fill below.
    	lblFrom = (TextView) findViewById(R.id.lblFrom);
    	lblTo = (TextView) findViewById(R.id.lblTo);
    	    	
    	btnFrom = (Button) findViewById(R.id.btnFrom);
    	btnFrom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // This turns "yyyy-MM-dd    HH:mm" back into "yyyy-MM-dd HH:mm" for the picker.
				 // Request code 30 routes the answer to the start branch of onActivityResult.
				 String[] fdates = lblFrom.getText().toString().split("    ");  
    	    		Intent i = new Intent(BatteryDialog.this, DateTimePickerDialog.class);					
    				i.putExtra("FromTo", "From");
    				i.putExtra("Date", fdates[0]+" "+fdates[1]);
    				startActivityForResult(i, 30);					
    				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		});

    	
    	btnTo = (Button) findViewById(R.id.btnTo);
    	btnTo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// Works like btnFrom but uses "To" and request code 31, so the result lands in
		    	// lbtotxt.
		    	String[] tdates = lblTo.getText().toString().split("    ");
		    		Intent i = new Intent(BatteryDialog.this, DateTimePickerDialog.class);					
    				i.putExtra("FromTo", "To");
    				i.putExtra("Date", tdates[0]+" "+tdates[1]);
    				startActivityForResult(i, 31);					
    				overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		}); 
    	
    	btnLoad = (Button) findViewById(R.id.btnLoad);
    	btnLoad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 
				activitycalled=true; sessiontrack=false;
				Intent ii= new Intent(BatteryDialog.this, BatteryReport.class);
    			// Asset and group are read from the labels, which hold the same values as sAssetID
    			// and sGroup.
    			ii.putExtra(Common.TITLE, lblAsset.getText().toString());		
    		   ii.putExtra("Group", lblGroup.getText().toString());   
    		   ii.putExtra("meid", sMeid);    
    		   
    		   // Sends the full-precision strings, not the shortened label text.
    		   ii.putExtra("From", lbfromtxt);    
    		   ii.putExtra("To", lbtotxt);  
    		   
    			startActivity(ii);							
    			overridePendingTransition(R.anim.in1, R.anim.in2);
			}
		});
    	
    	
    	// Initial range from the combo's default text: the start is midnight of the preset's first
    	// day, and the end is the current time with seconds. In the To label the time is cut to
    	// HH:mm, so "14:35:20" becomes "14:35".
    	String[] strings = GetSelectedDate();
    	String[] datesplit = strings[0].split(" ");
    	lbfromtxt = datesplit[0];
    	lbfromtxt=lbfromtxt+" 00:00:00";
        lblFrom.setText(datesplit[0]+"    00:00");     
        
        lbtotxt = strings[1];
    	String[] todates = lbtotxt.split(" ");
        lblTo.setText(todates[0]+"    "+todates[1].substring(0,5));
        
        // A gesture recognised by SwipeClose calls HandleGesture, which finishes this activity
        // through Iris.Finish.
        gestureDetector = new GestureDetector(this, new SwipeClose(this, new GestureHandle() {
            @Override
            public void HandleGesture() {
                
            	 Iris.Finish(BatteryDialog.this);
            }
        }));
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {    
            	// Logs the action code as the tag, with the stored down position and the current
            	// position.
            	Log.d(Integer.toString(event.getAction()), mX + " " + mY + " " + Math.round(event.getX()) + " " + Math.round(event.getY()));
            	if (event.getAction() == MotionEvent.ACTION_DOWN)
            	{
            		mX = Math.round(event.getX());
            		mY = Math.round(event.getY());
            		bSelect = true;
            	}
            	else if (event.getAction() == MotionEvent.ACTION_UP)
            	{
            		 // A zero in either coordinate counts as no recorded down, so a touch starting
            		 // exactly on the left or top edge is treated as a tap.
            		 if (mX != 0 && mY != 0)
            		 {
            			 Log.d("UP", Integer.toString(Math.round(event.getX()) - mX));
            			 // For example, down at x=100 and up at x=150 gives 50, which is more than
            			 // 40, so bSelect becomes false. Up at x=130 gives 30 and keeps it true.
            			 if (Math.round(event.getX()) - mX > 40)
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
            		 
            		 // Reset so the next ACTION_UP measures from a fresh ACTION_DOWN.
            		 mX = 0;
                     mY = 0;
            	}
            	else    	
            	 {
                   bSelect = true;
                 }
            	
            	// Every event is also passed to the gesture detector, and its result decides
            	// whether the touch is consumed.
            	return gestureDetector.onTouchEvent(event);
            }
        };
        content.setOnTouchListener(gestureListener);
        
        
        
        
        // Custom mode enables the From/To pickers and hides the preset combo. Both radio buttons
        // are set by hand so exactly one stays checked.
        check_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btnFrom.setEnabled(true);
	        	btnTo.setEnabled(true);
	        	
				check_time.setChecked(true);
				check_timee.setChecked(false);
				
				cmbDate.setVisibility(View.GONE);
				
			}
			
		});
        
        
		// Preset mode disables the pickers and shows the combo, whose selection then drives the
		// range.
		check_timee.setOnClickListener(new OnClickListener() {

			@Override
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
     * Returns {start, end} as "yyyy-MM-dd HH:mm:ss" strings for the preset shown in cmbDate,
     * matched ignoring case. The end is now, and the start is now moved back 1, 7, 10 or 30
     * calendar days. Text matching no preset leaves both entries empty. Any exception is logged
     * through Iris.WriteError, and whatever was filled so far is returned.
     */
    private String[] GetSelectedDate()
    { 
    	String[] strings = new String[2];
    	strings[0] = "";
    	strings[1] = "";
    	try
    	{
    		DateFormat dateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		DateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 		
    		Date date = new Date();
    		
    		Calendar cal = Calendar.getInstance();
       	    String sToDate = dateFormatTo.format(date);
       	    String sFromDate = "";
 			
  
    		if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_DAY))
    		{
    			cal.add(Calendar.DATE, -1);
    			Date predate = cal.getTime();
    			 sFromDate = dateFormatFrom.format(predate);
    			strings[0] = sFromDate;
     			strings[1] = sToDate;			
    		}
    		else if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_MONTH))
    		{
    			// The month preset is a fixed 30 days, not a calendar month.
    			cal.add(Calendar.DATE, -30);
    			Date predate = cal.getTime();
    			String sFromDate1 = dateFormatFrom.format(predate);
    			strings[0] = sFromDate1;
    			strings[1] = sToDate;	
    		}   		
    		
    		else if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_ONE_WEEK))
    		{
    			cal.add(Calendar.DATE, -7);
    			Date predate = cal.getTime();
    			sFromDate = dateFormatFrom.format(predate);
    			strings[0] = sFromDate;
     			strings[1] = sToDate;		
    		}
    		else if (cmbDate.GetText().toString().equalsIgnoreCase(Common.LAST_TEN_DAYS))
    		{
    			cal.add(Calendar.DATE, -10);
    			Date predate = cal.getTime();
    			sFromDate = dateFormatFrom.format(predate);
    			strings[0] = sFromDate;
     			strings[1] = sToDate;			
    		}
    		else
    		{
    			strings[0] = sFromDate;
     			strings[1] = sFromDate;
    		} 	
    	
    		strings[0] = strings[0];
     	}
    	catch(Exception ex)
    	{
    		Iris.WriteError(getClass().getName(), ex.getMessage());
    	}
    	return strings; 
    }   
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// 30: start date picked, 31: end date picked
		if(requestCode == 30)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
				{
					// The picker's "Date" extra replaces the stored start as a whole. The label is
					// rebuilt from its date and the first five characters of its time.
					lbfromtxt = data.getStringExtra("Date");
					String[] fromdates = lbfromtxt.split(" ");
					lblFrom.setText(fromdates[0]+"    "+fromdates[1].substring(0,5));
				}
			}	
		}
		else if(requestCode == 31)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Same handling for the end of the range, stored in lbtotxt and shown in lblTo.
				lbtotxt = data.getStringExtra("Date");
				String[] todates = lbtotxt.split(" ");
				lblTo.setText(todates[0]+"    "+todates[1].substring(0,5));
			}
		}
	}	
	/**
	 * Slide menu entries, assigned in onCreate before their listeners are attached.
	 */
	LinearLayout settingslay,alertslay,fencelay,tracklay; 	

	 LinearLayout slidemenu;
	  LinearLayout logoutlay;
	  boolean activitycalled,sessiontrack;
}
