/*
 * Plain stand-in for the Splunk Mint crash reporter (com.splunk.mint), which no Maven registry
 * serves. Written from the app's calls only; it sends nothing anywhere and keeps nothing, so the
 * app runs unchanged.
 */
package com.splunk.mint;

import android.content.Context;

public class Mint {

	/**
	 * The library's call starts a reporting session, but this empty body does nothing.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}
}
