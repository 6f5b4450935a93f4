package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class SwipeTest extends AppTest {

	/** A7: a leftward fling leaves Settings open, a rightward one closes it. */
	@Test
	public void rightFlingClosesTheScreen() {
		SettingsActivity settings = openSettings();
		fling(settings, 300, 100);
		assertFalse(settings.isFinishing());
		fling(settings, 100, 300);
		assertTrue(settings.isFinishing());
	}

	/** A7: a fling on Users returns the "Gesture" result, and Settings, which waits for it, closes too. */
	@Test
	public void gestureResultClosesTheParent() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblUsers).performClick();
		UsersActivity users = next(settings, UsersActivity.class);
		fling(users, 100, 300);
		assertTrue(users.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
		assertFalse(settings.isFinishing());
		shadowOf(settings).receiveResult(users.getIntent(), shadowOf(users).getResultCode(),
				shadowOf(users).getResultIntent());
		assertTrue(settings.isFinishing());
	}

	/** A quick horizontal finger move across the screen's "Welcome" line, from x {@code from} to x {@code to}. */
	static void fling(Activity activity, float from, float to) {
		View decor = activity.getWindow().getDecorView();
		int[] at = new int[2];
		View line = activity.findViewById(R.id.lblLogin);
		line.getLocationInWindow(at);
		float y = at[1] + line.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 5; i++)
			decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 5, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
		settle();
	}
}
