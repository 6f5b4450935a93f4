/*
 * Builds request URLs for a tracking web service as plain strings; no method sends anything. Each
 * public static method appends path segments and query parameters to one of the endpoint prefixes
 * and returns the result. All prefixes derive from a base read once from the system property
 * iris.url, with a built-in default. Every caller-supplied string passes through ConvertURL so it
 * cannot break the path or query structure, while int flags are appended raw. The methods keep no
 * state beyond the static prefixes, so they need no call order.
 */
package com.prilelin.iris;

import android.net.Uri;
import android.util.Log;

public class IrisURL {
	/**
	 * This is read once when the class initializes, and the prefixes below are concatenated from
	 * it at that moment. Reassigning this field later changes none of them, and they assume the
	 * base ends with a slash.
	 */
	static String HOME_URL_VERSION_1_0=System.getProperty("iris.url", "http://203.0.113.10:8080/iristracking/v1.0/");
	private static String LOGIN_POST=HOME_URL_VERSION_1_0+"login?";
	private static String DEVICE_SUMMERY_GET=HOME_URL_VERSION_1_0+"devicesummary/";
	private static String ASSET_REPORT=HOME_URL_VERSION_1_0+"reports/";
	private static String GROUP_GET=HOME_URL_VERSION_1_0+"devicegroups/";
	private static String ASSET_LIST_GET=HOME_URL_VERSION_1_0+"devices/";
	private static String USER_POST=HOME_URL_VERSION_1_0+"users/";
	private static String ALERT_CONFIG_URL=HOME_URL_VERSION_1_0+"alertconfigs/";
	private static String ASSIGN_ALERT=HOME_URL_VERSION_1_0+"assignalerts/";
	/**
	 * This is the same path as ALERT_CONFIG_URL. The alert builders add a "1/" segment after it
	 * and the fence builders add "2/".
	 */
	private static String ADD_FENCE_URL=HOME_URL_VERSION_1_0+"alertconfigs/";
	/**
	 * Unlike the other prefixes, this one already ends in a fixed "1/" segment, so GetAlertSummery
	 * appends the token directly.
	 */
	private static String ALERT_SUMMERY_URL=HOME_URL_VERSION_1_0+"alertsummary/1/";
	/**
	 * This has the same value as ASSIGN_ALERT. The assignment builders below choose the "1/" or
	 * "2/" segment themselves.
	 */
	public static String ASSIGN_ALERT_FENCE=HOME_URL_VERSION_1_0+"assignalerts/";
	private static String MESSAGING=HOME_URL_VERSION_1_0+"sendmessage/";
	
	// Percent-encodes reserved and non-ASCII characters (as UTF-8) for use in a URL path or query;
	// letters, digits, commas and "_-!.'()*" stay as they are
	static private String ConvertURL(String sUrl)
	{
		String sUrlReturn=sUrl;
		// Percent is escaped first so the escapes added below are not escaped again; if it came
		// later, a space would become %20 and then %2520. A null argument throws
		// NullPointerException here, so every builder fails on a null string.
		sUrlReturn=sUrlReturn.replaceAll("%", "%25");
		sUrlReturn=sUrlReturn.replaceAll("<", "%3C");
		sUrlReturn=sUrlReturn.replaceAll(">", "%3E");
		sUrlReturn=sUrlReturn.replaceAll("#", "%23");
		// Tilde is replaced by hand because Uri.encode would otherwise leave it unencoded.
		sUrlReturn=sUrlReturn.replaceAll("~", "%7E");
		sUrlReturn=sUrlReturn.replaceAll("`", "%60");
		sUrlReturn=sUrlReturn.replaceAll(";", "%3B");
		sUrlReturn=sUrlReturn.replaceAll("/", "%2F");
		sUrlReturn=sUrlReturn.replaceAll(":", "%3A");
		sUrlReturn=sUrlReturn.replaceAll("@", "%40");
		sUrlReturn=sUrlReturn.replaceAll("=", "%3D");
		sUrlReturn=sUrlReturn.replaceAll("&", "%26");
		sUrlReturn=sUrlReturn.replaceAll(" ", "%20");
		// Passing "%," as allowed characters keeps the escapes made above and keeps commas
		// literal, while Uri.encode handles everything else, such as '+', '?' and non-ASCII.
		// Example: "a b/c+d" becomes "a%20b%2Fc%2Bd".
		sUrlReturn=Uri.encode(sUrlReturn, "%,");
		return sUrlReturn;
	}
	public static String LoginURL(String sUserName, String sPassword,String device_id)
	{
		// Example: user "a b", password "p@ss" and id "x1" give
		// login?username=a%20b&password=p%40ss&mobiletype=1&mobileid=x1, and mobiletype is always
		// 1.
		String sLoginHttpURL=LOGIN_POST+"username=";
		sLoginHttpURL+=ConvertURL(sUserName)+"&password="+ConvertURL(sPassword)+"&mobiletype=1"+"&mobileid="+ConvertURL(device_id);
		return sLoginHttpURL;
	}
	public static String DeviceSummeryURL(String sGroupName,String sAutho)
	{
		String sDeviceSumURL=DEVICE_SUMMERY_GET;
		// Group and token become two path segments. Because ConvertURL escapes '/', a group name
		// containing a slash still fills exactly one segment.
		sDeviceSumURL+=ConvertURL(sGroupName)+"/"+ConvertURL(sAutho);
		return sDeviceSumURL;
	}
	public static String AssetReportURL(String sDeviceID,String sStartDate,String sEndDate,String sAutho)
	{
		String sAssetReportUrl=ASSET_REPORT;
		// Start and end times are sent as the caller formats them, only escaped, so a colon
		// arrives as %3A and a space as %20.
		sAssetReportUrl+=ConvertURL(sDeviceID)+"/"+ConvertURL(sAutho)+"?starttime="+ConvertURL(sStartDate)+"&endtime="+ConvertURL(sEndDate);
		return sAssetReportUrl;
	}
	public static String GroupURL(String sAutho,String sGroupName)
	{
		String sURL=GROUP_GET;
		// This shares its path with AddGroupURL; the two differ only in the extra supervisor and
		// description parameters.
		sURL+=ConvertURL(sAutho)+"?groupname="+ConvertURL(sGroupName);
		return sURL;
	}
	public static String AddGroupURL(String sAutho, String sGroupName,String sSupervisor, String sDescription)
	{
		String sURL=GROUP_GET;
		sURL+=ConvertURL(sAutho)+"?groupname="+ConvertURL(sGroupName)+"&supervisor="+ConvertURL(sSupervisor)+"&description="+ConvertURL(sDescription);
		return sURL;
	}
	public static String EditGroupURL(String sAutho, String sGroupName,String sSupervisor, String sDescription)
	{
		String sURL=GROUP_GET;
		// Edit builders address the existing record by putting its name in the path before the
		// token, and they repeat the name in the query.
		sURL+=ConvertURL(sGroupName)+"/"+ConvertURL(sAutho)+"?groupname="+ConvertURL(sGroupName)+"&supervisor="+ConvertURL(sSupervisor)+"&description="+ConvertURL(sDescription);
		return sURL;
	}
	public static String AddAssetURL(String sAutho, String sDeviceID, String sMEID, String sGroupName,
			String sCarrier, String sPhoneNo, String sProbType,String sProbeTemp,int enable,int realenable)
	{
	
		String sURL=ASSET_LIST_GET;
		// enable and realenable are appended unescaped, since decimal digits and a minus sign need
		// no encoding.
		sURL+=ConvertURL(sAutho)+"?assetid="+ConvertURL(sDeviceID)+"&meid="+ConvertURL(sMEID)+"&groupname="+ConvertURL(sGroupName)+"&carrier="+ConvertURL(sCarrier)+"&phonenum="+ConvertURL(sPhoneNo)+"&probetype="+ConvertURL(sProbType)+"&tdisplayunit="+ConvertURL(sProbeTemp)+"&enable="+enable+"&realTimeMonitorEnable="+realenable;
		return sURL;
	}
	
	public static String EditAssetURL(String sAutho, String sDeviceID, String sMEID, String sGroupName,
			String sCarrier, String sPhoneNo, String sProbType,String sProbeTemp)
	{
		String sURL=ASSET_LIST_GET;
		// The record is addressed by sMEID in the path. This overload omits the enable flags; the
		// ten-argument overload adds enable and realTimeMonitorEnable, and EditAssetURL1 adds only
		// enable.
		sURL+=ConvertURL(sMEID)+"/"+ConvertURL(sAutho)+"?assetid="+ConvertURL(sDeviceID)+"&meid="+ConvertURL(sMEID)+"&groupname="+ConvertURL(sGroupName)+"&carrier="+ConvertURL(sCarrier)+"&phonenum="+ConvertURL(sPhoneNo)+"&probetype="+ConvertURL(sProbType)+"&tdisplayunit="+ConvertURL(sProbeTemp);
		return sURL;
	}
	public static String EditAssetURL(String sAutho, String sDeviceID, String sMEID, String sGroupName,
			String sCarrier, String sPhoneNo, String sProbType,String temp,int iEnable,int realenable)
	{
		String sURL=ASSET_LIST_GET;
		sURL+=ConvertURL(sMEID)+"/"+ConvertURL(sAutho)+"?assetid="+ConvertURL(sDeviceID)+"&meid="+ConvertURL(sMEID)+"&groupname="+ConvertURL(sGroupName)+"&carrier="+ConvertURL(sCarrier)+"&phonenum="+ConvertURL(sPhoneNo)+"&probetype="+ConvertURL(sProbType)+"&tdisplayunit="+ConvertURL(temp)+"&enable="+iEnable+"&realTimeMonitorEnable="+realenable;
		return sURL;
	}
	
	
	public static String EditAssetURL1(String sAutho, String sDeviceID, String sMEID, String sGroupName,
			String sCarrier, String sPhoneNo, String sProbType,String temp,int iEnable)
	{
		String sURL=ASSET_LIST_GET;
		sURL+=ConvertURL(sMEID)+"/"+ConvertURL(sAutho)+"?assetid="+ConvertURL(sDeviceID)+"&meid="+ConvertURL(sMEID)+"&groupname="+ConvertURL(sGroupName)+"&carrier="+ConvertURL(sCarrier)+"&phonenum="+ConvertURL(sPhoneNo)+"&probetype="+ConvertURL(sProbType)+"&tdisplayunit="+ConvertURL(temp)+"&enable="+iEnable;
		return sURL;
	}
	public static String AssetsURL(String sAutho, String sGroupName,
			String sDeviceID, String sAssetID,String sMeid)
	{
		String sURL=ASSET_LIST_GET;
		// Every filter is always present, in the order deviceid, assetid, groupname, meid. An
		// empty string still yields the parameter with no value, such as &meid=.
		sURL+=ConvertURL(sAutho)+"?deviceid="+ConvertURL(sDeviceID)+"&assetid="+ConvertURL(sAssetID)+"&groupname="+ConvertURL(sGroupName)+"&meid="+ConvertURL(sMeid);
		return sURL;
	}
	
	public static String AssetURL(String sAutho, String sGroupName,
			String sDeviceID, String sAssetID)
	{
		String sURL=ASSET_LIST_GET;
		sURL+=ConvertURL(sAutho)+"?meid="+"&assetid="+ConvertURL(sAssetID)+"&groupname="+ConvertURL(sGroupName);
		return sURL;
	}
	
	public static String AssetURLS(String getAutho, String sGroupName,
			String sDeviceID, String sAssetID)
	{
		String sURL=ASSET_LIST_GET;
		sURL+=ConvertURL(getAutho)+"?meid="+"&assetid="+ConvertURL(sDeviceID)+"&groupname="+ConvertURL(sGroupName);
		return sURL;
	}
	
	public static String AddUserURL(String sAutho, String sUserName,
			String sPassword)
	{
		String sURL=USER_POST;
		// The password travels in the query string, escaped by ConvertURL just as in LoginURL.
		sURL+=ConvertURL(sAutho)+"?username="+ConvertURL(sUserName)+"&password="+ConvertURL(sPassword);
		return sURL;
	}
	public static String EditUserURL(String sAutho, String sUserName,String sPassword)
	{
		String sURL=USER_POST;
		// The user name fills the path segment that identifies the record and is sent again as a
		// query parameter.
		sURL+=ConvertURL(sUserName)+"/"+ConvertURL(sAutho)+"?username="+ConvertURL(sUserName)+"&password="+ConvertURL(sPassword);
		return sURL;
	}
	public static String GetUser(String sAutho, String sUsername)
	{
		String sURL=USER_POST;
		sURL+=ConvertURL(sAutho)+"?username="+ConvertURL(sUsername);
		return sURL;
	}
	public static String GetAlertURL(String sAlertType, String sAutho,
			String sAlertConfig)
	{
		String sURL=ALERT_CONFIG_URL;
		// The alert type forms its own path segment ahead of the token, and the config name is the
		// only query parameter.
		sURL+=ConvertURL(sAlertType)+"/"+ConvertURL(sAutho)+"?alertconfigname="+ConvertURL(sAlertConfig);
		return sURL;
	}
	public static String AssignAlert(String sAlertType, String sAlertConfig,
			String sGroupName, String sAutho)
	{
		String sURL=ASSIGN_ALERT;
		// All four values are path segments in this fixed order. Each is escaped, so a '/' inside
		// one cannot shift the others.
		sURL+=ConvertURL(sAlertType)+"/"+ConvertURL(sAlertConfig)+"/"+ConvertURL(sGroupName)+"/"+ConvertURL(sAutho);
		return sURL;
	}
	public static String AddFenceURL(String sAutho, String sFenceName,
			int iEnabled, double lat, double lon, long dRadius, String sType,
			int iSMSEnabled, int iEmailEnabled, String sEmailAddress,
			String sPhoneNo,int iCarrier)
	{
		String sUrl=ADD_FENCE_URL;
		// Numbers are turned into text and escaped, though their characters need no escaping.
		// dRadius is a long widened to double, so 500 is sent as radius=500.0, and lat 12.5 with
		// lon -3.25 gives fencelat0=12.5&fencelon0=-3.25.
		sUrl+="2/"+ConvertURL(sAutho)+"?fencename="+ConvertURL(sFenceName)+"&enabled="+ConvertURL(Integer.toString(iEnabled))+"&fencelat0="+ConvertURL(Double.toString(lat))+"&fencelon0="+ConvertURL(Double.toString(lon))+"&radius="+ConvertURL(Double.toString(dRadius))+"&type="+ConvertURL(sType)+"&smsenabled="+ConvertURL(Integer.toString(iSMSEnabled))+"&emailenabled="+ConvertURL(Integer.toString(iEmailEnabled))+"&emailaddr="+ConvertURL(sEmailAddress)+"&phoneno="+ConvertURL(sPhoneNo)+"&carrier="+ConvertURL(Integer.toString(iCarrier));
		return sUrl;
	}
	public static String EditFenceURL(String sAutho, String sFenceName,
			int iEnabled, double lat, double lon, long dRadius, String sType,
			int iSMSEnabled, int iEmailEnabled, String sEmailAddress,
			String sPhoneNo, int iCarrier) {
		String sUrl=ADD_FENCE_URL;
		// This builds the same query as AddFenceURL, but the fence name also appears as a path
		// segment ahead of the token.
		sUrl+="2/"+ConvertURL(sFenceName)+"/"+ConvertURL(sAutho)+"?fencename="+ConvertURL(sFenceName)+"&enabled="+ConvertURL(Integer.toString(iEnabled))+"&fencelat0="+ConvertURL(Double.toString(lat))+"&fencelon0="+ConvertURL(Double.toString(lon))+"&radius="+ConvertURL(Double.toString(dRadius))+"&type="+ConvertURL(sType)+"&smsenabled="+ConvertURL(Integer.toString(iSMSEnabled))+"&emailenabled="+ConvertURL(Integer.toString(iEmailEnabled))+"&emailaddr="+ConvertURL(sEmailAddress)+"&phoneno="+ConvertURL(sPhoneNo)+"&carrier="+ConvertURL(Integer.toString(iCarrier));
		return sUrl;
	}
	public static String AddAlertURL(String sAutho, String sAlertName,
			int iAlertType, int iFreNoti, String iThreshold, int iSMSEnabled,
			int iEmailEnabled, String sEmailAddress, String sPhoneNo,int iCarrier)
	{
		// the authorization token is masked in the log
		Log.e("addd alert url", ""+ADD_FENCE_URL+"1/"+"***"+"?alertconfigname="+ConvertURL(sAlertName)+"&eventtype="+iAlertType+"&frenotification="+ConvertURL(Integer.toString(iFreNoti))+"&threshold="+iThreshold+"&smsenabled="+ConvertURL(Integer.toString(iSMSEnabled))+"&phoneno="+sPhoneNo+"&carrier="+ConvertURL(Integer.toString(iCarrier))+"&emailenabled="+ConvertURL(Integer.toString(iEmailEnabled))+"&emailaddr="+sEmailAddress);
		String sUrl=ADD_FENCE_URL;
		// For a String argument, String.valueOf resolves to its Object overload, so a null phone
		// or email is sent as the text null instead of throwing. The logged text above differs
		// from this URL in the token and in the unescaped threshold, phone and email.
		sUrl+="1/"+ConvertURL(sAutho)+"?alertconfigname="+ConvertURL(sAlertName)+"&eventtype="+iAlertType+"&frenotification="+ConvertURL(Integer.toString(iFreNoti))+"&threshold="+ConvertURL(iThreshold)+"&smsenabled="+ConvertURL(Integer.toString(iSMSEnabled))+"&phoneno="+ConvertURL(String.valueOf(sPhoneNo))+"&carrier="+ConvertURL(Integer.toString(iCarrier))+"&emailenabled="+ConvertURL(Integer.toString(iEmailEnabled))+"&emailaddr="+ConvertURL(String.valueOf(sEmailAddress));
		return sUrl;
	}

	public static String EditAlertURL(String sAutho, String sAlertName,
			int iAlertType, int iFreNoti, String iThreshold,
			int iSMSEnabled, int iEmailEnabled, String sEmailAddress,
			String sPhoneNo, int iCarrier) {
		String sUrl=ADD_FENCE_URL;
		// This is the edit form of AddAlertURL: the alert name appears in the path after "1/" and
		// again in the query.
		sUrl+="1/"+ConvertURL(sAlertName)+"/"+ConvertURL(sAutho)+"?alertconfigname="+ConvertURL(sAlertName)+"&eventtype="+iAlertType+"&frenotification="+ConvertURL(Integer.toString(iFreNoti))+"&threshold="+iThreshold+"&smsenabled="+ConvertURL(Integer.toString(iSMSEnabled))+"&phoneno="+ConvertURL(String.valueOf(sPhoneNo))+"&carrier="+ConvertURL(Integer.toString(iCarrier))+"&emailenabled="+ConvertURL(Integer.toString(iEmailEnabled))+"&emailaddr="+ConvertURL(String.valueOf(sEmailAddress));
		return sUrl;
	}
	public static String GetAlertSummery(String sAutho, String sAlertType,
			String sGroupName, String sAssetID)
	{
		String sUrl=ALERT_SUMMERY_URL;
		// Parameters always appear in the order alerttype, assetid, groupname, whatever order the
		// arguments come in.
		sUrl+=ConvertURL(sAutho)+"?alerttype="+ConvertURL(sAlertType)+"&assetid="+ConvertURL(sAssetID)+"&groupname="+ConvertURL(sGroupName);
		return sUrl;
	}
	public static String SetAssetsToAlertURL(String sAlert, String sAutho,
			String sDeviceList, String sGroupName)
	{
		String sUrl=ASSIGN_ALERT_FENCE;
		// The device list is escaped as one value, so commas in it stay literal while spaces or
		// slashes are escaped; "A1,A2" is sent as A1,A2.
		sUrl+="1/"+ConvertURL(sAlert)+"/"+ConvertURL(sAutho)+"?deviceidlist="+ConvertURL(sDeviceList);
		return sUrl;
	}
	public static String SetAssetsToFenceURL1(String sAlert, String sAutho,
			String sDeviceList, String sGroupName) {
		String sUrl=ASSIGN_ALERT_FENCE;
		// This matches SetAssetsToAlertURL except that it uses the "2/" segment.
		sUrl+="2/"+ConvertURL(sAlert)+"/"+ConvertURL(sAutho)+"?deviceidlist="+ConvertURL(sDeviceList);
		return sUrl;
	}
	public static String SendMessageURL(String sAutho, String sAssetid,
			String sTransportType, String sMessage)
	{
		String sMessUrl=MESSAGING;
		// Escaping the message keeps an ampersand inside it from starting a new parameter; "hi &
		// bye" is sent as hi%20%26%20bye.
		sMessUrl+=ConvertURL(sAutho)+"?assetid="+ConvertURL(sAssetid)+"&transporttype="+ConvertURL(sTransportType)+"&message="+ConvertURL(sMessage);
		return sMessUrl;
	}
	public static String SetAssetsToFenceURL(String sAlertName,
			String getAutho, String sAssets, String sGroup)
	{
		String sUrl=ASSIGN_ALERT_FENCE;
		// Unlike SetAssetsToFenceURL1, this places the group as its own path segment between the
		// name and the token.
		sUrl+="2/"+ConvertURL(sAlertName)+"/"+ConvertURL(sGroup)+"/"+ConvertURL(getAutho)+"?deviceidlist="+ConvertURL(sAssets);
		return sUrl;
	}
	public static String SetAssetsToAlertURLs(String sAlertName,
			String getAutho, String sAssets, String sGroup)
	{
		String sUrl=ASSIGN_ALERT_FENCE;
		// This has the same layout as SetAssetsToFenceURL but uses the "1/" segment.
		sUrl+="1/"+ConvertURL(sAlertName)+"/"+ConvertURL(sGroup)+"/"+ConvertURL(getAutho)+"?deviceidlist="+ConvertURL(sAssets);
		return sUrl;
	}
	
}
