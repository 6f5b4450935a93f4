/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** Builder of a marker; GoogleMap.addMarker turns it into a Marker. */
public final class MarkerOptions {

	private LatLng position;
	private String sTitle;
	private String sSnippet;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.sTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.sSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		// The flag is ignored and there is no isDraggable getter, whereas the library's options
		// store it.
		return this;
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
}
