/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Converts map coordinates to pixels of the map view, for the camera and view size at
 * the time GoogleMap.getProjection was called. Web Mercator: the whole world is 256 dp wide at
 * zoom 0 and doubles with each zoom level; the camera target sits in the middle of the view.
 */
public final class Projection {

	private final CameraPosition camera;
	private final int iViewWidth;
	private final int iViewHeight;
	private final double dWorldSize;

	Projection(CameraPosition camera, int viewWidth, int viewHeight, float density) {
		this.camera = camera;
		this.iViewWidth = viewWidth;
		this.iViewHeight = viewHeight;
		this.dWorldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
	}

	/** Pixel of latLng inside the map view (may lie outside the view). */
	public Point toScreenLocation(LatLng latLng) {
		// Bearing and tilt are ignored, though the library's projection applies them, so the
		// result is a flat, north-up Mercator offset from the view centre.
		double dX = worldX(latLng.longitude) - worldX(camera.target.longitude) + iViewWidth / 2.0;
		double dY = worldY(latLng.latitude) - worldY(camera.target.latitude) + iViewHeight / 2.0;
		return new Point((int) Math.round(dX), (int) Math.round(dY));
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * dWorldSize;
	}

	private double worldY(double latitude) {
		double dSin = Math.sin(Math.toRadians(latitude));
		dSin = Math.max(-0.9999, Math.min(0.9999, dSin));
		return (0.5 - Math.log((1.0 + dSin) / (1.0 - dSin)) / (4.0 * Math.PI)) * dWorldSize;
	}
}
