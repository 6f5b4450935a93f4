/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	/** Hues in degrees on the colour wheel; the app also passes 120 directly for green. */
	public static final float HUE_RED = 0f;
	/**
	 * Only two of the library's hue constants exist here; the library also has others, such as
	 * HUE_AZURE.
	 */
	public static final float HUE_GREEN = 120f;

	private BitmapDescriptorFactory() {
	}

	/** The default pin tinted with the given hue, which must be in [0, 360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		if (hue < 0f || hue >= 360f) {
			throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
		}
		return new BitmapDescriptor(hue);
	}
}
