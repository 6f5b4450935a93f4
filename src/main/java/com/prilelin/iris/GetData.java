/*
 * Performs an HTTP GET on a background thread and hands the response body, with the tag given at
 * construction, to a GetServerListener on the UI thread. A progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute after the listener returns. Any failure yields an
 * empty string instead of an exception, so callers test the length before parsing.
 */
package com.prilelin.iris;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class GetData extends AsyncTask<String, String, String> {

	ProgressDialog dialog;

	private Context context;
	private GetServerListener getServerListener;
	private String sParam = "";

	public GetData(Context context, GetServerListener getServerListener,
			String sParam) {
		this.context = context;
		this.getServerListener = getServerListener;
		this.sParam = sParam;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = ProgressDialog.show(context, "", "Processing... Please wait.");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		getServerListener.onGetServerListen(result, sParam);
		dialog.dismiss();
	}

	@Override
	protected String doInBackground(String... params) {
		String sResult = "";
		String sURL = "";
		try {

			// With several URLs passed to execute, only the last one is fetched.
			for (String surl : params)
				sURL = surl;

			Log.d("url string ", sURL);
			URL url = new URL(sURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Waits up to 25 seconds between reads and 15 seconds to connect; a timeout ends in
			// the empty-string result.
			conn.setReadTimeout(25000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// For an error status such as 404, getInputStream throws, and the caller also receives
			// an empty string.
			InputStream is = conn.getInputStream();
			// Convert the InputStream into a string
			String contentAsString = convertStreamToString(is).toString();
			return contentAsString;

		} catch (Exception e) {

		}

		return sResult;

	}

	private StringBuilder convertStreamToString(InputStream is) {

		StringBuilder sb = new StringBuilder();

		// The "\\A" delimiter makes the Scanner read the whole stream as one token
		Scanner s = new Scanner(is).useDelimiter("\\A");
		// An empty body has no token, so this yields "" rather than throwing.
		sb.append(s.hasNext() ? s.next() : "");

		return sb;

	}

}
