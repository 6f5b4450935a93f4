/*
 * Mutable holder for one alert summary record, read and written through plain getters and setters
 * with no validation. Most fields start as empty strings, zero or -1, while tdisplayunit,
 * thrsholdvalue, gpsstatus and lonDir start as null.
 */
package com.prilelin.iris;

public class AlertSummeryJSON {
	private String assetid = "";	
	private String deviceid = "";
	private String meid = "";
	private String groupname = "";
	private String reportDate = "";
	private String reportTime = "";
	private int speed = 0;
	private String battery = "";
	private String londir = "";
	/**
	 * Stays -1 until setAlertType is called; lat and lon default to 0.0.
	 */
	private int alertType = -1;
	private double lat = 0.0;
	private double lon = 0.0;
	private String temp = "";
	private String tdisplayunit;
	private String thrsholdvalue;
	private String gpsstatus;
	/**
	 * getLonDir and setLonDir use this field, which starts null, not the londir field above, which
	 * starts as an empty string.
	 */
	private String lonDir;
	
	public String getdeviceid() {
		return deviceid;
	}
	public void setdeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	/**
	 * The group accessors read and write the groupname field.
	 */
	public String getgroup() {
		return groupname;
	}
	public void setgroup(String groupname) {
		this.groupname = groupname;
	}
	public String getmeid() {
		return meid;
	}
	public void setmeid(String meid) {
		this.meid = meid;
	}
	public String gettdisplayunit() {
		return tdisplayunit;
	}
	public void settdisplayunit(String tdisplayunit) {
		this.tdisplayunit = tdisplayunit;
	}
	public String getthrsholdvalue() {
		return thrsholdvalue;
	}
	public void setthrsholdvalue(String thrsholdvalue) {
		this.thrsholdvalue = thrsholdvalue;
	}
	public String getgpsstatus() {
		return gpsstatus;
	}
	public void setgpsstatus(String gpsstatus) {
		this.gpsstatus =gpsstatus;
	}
	public String getLonDir() {
		return lonDir;
	}
	public void setLonDir(String lonDir) {
		this.lonDir =lonDir;
	}
	public String getAssetid() {
		return assetid;
	}
	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}
	public String getReportDate() {
		return reportDate;
	}
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	public String getReportTime() {
		return reportTime;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	/**
	 * The temperature accessors use the temp field, which holds the value as text.
	 */
	public String getTemperature() {
		return temp;
	}
	public void setTemperature(String temp) {
		this.temp = temp;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}	
	public int getAlertType() {
		return alertType;
	}
	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}	
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}	
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
}
