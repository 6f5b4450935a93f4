/*
 * Activity that lets the user pick a date and a 24-hour time and returns it to the caller as
 * "yyyy-MM-dd HH:mm:ss". The caller may send a starting value under "Date" and a "FromTo" tag.
 * onCreate seeds both pickers from that date. Submit returns RESULT_OK with the picked date plus
 * GetTime() and the same tag, while Cancel returns RESULT_CANCELED.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialog extends Activity {

	DatePicker datePicker;
	TimePicker timePicker;
	DatePicker.OnDateChangedListener OnDateChangedListener;
	SimpleDateFormat format = new SimpleDateFormat("ss");
	String sSource = "", sDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.datetime_picker);
			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {
				// The tag is not read here; it is only sent back with the result, so the caller
				// gets back the tag it sent.
				sSource = bundle.getString("FromTo");
				sDate =  bundle.getString("Date");
				Log.e("sDate ", "" + sDate);
			}

			datePicker = (DatePicker) findViewById(R.id.datePicker1);

			timePicker = (TimePicker) findViewById(R.id.timePicker1);
			timePicker.setIs24HourView(true);
			
			// Expected format: "yyyy-MM-dd HH:mm:ss"
			if(sDate != null)
			{
				// The date is split on the space, then on "-" and ":"; seconds are read but not
				// applied.
				String aDate[] = sDate.split(" ");
				String adays[] = aDate[0].split("-");
				String aTime[] = aDate[1].split(":"); 
				Log.e("dates to put ", adays[0] + "-" + adays[1]+ " -" + adays[0] + " " + aTime[0] + aTime[1] + ":" + adays[2]);

				int myear = Integer.parseInt(adays[0]);
				// Subtract one because Calendar and DatePicker count months from 0, so a month of
				// "03" becomes index 2.
				int mmonth = Integer.parseInt(adays[1]) -1;
				int mdate = Integer.parseInt(adays[2]);

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, myear);
				cal.set(Calendar.MONTH, mmonth);
				cal.set(Calendar.DATE, mdate);

				datePicker.updateDate(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
				
				timePicker.setCurrentHour(Integer.parseInt(aTime[0]));
				timePicker.setCurrentMinute(Integer.parseInt(aTime[1]));
			}
			
			
			// Blocking descendant focus keeps the pickers' inner text fields from taking focus and
			// opening the keyboard.
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

			Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// getMonth is 0-based, so add 1, then pad to two digits: month index 2 becomes
					// "03" and day 7 becomes "07".
					int iMonth = datePicker.getMonth()+1;
					String sMonth = "";
					if(iMonth < 10)
						sMonth = "0" + iMonth;
					else
						sMonth = "" + iMonth;
					
					int iDay = datePicker.getDayOfMonth();
					String sDay = "";
					if(iDay < 10)
						sDay = "0" + iDay;
					else
						sDay = "" + iDay;
						
					String sDate =  datePicker.getYear()+ "-" + sMonth + "-" + sDay;
					
					Intent intent = new Intent();
					intent.putExtra("Date",sDate + " " + GetTime());
					intent.putExtra("FromTo",sSource);
					setResult(RESULT_OK,intent);
					finish();
				}
			});
			
			Button btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// No intent is passed, so the caller receives null data along with
					// RESULT_CANCELED.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds HH:mm:ss from the time picker with zero-padded fields and seconds fixed at "00"; 9 h
	 * 5 min gives "09:05:00".
	 */
	private String GetTime(){
		int iHour = timePicker.getCurrentHour();
		int iMin = timePicker.getCurrentMinute();
		
		String sHour = "", sMin = "", sSecs = "";
		if(iHour < 10)
			sHour="0" + iHour;
		else
			sHour=iHour + "";
		
		if(iMin < 10)
			sMin="0" + iMin;
		else
			sMin=iMin + "";
		
		sSecs="00";
		
		return sHour + ":" + sMin + ":" + sSecs;
		
	}
}
