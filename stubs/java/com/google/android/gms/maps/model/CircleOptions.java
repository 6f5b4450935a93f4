/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** Builder of a circle; GoogleMap.addCircle turns it into a Circle. */
public final class CircleOptions {

	private LatLng center;
	private double dRadius = 0;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		this.dRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		// The colour is ignored here, as are the values given to strokeColor and strokeWidth; the
		// library's options store all three.
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return dRadius;
	}
}
