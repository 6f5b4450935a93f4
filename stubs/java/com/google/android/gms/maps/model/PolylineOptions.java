/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** Builder of a polyline; GoogleMap.addPolyline turns it into a Polyline. */
public final class PolylineOptions {

	public PolylineOptions addAll(Iterable<LatLng> points) {
		// Points are ignored here, as are the colour and width given later, unlike in the library.
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
