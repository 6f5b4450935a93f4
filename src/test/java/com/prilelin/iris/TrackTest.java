/*
 * Exercises the Track screens. These cover the device list for the chosen group and what each row
 * shows, Locate All's map of every device with a valid fix, and one asset's live map with its
 * 5-second refresh. They also cover the history, alerts, edit and command tabs, the temperature
 * shortcut, the side menu and the viewer's limits. Helpers open Track from Home, find a device's
 * row by device id and scroll it into view when needed. Markers are read from the maps
 * AssetsActivity holds in static fields: mHome for Locate All and mMap for one asset.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Track (T1-T5): the device list, Locate All, one asset's live map and its tabs, with the side menu (A6). */
public class TrackTest extends AppTest {

	/**
	 * Clicks Track on Home and returns the screen it started.
	 */
	static TrackActivity track(HomeActivity home) {
		home.findViewById(R.id.lblTrack).performClick();
		return next(home, TrackActivity.class);
	}

	static ListView list(TrackActivity t) {
		return (ListView) t.findViewById(R.id.lstTrack);
	}

	/**
	 * Reads each adapter item's device id rather than the row text, so the order is the adapter's
	 * order.
	 */
	static List<String> rows(TrackActivity t) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list(t).getAdapter().getCount(); i++)
			ids.add(((AssetJSON) list(t).getAdapter().getItem(i)).getDeviceID());
		return ids;
	}

	/** The row of the device as the list shows it. */
	static View row(TrackActivity t, String assetid) {
		int i = rows(t).indexOf(assetid);
		assertTrue(assetid + " listed", i >= 0);
		ListView l = list(t);
		// getChildAt counts only laid-out rows from the first visible one. A row below the visible
		// area gives null, and an index above it is negative, which also gives null.
		View v = l.getChildAt(i - l.getFirstVisiblePosition());
		if (v == null) {
			// scrolled to, as a person would
			l.setSelection(i);
			settle();
			v = l.getChildAt(i - l.getFirstVisiblePosition());
		}
		assertNotNull("row " + assetid + " laid out", v);
		return v;
	}

	static String rowText(TrackActivity t, String assetid, int id) {
		return ((android.widget.TextView) row(t, assetid).findViewById(id)).getText().toString();
	}

	static int icon(TrackActivity t, String assetid) {
		// The battery icon is compared by the drawable resource it was created from.
		return shadowOf(((ImageView) row(t, assetid).findViewById(R.id.imgBattery)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Taps the row's assestlay area and takes the AssetsActivity it starts.
	 */
	AssetsActivity asset(TrackActivity t, String assetid) {
		row(t, assetid).findViewById(R.id.assestlay).performClick();
		return next(t, AssetsActivity.class);
	}

	AssetsActivity asset(String assetid) {
		return asset(track(loginAdmin()), assetid);
	}

	/** Lets the 5-second timer fire once more (its thread posts to the main looper) and the refresh finish. */
	static void refresh() {
		// 5600 ms is the 5000 ms period plus 600 ms of slack.
		sleep(5600);
		settle();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static List<String> titles(GoogleMap map) {
		List<String> t = new ArrayList<>();
		for (Marker m : map.getMarkers()) t.add(m.getTitle());
		return t;
	}

	static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at (2, 2) inside the view, 50 ms apart, sent straight to the view
		// rather than through the window.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
	}

	// ---- T1 ----

	@Test
	public void trackListShowsTheFirstGroupAndReloadsOnAnother() {
		TrackActivity t = track(loginAdmin());
		// Opening Track selects the first group, Default, and lists its four devices in this
		// order.
		assertEquals("Default", t.actGroup.GetText());
		assertEquals(List.of("Truck01", "Truck02", "Trailer03", "Spare04"), rows(t));
		assertTrue(rowText(t, "Truck01", R.id.lblReportDate).startsWith("Last Report: "));

		// A group with no devices hides the list and shows the empty panel. Picking another group
		// brings the list back.
		pick(t.actGroup, "Empty");
		assertEquals("No data Found.", toast());
		assertTrue(shown(t, R.id.noitemlayout));
		assertFalse(shown(t, R.id.lstTrack));

		pick(t.actGroup, "Fleet");
		assertTrue(shown(t, R.id.lstTrack));
		assertEquals(List.of("Van11", "Van12"), rows(t));
	}

	@Test
	public void trackRowsShowSpeedBatteryTemperatureAndInvalidFix() {
		TrackActivity t = track(loginAdmin());
		// Truck02: invalid fix, low battery, 29.0 C shown in its unit (Fahrenheit)
		assertEquals("(Invalid GPS fix!)", rowText(t, "Truck02", R.id.lblgpsstatus));
		assertEquals("Low Battery", rowText(t, "Truck02", R.id.lblBattery));
		assertEquals(R.drawable.bat0, icon(t, "Truck02"));
		// 29.0 × 9 / 5 + 32 = 84.2, printed with one decimal.
		assertEquals("84.2 °F", rowText(t, "Truck02", R.id.lbltemp));
		assertEquals("Speed: 0.0 kmph / 0.0 mph", rowText(t, "Truck02", R.id.lblSpeed));
		// Trailer03: no probe (NA) hides the temperature; charging
		assertEquals(View.INVISIBLE, row(t, "Trailer03").findViewById(R.id.temlay).getVisibility());
		assertEquals("Charging", rowText(t, "Trailer03", R.id.lblBattery));
		assertEquals(R.drawable.charging, icon(t, "Trailer03"));
		// A valid fix leaves the status text empty.
		assertEquals("", rowText(t, "Trailer03", R.id.lblgpsstatus));
		// Spare04 never reported
		assertEquals("Data Not Available.", rowText(t, "Spare04", R.id.lblReportDate));
		// Spare04 has no report, so its battery label is GONE and takes no space. Trailer03's
		// temperature block above is only INVISIBLE.
		assertEquals(View.GONE, row(t, "Spare04").findViewById(R.id.lblBattery).getVisibility());

		pick(t.actGroup, "Fleet");
		assertEquals("Full", rowText(t, "Van11", R.id.lblBattery));
		assertEquals(R.drawable.full_batterycopy, icon(t, "Van11"));
		assertEquals("5.5 °C", rowText(t, "Van11", R.id.lbltemp));
		// 60 km/h ÷ 1.609 ≈ 37.3 mph.
		assertEquals("Speed: 60.0 kmph / 37.3 mph", rowText(t, "Van11", R.id.lblSpeed));
		assertEquals("52%", rowText(t, "Van12", R.id.lblBattery));
		assertEquals(R.drawable.bat60, icon(t, "Van12"));
		// Van11 shows Celsius and Van12 shows Fahrenheit (62.6 °F is 17.0 °C), so each row follows
		// its own device's unit.
		assertEquals("62.6 °F", rowText(t, "Van12", R.id.lbltemp));
	}

	// ---- T2 ----

	@Test
	public void locateAllPinsEachDeviceWithAValidFix() {
		TrackActivity t = track(loginAdmin());
		t.findViewById(R.id.btnLocateAll).performClick();
		AssetsActivity all = next(t, AssetsActivity.class);
		assertTrue(shown(all, R.id.objHome));
		// Locate All shows the home map panel and hides the per-asset tab menu.
		assertFalse(shown(all, R.id.objMenu));
		// Truck02 (invalid fix) and Spare04 (never reported) get none
		assertEquals(List.of("Truck01", "Trailer03"), titles(AssetsActivity.mHome));

		// Markers follow list order among devices with a fix, so index 1 is Trailer03. A longitude
		// below -95 puts it west of Greenwich.
		Marker trailer = AssetsActivity.mHome.getMarkers().get(1);
		assertTrue(trailer.getPosition().longitude < -95);
		View w = AssetsActivity.mHome.clickMarker(trailer);
		assertEquals("Trailer03", text(w, R.id.title));
		// The date is checked only by its shape, yyyy-mm-dd, hh:mm:ss.
		assertTrue(text(w, R.id.snippet1).matches("\\d{4}-\\d\\d-\\d\\d, \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("0.0 Kmph/0.0 Mph", text(w, R.id.snippet2));
		assertEquals("Charging", text(w, R.id.snippet3));
		assertEquals("N/A", text(w, R.id.snippet4));

		// Tapping the info window's own button must close the window.
		tap(w.findViewById(R.id.button));
		assertFalse(trailer.isInfoWindowShown());
	}

	@Test
	public void locateAllOnAGroupWhoseOneDeviceNeverReportedShowsTheErrorPanel() throws Exception {
		HomeActivity home = loginAdmin();
		// Adds a device with no reports to the otherwise empty group, so Locate All gets a device
		// but no position.
		http("POST", "devices/" + Iris.GetAutho(home) + "?assetid=New01&meid=A0000099&groupname=Empty");
		TrackActivity t = track(home);
		pick(t.actGroup, "Empty");
		t.findViewById(R.id.btnLocateAll).performClick();
		AssetsActivity all = next(t, AssetsActivity.class);
		assertFalse(shown(all, R.id.objHome));
		assertTrue(shown(all, R.id.objError));
		// No markers at all, and the error panel replaces the map.
		assertEquals(0, AssetsActivity.mHome.getMarkers().size());
		// the rest of the screen is set up: its group list came in
		assertTrue(((ComboBox) all.findViewById(R.id.actGroup)).adapter.getCount() > 0);
	}

	@Test
	public void locateAllPinsSouthernAssetsSouthOfTheEquator() {
		TrackActivity t = track(loginAdmin());
		// Harbour holds the southern devices.
		pick(t.actGroup, "Harbour");
		t.findViewById(R.id.btnLocateAll).performClick();
		next(t, AssetsActivity.class);
		assertEquals(List.of("Ute21", "Ute22"), titles(AssetsActivity.mHome));
		for (Marker m : AssetsActivity.mHome.getMarkers())
			assertTrue(m.getPosition().latitude < -33);
		// Ute22 is west of Greenwich as well
		assertTrue(AssetsActivity.mHome.getMarkers().get(1).getPosition().longitude < -58);
	}

	/**
	 * Takes a view and returns the string, while text(Activity, id) from AppTest returns the view
	 * itself.
	 */
	static String text(View w, int id) {
		return ((android.widget.TextView) w.findViewById(id)).getText().toString();
	}

	// ---- T3 ----

	@Test
	public void oneAssetShowsItsMarkerAndRefreshesWhenItMoves() {
		AssetsActivity a = asset("Truck01");
		assertEquals("Truck01", text(a, R.id.lblTitle).getText().toString());
		assertTrue(shown(a, R.id.objMenu));
		// btnLiveTrack shows the map panel. mMap is the per-asset map, kept apart from Locate
		// All's mHome.
		click(a, R.id.btnLiveTrack);
		assertTrue(shown(a, R.id.objMap));
		GoogleMap map = AssetsActivity.mMap;
		assertEquals(List.of("Truck01"), titles(map));
		assertTrue(map.getMarkers().get(0).getPosition().longitude < 0);

		// The two labels switch the map between satellite and normal.
		click(a, R.id.txtSatellite1);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(a, R.id.txtMap1);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// Truck01 reports a new position every 5 s
		refresh();
		// After one timer tick at least one marker has been added, and the counts keep polylines =
		// markers − 1, for example 3 markers and 2 lines.
		assertTrue(map.getMarkers().size() >= 2);
		assertEquals(map.getMarkers().size() - 1, map.getPolylines().size());
		// The last marker in the list is the newest.
		Marker moved = map.getMarkers().get(map.getMarkers().size() - 1);
		View w = map.clickMarker(moved);
		assertEquals("Truck01", text(w, R.id.title));
		assertTrue(text(w, R.id.snippet1).matches("\\d{4}-\\d\\d-\\d\\d, \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(w, R.id.snippet3).endsWith("%"));
		// the refreshed report's temperature, as the first marker shows it
		assertTrue(text(w, R.id.snippet4), text(w, R.id.snippet4).matches("-?\\d+\\.\\d ℃"));
	}

	@Test
	public void aSouthernAssetAndItsRefreshedMarkersStaySouthOfTheEquator() {
		TrackActivity t = track(loginAdmin());
		pick(t.actGroup, "Harbour");
		asset(t, "Ute21");
		GoogleMap map = AssetsActivity.mMap;
		assertEquals(List.of("Ute21"), titles(map));
		// Ute21 reports a new position every 5 s
		refresh();
		assertTrue(map.getMarkers().size() >= 2);
		assertEquals(map.getMarkers().size() - 1, map.getPolylines().size());
		// Old and new markers are all checked, so the southern sign must survive the refresh too.
		for (Marker m : map.getMarkers())
			assertTrue(m.getPosition().latitude < -33);
	}

	@Test
	public void refreshAddsNothingWhileTheAssetStaysPut() {
		// Trailer03 (west longitude) last reported hours ago
		AssetsActivity a = asset("Trailer03");
		// With no movement there is still one marker and no lines.
		refresh();
		assertEquals(1, AssetsActivity.mMap.getMarkers().size());
		assertEquals(0, AssetsActivity.mMap.getPolylines().size());
	}

	@Test
	public void liveMapKeepsRefreshingAfterAReportCloses() {
		AssetsActivity a = asset("Truck01");
		click(a, R.id.btnViewhistory);
		ListView history = (ListView) a.findViewById(R.id.lstViewHistory);
		// Row 2 of the history list starts SpeedDialog.
		history.performItemClick(history.getAdapter().getView(2, null, history), 2, 2);
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeedDialog.class.getName(), report.getComponent().getClassName());

		// the report closes (Back): no result
		shadowOf(a).receiveResult(report, Activity.RESULT_CANCELED, null);
		int before = AssetsActivity.mMap.getMarkers().size();
		refresh();
		int once = AssetsActivity.mMap.getMarkers().size();
		assertTrue(once > before);
		refresh();
		assertTrue(AssetsActivity.mMap.getMarkers().size() > once);
	}

	// ---- T4 ----

	@Test
	public void historyOpensTheFourReportsForThisDevice() {
		TrackActivity t = track(loginAdmin());
		pick(t.actGroup, "Fleet");
		AssetsActivity a = asset(t, "Van12");
		click(a, R.id.btnViewhistory);
		assertTrue(shown(a, R.id.lstViewHistory));
		ListView history = (ListView) a.findViewById(R.id.lstViewHistory);
		// History rows 0 to 3 start these four report screens in this order.
		Class<?>[] dialogs = { TrackDialog.class, TemperatureDialog.class, SpeedDialog.class, BatteryDialog.class };
		for (int i = 0; i < 4; i++) {
			history.performItemClick(history.getAdapter().getView(i, null, history), i, i);
			// peek leaves the intent in place so next() can still take it. The meid extra must be
			// Van12's.
			Intent report = shadowOf(a).peekNextStartedActivity();
			assertEquals("89014103211118510720", report.getStringExtra("meid"));
			Activity d = next(a, dialogs[i].asSubclass(Activity.class));
			assertEquals("Van12", text(d, R.id.lblAsset).getText().toString());
			// Each report is closed by handing back a cancelled result before the next row is
			// tried.
			shadowOf(a).receiveResult(report, Activity.RESULT_CANCELED, null);
		}
	}

	@Test
	public void alertsTabListsTheDevicesAlertsAndOpensMapAndNewAlert() {
		AssetsActivity a = asset("Truck01");
		click(a, R.id.btnAlerts);
		assertTrue(shown(a, R.id.lstAlerts));
		assertEquals("Low Temperature Alert", ((ComboBox) a.findViewById(R.id.cmbAlertType)).GetText());
		ListView alerts = (ListView) a.findViewById(R.id.lstAlerts);
		// The alert list opens on Low Temperature Alert with two alerts for Truck01. Picking Panic
		// Alert narrows it to one.
		assertEquals(2, alerts.getAdapter().getCount());

		pick((ComboBox) a.findViewById(R.id.cmbAlertType), "Panic Alert");
		assertEquals(1, alerts.getAdapter().getCount());
		alerts.performItemClick(alerts.getAdapter().getView(0, null, alerts), 0, 0);
		Intent map = shadowOf(a).peekNextStartedActivity();
		// The alert's map receives the device name as its Title extra.
		assertEquals("Truck01", map.getStringExtra("Title"));
		next(a, AlertMap.class);

		a.findViewById(R.id.lblNewAlert).performClick();
		Intent add = shadowOf(a).peekNextStartedActivity();
		// New Alert opens ViewAlertsActivity with this device's id as the deviceidalerts extra.
		assertEquals("Truck01", add.getStringExtra("deviceidalerts"));
		next(a, ViewAlertsActivity.class);
	}

	@Test
	public void editAssetLoadsTheDeviceAndSendsTheServersUnitBack() throws Exception {
		AssetsActivity a = asset("Trailer03");
		// The device is read from the server before the edit so that the finally block can restore
		// its phone number and enabled flag.
		JSONObject before = AssetsTest.device(a, "Trailer03");
		try {
			click(a, R.id.btnEditAssets);
			assertTrue(shown(a, R.id.objEditAsset));
			assertEquals("Trailer03", text(a, R.id.txtAssetID).getText().toString());
			assertEquals("A000003456789A", text(a, R.id.txtMEID).getText().toString());
			assertEquals("Sprint", ((ComboBox) a.findViewById(R.id.actCarrier)).GetText());
			assertEquals("Not a unit type", ((ComboBox) a.findViewById(R.id.actProbTemp)).GetText());
			assertEquals("Not a temperature device", ((ComboBox) a.findViewById(R.id.actProbeType)).GetText());

			text(a, R.id.txtAssetMDN).setText("123");
			click(a, R.id.btnUpdate);
			// "123" has three digits, while a 10-digit number such as "7135550999" is accepted.
			assertEquals("Please enter valid 10 digit mobile number", toast());

			text(a, R.id.txtAssetMDN).setText("7135550999");
			click(a, R.id.btnUpdate);
			assertEquals("Successfully updated.", toast());
			JSONObject now = AssetsTest.device(a, "Trailer03");
			assertEquals("7135550999", now.getString("phonenum"));
			// Saving sends back the server's unit "NA" although the form shows "Not a unit type".
			// The form's Sprint is stored as carrier 5.
			assertEquals("NA", now.getString("tdisplayunit"));
			assertEquals(5, now.getInt("carrier"));
		} finally {
			http("POST", "devices/" + before.getString("meid") + "/" + Iris.GetAutho(a) + "?phonenum="
					+ before.getString("phonenum") + "&enable=" + before.getString("enable"));
		}
	}

	@Test
	public void alertsTabOfAFahrenheitDeviceWithoutAProbe() throws Exception {
		TrackActivity t = track(loginAdmin());
		AssetsActivity a = asset(t, "Trailer03");
		click(a, R.id.btnEditAssets);
		// Saves Trailer03 with Fahrenheit as its display unit on the server.
		pick((ComboBox) a.findViewById(R.id.actProbTemp), "Fahrenheit");
		click(a, R.id.btnUpdate);
		assertEquals("Successfully updated.", toast());
		assertEquals("Fahrenheit", AssetsTest.device(a, "Trailer03").getString("tdisplayunit"));

		// its alerts carry the temperature "NA": the row is still filled, and opens its map
		a = asset(t, "Trailer03");
		click(a, R.id.btnAlerts);
		pick((ComboBox) a.findViewById(R.id.cmbAlertType), "Panic Alert");
		ListView alerts = (ListView) a.findViewById(R.id.lstAlerts);
		View row = alerts.getAdapter().getView(0, null, alerts);
		// With "NA" as the temperature, the label still shows the Celsius sign and the temperature
		// report block is hidden. The row and its map intent are still built.
		assertEquals("Temperature NA \u00B0C", label(row, R.id.lblAlertType));
		assertEquals(View.GONE, row.findViewById(R.id.temperatreport).getVisibility());
		assertEquals("Battery: Charging", label(row, R.id.lblBattery));
		alerts.performItemClick(row, 0, 0);
		Intent map = shadowOf(a).peekNextStartedActivity();
		assertNotNull(map);
		assertEquals("NA \u00B0C", map.getStringExtra("tdisplayunit"));
	}

	@Test
	public void commandTabSendsTheCommandToThisDevice() {
		AssetsActivity a = asset("Truck01");
		click(a, R.id.btnCommend);
		assertTrue(shown(a, R.id.objCommend));
		// The command tab is filled in from the asset: its id, phone number and group.
		assertEquals("Truck01", text(a, R.id.txtMsgAssetId).getText().toString());
		assertEquals("2145550101", text(a, R.id.txtMsgAssetMDN).getText().toString());
		assertEquals("Default", ((ComboBox) a.findViewById(R.id.actMsgGroup)).GetText());

		// Panic Tracking Mode starts in mode Off, which hides the duration fields, so the sent
		// text carries the values asserted below.
		pick(a.actMsgOTACommand, "Panic Tracking Mode");
		assertEquals("Off", a.actMsgMode.GetText());
		assertFalse(shown(a, R.id.objPanicTrackingDuration));
		click(a, R.id.btnSendMessage);
		assertEquals("Successfully Sent.", toast());
		// lastMessage returns the last text the test server holds for Truck01.
		assertEquals("1 %nimblexl,,panicduration=600,panicinterval=900#", server.lastMessage("Truck01"));
	}

	@Test
	public void commandValidationChecksTheShownFields() {
		AssetsActivity a = asset("Truck02");
		click(a, R.id.btnCommend);
		click(a, R.id.btnSendMessage);
		// With no command chosen, sending is refused first.
		assertEquals("Please enter the command", toast());

		pick(a.actMsgOTACommand, "Report Interval");
		// 30 seconds is below the lower bound of 59.
		a.txtMSgUserDefinedCommands.setText("30");
		click(a, R.id.btnSendMessage);
		assertEquals("Report Interval should be in between 59 and 1987201 Seconds!", toast());

		pick(a.actMsgOTACommand, "Panic Tracking Mode");
		// Turning the mode On shows the duration fields. Sending with them empty gets the same
		// "enter the command" message.
		pick(a.actMsgMode, "On");
		assertTrue(shown(a, R.id.objPanicTrackingDuration));
		click(a, R.id.btnSendMessage);
		assertEquals("Please enter the command", toast());
		a.txtMsgPanicTrackingDuration.setText("60");
		// An interval of 90 above a duration of 60 is refused and 30 is accepted. The sent text
		// then lists the interval before the duration, the reverse of the Off case.
		a.txtMsgPanicTrackingIntraval.setText("90");
		click(a, R.id.btnSendMessage);
		assertEquals(" Panic Interval should be in between 0 and panic duration!", toast());
		a.txtMsgPanicTrackingIntraval.setText("30");
		click(a, R.id.btnSendMessage);
		assertEquals("Successfully Sent.", toast());
		assertEquals("1 %nimblexl,,panicinterval=30,panicduration=60#", server.lastMessage("Truck02"));
	}

	@Test
	public void viewerCannotOpenEditOrCommand() {
		// A viewer's clicks on the edit and command tabs leave both panels hidden.
		AssetsActivity a = asset(track(loginAs("viewer", "viewer123")), "Truck01");
		click(a, R.id.btnEditAssets);
		assertFalse(shown(a, R.id.objEditAsset));
		click(a, R.id.btnCommend);
		assertFalse(shown(a, R.id.objCommend));
	}

	// ---- T5 ----

	@Test
	public void rowTemperatureOpensThatDevicesTemperatureReport() {
		TrackActivity t = track(loginAdmin());
		// Tapping the temperature area of Truck02's row starts its temperature report with that
		// device's meid, asset name and group.
		row(t, "Truck02").findViewById(R.id.temlay).performClick();
		Intent report = shadowOf(t).peekNextStartedActivity();
		assertEquals("356938035643817", report.getStringExtra("meid"));
		TemperatureDialog d = next(t, TemperatureDialog.class);
		assertEquals("Truck02", text(d, R.id.lblAsset).getText().toString());
		assertEquals("Default", text(d, R.id.lblGroup).getText().toString());
	}

	// ---- A6 ----

	@Test
	public void sideMenuOnTrackAndAssetScreens() {
		HomeActivity home = loginAdmin();
		TrackActivity t = track(home);
		checkMenu(t);
		AssetsActivity a = asset(t, "Truck01");
		checkMenu(a);

		TrackActivity v = track(loginAs("viewer", "viewer123"));
		// For a viewer, the Settings entry starts nothing and the Track screen stays open.
		v.findViewById(R.id.menuimag).performClick();
		v.findViewById(R.id.settingslay).performClick();
		assertNull(shadowOf(v).getNextStartedActivity());
		assertFalse(v.isFinishing());
	}

	static void checkMenu(Activity s) {
		// Each item pairs a menu row id with the class that row must start.
		Object[][] items = { { R.id.tracklay, TrackActivity.class }, { R.id.fencelay, GeofenceActivity.class },
				{ R.id.alertslay, AlertsActivity.class }, { R.id.settingslay, SettingsActivity.class } };
		for (Object[] item : items) {
			// The panel is reopened each time because choosing an entry hides it.
			// getNextStartedActivity consumes the intent, so each check sees only its own start.
			s.findViewById(R.id.menuimag).performClick();
			assertTrue(shown(s, R.id.myid1));
			s.findViewById((Integer) item[0]).performClick();
			Intent i = shadowOf(s).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), i.getComponent().getClassName());
			assertFalse(shown(s, R.id.myid1));
		}
	}
}
