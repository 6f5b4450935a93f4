/*
 * Holds four text fields for one sent message, each stored and returned as given and null until
 * set; nothing is parsed or checked here.
 */
package com.prilelin.iris;

import java.io.Serializable;

/**
 * Plain serializable holder for one sent message shown in the outbox. MessagesActivity keeps each
 * message sent as a JSON object in the preferences; OutboxActivity reads them back into these.
 */
public class OutboxJSON implements Serializable
{

	/**
	 * Fixed at 1 so stored serialized copies keep loading when the fields change compatibly.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				asset;
	private String				time;
	private String				transport;
	private String				phonenumber;

	public String getAsset()
	{
		return asset;
	}

	public void setAsset(String asset)
	{
		this.asset = asset;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getTransport()
	{
		return transport;
	}

	public void setTransport(String transport)
	{
		this.transport = transport;
	}

	public String getPhonenumber()
	{
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber)
	{
		this.phonenumber = phonenumber;
	}
}
