/*
 * Static helpers shared by the app's screens. They append errors to a text file on external
 * storage, and they finish screens with the exit animation that mirrors the in1/in2 entry
 * animation. They also read values such as the authorization from the app's private preferences,
 * set the welcome label, and do small string and date formatting. Several helpers look up fixed
 * view ids, so they work only after the calling activity's layout with those views has been set.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

public class Iris 
{
	public static void WriteError(String sTitle,String sMessage)
	{
		try
		{
			// The writer opens in append mode, so each call adds one "title --> message" line. An
			// IOException is swallowed, so logging never throws.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(Environment.getExternalStorageDirectory()+"/ERROR_IRIS.txt", true)));
			out.println(sTitle + " --> " + sMessage);

			out.close();
		}
		catch(IOException e)
		{

		}
	}

	public static void Log(String sMessage)
	{
		Log.d("Iris", sMessage);
	}
	public static void Finish(Activity activity)
	{
		activity.finish();
		// The exit animation is applied right after finish so it replaces the default close
		// transition.
		activity.overridePendingTransition(R.anim.out1, R.anim.out2);
	}
	public static String GetAutho(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		// Returns an empty string when no authorization has been saved, for example after logout
		// clears the preferences.
		return preferences.getString(Common.AUTHO, "");
	}
	public static String GetUserDeatils(Context context,String sValue)
	{
		SharedPreferences preferences = context.getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
		return preferences.getString(sValue, "");
	}
	public static void SetUserTitle(Activity context)
	{
		((TextView)context.findViewById(R.id.lblLogin)).setText("Welcome " + Common.USERNAME);
	}

	public static String WordConvert(String sValue)
	{
		// Upper-cases only the first character, so "group" becomes "Group". An empty string throws
		// StringIndexOutOfBoundsException.
		return Character.toString(sValue.charAt(0)).toUpperCase() + sValue.substring(1);
	}
	public static String convertStreamToString(InputStream is)
	{
		// The "\A" delimiter matches only at the start of input, so the whole stream is read as
		// one token; an empty stream gives "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	public static void HideSoftKeyboard(Context context,View v)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	public static void Close(final Activity activity )
	{
		// The calling layout must contain a GoBackLay with id back, or this throws.
		GoBackLay objMain = (GoBackLay) activity.findViewById(R.id.back);
		objMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Finish(activity);
			}
		});
	}
	/** A tap on a row's box selects the same way as a tap on its label: the box flips back and hands the tap on. */
	public static void ClickLikeLabel(final CheckBox checkBox, final TextView textView)
	{
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox.toggle();
				textView.performClick();
			}
		});
	}
	public static String GetDate (DatePicker datePicker)
	{
		// DatePicker months start at 0, hence the +1. There is no zero padding, so month index 2
		// and day 5 produce "…-3-5".
		return datePicker.getYear() + "-" + (datePicker.getMonth()+ 1) + "-" + datePicker.getDayOfMonth();
	}
	public static ArrayList<String> GetPreDefniedDates() 
	{
		// The four preset ranges are returned in this fixed order, from shortest to longest.
		ArrayList<String> asList = new ArrayList<String>();
		asList.add(Common.LAST_ONE_DAY);
		asList.add(Common.LAST_ONE_WEEK);
		asList.add(Common.LAST_TEN_DAYS);
		asList.add(Common.LAST_ONE_MONTH);
		return asList;
	}
}
