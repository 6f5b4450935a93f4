/*
 * Routes each touch on this layout first to the open info window's view, shifted into that view's
 * own coordinates, and then to the map unless that view consumed it. init supplies the map and the
 * offset, and setMarkerWithInfoWindow names the marker and view each time a window is built. Until
 * both have run, touches go to the map alone.
 */
package com.prilelin.iris;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps a map fragment so that the buttons of a marker's info window can be tapped. The map shows
 * the info window only as a picture above the marker, so touches on that spot are handed to the
 * real info window view, moved into its own coordinates. The map view is taken to fill this
 * layout from its top left corner.
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;

	// Pixels between the marker's position and the bottom of the info window: the marker icon
	// and the window's frame.
	private int bottomOffsetPixels;

	/**
	 * Both stay set after the window closes; the isInfoWindowShown check in dispatchTouchEvent is
	 * what stops the routing then.
	 */
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before touches are routed. bottomOffsetPixels is the height of the marker
	 * icon plus the window frame below the info window's content.
	 */
	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/** Called from the InfoWindowAdapter with the marker and the view it returns. */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Only while this marker's window is open.
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			// The window is centred above the marker, its bottom bottomOffsetPixels above it.
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			// The copy is shifted so that the untouched original still reaches
			// super.dispatchTouchEvent; recycle returns the copy to the pool afterwards.
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Example: marker at screen point (500, 800), window 200 by 100, offset 40. A touch at
			// (450, 700) becomes (450-500+100, 700-800+100+40) = (50, 40) inside the window.
			copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2),
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			ret = infoWindow.dispatchTouchEvent(copyEv);
			copyEv.recycle();
		}
		// The map gets the touch too, unless the window used it.
		return ret || super.dispatchTouchEvent(ev);
	}
}
