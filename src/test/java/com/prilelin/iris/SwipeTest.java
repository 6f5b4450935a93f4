/*
 * Checks that a horizontal fling closes screens. A rightward fling finishes Settings and the
 * listed lists, forms and reports, while a leftward one leaves Settings open. A fling on Users
 * returns a result that closes Settings once that result is delivered. fling() builds the gesture
 * from raw touch events sent to the window's decor view at the height of a chosen text line.
 */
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

/**
 * Reuses helpers from AlertsTest and ReportsTest to reach the alert configuration screen and the
 * two report screens.
 */
public class SwipeTest extends AppTest {

	/** A7: a leftward fling leaves Settings open, a rightward one closes it. */
	@Test
	public void rightFlingClosesTheScreen() {
		SettingsActivity settings = openSettings();
		// From 300 to 100 is leftward, because x falls by 200.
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
		// Settings is still open until the child's result is delivered by hand, and that delivery
		// is what closes it.
		assertFalse(settings.isFinishing());
		shadowOf(settings).receiveResult(users.getIntent(), shadowOf(users).getResultCode(),
				shadowOf(users).getResultIntent());
		assertTrue(settings.isFinishing());
	}

	/** A7: the lists, forms and reports that build the swipe listener close on a rightward fling. */
	@Test
	public void eachScreenThatBuildsTheListenerClosesOnARightFling() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblGroups).performClick();
		Groups groups = next(settings, Groups.class);
		groups.findViewById(R.id.imgAdd).performClick();
		NewGroup group = next(groups, NewGroup.class);
		settings.findViewById(R.id.lblAssets).performClick();
		AssetsList assets = next(settings, AssetsList.class);
		settings.findViewById(R.id.lblMesageing).performClick();
		MessagesActivity messages = next(settings, MessagesActivity.class);
		click(messages, R.id.imgOutbox);
		OutboxActivity outbox = next(messages, OutboxActivity.class);
		// Opened from a fresh admin login, apart from the Settings chain above.
		ViewAlertsActivity configs = AlertsTest.openConfigs(AlertsTest.openAlerts(loginAdmin()));
		// Both reports are built for Spare04 in group Default. Their swipe area holds no lblLogin
		// line, so the loop flings across lblTitle for them.
		Activity speed = ReportsTest.view(ReportsTest.dialog(SpeedDialog.class, "Spare04", "990000862471854", "Default"),
				SpeedReport.class);
		Activity battery = ReportsTest.view(ReportsTest.dialog(BatteryDialog.class, "Spare04", "990000862471854", "Default"),
				BatteryReport.class);
		for (Activity screen : new Activity[] {groups, group, assets, outbox, configs, speed, battery}) {
			fling(screen, screen instanceof SpeedReport || screen instanceof BatteryReport ? R.id.lblTitle : R.id.lblLogin, 100, 300);
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}

	/** A quick horizontal finger move across the screen's "Welcome" line, from x {@code from} to x {@code to}. */
	static void fling(Activity activity, float from, float to) {
		fling(activity, R.id.lblLogin, from, to);
	}

	/** The same move across the line {@code id}, where the swipe area holds no "Welcome" line. */
	static void fling(Activity activity, int id, float from, float to) {
		// Events go to the decor view rather than to the line itself, so the screen's own touch
		// handling receives them the way it would receive a finger on the window.
		View decor = activity.getWindow().getDecorView();
		int[] at = new int[2];
		View line = activity.findViewById(id);
		// The y is the line's vertical middle in window coordinates. For example, a line at y 200
		// with height 40 gives y = 220.
		line.getLocationInWindow(at);
		float y = at[1] + line.getHeight() / 2f;
		// All events share one down time, and each event's time advances from it.
		long down = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		// Five moves split the distance evenly. From 100 to 300 they land at x = 140, 180, 220,
		// 260 and 300, at 10 to 50 ms. The up at 60 ms makes about 200 px in 60 ms.
		for (int i = 1; i <= 5; i++)
			decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 5, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
		settle();
	}
}
