/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** A latitude/longitude pair in degrees, stored as given. */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Values are kept unclamped, whereas the library clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
