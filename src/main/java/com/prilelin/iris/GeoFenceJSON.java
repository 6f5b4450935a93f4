/*
 * Carries one geofence as a Serializable value: its centre as doubles, a radius, a type text,
 * notification switches, contact details, and company and user ids. Getters and setters only store
 * and return their field, and unset ints read as 0.
 */
package com.prilelin.iris;

import java.io.Serializable;

/**
 * Plain serializable holder for one geofence configuration. The getters and setters only
 * store and return values, with no checks or defaults.
 */
public class GeoFenceJSON implements Serializable
{

	/**
	 * Fixed at 1 so serialized copies keep loading while the fields change compatibly.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				fenceName;
	/**
	 * Held as an int and returned by isEnabled rather than as a boolean, so values other than 0
	 * and 1 pass through unchanged; smsEnabled and emailEnabled work the same way.
	 */
	private int					enabled;
	private double				fenceLat;
	private double				fenceLon;
	private int					radius;
	private String				type;
	private int					smsEnabled;
	private int					emailEnabled;
	private String				emailAddress;
	private String				phoneNo;
	/**
	 * An int here, while AssetJSON keeps carrier as a String.
	 */
	private int					carrier;
	private int					companyid;
	private String				username;

	public String getFenceName()
	{
		return fenceName;
	}

	public void setFenceName(String fenceName)
	{
		this.fenceName = fenceName;
	}

	public int isEnabled()
	{
		return enabled;
	}

	public void setEnabled(int enabled)
	{
		this.enabled = enabled;
	}

	public double getFenceLat()
	{
		return fenceLat;
	}

	public void setFenceLat(double fenceLat)
	{
		this.fenceLat = fenceLat;
	}

	public double getFenceLon()
	{
		return fenceLon;
	}

	public void setFenceLon(double fenceLon)
	{
		this.fenceLon = fenceLon;
	}

	public int getRadius()
	{
		return radius;
	}

	public void setRadius(int radius)
	{
		this.radius = radius;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int isSmsEnabled()
	{
		return smsEnabled;
	}

	public void setSmsEnabled(int smsEnabled)
	{
		this.smsEnabled = smsEnabled;
	}

	public int isEmailEnabled()
	{
		return emailEnabled;
	}

	public void setEmailEnabled(int emailEnabled)
	{
		this.emailEnabled = emailEnabled;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public int getCarrier()
	{
		return carrier;
	}

	public void setCarrier(int carrier)
	{
		this.carrier = carrier;
	}

	public void setCompanyid(int companyid)
	{
		this.companyid = companyid;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}
