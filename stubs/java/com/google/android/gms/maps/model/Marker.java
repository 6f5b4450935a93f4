/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a GoogleMap. Its info window is shown and hidden through the map that owns it,
 * which keeps at most one window open.
 */
public final class Marker {

	private final GoogleMap map;
	private final LatLng position;
	private final String sTitle;
	private final String sSnippet;
	private final BitmapDescriptor icon;
	private boolean bRemoved = false;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.sTitle = options.getTitle();
		this.sSnippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return sTitle;
	}

	public String getSnippet() {
		return sSnippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Opens this marker's info window (closing any other), built by the map's InfoWindowAdapter. */
	public void showInfoWindow() {
		if (!bRemoved) {
			map.showInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	/** Called by GoogleMap.clear. */
	public void markRemoved() {
		// markRemoved has no counterpart in the library, whose Marker offers remove() instead.
		bRemoved = true;
	}
}
