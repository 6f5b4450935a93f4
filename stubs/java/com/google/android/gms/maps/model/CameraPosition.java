/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** Where the map's camera points: target and zoom level. */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	/**
	 * The library's constructor also takes tilt and bearing.
	 */
	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
