/*
 * Carries one device's identity, its position and sensor readings from a report, and its phone,
 * group and company details as one Serializable value. Every accessor only stores or returns its
 * field, so nothing is parsed, trimmed or range-checked here. Fields never set read back as null,
 * or as 0 for the two int fields.
 */
package com.prilelin.iris;

import java.io.Serializable;

/**
 * Plain serializable holder for one device and its latest (or one) report. The getters and
 * setters only store and return values, with no checks or defaults.
 */
public class AssetJSON implements Serializable
{

	/**
	 * Fixed at 1, so Java serialization accepts streams written by a build whose fields differ
	 * compatibly; a field added later reads back as null or 0.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				deviceID;
	private String				meid;
	/**
	 * One of only two int fields; it defaults to 0, so an unset speed cannot be told apart from a
	 * reported 0.
	 */
	private int					speed;
	private String				reportDate;
	private String				reportTime;
	private String				battery;
	/**
	 * Coordinates stay as text beside latDir and lonDir, so no sign, format or range is enforced
	 * when they are set.
	 */
	private String				lat;
	private String				latDir;
	private String				lon;
	private String				lonDir;
	private String				temperature;
	private String				gpsstatus;
	private String				tdisplayunit;
	private String				phoneno;
	private String				carrier;
	private String				probetype;
	private int					realEnable;
	private String				groupid;
	private String				groupname;
	private String				companyid;
	private String				companyname;

	public String getDeviceID()
	{
		return deviceID;
	}

	public void setDeviceID(String deviceID)
	{
		this.deviceID = deviceID;
	}

	public String getMeid()
	{
		return meid;
	}

	public void setMeid(String meid)
	{
		this.meid = meid;
	}

	public int getSpeed()
	{
		return speed;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public String getReportDate()
	{
		return reportDate;
	}

	public void setReportDate(String reportDate)
	{
		this.reportDate = reportDate;
	}

	public String getReportTime()
	{
		return reportTime;
	}

	public void setReportTime(String reportTime)
	{
		this.reportTime = reportTime;
	}

	public String getBattery()
	{
		return battery;
	}

	public void setBattery(String battery)
	{
		this.battery = battery;
	}

	public String getLat()
	{
		return lat;
	}

	public void setLat(String lat)
	{
		this.lat = lat;
	}

	public String getLatDir()
	{
		return latDir;
	}

	public void setLatDir(String latDir)
	{
		this.latDir = latDir;
	}

	public String getLon()
	{
		return lon;
	}

	public void setLon(String lon)
	{
		this.lon = lon;
	}

	public String getLonDir()
	{
		return lonDir;
	}

	public void setLonDir(String lonDir)
	{
		this.lonDir = lonDir;
	}

	public String getTemperature()
	{
		return temperature;
	}

	public void setTemperature(String temperature)
	{
		this.temperature = temperature;
	}

	/**
	 * The gps part of this name is in lower case, unlike the other accessors, so anything that
	 * maps properties by getter name sees the property as gpsstatus.
	 */
	public String getgpsstatus()
	{
		return gpsstatus;
	}

	public void setgpsstatus(String gpsstatus)
	{
		this.gpsstatus = gpsstatus;
	}

	public String getTdisplayunit()
	{
		return tdisplayunit;
	}

	public void setTdisplayunit(String tdisplayunit)
	{
		this.tdisplayunit = tdisplayunit;
	}

	public String getPhoneno()
	{
		return phoneno;
	}

	public void setPhoneno(String phoneno)
	{
		this.phoneno = phoneno;
	}

	public String getCarrier()
	{
		return carrier;
	}

	public void setCarrier(String carrier)
	{
		this.carrier = carrier;
	}

	public String getProbetype()
	{
		return probetype;
	}

	public void setProbetype(String probetype)
	{
		this.probetype = probetype;
	}

	/**
	 * Reads the value that setrealEnabled writes; the two names differ, so bean-style mapping
	 * treats them as separate properties, realEnable and realEnabled.
	 */
	public int getrealEnable()
	{
		return realEnable;
	}

	public void setrealEnabled(int realEnable)
	{
		this.realEnable = realEnable;
	}

	public void setGroupid(String groupid)
	{
		this.groupid = groupid;
	}

	public void setGroupname(String groupname)
	{
		this.groupname = groupname;
	}

	public void setCompanyid(String companyid)
	{
		this.companyid = companyid;
	}

	public void setCompanyname(String companyname)
	{
		this.companyname = companyname;
	}
}
