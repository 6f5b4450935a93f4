/*
 * Holds shared string constants: user-facing messages, period labels, and the keys and names used
 * elsewhere in the app. The fields are public static but not final, so any class can reassign one
 * and every later reader sees the new value.
 */
package com.prilelin.iris;

public class Common {
	
	public static String INTERNET_CONNECTION_PBM = "Check your internet connection.";
	public static String ASSET_ARRAY = "AssetArray";
	public static String SELECTED_ITEM = "Selected Item";
	public static String TITLE = "TITLE";
	public static String IRIS_APP = "IrisApp";
	public static String USERNAME = "";
	public static String PASSWORD = "password";
	public static String ROLE = "role";
	public static String COMPANY_ID = "companyid";
	public static String AUTHO = "autho";
	public static String OUTBOX = "outbox";
	public static String PROCESSING = "Processing... Please wait."; 
	/**
	 * These two are strings; GeoListAdapter passes the integer 2 under "AlertGeo" directly rather
	 * than using this field.
	 */
	public static String AT_GEOFENCE = "2";
	public static String AT_ALERTS = "1";
	public static String CONNCECTION_ERROR = "Connection Error";
	public static String LAST_ONE_WEEK = "Last one week";
	public static String LAST_ONE_MONTH = "Last one month";
	public static String LAST_TEN_DAYS = "Last ten days";
	public static String LAST_ONE_DAY = "Last one day";
	public static String SMSENABLED  = "smsenabled";
	public static String EMAILENABLED  = "emailenabled";
	public static String LATITUDE  = "latitude";
	public static String LONGITUDE  = "longitude";
	public static String GROUP  = "Group";
	public static String ASSET_ID  = "AssetID";
	public static String ALERT_NAME  = "AlertName";

}
