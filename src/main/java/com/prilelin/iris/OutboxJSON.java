package com.prilelin.iris;

import java.io.Serializable;

/**
 * Plain serializable holder for one sent message shown in the outbox. Only read back here.
 */
public class OutboxJSON implements Serializable
{

	private static final long	serialVersionUID	= 1L;
	private String				asset;
	private String				time;
	private String				transport;
	private String				phonenumber;

	public String getAsset()
	{
		return asset;
	}

	public String getTime()
	{
		return time;
	}

	public String getTransport()
	{
		return transport;
	}

	public String getPhonenumber()
	{
		return phonenumber;
	}
}
