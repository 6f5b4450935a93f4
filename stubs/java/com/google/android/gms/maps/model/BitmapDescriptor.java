/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** A marker icon. Only the coloured default pin is made by the app, so it keeps that hue. */
public final class BitmapDescriptor {

	private final float fHue;

	BitmapDescriptor(float hue) {
		this.fHue = hue;
	}

	/** Hue of the default pin, in degrees (0 red, 120 green). */
	public float getHue() {
		// The library's BitmapDescriptor is opaque and has no getHue.
		return fHue;
	}
}
