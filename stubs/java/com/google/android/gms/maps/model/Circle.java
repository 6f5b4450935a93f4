/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** A circle on a GoogleMap, with the values of the CircleOptions it was added from. */
public final class Circle {

	private final LatLng center;
	private final double dRadius;
	private final int iFillColor;
	private final int iStrokeColor;
	private final float fStrokeWidth;

	/** Made by GoogleMap.addCircle. */
	public Circle(CircleOptions options) {
		this.center = options.getCenter();
		this.dRadius = options.getRadius();
		this.iFillColor = options.getFillColor();
		this.iStrokeColor = options.getStrokeColor();
		this.fStrokeWidth = options.getStrokeWidth();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return dRadius;
	}

	public int getFillColor() {
		return iFillColor;
	}

	public int getStrokeColor() {
		return iStrokeColor;
	}

	public float getStrokeWidth() {
		return fStrokeWidth;
	}
}
