/*
 * Detects a mostly horizontal left-to-right fling and reports it to the GestureHandle given at
 * construction; SpeedReport uses it to close its screen.
 */
package com.prilelin.iris;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeClose extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private GestureHandle gesture = null;
	public SwipeClose(Activity objCallBack, GestureHandle objHandle) {
    	gesture = objHandle;
	}
	

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down keeps the detector tracking the gesture so onFling can fire.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		try {
			// Example: start (10, 200), end (80, 230) drifts 30 vertically, within 100, and moves
			// 70 right, past 50.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// left-to-right swipe triggers the gesture
			if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				gesture.HandleGesture();
			}
		} catch (Exception e) {
			Iris.WriteError(getClass().getName(), e.getMessage());
		}
		return false;
	}
}
