/*
 * Drives the alert screens through their UI under Robolectric and checks both what they show and
 * what the server holds afterwards. Each test logs in, walks from the home screen to the screen
 * under test with the open helpers, and reads the outcome of each save from the toast text. The
 * server-state helpers read configurations and assignments back by name, so every save is verified
 * on the server. New alert names carry System.nanoTime, which keeps reruns apart and lets config
 * demand exactly one match.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 9: alert summary (L1), alert map (L2), configurations (L3), new (L4), edit (L5), assign (L6), side menu (A6). */
public class AlertsTest extends AppTest {

	// ---------------------------------------------------------------- jobs

	@Test
	public void summaryShowsTheAlertsRaisedWithTemperatureAndGps() {
		// The summary opens on the Default group, the low temperature type and all devices, and
		// lists two alerts for that choice.
		AlertsActivity alerts = openAlerts(loginAdmin());
		assertEquals("Default", alerts.cmbGroup.GetText());
		assertEquals("Low Temperature Alert", alerts.cmbAlertType.GetText());
		assertEquals("All Devices", alerts.cmbDevice.GetText());
		ListView list = alerts.lstAlert;
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("1. Truck01", label(row, R.id.lblAlertName));
		// The pattern allows any signed decimal, such as "Low Temperature Alert -3.5 °C", since
		// this test does not fix the reading.
		assertTrue(label(row, R.id.lblAlertType), label(row, R.id.lblAlertType).matches("Low Temperature Alert -?[0-9.]+ \u00B0C"));

		// Truck02 (Fahrenheit, latest fix invalid): its high-speed alert
		pick(alerts.cmbAlertType, "High Speed Alert");
		assertEquals(1, list.getAdapter().getCount());
		row = row(list, 0);
		assertEquals("1. Truck02", label(row, R.id.lblAlertName));
		assertEquals("High Speed Alert 84.2 \u00B0F", label(row, R.id.lblAlertType));
		// Both speeds come from one value: 100 kmph times 0.621 gives 62.1 mph, shown to one
		// decimal place.
		assertEquals("Speed: 100.0 kmph / 62.1 mph", label(row, R.id.lblSpeed));
		assertEquals("Battery: 15%", label(row, R.id.lblBattery));
		assertEquals("(Invalid GPS fix!)", label(row, R.id.lblgpsstatus));
		row.findViewById(R.id.temperatreport).performClick();
		// The temperature report opens as an activity that receives the device name, the group and
		// the meid as extras.
		Intent dialog = shadowOf(alerts).getNextStartedActivity();
		assertEquals(TemperatureDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Truck02", dialog.getStringExtra(Common.TITLE));
		assertEquals("Default", dialog.getStringExtra("Group"));
		assertEquals("356938035643817", dialog.getStringExtra("meid"));

		// another group, then one device of it
		pick(alerts.cmbAlertType, "Low Temperature Alert");
		// Changing the group resets the device combo to All Devices before the list reloads.
		pick(alerts.cmbGroup, "Fleet");
		assertEquals("All Devices", alerts.cmbDevice.GetText());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1. Van11", label(row(list, 0), R.id.lblAlertName));
		assertEquals("", label(row(list, 0), R.id.lblgpsstatus));
		pick(alerts.cmbDevice, "Van12");
		// An empty result leaves the list empty and is reported only by the toast.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("No alerts generated.", toast());
	}

	@Test
	public void anAlertOpensItsMapWithMarkerAndInfoWindow() {
		AlertsActivity alerts = openAlerts(loginAdmin());
		pick(alerts.cmbAlertType, "Panic Alert");
		ListView list = alerts.lstAlert;
		View row = row(list, 0);
		assertEquals("1. Truck01", label(row, R.id.lblAlertName));
		list.performItemClick(row, 0, 0);
		// mMap is static on AlertMap, so it holds the map of the alert map opened most recently.
		AlertMap map = next(alerts, AlertMap.class);
		assertEquals("Truck01", text(map, R.id.lblTitle).getText().toString());
		List<Marker> markers = AlertMap.mMap.getMarkers();
		assertEquals(1, markers.size());
		Marker marker = markers.get(0);
		// Panic alerts get a red marker, compared by hue with no tolerance.
		assertEquals(BitmapDescriptorFactory.HUE_RED, marker.getIcon().getHue(), 0);
		assertEquals(32.8167, marker.getPosition().latitude, 1e-6);
		assertEquals(-96.777, marker.getPosition().longitude, 1e-6);

		View window = AlertMap.mMap.clickMarker(marker);
		assertNotNull(window);
		assertEquals("Truck01", label(window, R.id.title));
		// Recovers both speeds from the row. "Speed: 100.0 kmph / 62.1 mph" loses its prefix and
		// is split by the regex into ["100.0", "62.1"], because split drops the trailing empty
		// part. The window must then show "100.0 Kmph/62.1 Mph".
		String[] speed = label(row, R.id.lblSpeed).replace("Speed: ", "").split(" kmph / | mph");
		assertEquals(speed[0] + " Kmph/" + speed[1] + " Mph", label(window, R.id.snippet2));
		assertEquals(label(row, R.id.lblBattery).replace("Battery: ", ""), label(window, R.id.snippet3));
		// The first snippet ends with a comma and the report time of the first summary entry.
		assertTrue(label(window, R.id.snippet1).endsWith(", " + alerts.alertSummeryJSONs.get(0).getReportTime()));

		// any other type is green
		pick(alerts.cmbAlertType, "Low Temperature Alert");
		list.performItemClick(row(list, 0), 0, 0);
		next(alerts, AlertMap.class);
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, AlertMap.mMap.getMarkers().get(0).getIcon().getHue(), 0);

		// Ute22's alert in Buenos Aires: south and west
		pick(alerts.cmbAlertType, "Panic Alert");
		pick(alerts.cmbGroup, "Harbour");
		list.performItemClick(row(list, 0), 0, 0);
		next(alerts, AlertMap.class);
		LatLng at = AlertMap.mMap.getMarkers().get(0).getPosition();
		// Both coordinates must be negative, so a southern and western position has to be placed
		// with the right signs; the message shows the position if it is not.
		assertTrue(at.latitude + "," + at.longitude, at.latitude < -34 && at.longitude < -58);
	}

	@Test
	public void configurationsListAndQuickAssignFromTheAssetScreen() throws Exception {
		HomeActivity home = loginAdmin();
		ViewAlertsActivity configs = openConfigs(openAlerts(home));
		ListView list = (ListView) configs.findViewById(R.id.lstAlerts);
		View row = row(list, 0);
		assertEquals("1.", label(row, R.id.lblNo));
		assertEquals("Cold Low Temp", label(row, R.id.lblUsers));
		assertEquals("Alert type : Low Temperature Alert", label(row, R.id.lblAlertType));
		assertEquals("Frequency : 30 mins", label(row, R.id.lblFrequency));
		assertEquals("Threshold : 4 \u00B0C / 39 \u00B0F", label(row, R.id.lblThreshold));
		// Thresholds show both units rounded to whole numbers: 90 kmph is 55.9 mph, shown as 56,
		// and 4 °C is 39.2 °F, shown as 39.
		assertEquals("Threshold : 90 kmph / 56 mph", label(rowOf(list, "Speeding"), R.id.lblThreshold));

		// the asset screen of Truck01: its alerts tab, then the list to assign from
		home.findViewById(R.id.lblTrack).performClick();
		TrackActivity track = next(home, TrackActivity.class);
		row(track.lstTrack, 0).findViewById(R.id.assestlay).performClick();
		AssetsActivity asset = next(track, AssetsActivity.class);
		asset.findViewById(R.id.btnAlerts).performClick();
		settle();
		asset.findViewById(R.id.lblNewAlert).performClick();
		ViewAlertsActivity quick = next(asset, ViewAlertsActivity.class);
		// Read before and after, so the check proves that Truck01 was added and that no device
		// already assigned was dropped.
		List<String> before = assigned("Silent Device", "");
		assertFalse(before.contains("Truck01"));
		rowOf((ListView) quick.findViewById(R.id.lstAlerts), "Silent Device").findViewById(R.id.btnAssignAlert).performClick();
		settle();
		assertEquals("Successfully updated.", toast());
		// A successful quick assign closes the configurations screen.
		assertTrue(quick.isFinishing());
		List<String> after = assigned("Silent Device", "");
		assertTrue(after.contains("Truck01"));
		assertTrue(after.containsAll(before));
	}

	@Test
	public void newAlertIsSavedThenAssigned() throws Exception {
		ViewAlertsActivity configs = openConfigs(openAlerts(loginAdmin()));
		NewAlerts form = openNewAlert(configs);
		assertEquals("New Alert", text(form, R.id.headingalert).getText().toString());
		assertEquals("Save & Assign Alert", form.btnSave.getText().toString());
		pick(form.actAlertType, "High Speed Alert");
		// The speed slider stands at 92 for 97 kmph, so progress is kmph minus 5; 97 kmph is 60.3
		// mph, shown as 60.
		assertEquals("97 kmph /60 mph", text(form, R.id.lblSeekbar2).getText().toString());
		assertEquals(92, form.objSeekbar2.getProgress());
		// A unique name per run keeps the "Alert name already exist" check from refusing a rerun
		// and lets config find exactly one match.
		String name = "Speed L4 " + System.nanoTime();
		form.txtAlertName.setText(name);
		form.txtfrequency.setText("30");
		form.chckbx_email.performClick();
		form.txtEmail.setText("ops@example.com");
		form.btnSave.performClick();
		settle();
		assertEquals("Successfully added.", toast());
		JSONObject cfg = config(name);
		// The server stores High Speed as event type 3 and the slider's value as the threshold
		// text "97"; with only email ticked, smsenabled is 0.
		assertEquals(3, cfg.getInt("eventtype"));
		assertEquals(30, cfg.getInt("frenotification"));
		assertEquals("97", cfg.getString("threshold"));
		assertEquals(0, cfg.getInt("smsenabled"));
		assertEquals(1, cfg.getInt("emailenabled"));
		assertEquals("ops@example.com", cfg.getString("emailaddr"));

		// Saving a new alert moves on to AssignAlert for that alert.
		AssignAlert assign = next(form, AssignAlert.class);
		assertEquals(name, text(assign, R.id.lblAlertName).getText().toString());
		assetRow(assign, "Trailer03").findViewById(R.id.lblList).performClick();
		assign.btnAssign.performClick();
		settle();
		assertEquals("Successfully added.", toast());
		// Ticking by the label works like ticking the box, and the assignment is stored under the
		// group shown, Default.
		assertEquals(List.of("Trailer03"), assigned(name, "Default"));
	}

	@Test
	public void editShowsTheConfigurationAndUpdatesIt() throws Exception {
		ViewAlertsActivity configs = openConfigs(openAlerts(loginAdmin()));
		rowOf((ListView) configs.findViewById(R.id.lstAlerts), "Hot Cargo").findViewById(R.id.lblUsers).performClick();
		NewAlerts form = next(configs, NewAlerts.class);
		assertEquals("Hot Cargo", text(form, R.id.headingalert).getText().toString());
		assertEquals("Update", form.btnSave.getText().toString());
		assertEquals("Hot Cargo", form.txtAlertName.getText().toString());
		// In edit mode the name is locked and greyed, and the update is checked by looking the
		// configuration up under that same name.
		assertFalse(form.txtAlertName.isEnabled());
		assertEquals(form.getResources().getColor(R.color.grey), form.txtAlertName.getCurrentTextColor());
		assertEquals("High Temperature Alert", form.actAlertType.GetText());
		assertEquals(View.VISIBLE, form.thresholdlay3.getVisibility());
		assertEquals("28 \u00B0C /82 \u00B0F", text(form, R.id.lblSeekbar2temp).getText().toString());
		// The temperature slider's progress is Celsius plus 40, so 28 °C sits at 68; 28 °C is 82.4
		// °F, shown as 82.
		assertEquals(28 + 40, form.objSeekbar2temp.getProgress());
		assertEquals("30", form.txtfrequency.getText().toString());
		assertTrue(form.chckbx_email.isChecked());
		assertEquals("ops@example.com,fleet@example.com", form.txtEmail.getText().toString());
		assertFalse(form.chckbx_mobile.isChecked());
		assertEquals("", form.txtPhoneNo.getText().toString());
		// "Country" is the carrier combo's unset text while SMS is off.
		assertEquals("Country", form.actCarrier.GetText());

		form.txtfrequency.setText("45");
		form.btnSave.performClick();
		settle();
		assertEquals("Successfully updated.", toast());
		// A successful update closes the form.
		assertTrue(form.isFinishing());
		JSONObject cfg = config("Hot Cargo");
		assertEquals(45, cfg.getInt("frenotification"));
		assertEquals("28", cfg.getString("threshold"));
		assertEquals("ops@example.com,fleet@example.com", cfg.getString("emailaddr"));
	}

	/** L5 on a high speed alert: its slider stands at the threshold, and an untouched Update keeps it. */
	@Test
	public void editASpeedAlertKeepsItsThreshold() throws Exception {
		ViewAlertsActivity configs = openConfigs(openAlerts(loginAdmin()));
		rowOf((ListView) configs.findViewById(R.id.lstAlerts), "Speeding").findViewById(R.id.lblUsers).performClick();
		NewAlerts form = next(configs, NewAlerts.class);
		assertEquals("High Speed Alert", form.actAlertType.GetText());
		// Progress 85 is 90 kmph minus the slider's offset of 5, and saving without touching the
		// slider must send back "90" unchanged.
		assertEquals(90 - 5, form.objSeekbar2.getProgress());
		form.btnSave.performClick();
		settle();
		assertEquals("Successfully updated.", toast());
		assertEquals("90", config("Speeding").getString("threshold"));
	}

	@Test
	public void assignTicksDevicesOrAllAndShowsThemTickedNextTime() throws Exception {
		ViewAlertsActivity configs = openConfigs(openAlerts(loginAdmin()));
		ListView list = (ListView) configs.findViewById(R.id.lstAlerts);
		AssignAlert assign = openAssign(configs, list, "Battery Low");
		assertEquals("Battery Low", text(assign, R.id.lblAlertName).getText().toString());
		// AssignAlert opens with the devices already assigned on the server ticked, in the
		// server's order.
		assertEquals(assigned("Battery Low", "Default"), ticked(assign.objAssets));
		for (String asset : ticked(assign.objAssets))
			assetRow(assign, asset).findViewById(R.id.chkList).performClick(); // unticks
		assertEquals(List.of(), ticked(assign.objAssets));
		assetRow(assign, "Truck01").findViewById(R.id.chkList).performClick();   // the box
		assetRow(assign, "Trailer03").findViewById(R.id.lblList).performClick(); // the label
		// Ticks are kept in list order, Truck01 before Trailer03, which is also the order that
		// assigned returns.
		assertEquals(List.of("Truck01", "Trailer03"), ticked(assign.objAssets));
		assign.btnAssign.performClick();
		settle();
		assertEquals("Successfully updated.", toast());
		assertEquals(List.of("Truck01", "Trailer03"), assigned("Battery Low", "Default"));

		assign = openAssign(configs, list, "Battery Low");
		assertEquals(List.of("Truck01", "Trailer03"), ticked(assign.objAssets));
		pick(assign.cmbGroup, "Fleet");
		// Switching group reloads the rows and ticks them from that group's assignments.
		assertEquals(assigned("Battery Low", "Fleet"), ticked(assign.objAssets));
		// Select-all ticks every device of the group shown.
		assign.checkallbox.performClick();
		assertEquals(List.of("Van11", "Van12"), ticked(assign.objAssets));
		assign.btnAssign.performClick();
		settle();
		assertEquals(List.of("Van11", "Van12"), assigned("Battery Low", "Fleet"));
		// Assigning under Fleet leaves the Default assignments as they were.
		assertEquals(List.of("Truck01", "Trailer03"), assigned("Battery Low", "Default"));
	}

	@Test
	public void sideMenuOnTheAlertScreens() {
		AlertsActivity alerts = openAlerts(loginAdmin());
		ViewAlertsActivity configs = openConfigs(alerts);
		// The side menu is checked from the new-alert, assign, configurations and alert map
		// screens, one entry on each.
		menu(openNewAlert(configs), R.id.tracklay, TrackActivity.class);
		menu(openAssign(configs, (ListView) configs.findViewById(R.id.lstAlerts), "Speeding"), R.id.fencelay, GeofenceActivity.class);
		menu(configs, R.id.settingslay, SettingsActivity.class);
		alerts.lstAlert.performItemClick(row(alerts.lstAlert, 0), 0, 0);
		menu(next(alerts, AlertMap.class), R.id.alertslay, AlertsActivity.class);
		menu(alerts, R.id.alertslay, AlertsActivity.class);

		// a user without the admin role: Settings does nothing
		AlertsActivity viewer = openAlerts(loginAs("viewer", "viewer123"));
		viewer.findViewById(R.id.menuimag).performClick();
		viewer.findViewById(R.id.settingslay).performClick();
		// For a user without the admin role, the Settings entry starts nothing and the screen
		// stays open.
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertFalse(viewer.isFinishing());
		viewer.findViewById(R.id.menuimag).performClick();
		// A second tap on the menu image leaves myid1 gone.
		assertEquals(View.GONE, viewer.findViewById(R.id.myid1).getVisibility());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void eachAlertTypeHasItsFieldsAndSavesItsThreshold() throws Exception {
		ViewAlertsActivity configs = openConfigs(openAlerts(loginAdmin()));
		// type, visible threshold block (0 none), visible frequency range, threshold the server keeps
		String[][] types = {
				{ "Low Temperature Alert", "3", "1", "-12" },
				{ "Low Battery Alert", "1", "1", "25" },
				{ "High Speed Alert", "2", "1", "97" },
				{ "On Battery Alert", "0", "1", "0.0" },
				{ "High Temperature Alert", "3", "1", "10" },
				{ "Panic Alert", "0", "1", "0.0" },
				{ "Device Not Reporting Alert", "4", "3", "120" },
				{ "Fall Detection Alert", "0", "1", "0.0" },
				{ "Motion Detection Alert", "0", "1", "0.0" } };
		for (String[] t : types) {
			NewAlerts form = openNewAlert(configs);
			pick(form.actAlertType, t[0]);
			LinearLayout[] blocks = { form.thresholdlay1, form.thresholdlay2, form.thresholdlay3, form.thresholdlay4 };
			TextView[] ranges = { form.frequencyalert1txt, form.frequencyalert2txt, form.frequencyalert3txt };
			for (int i = 0; i < 4; i++)
				assertEquals(t[0] + " block " + (i + 1), t[1].equals("" + (i + 1)) ? View.VISIBLE : View.GONE, blocks[i].getVisibility());
			for (int i = 0; i < 3; i++)
				assertEquals(t[0] + " range " + (i + 1), t[2].equals("" + (i + 1)) ? View.VISIBLE : View.GONE, ranges[i].getVisibility());
			String name = "Type " + t[0] + " " + System.nanoTime();
			form.txtAlertName.setText(name);
			// Range 3 accepts only 240 to 4320, the other range 10 to 1440, so each type gets a
			// frequency its range allows.
			form.txtfrequency.setText(t[2].equals("3") ? "240" : "10");
			// Block 1's slider, set to 25, is stored as "25"; block 4 takes the not-reporting
			// minutes typed, here 120.
			if (t[1].equals("1")) form.objSeekbar.setProgress(25);
			if (t[1].equals("4")) text(form, R.id.txtnotreport).setText("120");
			form.btnSave.performClick();
			settle();
			assertEquals(t[0], "Successfully added.", toast());
			assertEquals(t[0], t[3], config(name).getString("threshold"));
		}

		// the default temperature is shown in both units; the unit combo converts the value typed
		NewAlerts form = openNewAlert(configs);
		pick(form.actAlertType, "Low Temperature Alert");
		// The defaults are -12 °C for low and 10 °C for high; -12 °C is 10.4 °F, shown as 10.
		assertEquals("-12 \u00B0C /10 \u00B0F", text(form, R.id.lblSeekbar2temp).getText().toString());
		pick(form.actAlertType, "High Temperature Alert");
		assertEquals("10 \u00B0C /50 \u00B0F", text(form, R.id.lblSeekbar2temp).getText().toString());
		// Progress 65 minus 40 is 25 °C, which is 77 °F.
		form.objSeekbar2temp.setProgress(65);
		assertEquals("25 \u00B0C /77 \u00B0F", text(form, R.id.lblSeekbar2temp).getText().toString());
		// Switching the unit converts the typed value, 10 °C to 50 °F and back to 10, and shows
		// the matching limit hint.
		pick(form.actAlrtTemp, "Fahrenheit");
		assertEquals("50", text(form, R.id.txttempvalue).getText().toString());
		assertEquals(View.VISIBLE, form.templimitf.getVisibility());
		pick(form.actAlrtTemp, "Celsius");
		assertEquals("10", text(form, R.id.txttempvalue).getText().toString());
		assertEquals(View.VISIBLE, form.templimitc.getVisibility());
	}

	@Test
	public void newAlertRefusesBadFieldsAndARepeatedName() throws Exception {
		ViewAlertsActivity configs = openConfigs(openAlerts(loginAdmin()));
		NewAlerts form = openNewAlert(configs);
		// Each save shows only the first rule that fails, so the toasts below fix the order of the
		// checks: name, name length, type, frequency, frequency range, then the repeated name.
		save(form, "Please enter valid alert name");
		form.txtAlertName.setText("ab");
		save(form, "Alertname must contain min 3 characters");
		form.txtAlertName.setText("Speeding");
		save(form, "Please select valid  alert type");
		pick(form.actAlertType, "Panic Alert");
		save(form, "Please enter alert frequency");
		form.txtfrequency.setText("5");
		save(form, "Please enter value between 10 to 1440 for frequency");
		form.txtfrequency.setText("10");
		save(form, "Alert name already exist");
		// The refused duplicate leaves the existing Speeding configuration as it was, still type
		// 3.
		assertEquals(3, config("Speeding").getInt("eventtype"));

		String name = "Rules L4 " + System.nanoTime();
		form.txtAlertName.setText(name);
		pick(form.actAlertType, "Device Not Reporting Alert");
		// Device Not Reporting raises the frequency range to 240 to 4320 and adds the
		// not-reporting minutes, 60 to 10080.
		save(form, "Please enter value between 240 to 4320 for frequency");
		form.txtfrequency.setText("240");
		save(form, "Please enter not reporting frequency value");
		text(form, R.id.txtnotreport).setText("30");
		save(form, "Please enter value between 60 to 10080 for Not Reporting Frequency");
		text(form, R.id.txtnotreport).setText("60");

		form.chckbx_mobile.performClick();
		// Ticking the mobile box enables the phone field.
		assertTrue(form.txtPhoneNo.isEnabled());
		save(form, "Enter valid phone number.");
		form.txtPhoneNo.setText("12345");
		save(form, "Please enter valid 10 digit mobile number");
		form.txtPhoneNo.setText("2145550101,21455");
		save(form, "Maximum five mobile numbers can be entered!");
		form.txtPhoneNo.setText("2145550101");
		// A single valid number passes the digit check and then needs a country.
		save(form, "Please select the country");
		form.txtPhoneNo.setText("2145550101,2145550102");
		save(form, "Please enter valid 10 digit mobile number"); // the list passes, the country not
		pick(form.actCarrier, "Canada");
		form.txtPhoneNo.setText("2145550101");

		form.chckbx_email.performClick();
		save(form, "Please enter valid email id.");
		form.txtEmail.setText("ops@example");
		save(form, "Please enter valid email id.");
		form.txtEmail.setText("a@b.com,c@d.com,e@f.com,g@h.com,i@j.com,k@l.com");
		save(form, "Maximum five email address can be entered!");
		form.txtEmail.setText("ops@example.com,fleet@");
		save(form, "Please enter valid email id.");
		assertFalse(form.isFinishing());

		// With Canada picked, the two-number list now passes; the server keeps carrier 2 for that
		// pick.
		form.txtPhoneNo.setText("2145550101,2145550102");
		form.txtEmail.setText("ops@example.com,fleet@example.com");
		save(form, "Successfully added.");
		JSONObject cfg = config(name);
		// Device Not Reporting is stored as event type 7, with the not-reporting minutes as its
		// threshold.
		assertEquals(7, cfg.getInt("eventtype"));
		assertEquals("60", cfg.getString("threshold"));
		assertEquals("2145550101,2145550102", cfg.getString("phoneno"));
		assertEquals(2, cfg.getInt("carrier"));
		assertEquals("ops@example.com,fleet@example.com", cfg.getString("emailaddr"));
	}

	@Test
	public void saveAfterARefusedSmsNumberTakesTheCorrectedEntry() throws Exception {
		// A refused SMS entry must not carry over: after mobile is unticked and email is used
		// instead, the saved configuration has SMS off.
		NewAlerts form = openNewAlert(openConfigs(openAlerts(loginAdmin())));
		String name = "Retry L4 " + System.nanoTime();
		form.txtAlertName.setText(name);
		pick(form.actAlertType, "Panic Alert");
		form.txtfrequency.setText("10");
		form.chckbx_mobile.performClick();
		// the list passes the form's check; the country, unset, fails the status check
		form.txtPhoneNo.setText("2145550101,2145550102");
		save(form, "Please enter valid 10 digit mobile number");

		form.chckbx_mobile.performClick();
		form.chckbx_email.performClick();
		form.txtEmail.setText("ops@example.com");
		save(form, "Successfully added.");
		assertEquals(0, config(name).getInt("smsenabled"));
		assertEquals("ops@example.com", config(name).getString("emailaddr"));
	}

	@Test
	public void unitPickOnAnEmptyTemperatureThenAssignAfterAGroupChange() throws Exception {
		NewAlerts form = openNewAlert(openConfigs(openAlerts(loginAdmin())));
		pick(form.actAlertType, "High Temperature Alert");
		// Clearing the value first shows that a unit switch on empty text keeps it empty and only
		// swaps the limit hint.
		text(form, R.id.txttempvalue).setText("");
		pick(form.actAlrtTemp, "Fahrenheit");
		assertEquals(View.VISIBLE, form.templimitf.getVisibility());
		assertEquals("", text(form, R.id.txttempvalue).getText().toString());
		String name = "Groups L6 " + System.nanoTime();
		form.txtAlertName.setText(name);
		form.txtfrequency.setText("10");
		save(form, "Successfully added.");

		// a tick in Default, then Fleet: only Fleet's tick is assigned, under Fleet
		AssignAlert assign = next(form, AssignAlert.class);
		assetRow(assign, "Trailer03").findViewById(R.id.lblList).performClick();
		// Changing group drops the ticks made in the previous group, so only Van11 remains ticked.
		pick(assign.cmbGroup, "Fleet");
		assetRow(assign, "Van11").findViewById(R.id.lblList).performClick();
		assertEquals(List.of("Van11"), ticked(assign.objAssets));
		assign.btnAssign.performClick();
		settle();
		assertEquals("Successfully added.", toast());
		assertEquals(List.of("Van11"), assigned(name, "Fleet"));
		// Nothing is stored under Default for the earlier Trailer03 tick.
		assertEquals(List.of(), assigned(name, "Default"));
	}

	// ---------------------------------------------------------------- steps

	static AlertsActivity openAlerts(HomeActivity home) {
		home.findViewById(R.id.lblAlert).performClick();
		return next(home, AlertsActivity.class);
	}

	static ViewAlertsActivity openConfigs(AlertsActivity alerts) {
		alerts.findViewById(R.id.imgView).performClick();
		return next(alerts, ViewAlertsActivity.class);
	}

	static NewAlerts openNewAlert(ViewAlertsActivity configs) {
		configs.findViewById(R.id.imgAdd).performClick();
		return next(configs, NewAlerts.class);
	}

	static AssignAlert openAssign(ViewAlertsActivity configs, ListView list, String alert) {
		rowOf(list, alert).findViewById(R.id.btnAssignAlert).performClick();
		return next(configs, AssignAlert.class);
	}

	static void save(NewAlerts form, String expectedToast) {
		form.btnSave.performClick();
		settle();
		assertEquals(expectedToast, toast());
	}

	/** The list's row view at pos, scrolled into sight and laid out. */
	static View row(ListView list, int pos) {
		list.setSelection(pos);
		// Idling the main looper lets the scroll and the layout run before the children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children index only the visible rows: for pos 5 with the first visible row at 3, the
		// view is child 2.
		View v = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertNotNull("row " + pos, v);
		return v;
	}

	static View rowOf(ListView list, String item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.equals(list.getAdapter().getItem(i))) return row(list, i);
		// Failing here names the missing row instead of letting a null view fail later.
		throw new AssertionError("no row " + item);
	}

	static View assetRow(AssignAlert assign, String asset) {
		// Searches the asset container's child views by their label text, not an adapter, so only
		// rows already added there are found.
		for (int i = 0; i < assign.objAssets.getChildCount(); i++) {
			View v = assign.objAssets.getChildAt(i);
			if (label(v, R.id.lblList).equals(asset)) return v;
		}
		throw new AssertionError("no asset row " + asset);
	}

	// ---------------------------------------------------------------- server state

	static JSONObject config(String name) throws Exception {
		JSONArray a = get("alertconfigs/1/tok-admin-5f2c9a?alertconfigname=" + name).getJSONArray("alertcfgs");
		// Exactly one configuration must match the name, which is why new names carry
		// System.nanoTime.
		assertEquals(1, a.length());
		return a.getJSONObject(0);
	}

	/**
	 * Returns the assetid values in the server's order; callers compare them with List.of, so
	 * order matters as well as content.
	 */
	static List<String> assigned(String alert, String group) throws Exception {
		JSONArray a = get("assignalerts/1/" + alert + "/" + group + "/tok-admin-5f2c9a").getJSONArray("devices");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("assetid"));
		return l;
	}
}
