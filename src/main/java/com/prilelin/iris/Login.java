/*
 * Runs the login screen. On start it reads the installed version name and requests the server
 * config through GetData. That callback either resumes a stored user into HomeActivity or offers a
 * store update. A manual login validates the two fields, posts the built login URL on a
 * LoginAsyncTask, and UsersJSON turns the JSON reply into a message while saving the user's fields
 * in private SharedPreferences. Every HomeActivity launch uses request code 0, so onActivityResult
 * can clear the fields on return.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener,GetServerListener{

	TextView txtUser, txtPass,lblVersion;
	/**
	 * Created in LoginAsyncTask.onPreExecute and dismissed in its onPostExecute, so the two
	 * callbacks share this one instance.
	 */
	ProgressDialog dialog;	
	Button btnTermsCon;
	/**
	 * codeversion holds the installed versionName; versionName holds the server's android_version,
	 * and onGetServerListen compares the two.
	 */
	String codeversion, versionName ;
	SharedPreferences sharedpreferences;
	/**
	 * Set by the first back press and reset by a 2000 ms delayed runnable in onBackPressed.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.login);

			Mint.initAndStartSession(Login.this, "YOUR_MINT_API_KEY");
			System.out.println(Environment.getExternalStorageDirectory());
			Iris.WriteError("test", "test");
			Log.i("UsernameLOgin++++++++", Common.USERNAME);
			
			// Opened before the config request so that both the config callback and UsersJSON can
			// read and write it.
			this.sharedpreferences = getSharedPreferences(Common.IRIS_APP, Context.MODE_PRIVATE);
			lblVersion = (TextView)findViewById(R.id.lblVersion);
			TextView lblLog = (TextView)findViewById(R.id.lblLog);
			
			// Opens HomeActivity without logging in; request code 0 makes onActivityResult clear
			// the fields afterwards.
			lblLog.setOnClickListener(new View.OnClickListener() {  
				
	            @Override  
	            public void onClick(View v) {  
	                Intent objIntent = new Intent(Login.this, HomeActivity.class);
					startActivityForResult(objIntent, 0);
					overridePendingTransition(R.anim.in1, R.anim.in2);
	                
	            }  
	        });
			
			txtUser = (TextView)findViewById(R.id.txtUserName);
			txtPass = (TextView)findViewById(R.id.txtPassword);
			btnTermsCon = (Button)findViewById(R.id.btnTermsCon);
			ImageView imgNimble = (ImageView)findViewById(R.id.imgNimble);
			btnTermsCon.setOnClickListener(this);
			imgNimble.setOnClickListener(this);
			
			PackageManager manager = this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo (this.getPackageName(), 0);
		    // Must be set before the config request below, because onGetServerListen compares the
		    // server's version against it.
		    codeversion = info.versionName;
		    lblVersion.setText("Version "+codeversion);
			
			String sUrl=IrisURL.HOME_URL_VERSION_1_0+"config";
			// The tag "Software" is what onGetServerListen checks to pick out this reply.
			GetData getsoftware=new GetData(this, this, "Software");
			getsoftware.execute(sUrl);
			
		} catch(Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}	
	}
	
	// Getting String from JSON Responce
	static String convertStreamToString(InputStream is) { 
	    // The \A delimiter matches only at the start of input, so next() returns the whole stream
	    // as one token; an empty stream yields the empty string.
	    Scanner s = new Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}  
	
	// close keypad
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try {
			// Runs only for touches that no child view consumed, so tapping blank space hides the
			// keyboard.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtUser.getWindowToken(), 0);
				break;
			}
		} catch(Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}					
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
   /**
    * Takes a View so it can serve as a click handler; nothing is sent unless Validate returns
    * true.
    */
   public void LoginBtn(View objView) {
	   try {  		  
		   if(Validate()){
		
			String device_id = "123";
		
			// Both fields are trimmed before being placed into the login URL along with the fixed
			// device id.
			String sUrl = IrisURL.LoginURL(txtUser.getText().toString().trim(),
					txtPass.getText().toString().trim(),device_id);
			new LoginAsyncTask().execute(sUrl);
			
		   }
		} catch(Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}
   
   //#################################### Background call for login ##################################//
   
   private class LoginAsyncTask extends AsyncTask<String,Boolean,String>
   {

	   @Override
	   protected void onPreExecute() {

		   super.onPreExecute();		   

		   dialog = ProgressDialog.show(Login.this, "",
				   "Processing... Please wait.", true);

	   }

	   @Override
	   protected void onPostExecute(String result) {

		   super.onPostExecute(result);

		   try
		   {
			   // UsersJSON returns the server's Msg text for both statuses, so only a Msg equal to
			   // "success" in any case counts as a login. Any other text, including "Login
			   // failed.", is shown as a toast.
			   if(result.equalsIgnoreCase("success"))
			   {
				   Toast.makeText(Login.this, "success",Toast.LENGTH_LONG).show();
				   Common.USERNAME = txtUser.getText().toString().trim();
				   // Switching to Home Screen
				   Intent objIntent = new Intent(Login.this, HomeActivity.class);
				   startActivityForResult(objIntent, 0);
				   overridePendingTransition(R.anim.in1, R.anim.in2);
			   }
			   else
			   {
				   Toast.makeText(Login.this, result,Toast.LENGTH_LONG).show();
			   }

			   // dismiss the dialog after doing all tasks
			   dialog.dismiss();

		   }catch(Exception e)
		   {
			   Iris.WriteError(this.getClass().getName(), e.getMessage());
		   }
	   }

	   @Override
	   protected String doInBackground(String... params) {		

		   try
		   {
			   String sUrl = "";
			   // If several URLs are passed to execute, only the last one is used.
			   for(String i : params){
				   sUrl = i;
			   }

			   URL objUrl = new URL(sUrl);
			   HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
			   // Connecting may wait 15 s and reading 25 s; a timeout throws, and the catch makes
			   // the result "Login failed.".
			   conn.setReadTimeout(25000 /* milliseconds */);
			   conn.setConnectTimeout(15000 /* milliseconds */);
			   conn.setRequestMethod("POST");
			   conn.setDoOutput(true);
			   conn.connect();
			   // The request body is empty; the credentials travel only in the URL built by
			   // LoginBtn.
			   OutputStreamWriter stream = new OutputStreamWriter(conn.getOutputStream());
			   stream.write("");
			   stream.flush();
			   InputStream INstream = conn.getInputStream();
			   String data = convertStreamToString(INstream);        
			   // Parsing here keeps the JSON work and the preference commit off the UI thread.
			   return UsersJSON(data);
		   }
		   catch(Exception e)
		   {
			   Iris.WriteError(this.getClass().getName(), e.getMessage());
		   }
		   return "Login failed.";

	   }

   }
	
	/**
	 * Checks run in this order: user name empty, user name under 3, password empty, password under
	 * 3. The first failure shows a toast, focuses that field and returns false. Lengths are taken
	 * after trim, so " ab " counts as 2 and is rejected.
	 */
	private boolean Validate() {
		try {
			if(txtUser.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "Enter User name.", Toast.LENGTH_LONG).show();
				txtUser.requestFocus();
				return false;
			} else {
				if(txtUser.getText().toString().trim().length() > 0 && txtUser.getText().toString().trim().length() < 3) {
					Toast.makeText(this, "User name must contains " + " min 3 to max 20 characters", Toast.LENGTH_LONG).show();
					txtUser.requestFocus();
					return false;
				} else {
					if(txtPass.getText().toString().trim().length() <= 0) {
						Toast.makeText(this, "Enter Password.", Toast.LENGTH_LONG).show();
						txtPass.requestFocus();
						return false;
					} else {
						if(txtPass.getText().toString().trim().length() > 0 && txtPass.getText().toString().trim().length() < 3) {
							Toast.makeText(this, "Password must contains " + " min 3 to max 20 characters", Toast.LENGTH_LONG).show();
							txtPass.requestFocus();
							return false;
						} 
					}
				}
			}
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  

		// Every HomeActivity launch in this class uses request code 0, so coming back from it
		// wipes the typed credentials.
		if (requestCode == 0) {
			// Clearing Text 
			try {
				txtUser.setText("");
				txtPass.setText("");
			} catch (Exception e) {
				Iris.WriteError(this.getClass().getName(), e.getMessage());
			}		
		}
	} 
	
	/**
	 * Expects a root object with a "response" object holding "Status" and "Msg", plus a "User"
	 * object when Status is "1". A missing key or bad JSON throws and yields "Login failed.".
	 */
	private String UsersJSON(String sValue){
		try {
			JSONObject objJSON = new JSONObject(sValue);  
			JSONObject objJSONObject = objJSON.getJSONObject("response");
			if(objJSONObject.getString("Status").equalsIgnoreCase("1")) {
				JSONObject objData = objJSONObject.getJSONObject("User");

				Log.e("UsersJSON username ",objData.getString("username"));
				// commit blocks until the values are written; this runs from doInBackground, off
				// the UI thread.
				SharedPreferences.Editor editor = sharedpreferences.edit();      
				editor.putString(Common.USERNAME, objData.getString("username"));
				editor.putString(Common.PASSWORD, objData.getString("password"));
				editor.putString(Common.COMPANY_ID, objData.getString("companyid"));
				editor.putString(Common.ROLE, objData.getString("role"));
				editor.putString(Common.AUTHO, objData.getString("autho"));
				editor.commit(); 

				return objJSONObject.getString("Msg");
			} else {  
				return objJSONObject.getString("Msg");
			}
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
		return "Login failed.";
	}
	
	@Override
	public void onClick(View v) {		
		try { 
			if (v.getId() == R.id.imgNimble) {	
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
				startActivity(browserIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
			} else if (v.getId() == R.id.btnTermsCon) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);  
				alertDialogBuilder.setMessage("Loading...");  
				WebView objWebView = new WebView(this);
				// Gives the WebView inside the dialog a fixed size of 300 by 300 pixels.
				ViewGroup.LayoutParams wmlp = new ViewGroup.LayoutParams(300, 300);
				objWebView.setLayoutParams(wmlp);
				// Builds the Terms page URL by swapping the API path segment of
				// HOME_URL_VERSION_1_0 for the page path; String.replace leaves the base URL
				// unchanged if that segment is absent.
				objWebView.loadUrl(IrisURL.HOME_URL_VERSION_1_0.replace("iristracking/v1.0/", "Iris/open/Terms.jsp"));				
				
				alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog,int id) { 
						dialog.dismiss();						
					}  
				});  
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.setView(objWebView);
				alertDialog.show();
			}
		} catch (Exception e) {
			Iris.WriteError(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Callback from GetData. Only replies tagged "Software" are handled, and JSON errors are only
	 * printed.
	 */
	@Override
	public void onGetServerListen(String sJSON, String sParam) {
		if(sParam.equalsIgnoreCase("Software")) {
	    	try {
				JSONObject objJSON = new JSONObject(sJSON);
				Log.e("response string config", ""+objJSON); 
				JSONObject objFirstJSON = objJSON.getJSONObject("response");
				versionName = objFirstJSON.getString("android_version");
				Log.e("versionName & code version", versionName+" , "+codeversion);
				// This is an exact string match, so "1.2" and "1.2.0" differ, and any mismatch,
				// older or newer, brings up the update prompt. When the versions match but no user
				// name is stored, the login screen stays up.
				if(versionName.equals(codeversion))
				{
					String Username = sharedpreferences.getString(Common.USERNAME, null); 
					if(Username != null && Username.length() > 0){
						Common.USERNAME = Username;
						// Switching to Home Screen
						Intent objIntent = new Intent(Login.this, HomeActivity.class);
						startActivityForResult(objIntent, 0);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					}
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					
		 
		            // Setting Dialog Title
		            alertDialog.setTitle("Iris Software Update");
		 
		            // Setting Dialog Message
		            alertDialog.setMessage("Do you want to update to the latest version?");
		            
		            // Setting Positive "Update" Button
		            alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	Intent intent = new Intent(
		                            Intent.ACTION_VIEW, 
		                            Uri.parse("market://details?id=com.prilelin.iris"));
		                    startActivity(intent);
		                    // Finishes this activity after handing the store page to the system.
		                    finish();
		                    
		                }
		            });

		            // Setting Negative "Later" Button
		            alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.cancel();
		                   
		                }
		            });
		            
		            alertDialog.show();	 
				}
			} catch (JSONException e) {
				e.printStackTrace();	
				
			}	 
		}
	}
	@Override
	public void onBackPressed() {
	   // A second press within 2000 ms of the first sends the user to the launcher's home screen
	   // through an intent, instead of finishing this activity.
	   if (doubleBackToExitPressedOnce) {
	       
	       Intent startMain = new Intent(Intent.ACTION_MAIN);
           startMain.addCategory(Intent.CATEGORY_HOME);
           startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           startActivity(startMain);
       } else {

           this.doubleBackToExitPressedOnce = true;
           Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

           // Clears the flag after 2000 ms, so a later single press only shows the toast again.
           new Handler().postDelayed(new Runnable() {

               @Override
               public void run() {
                   doubleBackToExitPressedOnce=false;                       
               }
           }, 2000);
       }
   }
}
