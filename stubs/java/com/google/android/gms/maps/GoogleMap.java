/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a SupportMapFragment. It keeps what the app adds (markers, circles, polylines), the
 * camera, the map type and the listeners, and opens at most one info window at a time through
 * the InfoWindowAdapter. The click methods at the end do what a user's gesture would.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface InfoWindowAdapter {
		/** A whole window for the marker, or null to use getInfoContents inside a default frame. */
		View getInfoWindow(Marker marker);

		/** The contents of the window, or null for the default title/snippet window. */
		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f);
	private int iMapType = MAP_TYPE_NORMAL;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private Marker infoWindowMarker;
	private View infoWindowView;
	private View mapView;

	public GoogleMap() {
	}

	/** Set by SupportMapFragment when it creates or drops its view; used for the projection. */
	void setMapView(View view) {
		this.mapView = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		// The options are dropped here, unlike the real map, which draws the line with them.
		Polyline polyline = new Polyline();
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker, circle and polyline, and closes the info window. */
	public void clear() {
		hideInfoWindow(infoWindowMarker);
		for (Marker marker : markers) {
			marker.markRemoved();
		}
		markers.clear();
		circles.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.toPosition();
	}

	public int getMapType() {
		return iMapType;
	}

	public void setMapType(int type) {
		this.iMapType = type;
	}

	/**
	 * Ignored here; the real map turns on its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	/**
	 * The listener is dropped, so no drag events arrive, unlike the real map, which reports drags
	 * of draggable markers.
	 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	/** Pixels of the map view for the current camera; a map without a view counts as 0 x 0. */
	public Projection getProjection() {
		int iWidth = mapView == null ? 0 : mapView.getWidth();
		int iHeight = mapView == null ? 0 : mapView.getHeight();
		float fDensity = mapView == null ? 1f : mapView.getResources().getDisplayMetrics().density;
		return new Projection(cameraPosition, iWidth, iHeight, fDensity);
	}

	/**
	 * Called by Marker.showInfoWindow. Asks the adapter for the window (getInfoWindow, then
	 * getInfoContents if that gave null), measures and lays it out at its wanted size as the map
	 * would before drawing it, and makes it the one open window. An exception from the adapter
	 * propagates and leaves the previous window state.
	 */
	public void showInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				// A contents view stays bare here, while the real map wraps it in its default
				// window frame.
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view != null) {
			int iSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(iSpec, iSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		infoWindowMarker = marker;
		infoWindowView = view;
	}

	/** Called by Marker.hideInfoWindow; closes the window if it belongs to marker. */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	/** The marker whose info window is open, or null; read by Marker.isInfoWindowShown. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	// ---- read back by tests ----

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<Circle> getCircles() {
		return Collections.unmodifiableList(circles);
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	// ---- user gestures ----

	/** A tap on a marker: opens its info window. Returns the window's view (null if default). */
	public View clickMarker(Marker marker) {
		// Only opens the window; by default a real tap also moves the camera to the marker.
		marker.showInfoWindow();
		return marker.isInfoWindowShown() ? infoWindowView : null;
	}

	/** A tap on the map away from markers: closes the info window, then tells the listener. */
	public void clickMap(LatLng point) {
		hideInfoWindow(infoWindowMarker);
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** A long press on the map away from markers. */
	public void longClickMap(LatLng point) {
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(point);
		}
	}
}
