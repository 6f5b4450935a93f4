/*
 * Robolectric tests for the Home screen and the Settings screen it leads to. Each test logs in,
 * clicks tiles or side-menu entries, and checks the intent each click starts, the Settings tile
 * background for each role, and what logout leaves in the preferences and the activity stack. The
 * two static helpers at the end are shared by these tests. open returns null when a click starts
 * nothing, which is how the non-admin Settings tile is checked. ok asserts the confirmation text
 * exactly and then accepts the dialog.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {

	/** A4: the tiles open Track, Geofence (from Home), Alerts, Settings for the admin, and the company page. */
	@Test
	public void tilesOpenTheirScreens() {
		// The Settings tile background is compared by the drawable resource it was created from.
		// The admin gets the homesettings_new variant.
		HomeActivity home = loginAdmin();
		assertEquals(R.drawable.homesettings_new,
				shadowOf(home.findViewById(R.id.lblSettings).getBackground()).getCreatedFromResId());
		assertEquals(TrackActivity.class.getName(), open(home, R.id.lblTrack).getComponent().getClassName());
		Intent fence = open(home, R.id.lblGeoFence);
		assertEquals(GeofenceActivity.class.getName(), fence.getComponent().getClassName());
		// Geofence is told it was opened from Home through a string extra "1", not a boolean.
		// Changing the extra's type or value on the launching side fails this line.
		assertEquals("1", fence.getStringExtra("gofromhome"));
		assertEquals(AlertsActivity.class.getName(), open(home, R.id.lblAlert).getComponent().getClassName());
		Intent company = open(home, R.id.lblNimble);
		assertEquals(Intent.ACTION_VIEW, company.getAction());
		assertEquals("http://www.company.example/", company.getDataString());

		// Settings is reached with a plain click and next rather than open, because the test needs
		// the started SettingsActivity itself to read its welcome label.
		home.findViewById(R.id.lblSettings).performClick();
		SettingsActivity settings = next(home, SettingsActivity.class);
		assertEquals("Welcome admin", text(settings, R.id.lblLogin).getText().toString());
	}

	/** A4: a user whose role is not iris-admin gets the other tile colour, and a Settings tap opens nothing. */
	@Test
	public void settingsTileIsForAdminOnly() {
		// The viewer account has a role other than iris-admin, so it gets the blue tile variant.
		HomeActivity home = loginAs("viewer", "viewer123");
		assertEquals(R.drawable.homesettings_newblue,
				shadowOf(home.findViewById(R.id.lblSettings).getBackground()).getCreatedFromResId());
		// open returns null here because the click on the Settings tile started no activity.
		assertNull(open(home, R.id.lblSettings));
	}

	/** A5: logout from Home's icon asks, clears the preferences and leaves Home; the next start stays on Login. */
	@Test
	public void logoutFromHome() {
		HomeActivity home = loginAdmin();
		home.findViewById(R.id.logout).performClick();
		// ok compares the dialog message exactly, so any change to the logout wording fails here.
		ok("Do you want to logout from IRIS?");
		assertTrue(home.isFinishing());
		// Home finishes with RESULT_OK, and the stored token, the stored role and the static
		// Common.USERNAME are all emptied.
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
		assertEquals("", Iris.GetAutho(home));
		assertEquals("", Iris.GetUserDeatils(home, Common.ROLE));
		assertEquals("", Common.USERNAME);
		// A fresh Login launch after logout starts no activity, so no remembered user survives.
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	/** A5 and A6: Settings' side menu opens and closes; its Logout shows Login and closes Home below it. */
	@Test
	public void logoutFromSettingsMenu() {
		HomeActivity home = loginAdmin();
		home.findViewById(R.id.lblSettings).performClick();
		SettingsActivity settings = next(home, SettingsActivity.class);
		// myid1 is the side menu. It starts hidden, and each tap on menuimag toggles it.
		View menu = settings.findViewById(R.id.myid1);
		assertEquals(View.GONE, menu.getVisibility());
		settings.findViewById(R.id.menuimag).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		settings.findViewById(R.id.menuimag).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// The third tap leaves the menu open so that its Logout entry can be clicked.
		settings.findViewById(R.id.menuimag).performClick();

		settings.findViewById(R.id.logoutlay).performClick();
		ok("Do you want to logout from IRIS?");
		assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("", Iris.GetAutho(settings));
		// The test hands Settings' result code and intent to Home by hand. Home finishing in
		// response is how Logout in Settings also closes Home below it.
		shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		assertTrue(home.isFinishing());
	}

	/** A6: the side menu's entries open Track, Geofence, Alerts and (for the admin) Settings, closing this one. */
	@Test
	public void settingsMenuOpensScreens() {
		HomeActivity home = loginAdmin();
		home.findViewById(R.id.lblSettings).performClick();
		SettingsActivity settings = next(home, SettingsActivity.class);
		// The entries and screens arrays are paired by index. Settings opens Settings again, with
		// CLEAR_TOP.
		int[] entries = { R.id.tracklay, R.id.fencelay, R.id.alertslay, R.id.settingslay };
		Class<?>[] screens = { TrackActivity.class, GeofenceActivity.class, AlertsActivity.class, SettingsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The menu is reopened each round because every entry hides it again, as asserted
			// below.
			settings.findViewById(R.id.menuimag).performClick();
			Intent intent = open(settings, entries[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertEquals(View.GONE, settings.findViewById(R.id.myid1).getVisibility());
			assertTrue(settings.isFinishing());
			// resetIsFinishing clears the flag so the next round can check that this entry also
			// finishes Settings.
			shadowOf(settings).resetIsFinishing();
		}
		// Menu navigation finishes only Settings; Home stays alive underneath.
		assertFalse(home.isFinishing());
	}

	/** Clicks a view and returns the intent it started (null when none). */
	static Intent open(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
		// getNextStartedActivity removes the intent it returns, so each call sees only what its
		// own click started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Checks the latest dialog's message and presses its Ok. */
	static void ok(String message) {
		// This is the most recently shown dialog, so ok must follow the click that opened the
		// dialog it is meant to check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}
}
