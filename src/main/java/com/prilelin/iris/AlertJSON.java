/*
 * Serializable holder for one alert setting: event type, notification frequency, threshold text,
 * several int switches, an SMS phone number and carrier code, an email address, a company id and a
 * user name. Each getter returns its field and each setter stores its argument as given, with no
 * checks, so nulls and any int values pass through unchanged.
 */
package com.prilelin.iris;

import java.io.Serializable;

public class AlertJSON implements Serializable
{

	/**
	 * Fixed stream version; Java serialization rejects a stream whose stored serialVersionUID
	 * differs, so keep it unless older serialized copies should be refused.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				alertconfig;
	private int					eventtype;
	private int					frenotification;
	/**
	 * Held as text rather than a number, so any parsing is left to whoever reads it.
	 */
	private String				threshold;
	private int					enabled;
	private int					smsenabled;
	private String				phoneno;
	/**
	 * Stored as an int code next to the phone number; no mapping to a carrier name is made here.
	 */
	private int					carrier;
	private int					emailenabled;
	private String				emailaddr;
	private int					companyId;
	private String				username;

	public String getAlertconfig()
	{
		return alertconfig;
	}

	public void setAlertconfig(String alertconfig)
	{
		this.alertconfig = alertconfig;
	}

	public int getEventtype()
	{
		return eventtype;
	}

	public void setEventtype(int eventtype)
	{
		this.eventtype = eventtype;
	}

	public int getFrenotification()
	{
		return frenotification;
	}

	public void setFrenotification(int frenotification)
	{
		this.frenotification = frenotification;
	}

	public String getThreshold()
	{
		return threshold;
	}

	public void setThreshold(String threshold)
	{
		this.threshold = threshold;
	}

	public int getEnabled()
	{
		return enabled;
	}

	public void setEnabled(int enabled)
	{
		this.enabled = enabled;
	}

	public int getSmsenabled()
	{
		return smsenabled;
	}

	public void setSmsenabled(int smsenabled)
	{
		this.smsenabled = smsenabled;
	}

	public String getPhoneno()
	{
		return phoneno;
	}

	public void setPhoneno(String phoneno)
	{
		this.phoneno = phoneno;
	}

	public int getCarrier()
	{
		return carrier;
	}

	public void setCarrier(int carrier)
	{
		this.carrier = carrier;
	}

	public int getEmailenabled()
	{
		return emailenabled;
	}

	public void setEmailenabled(int emailenabled)
	{
		this.emailenabled = emailenabled;
	}

	public String getEmailaddr()
	{
		return emailaddr;
	}

	public void setEmailaddr(String emailaddr)
	{
		this.emailaddr = emailaddr;
	}

	public int getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(int companyId)
	{
		this.companyId = companyId;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

}
