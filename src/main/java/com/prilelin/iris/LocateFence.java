/*
 * Lets the user pick a circular area, a centre point and a radius in metres, on a Google map, and
 * returns it to the calling activity as a result. onCreate takes the centre and radius from the
 * intent extras, or else from the network provider's last known fix, and draws a green marker and
 * a translucent red circle. It then wires the slider, map taps, the long-press dialog and marker
 * drags to redraw them. The fields lat, lon, radius and mLocation hold the current selection,
 * while oldlat, oldlon and oldradius keep the values passed in so Cancel and Back can hand them
 * back. Done returns the current values with RESULT_OK only when the radius is at least 500; a
 * slide menu opens other screens and a swipe closes this one.
 */
package com.prilelin.iris;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.splunk.mint.Mint;

public class LocateFence  extends FragmentActivity  implements View.OnClickListener, LocationListener {

	SeekBar objSeekbar;
	TextView lblSeekbar;
	/**
	 * Static, so every instance of this activity shares one map reference; all the listeners below
	 * draw on it.
	 */
	static GoogleMap mMap;
	Drawable iconDrawable;
	Bitmap iconBmp;
	/**
	 * Current centre; built from the extras or the last known fix, then moved by map taps, drags
	 * and the radius dialog.
	 */
	Location mLocation;
	LatLng point1;
	boolean activitycalled;
	
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_FOR_UPDATE = 10;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
	
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	boolean sessiontrack;
	LinearLayout slidemenu;
	LinearLayout tracklay,fencelay,alertslay,settingslay,logoutlay;
	String heading;
	TextView fenceheading;
	/**
	 * Circle radius in metres, as CircleOptions.radius expects; also shown as each marker's title.
	 */
	long radius;
	/**
	 * Touch-down coordinates used by the swipe test in gestureListener; 0 means no ACTION_DOWN has
	 * been recorded.
	 */
	int mX = 0;
	int mY = 0;
	boolean bSelect = true;
	TextView txtMap1, txtSatellite1;
	/**
	 * Centre and radius as received in the extras, returned unchanged on Cancel or Back; they stay
	 * 0 when no non-zero centre was passed in.
	 */
	private double oldlat = 0;
	private double oldlon = 0;
	private long oldradius= 0;

	/**
	 * A value of 0 for both lat and lon stands for "no centre chosen yet", so the slider does not
	 * draw until a centre is known.
	 */
	private double lat = 0;
	private double lon = 0;
	
	/**
	 * Builds the screen in a fixed order: slider, menu, extras, map, initial centre, then gesture
	 * and map-type buttons. Every step sits in one try block, so an exception skips the remaining
	 * setup and is only passed to Iris.WriteError.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.locate_fence);
			
			Mint.initAndStartSession(this,"YOUR_MINT_API_KEY");
			
			objSeekbar = (SeekBar) findViewById(R.id.seekBar1);
			lblSeekbar=(TextView) findViewById(R.id.lblSeekbar);
			// The slider runs from 0 to 10000 metres and starts at 500, the smallest radius Done
			// accepts.
			objSeekbar.setMax(10000);
			objSeekbar.setProgress(500);
			fenceheading = (TextView) findViewById(R.id.fenceheading);
			objSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// The label is updated even when no centre is known, and Done reads the label,
					// not the field.
					lblSeekbar.setText(Integer.toString(progress));
					// clear removes every marker and circle, so each redraw below starts from an
					// empty map and adds exactly one marker and one circle.
					mMap.clear();
					
					
					// Example: with a centre set and the slider moved to 1200, radius becomes 1200
					// and the map shows a 1200 m circle whose marker is titled "1200".
					if(lat !=0 && lon !=0)
					{
						radius = progress;
						Log.e("lat, lon values seek", lat + " , " + lon);
						Log.e("lat and lon on seek", lat + " , " + lon);
						mMap.addMarker(new MarkerOptions()
						.position(new LatLng(lat,lon))
						.draggable(false).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
						.title(Long.toString(radius)));
			
						// 0x40ff0000 is ARGB: red with alpha 0x40, about a quarter opaque, so the
						// map shows through the circle.
						CircleOptions circleOptions = new CircleOptions()
			          .center(new LatLng(lat,lon))
			          .radius(radius)
			          .fillColor(0x40ff0000)
			          .strokeColor(Color.TRANSPARENT)
			          .strokeWidth(2);
			          // Every redraw re-centres the camera on the centre at zoom level 15.
			          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
								lon), 15));
			          mMap.addCircle(circleOptions);
						  
					}
					
				}
				
			});

			slidemenu = (LinearLayout) findViewById(R.id.myid1);
			logoutlay = (LinearLayout) findViewById(R.id.logoutlay);
			settingslay = (LinearLayout) findViewById(R.id.settingslay);
			alertslay = (LinearLayout) findViewById(R.id.alertslay);
			fencelay = (LinearLayout) findViewById(R.id.fencelay);
			tracklay = (LinearLayout) findViewById(R.id.tracklay);
			logoutlay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							LocateFence.this);
					alertDialog.setTitle("Iris");
					alertDialog.setMessage("Do you want to logout from IRIS?");

					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog, int which) {
									// Under SharedPreferences.Editor, clear is applied before any
									// puts on commit, so the stored preferences are wiped but the
									// empty USERNAME entry is still written.
									SharedPreferences sharedpreferences = getSharedPreferences(
											Common.IRIS_APP,
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedpreferences
											.edit();
									editor.putString(Common.USERNAME,
											"");
									editor.clear();
									editor.commit();
									// Common.USERNAME serves above as the preference key and is
									// then itself set to empty.
									Common.USERNAME = "";
									activitycalled = true;
									sessiontrack = false;
									Intent objTrackIntent = new Intent(
											LocateFence.this,
											Login.class);
									startActivity(objTrackIntent);
									overridePendingTransition(
											R.anim.in1, R.anim.in2);
									slidemenu.setVisibility(View.GONE);
									Iris.Finish(LocateFence.this);
								}
							});

					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
				}
			});

			settingslay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					SharedPreferences sharedpreferences = getSharedPreferences(
							Common.IRIS_APP, Context.MODE_PRIVATE);
					String role = sharedpreferences
							.getString(Common.ROLE, null);
					// Settings are only open to administrators
					if (role != null && role.equals("iris-admin")) {

						Intent objTrackIntent = new Intent(
								LocateFence.this,
								SettingsActivity.class);
						// CLEAR_TOP removes any activities above an existing SettingsActivity in
						// the task instead of stacking a second copy.
						objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(objTrackIntent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
						slidemenu.setVisibility(View.GONE);
						Iris.Finish(LocateFence.this);

					}
				}
			});

			alertslay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(LocateFence.this,
							AlertsActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(
							R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(LocateFence.this);
				}
			});

			fencelay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(LocateFence.this,
							GeofenceActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(
							R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(LocateFence.this);
				}
			});

			tracklay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activitycalled = true;
					sessiontrack = false;
					Intent objTrackIntent = new Intent(LocateFence.this,
							com.prilelin.iris.TrackActivity.class);
					objTrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objTrackIntent);
					overridePendingTransition(
							R.anim.in1, R.anim.in2);
					slidemenu.setVisibility(View.GONE);
					Iris.Finish(LocateFence.this);
				}
			});

			ImageView menuimag = (ImageView) findViewById(R.id.menuimag);

			menuimag.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Toggles the slide menu; each menu entry above also hides it before leaving.
					if (slidemenu.getVisibility() == View.VISIBLE) {
						slidemenu.setVisibility(View.GONE);
					} else {
						slidemenu.setVisibility(View.VISIBLE);
					}
				}
			});
			
			SharedPreferences sharedpreferences = getSharedPreferences(Common.IRIS_APP,Context.MODE_PRIVATE);
			sharedpreferences.getString(Common.USERNAME, null);
			Iris.SetUserTitle(this);
			Iris.Close(this);
			// Bundle.getDouble and getLong return 0 for missing keys, so absent extras leave the
			// "no centre" sentinel and a zero radius.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				heading = bundle.getString("heading");
				lat = bundle.getDouble("lat");
				lon = bundle.getDouble("lon");
				radius = bundle.getLong("radius");
				lblSeekbar.setText(radius+"");
				Log.e(" bundle lat and lon value locate",lat + " , " + lon);
				fenceheading.setText(heading);
				
			}

			TextView lblDone = (TextView) findViewById(R.id.lblDone);
			TextView lblCancel = (TextView) findViewById(R.id.lblCancel);

			lblDone.setOnClickListener(this);
			lblCancel.setOnClickListener(this);
			 SupportMapFragment smf = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
			 mMap = smf.getMap();
			 mMap.setMyLocationEnabled(true);
			iconDrawable = getResources().getDrawable(R.drawable.bluepin);

			iconBmp = ((BitmapDrawable) iconDrawable).getBitmap();

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			
			// A non-zero centre from the extras wins, and the network provider is consulted only
			// when none was passed.
			if(lat !=0 && lon !=0)
			{
				
				
				oldlat =lat;
				oldlon=lon;
				oldradius=radius;
				// setProgress clamps to the 0–10000 range and fires onProgressChanged when the
				// value changes. For example, a radius of 15000 moves the slider to 10000, and the
				// listener then sets radius and the label to 10000 before the circle below is
				// drawn.
				objSeekbar.setProgress((int)oldradius);
				Log.e(" lat and lon value locate",lat + " , " + lon);
				 mLocation = new Location("");
				mLocation.setLatitude(lat);
				mLocation.setLongitude(lon);
				Log.e("after set mlocation lat and lon value locate",lat + " , " + lon);
				
				mMap.addMarker(new MarkerOptions()
				.position(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
				.draggable(false).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
				.title(Long.toString(radius)));
	
				CircleOptions circleOptions = new CircleOptions()
	          .center(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
	          .radius(radius)
	          .fillColor(0x40ff0000)
	          .strokeColor(Color.TRANSPARENT)
	          .strokeWidth(2);
	          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
						mLocation.getLongitude()), 15));
	          mMap.addCircle(circleOptions);
				 
				
			}
			else if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MIN_TIME_FOR_UPDATE,
						MIN_DISTANCE_FOR_UPDATE, this);
				if (locationManager != null)
					mLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} 
			
			
			// Reached when no centre was passed and the network provider gave no fix. The user is
			// sent to the system location settings and this screen is finished before any map
			// listeners are set.
			if(mLocation == null){
				Toast.makeText(LocateFence.this, "Please turn on GPS", Toast.LENGTH_LONG).show();
				activitycalled = true;
				sessiontrack = false;
				Intent viewIntent = new Intent(
						"android.settings.LOCATION_SOURCE_SETTINGS");
				startActivity(viewIntent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				Iris.Finish(LocateFence.this);
				
			}
			else 
			{   
				// Example: opened with a centre but no radius extra, radius is 0 here and becomes
				// 500, matching the slider's start value.
				if(radius ==0)
				{
					radius = 500;
					Log.e("whe click on map radius 0",radius+"");
				}
				Log.e("whe click on map radius 0 after change",radius+"");
				lblSeekbar.setText(Long.toString(radius));
				// Copying the fix into lat and lon lets the slider redraw and lets Done return
				// this centre even if the user never taps the map.
				lat = mLocation.getLatitude();
				lon = mLocation.getLongitude();
				mMap.addMarker(new MarkerOptions()
				.position(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
				.draggable(false).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
				.title(Long.toString(radius)));
				
				
				
	          CircleOptions circleOptions = new CircleOptions()
	          .center(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
	          .radius(radius)
	          .fillColor(0x40ff0000)
	          .strokeColor(Color.TRANSPARENT)
	          .strokeWidth(2);
	          
				 mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
							mLocation.getLongitude()), 15));
	       
	          mMap.addCircle(circleOptions);
				 // A tap moves the centre to the tapped point and keeps the current radius.
				 mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					
					@Override
					public void onMapClick(LatLng point) {
						mMap.clear();
						lat = point.latitude;
						lon = point.longitude;
						mLocation.setLatitude(point.latitude);
						mLocation.setLongitude(point.longitude);
						
						mMap.addMarker(new MarkerOptions()
						.position(new LatLng(point.latitude,point.longitude))
						.draggable(false).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
						.title(Long.toString(radius)));
						
				        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
								mLocation.getLongitude()), 15));
				        
				          CircleOptions circleOptions = new CircleOptions()
				          .center(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
				          .radius(radius)
				          .fillColor(0x40ff0000)
				          .strokeColor(Color.TRANSPARENT)
				          .strokeWidth(2);
				          mMap.addCircle(circleOptions);
				    
								
						
					}
				});
				 // A long press opens the radius dialog for the pressed point; the centre moves
				 // only if the dialog's OK is accepted.
				 mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
						
						@Override
						public void onMapLongClick(LatLng point) {
							RadiusDialog(point);
						}
					});
				 
					mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

						@Override
						public void onMarkerDragStart(Marker marker) {
										
						}
						
						@Override
						public void onMarkerDragEnd(Marker marker) {
							mMap.clear();
							 LatLng newLocation = marker.getPosition();
							 mLocation.setLatitude(newLocation.latitude);
							 mLocation.setLongitude(newLocation.longitude);
							
							 mMap.addMarker(new MarkerOptions()
								.position(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
								.draggable(false).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
								.title(Long.toString(radius)));
								
								 mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
										 mLocation.getLongitude()), 15));
								
								 CircleOptions circleOptions = new CircleOptions()
								  .center(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
								  .radius(radius)
								  .fillColor(0x40ff0000)
								  .strokeColor(Color.TRANSPARENT)
								  .strokeWidth(2);
								  mMap.addCircle(circleOptions);
						}

						@Override
						public void onMarkerDrag(Marker marker) {
						}
					});
				
			}
			
			// A swipe recognised by SwipeClose finishes with RESULT_OK and a "Gesture" extra set
			// to true, but with no lat, lon or radius.
			gestureDetector = new GestureDetector(this, new SwipeClose(this,
					new GestureHandle() {

						@Override
						public void HandleGesture() {
							Intent intent = new Intent();
							intent.putExtra("Gesture", true);
							setResult(RESULT_OK, intent);
							Iris.Finish(LocateFence.this);
						}

						

					}));

			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(Integer.toString(event.getAction()), mX + " " + mY
							+ " " + Math.round(event.getX()) + " "
							+ Math.round(event.getY()));
					// On ACTION_UP, a rightward move of more than 40 px clears bSelect. For
					// example, down at x=100 and up at x=150 gives 50, which clears it, while
					// leftward moves give negative values and leave it true.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mX = Math.round(event.getX());
						mY = Math.round(event.getY());
						bSelect = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						// A horizontal move of more than 40 px counts as a swipe, not a selection
						if (mX != 0 && mY != 0) {
							Log.d("UP",
									Integer.toString(Math.round(event.getX()) - mX));
							if (Math.round(event.getX()) - mX > 40)
								bSelect = false;
							else
								bSelect = true;

						} else
							bSelect = true;

						// Reset so the next ACTION_UP without a fresh ACTION_DOWN is treated as a
						// plain selection.
						mX = 0;
						mY = 0;
					} else {
						bSelect = true;
					}
					// Every touch event is handed to the gesture detector, and its return value
					// decides whether the event is consumed.
					return gestureDetector.onTouchEvent(event);
				}
			};
			LinearLayout objMain = (LinearLayout) findViewById(R.id.objMain);
			objMain.setOnTouchListener(gestureListener);
			// The empty click listener marks the layout as clickable.
			objMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			
			txtMap1 = (TextView) findViewById(R.id.txtMap1);
			txtSatellite1 = (TextView) findViewById(R.id.txtSatellite1);

			txtMap1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switches only from satellite to normal; tapping the already active button
					// changes nothing. Both buttons swap their dark and light styles to show the
					// active mode.
					if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						txtSatellite1.setBackgroundResource(R.drawable.button_light);
						txtSatellite1.setTextColor(Color.argb(255, 0, 0, 0));

						txtMap1.setBackgroundResource(R.drawable.button_dark);
						txtMap1.setTextColor(Color.argb(255, 255, 255, 255));

					}

				}
			});

			txtSatellite1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						txtSatellite1.setBackgroundResource(R.drawable.button_dark);
						txtSatellite1.setTextColor(Color.argb(255, 255, 255, 255));

						txtMap1.setBackgroundResource(R.drawable.button_light);
						txtMap1.setTextColor(Color.argb(255, 0, 0, 0));

					}

				}
			});
			
		}catch(Exception e){
			Iris.WriteError(getClass().getName(), e.getMessage());			
		}
		
	}
	/**
	 * Asks for a radius for a long-pressed point. OK with any text that parses as an int moves the
	 * centre to that point, sets the radius and redraws. Text that does not parse is ignored with
	 * no message, and Cancel does nothing.
	 */
	private void RadiusDialog(final LatLng latLng)
	{
		try
		{
	final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    final EditText editText = new EditText(this);
editText.setLayoutParams(new ViewGroup.LayoutParams(30,60));
editText.setHint("Radius");
alertDialogBuilder.setView(editText);
alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
});
alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(CheckInt(editText.getText().toString()))
        {
        	mMap.clear();
			
        	mLocation.setLatitude(latLng.latitude);
            mLocation.setLongitude(latLng.longitude);
            lat = latLng.latitude;
            lon = latLng.longitude;
            // Only the label is set, not the slider. For example, entering 750 while the slider
            // shows 500 makes Done return 750 unless the slider is moved again, which overwrites
            // the label.
            radius = Integer.parseInt(editText.getText().toString());
            lblSeekbar.setText(Long.toString(radius));
			
            mMap.addMarker(new MarkerOptions()
			.position(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
			.draggable(false).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
			.title(Long.toString(radius)));
			
			 
			
			 
			 CircleOptions circleOptions = new CircleOptions()
			  .center(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))
			  .radius(radius)
			  .fillColor(0x40ff0000)
			  .strokeColor(Color.TRANSPARENT)
			  .strokeWidth(2);
			   mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
			 		  mLocation.getLongitude()), 15));
			                 mMap.addCircle(circleOptions);
                    
                    
            
        }
       
    }        
});


alertDialogBuilder.show();

}catch(Exception e){
	Iris.WriteError(getClass().getName(), e.getMessage());			
}
}
	/**
	 * Returns true only when Integer.parseInt accepts the text. Empty text, "12.5" or a value
	 * beyond int range such as 3000000000 give false, while negative numbers pass and are later
	 * refused by Done's 500 minimum.
	 */
	private boolean CheckInt(String content) {
		boolean IntValue=false;
        try {
            Integer.parseInt(content);
            IntValue=true;
        } catch (Exception exception) {
        }
		return IntValue;
	}
	
	/**
	 * Location callbacks do nothing, so the registered updates never move the centre.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	/**
	 * Handles Done and Cancel. Both end the screen through Iris.Finish after setting the result
	 * the caller reads.
	 */
	@Override
	public void onClick(View v) {
		try{
			if(v.getId() == R.id.lblDone)
			{   
				Log.e("radius done click",radius+"");
				// The returned radius is read from the slider label, which is set by the slider, by
				// the incoming extras, by the 500 m default or by the long-press dialog.
				radius = Integer.parseInt(lblSeekbar.getText().toString());
				// Example: a label of "300" shows a toast and keeps the screen open, while "500"
				// or more returns the selection.
				if(radius >= 500){
				Intent intent=new Intent();
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				// radius is a long field, so the caller must read this extra with getLong; lat and
				// lon go out as doubles.
				intent.putExtra("radius", radius);
				setResult(RESULT_OK, intent);
				Iris.Finish(LocateFence.this);
				}
				else 
				{
					Toast.makeText(getApplicationContext(), "Radius should be equal to 500 or greater than 500", 100).show();
				}
				
			}
			else if(v.getId() == R.id.lblCancel)
			{      
				// Returns the original values, not the edited ones, so the caller can restore its
				// previous state; they are 0 when no centre was passed in.
				Intent intent=new Intent();
				intent.putExtra("lat", oldlat);
				intent.putExtra("lon", oldlon);
				intent.putExtra("radius", oldradius);
				setResult(RESULT_CANCELED, intent);
				Iris.Finish(LocateFence.this);
			}
		}catch(Exception e){
			Iris.WriteError(getClass().getName(), e.getMessage());			
		}
	}

	@Override
	protected void onDestroy() {
		// Updates requested in onCreate stop with the screen.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Back behaves like Cancel: the original values are set as a RESULT_CANCELED result before the
	 * default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		try{
			Intent intent=new Intent();
			intent.putExtra("lat", oldlat);
			intent.putExtra("lon", oldlon);
			intent.putExtra("radius", oldradius);
			setResult(RESULT_CANCELED, intent);
			Iris.Finish(LocateFence.this);
		
		}catch(Exception e){
			Iris.WriteError(getClass().getName(), e.getMessage());			
		}
		super.onBackPressed();
		
	}
}
