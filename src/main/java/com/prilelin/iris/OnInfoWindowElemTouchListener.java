/*
 * Turns the touches MapWrapperLayout forwards into press feedback and a confirmed click for one
 * view in a marker's info window. onTouch checks that the touch lies inside the view, and
 * startPress and endPress keep the pressed flag and the background in step. onClickConfirmed runs
 * only when an up follows a down with no exit in between.
 */
package com.prilelin.iris;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window (MapWrapperLayout hands it the
 * touches). A press inside the view shows the pressed background and a release inside it calls
 * onClickConfirmed with the marker set by setMarker. The info window is only a picture on the
 * map, so the window is shown again after each background change to redraw it.
 */
public abstract class OnInfoWindowElemTouchListener implements OnTouchListener {

	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;

	private Marker marker;
	/**
	 * True between a down inside the view and the next up, cancel or exit; it makes repeated downs
	 * harmless and decides whether an up counts as a click.
	 */
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	/** The marker whose window holds the view; set from the InfoWindowAdapter. */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View vv, MotionEvent event) {
		// The bounds include the edges: on a view 100 pixels wide, x = 0 and x = 100 are inside
		// and x = 100.5 is outside.
		if (0 <= event.getX() && event.getX() <= view.getWidth()
				&& 0 <= event.getY() && event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startPress();
				break;
			case MotionEvent.ACTION_UP:
				// A release counts only after a press that stayed inside the view.
				if (endPress()) {
					onClickConfirmed(view, marker);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				endPress();
				break;
			default:
				break;
			}
		} else {
			// Moving out of the view cancels the press.
			endPress();
		}
		// Never consumes the event, so the view's own handling still runs and, if nothing in the
		// window takes the touch, MapWrapperLayout passes it on to the map.
		return false;
	}

	private void startPress() {
		if (!pressed) {
			pressed = true;
			view.setBackground(bgDrawablePressed);
			if (marker != null) {
				marker.showInfoWindow();
			}
		}
	}

	/** Returns true if the view was pressed. */
	private boolean endPress() {
		if (pressed) {
			pressed = false;
			view.setBackground(bgDrawableNormal);
			// Only a window that is still open is redrawn, so a release after the window closed
			// does not reopen it.
			if (marker != null && marker.isInfoWindowShown()) {
				marker.showInfoWindow();
			}
			return true;
		}
		return false;
	}

	/** A tap on the view was completed. */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
