/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** A circle on a GoogleMap, with the centre and radius of the CircleOptions it was added from. */
public final class Circle {

	private final LatLng center;
	private final double dRadius;

	/** Made by GoogleMap.addCircle. */
	public Circle(CircleOptions options) {
		// Colours and stroke width are dropped, though the library's Circle keeps them.
		this.center = options.getCenter();
		this.dRadius = options.getRadius();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return dRadius;
	}
}
