/*
 * Plain stand-in for the Splunk Mint crash reporter (com.splunk.mint), which no Maven registry
 * serves. Written from the app's calls only; it sends nothing anywhere. It just remembers that a
 * session was started, with which key, so the app runs unchanged.
 */
package com.splunk.mint;

import android.content.Context;

public class Mint {

	private static String sApiKey;
	private static int iSessionCount = 0;

	public static void initAndStartSession(Context context, String apiKey) {
		sApiKey = apiKey;
		iSessionCount++;
	}

	/** The key passed to the last initAndStartSession, or null if none was started. */
	public static String getApiKey() {
		return sApiKey;
	}

	/** How many times initAndStartSession was called in this process. */
	public static int getSessionCount() {
		return iSessionCount;
	}
}
