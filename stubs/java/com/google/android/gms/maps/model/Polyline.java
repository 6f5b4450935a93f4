/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A polyline on a GoogleMap, with a copy of the points of the PolylineOptions it came from. */
public final class Polyline {

	private final List<LatLng> points;
	private final int iColor;
	private final float fWidth;

	/** Made by GoogleMap.addPolyline. */
	public Polyline(PolylineOptions options) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
		this.iColor = options.getColor();
		this.fWidth = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return iColor;
	}

	public float getWidth() {
		return fWidth;
	}
}
