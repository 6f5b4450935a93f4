/*
 * Tests the geofence screens: the fence list, NewFence with its LocateFence map and
 * BreachAlertsActivity settings, and AssignFence. Tests walk the screens with the AppTest helpers
 * and hand LocateFence results back to the form with receiveResult. They then read the server
 * directly through fence, summary and assigned to check what was stored. The step helpers find
 * list rows, asset rows and the map's radius dialog; the server-state helpers put AUTHO in the
 * query path.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: fence list (G1), new fence (G2), edit (G3), assign (G4), side menu on these screens (A6). */
public class GeofenceTest extends AppTest {

	/**
	 * Token placed in the path of the direct server queries below, where AssetsTest reads one from
	 * the app with Iris.GetAutho instead.
	 */
	static final String AUTHO = "tok-admin-5f2c9a";

	// ---------------------------------------------------------------- jobs

	@Test
	public void fenceListShowsTheFencesAndBackWorksHoweverItWasOpened() {
		GeofenceActivity list = openFences(loginAdmin());
		View row = rowOf(list, "Dallas Depot");
		// The radius labels are built from each fence's stored radius in metres.
		assertEquals("Radius : 500 meters", label(row, R.id.lblRadius));
		assertEquals("Radius : 800 meters", label(rowOf(list, "Fort Worth Yard"), R.id.lblRadius));
		// Each row carries its own assign button, which openAssign uses.
		assertNotNull(row.findViewById(R.id.btnAssignFence));

		list.findViewById(R.id.imgBack).performClick();
		// Back from a list opened from Home starts Home.
		assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// the side menu opens the list without "gofromhome": back still leads home
		list.findViewById(R.id.menuimag).performClick();
		list.findViewById(R.id.fencelay).performClick();
		GeofenceActivity again = next(list, GeofenceActivity.class);
		again.findViewById(R.id.imgBack).performClick();
		Intent back = shadowOf(again).getNextStartedActivity();
		assertNotNull(back);
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void newFenceCentredOnTheMapWithBreachSettingsIsSavedThenAssigned() throws Exception {
		GeofenceActivity list = openFences(loginAdmin());
		NewFence form = openNewFence(list);
		assertEquals("New Fence", text(form, R.id.fenceheading).getText().toString());
		String name = "Yard" + System.currentTimeMillis() % 100000;
		form.txtName.setText(name);
		form.findViewById(R.id.imgOff).performClick();
		// The image toggles the fence state; a new fence starts OFF, so one click shows ON.
		assertEquals("ON", text(form, R.id.lblOnOff).getText().toString());

		// the centre starts at the asset's last position, then a tap and the slider set it
		LocateFence map = locateAsset(form, "Van11");
		JSONObject van = summary("Fleet", "Van11");
		// LocateFence is started with the asset's last latitude, and with its "distance" rounded
		// to a whole number as the radius.
		assertEquals(van.getDouble("lat"), map.getIntent().getDoubleExtra("lat", 0), 1e-9);
		assertEquals(Math.round(Double.parseDouble(van.getString("distance"))), map.getIntent().getLongExtra("radius", 0));
		// A tap moves the centre and the slider sets the radius, which the label mirrors.
		LocateFence.mMap.clickMap(new LatLng(41.95, 87.70));
		map.objSeekbar.setProgress(1500);
		assertEquals("1500", map.lblSeekbar.getText().toString());
		done(form, map);
		// Once the map result is received, the form marks the location as saved.
		assertEquals("Saved", text(form, R.id.locateSaved).getText().toString());

		form.findViewById(R.id.lblFenceNoti).performClick();
		BreachAlertsActivity breach = next(form, BreachAlertsActivity.class);
		// For a new fence the button reads "Save & Assign Asset", and saving goes on to
		// AssignFence.
		assertEquals("Save & Assign Asset", text(breach, R.id.btnSave).getText().toString());
		breach.chckbx_mobile.performClick();
		breach.txtMobileNumber.setText("2145550123");
		pick(breach.actCarrier, "USA");
		breach.chckbx_email.performClick();
		breach.txtEmail.setText("yard@example.com");
		breach.findViewById(R.id.btnSave).performClick();
		settle();

		JSONObject fence = fence(name);
		assertEquals(1, fence.getInt("enabled"));
		assertEquals(41.95, fence.getDouble("fencelat0"), 1e-9);
		assertEquals(87.70, fence.getDouble("fencelon0"), 1e-9);
		// The radius is stored as the string "1500", and the type stays at its default of Entry.
		assertEquals("1500", fence.getString("radius"));
		assertEquals("Entry", fence.getString("type"));
		assertEquals("2145550123", fence.getString("phoneno"));
		// The country USA is stored as carrier 1.
		assertEquals(1, fence.getInt("carrier"));
		assertEquals("yard@example.com", fence.getString("emailaddr"));
		// The save finishes the form, while AssignFence is started from the breach screen.
		assertTrue(form.isFinishing());

		AssignFence assign = next(breach, AssignFence.class);
		assertEquals(name, text(assign, R.id.lblAlertName).getText().toString());
		// an asset ticked under another group is not submitted with this one
		pick(assign.cmbGroup, "Fleet");
		assetLabel(assign, "Van11").performClick();
		pick(assign.cmbGroup, "Default");
		assetLabel(assign, "Truck01").performClick();
		assign.btnAssign.performClick();
		settle();
		assertEquals("Successfully added.", toast());
		assertEquals(Arrays.asList("Truck01"), assigned(name, "Default"));
		assertEquals(Collections.emptyList(), assigned(name, "Fleet"));
	}

	@Test
	public void aFenceCentredOnAWesternAssetIsSavedWestOfGreenwich() throws Exception {
		NewFence form = openNewFence(openFences(loginAdmin()));
		String name = "West" + System.currentTimeMillis() % 100000;
		form.txtName.setText(name);
		LocateFence map = locateAsset(form, "Trailer03");
		map.objSeekbar.setProgress(1000);
		done(form, map);
		form.findViewById(R.id.lblFenceNoti).performClick();
		BreachAlertsActivity breach = next(form, BreachAlertsActivity.class);
		breach.chckbx_email.performClick();
		breach.txtEmail.setText("west@example.com");
		breach.findViewById(R.id.btnSave).performClick();
		settle();
		JSONObject trailer = summary("Default", "Trailer03");
		// The summary gives a positive longitude with direction W, and the fence centre stores it
		// negated, e.g. 96.8 with W becomes -96.8.
		assertEquals("W", trailer.getString("londir"));
		assertEquals(-trailer.getDouble("lon"), fence(name).getDouble("fencelon0"), 1e-9);
		assertEquals(trailer.getDouble("lat"), fence(name).getDouble("fencelat0"), 1e-9);
	}

	@Test
	public void saveNeedsACentreThenPostsTheFencesAssignment() throws Exception {
		GeofenceActivity list = openFences(loginAdmin());
		NewFence form = openNewFence(list);
		form.txtName.setText("No centre");
		form.findViewById(R.id.btnSubmit).performClick();
		// Without a map or asset location the form refuses to submit.
		assertEquals("Enter locate data.", toast());

		// An existing fence already has a stored centre, so its submit posts at once.
		rowOf(list, "Chicago Hub").findViewById(R.id.layfence).performClick();
		NewFence edit = next(list, NewFence.class);
		edit.findViewById(R.id.btnSubmit).performClick();
		settle();
		assertEquals("Successfully updated.", toast());
	}

	@Test
	public void aRowOpensItsFenceAndSavePostsTheUpdate() throws Exception {
		GeofenceActivity list = openFences(loginAdmin());
		int pos = position(list, "Chicago Hub");
		View row = rowOf(list, "Chicago Hub");

		// the list's own item click opens the same fence as the row
		list.lstGeoFence.performItemClick(row, pos, pos);
		assertEquals("Chicago Hub", text(next(list, NewFence.class), R.id.fenceheading).getText().toString());

		row.findViewById(R.id.layfence).performClick();
		NewFence form = next(list, NewFence.class);
		assertEquals("Chicago Hub", form.txtName.getText().toString());
		// Chicago Hub is stored disabled with type Entry; one click on each label flips it to ON
		// and Exit.
		assertEquals("OFF", text(form, R.id.lblOnOff).getText().toString());
		assertEquals("Entry", text(form, R.id.lblEntryExit).getText().toString());
		assertEquals("Saved", text(form, R.id.locateSaved).getText().toString());
		form.findViewById(R.id.lblOnOff).performClick();
		form.findViewById(R.id.lblEntryExit).performClick();

		form.findViewById(R.id.lblFenceNoti).performClick();
		BreachAlertsActivity breach = next(form, BreachAlertsActivity.class);
		// For an existing fence the button reads Update, and saving returns to the list.
		assertEquals("Update", text(breach, R.id.btnSave).getText().toString());
		breach.chckbx_email.performClick();
		breach.txtEmail.setText("hub@example.com");
		breach.findViewById(R.id.btnSave).performClick();
		settle();
		assertEquals("Successfully updated.", toast());
		next(breach, GeofenceActivity.class);

		JSONObject fence = fence("Chicago Hub");
		assertEquals(1, fence.getInt("enabled"));
		assertEquals("Exit", fence.getString("type"));
		assertEquals(1, fence.getInt("emailenabled"));
		assertEquals("hub@example.com", fence.getString("emailaddr"));
		// The radius and centre were not edited, so the stored values remain.
		assertEquals("1000", fence.getString("radius"));
		assertEquals(41.8781, fence.getDouble("fencelat0"), 1e-9);
	}

	@Test
	public void assignedAssetsAreSavedAndShownTickedNextTime() throws Exception {
		GeofenceActivity list = openFences(loginAdmin());
		AssignFence assign = openAssign(list, "Fort Worth Yard");
		// The screen opens with the fence's current assets ticked.
		assertEquals(Arrays.asList("Truck02"), ticked(assign.objAssets));

		assign.checkallbox.performClick();
		// Check-all ticks every row of the Default group, reported in row order.
		assertEquals(Arrays.asList("Truck01", "Truck02", "Trailer03", "Spare04"), ticked(assign.objAssets));
		// the box and the label both change the selection
		assetBox(assign, "Truck02").performClick();
		assetLabel(assign, "Spare04").performClick();
		// Truck02 is unticked by its box and Spare04 by its label.
		assertEquals(Arrays.asList("Truck01", "Trailer03"), ticked(assign.objAssets));
		assign.btnAssign.performClick();
		settle();
		assertEquals("Successfully updated.", toast());
		// assigned sorts the names, so the server's order is not what is compared here.
		assertEquals(Arrays.asList("Trailer03", "Truck01"), assigned("Fort Worth Yard", "Default"));

		GeofenceActivity reloaded = next(assign, GeofenceActivity.class);
		// On the reopened screen the ticks appear in row order.
		assertEquals(Arrays.asList("Truck01", "Trailer03"), ticked(openAssign(reloaded, "Fort Worth Yard").objAssets));
	}

	@Test
	public void sideMenuOnEveryFenceScreen() {
		GeofenceActivity list = openFences(loginAdmin());
		AssignFence assign = openAssign(list, "Dallas Depot");
		NewFence form = openNewFence(list);
		form.txtName.setText("Menu fence");
		form.findViewById(R.id.lblFenceNoti).performClick();
		BreachAlertsActivity breach = next(form, BreachAlertsActivity.class);
		LocateFence map = locateAsset(form, "Van11");
		// menu is called four times on each screen, and each call expects the menu to be hidden
		// first, so every entry must close it again.
		for (Activity screen : new Activity[] { list, form, map, breach, assign }) {
			menu(screen, R.id.tracklay, TrackActivity.class);
			menu(screen, R.id.fencelay, GeofenceActivity.class);
			menu(screen, R.id.alertslay, AlertsActivity.class);
			menu(screen, R.id.settingslay, SettingsActivity.class);
		}

		// For the viewer account the Settings entry starts nothing, and the screen stays open.
		GeofenceActivity viewers = openFences(loginAs("viewer", "viewer123"));
		viewers.findViewById(R.id.menuimag).performClick();
		viewers.findViewById(R.id.settingslay).performClick();
		assertNull(shadowOf(viewers).getNextStartedActivity());
		assertFalse(viewers.isFinishing());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void breachSettingsAreValidatedAndADuplicateNameRefused() throws Exception {
		GeofenceActivity list = openFences(loginAdmin());
		NewFence form = openNewFence(list);
		form.txtName.setText("Dallas Depot");
		form.findViewById(R.id.lblFenceNoti).performClick();
		BreachAlertsActivity breach = next(form, BreachAlertsActivity.class);

		breach.chckbx_mobile.performClick();
		// Five numbers is the most allowed; adding a sixth, as below, is refused.
		String five = "2145550101,2145550102,2145550103,2145550104,2145550105";
		// Each pair is the typed numbers and the toast that save returns. Every number must have
		// ten digits, even inside a list, and a valid list still needs a country.
		String[][] numbers = {
				{ "", "Please enter valid 10 digit mobile number" },
				{ "2145550101", "Please select the country" },
				{ "2145550101,2145550102", "Please select the country" },
				{ "2145550101,214555010", "Please enter valid 10 digit mobile number" },
				{ five + ",2145550106", "Maximum five mobile numbers can be entered!" } };
		for (String[] c : numbers) {
			breach.txtMobileNumber.setText(c[0]);
			assertEquals(c[0], c[1], save(breach));
		}

		// With a country picked, the ten-digit check still applies.
		pick(breach.actCarrier, "Canada");
		breach.txtMobileNumber.setText("214555010");
		assertEquals("Please enter valid 10 digit mobile number", save(breach));
		breach.txtMobileNumber.setText(five);
		breach.chckbx_email.performClick();
		// Each address in the comma-separated list must look valid, and at most five are accepted.
		String[][] mails = {
				{ "", "Please enter valid email id." },
				{ "ops@example", "Please enter valid email id." },
				{ "ops@example.com,fleet", "Please enter valid email id." },
				{ "a@x.com,b@x.com,c@x.com,d@x.com,e@x.com,f@x.com", "Maximum five email address can be entered!" } };
		for (String[] c : mails) {
			breach.txtEmail.setText(c[0]);
			assertEquals(c[0], c[1], save(breach));
		}
		// None of the refused saves touched the existing Dallas Depot fence.
		assertEquals("2145550199", fence("Dallas Depot").getString("phoneno"));

		// a valid form reaches the server, which refuses the existing name
		breach.txtEmail.setText("a@x.com,b@x.com");
		// Only after every field passes does the server see the form, and it refuses the existing
		// name. No screen is started, and the existing radius stays at 500.
		assertEquals("Fence name already exist", save(breach));
		assertNull(shadowOf(breach).getNextStartedActivity());
		assertEquals(500, fence("Dallas Depot").getInt("radius"));
	}

	@Test
	public void radiusComesFromTheSliderOrTheLongPressDialogAndNeedsFiveHundred() throws Exception {
		NewFence form = openNewFence(openFences(loginAdmin()));
		form.txtName.setText("Radius fence");

		// an asset without a valid last position gives no centre
		pick(combo(form), "Spare04");
		form.findViewById(R.id.locateasset_map).performClick();
		settle();
		assertEquals("Asset cannot be located", toast());
		pick(combo(form), "Truck02");
		form.findViewById(R.id.locateasset_map).performClick();
		settle();
		assertEquals("Last Asset location is invalid. please select fence center by clicking on map.", toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		LocateFence map = locateAsset(form, "Van11");
		// Van11's last distance gives a radius under 500, so Done is refused and the map stays
		// open.
		assertTrue(Integer.parseInt(map.lblSeekbar.getText().toString()) < 500);
		map.findViewById(R.id.lblDone).performClick();
		assertEquals("Radius should be equal to 500 or greater than 500", toast());
		assertFalse(map.isFinishing());

		map.objSeekbar.setProgress(9000);
		assertEquals("9000", map.lblSeekbar.getText().toString());
		// The slider redraws the single circle with the new radius.
		assertEquals(9000, LocateFence.mMap.getCircles().get(0).getRadius(), 0);

		// "abc" is not a number and leaves the radius and circle unchanged; "2500" sets both the
		// radius and the centre at the pressed point.
		radiusDialog(new LatLng(41.5, 87.5), "abc");
		assertEquals("9000", map.lblSeekbar.getText().toString());
		radiusDialog(new LatLng(41.6, 87.4), "2500");
		assertEquals("2500", map.lblSeekbar.getText().toString());
		Circle circle = LocateFence.mMap.getCircles().get(0);
		assertEquals(2500, circle.getRadius(), 0);
		assertEquals(41.6, circle.getCenter().latitude, 1e-9);

		map.findViewById(R.id.lblDone).performClick();
		// Done returns RESULT_OK with radius, lat and lon extras.
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(2500L, result.getLongExtra("radius", 0));
		assertEquals(41.6, result.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(87.4, result.getDoubleExtra("lon", 0), 1e-9);
	}

	@Test
	public void withoutACentreTheMapStartsAtTheNetworkFixWithFiveHundredMetres() {
		NewFence form = openNewFence(openFences(loginAdmin()));
		// A network fix is made available through the shadow LocationManager before the map opens.
		LocationManager lm = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.7767);
		fix.setLongitude(-96.797);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		// Cancel hands back no centre and radius 0; the closed screen no longer listens for locations
		ActivityController<LocateFence> first = openMap(form);
		// The map registers a location listener while it is open.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		first.get().findViewById(R.id.lblCancel).performClick();
		shadowOf(form).receiveResult(first.getIntent(), Activity.RESULT_CANCELED, shadowOf(first.get()).getResultIntent());
		// Destroying the cancelled map removes its listener.
		first.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// opened again, Done returns the 500 m fence drawn at the fix
		LocateFence map = openMap(form).get();
		// With no centre passed, the map starts at the network fix with radius 500, which Done
		// accepts because 500 is the minimum.
		assertEquals(500, LocateFence.mMap.getCircles().get(0).getRadius(), 0);
		assertEquals("500", map.lblSeekbar.getText().toString());
		map.findViewById(R.id.lblDone).performClick();
		assertTrue(map.isFinishing());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(500L, result.getLongExtra("radius", 0));
		assertEquals(32.7767, result.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(-96.797, result.getDoubleExtra("lon", 0), 1e-9);
	}

	// ---------------------------------------------------------------- steps

	static GeofenceActivity openFences(HomeActivity home) {
		home.findViewById(R.id.lblGeoFence).performClick();
		return next(home, GeofenceActivity.class);
	}

	static NewFence openNewFence(GeofenceActivity list) {
		list.findViewById(R.id.imgAdd).performClick();
		return next(list, NewFence.class);
	}

	static AssignFence openAssign(GeofenceActivity list, String fence) {
		rowOf(list, fence).findViewById(R.id.btnAssignFence).performClick();
		return next(list, AssignFence.class);
	}

	/** Opens LocateFence from the form's Map choice, keeping its lifecycle in hand. */
	static ActivityController<LocateFence> openMap(NewFence form) {
		form.findViewById(R.id.chckbx_map).performClick();
		// Built here rather than through next so that the test can drive pause, stop and destroy
		// itself.
		return Robolectric.buildActivity(LocateFence.class, shadowOf(form).getNextStartedActivity()).setup();
	}

	/** Picks the asset and opens LocateFence at its last position. */
	static LocateFence locateAsset(NewFence form, String asset) {
		pick(combo(form), asset);
		// The form looks up the asset's position in the background, so settle runs before the
		// started map is taken.
		form.findViewById(R.id.locateasset_map).performClick();
		settle();
		return next(form, LocateFence.class);
	}

	/** Presses Done and hands LocateFence's result to the form. */
	static void done(NewFence form, LocateFence map) {
		map.findViewById(R.id.lblDone).performClick();
		assertTrue(map.isFinishing());
		// The map's own start intent is passed as the request, so the result reaches the form as
		// its onActivityResult.
		shadowOf(form).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** Long-presses the map, types the radius and presses OK. */
	static void radiusDialog(LatLng point, String radius) {
		LocateFence.mMap.longClickMap(point);
		// The long-press opens an AlertDialog whose view is the EditText for the radius.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(radius);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that the OK handler's work is done before the caller reads the
		// map.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String save(BreachAlertsActivity breach) {
		// Clears earlier toasts so that a save showing none returns null instead of an old
		// message.
		ShadowToast.reset();
		breach.findViewById(R.id.btnSave).performClick();
		settle();
		// Every save tried through this helper must leave the breach screen open.
		assertFalse(breach.isFinishing());
		return toast();
	}

	static ComboBox combo(NewFence form) {
		return (ComboBox) form.findViewById(R.id.actasset);
	}

	static int position(GeofenceActivity list, String fence) {
		// The index in the list's geoFenceJSONs is used as the adapter position.
		for (int i = 0; i < list.geoFenceJSONs.size(); i++)
			if (list.geoFenceJSONs.get(i).getFenceName().equals(fence)) return i;
		throw new AssertionError("no fence " + fence);
	}

	/** The list's row view of that fence, scrolled into sight and laid out. */
	static View rowOf(GeofenceActivity list, String fence) {
		int pos = position(list, fence);
		ListView lst = list.lstGeoFence;
		// setSelection scrolls the row into view, and idling 100 ms lets layout run so the row
		// exists as a child.
		lst.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child views are counted from the first visible row, e.g. position 5 with row 3 first
		// visible is child 2.
		View v = lst.getChildAt(pos - lst.getFirstVisiblePosition());
		assertNotNull("row " + fence, v);
		assertEquals(fence, label(v, R.id.lblGeoFence));
		return v;
	}

	static View assetRow(AssignFence assign, String asset) {
		for (int i = 0; i < assign.objAssets.getChildCount(); i++) {
			View v = assign.objAssets.getChildAt(i);
			// Rows are matched by label text, and the first row with that name is returned.
			if (label(v, R.id.lblList).equals(asset)) return v;
		}
		throw new AssertionError("no asset row " + asset);
	}

	static View assetLabel(AssignFence assign, String asset) {
		return assetRow(assign, asset).findViewById(R.id.lblList);
	}

	static View assetBox(AssignFence assign, String asset) {
		return assetRow(assign, asset).findViewById(R.id.chkList);
	}

	// ---------------------------------------------------------------- server state

	static JSONObject fence(String name) throws Exception {
		// Exactly one stored fence must match the name, or the test fails.
		JSONArray a = get("alertconfigs/2/" + AUTHO + "?alertconfigname=" + name).getJSONArray("geofences");
		assertEquals(1, a.length());
		return a.getJSONObject(0);
	}

	static JSONObject summary(String group, String asset) throws Exception {
		// Returns the named asset's entry from its group's device summary.
		JSONArray a = get("devicesummary/" + group + "/" + AUTHO).getJSONArray("DeviceSummary");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("assetid").equals(asset)) return a.getJSONObject(i);
		throw new AssertionError("no summary " + asset);
	}

	static List<String> assigned(String fence, String group) throws Exception {
		// Fence and group names go into the path, with their spaces escaped by http.
		JSONArray a = get("assignalerts/2/" + fence + "/" + group + "/" + AUTHO).getJSONArray("devices");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("assetid"));
		// Sorted so that comparisons do not depend on the order the server returns.
		Collections.sort(l);
		return l;
	}
}
