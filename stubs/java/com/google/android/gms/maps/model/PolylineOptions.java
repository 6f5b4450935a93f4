/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Builder of a polyline; GoogleMap.addPolyline turns it into a Polyline. */
public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private int iColor = 0;
	private float fWidth = 0f;

	/** Appends the points as they are now; later changes to the source are not seen. */
	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	/** ARGB colour. */
	public PolylineOptions color(int color) {
		this.iColor = color;
		return this;
	}

	/** Width in screen pixels. */
	public PolylineOptions width(float width) {
		this.fWidth = width;
		return this;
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
