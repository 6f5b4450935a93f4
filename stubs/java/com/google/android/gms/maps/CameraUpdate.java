/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera. */
public final class CameraUpdate {

	private final LatLng target;
	private final float fZoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.fZoom = zoom;
	}

	/** The camera position this update leads to. */
	CameraPosition toPosition() {
		return new CameraPosition(target, fZoom);
	}
}
