/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** Builder of a circle; GoogleMap.addCircle turns it into a Circle. */
public final class CircleOptions {

	private LatLng center;
	private double dRadius = 0;
	private int iFillColor = 0;
	private int iStrokeColor = 0;
	private float fStrokeWidth = 0f;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		this.dRadius = radius;
		return this;
	}

	/** ARGB colour. */
	public CircleOptions fillColor(int color) {
		this.iFillColor = color;
		return this;
	}

	/** ARGB colour. */
	public CircleOptions strokeColor(int color) {
		this.iStrokeColor = color;
		return this;
	}

	/** Width in screen pixels. */
	public CircleOptions strokeWidth(float width) {
		this.fStrokeWidth = width;
		return this;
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
