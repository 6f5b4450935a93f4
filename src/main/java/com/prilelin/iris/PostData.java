/*
 * Runs one POST request off the main thread and hands the response text to a PostServerListener on
 * the main thread, tagged with the string given at construction. A progress dialog is shown in
 * onPreExecute and dismissed after the listener returns. Any failure yields an empty string, which
 * the listener receives like any other reply.
 */
package com.prilelin.iris;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PostData extends AsyncTask<String, String, String> 
{	 
		private String sParams="";
	    private Context context;
	    private PostServerListener postServerListener;
	    
	    ProgressDialog dialog;
	    
	    public PostData(Context mcontext, PostServerListener mPostServerListener, String sgetParams)
	    {
    		this.context = mcontext;
    		this.postServerListener = mPostServerListener;
    		this.sParams= sgetParams;
	    }
	    
	    @Override
	    protected void onPreExecute()
	    {
	    	super.onPreExecute();
	    	dialog = ProgressDialog.show(context, "", "Processing... Please wait.");
	    }
	 
	    @Override
	    protected void onPostExecute(String result)
	    {
	    	super.onPostExecute(result);
	    	// The listener runs before the dialog is dismissed, so a listener that finishes its
	    	// activity does so while the dialog is still showing.
	    	this.postServerListener.onPostServerListen(result, sParams);
	    	dialog.dismiss();
	    }
	    
	    @Override 
	    protected String doInBackground(String... params) { 
	    		   
	    	try {
	    		String url = "";
	    		// Only the last argument is used as the URL; with no arguments the URL stays
	    		// empty, the URL constructor throws and the result is empty.
	    		for(String i: params){
					url = i;
				}
	    		URL objUrl = new URL(url);
	    		HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
	    		// Both connecting and reading give up after 40 seconds.
	    		conn.setReadTimeout(40000 /* milliseconds */); 
	    		conn.setConnectTimeout(40000 /* milliseconds */);
	    		conn.setRequestMethod("POST"); 	    		 	
	    		conn.setDoOutput(true);
	    		conn.connect();
	    		 
	    	    OutputStreamWriter stream = new OutputStreamWriter(conn.getOutputStream());
	    	    // The body is empty, so all request data travels in the URL.
	    	    stream.write("");
	    	    stream.flush();
	    		InputStream InStream =  conn.getInputStream (); 
	    		
	    		return convertStreamToString(InStream);
	    		
			} catch (Exception e) {
				Iris.WriteError(getClass().getName(), e.getMessage());
			}
			return "";
	}

	private String convertStreamToString(InputStream is) {
	    // The \A delimiter matches only at the start of input, so the single token is the whole
	    // stream; an empty stream gives an empty string.
	    Scanner s = new Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}
	    
}
