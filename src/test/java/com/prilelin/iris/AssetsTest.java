/*
 * Tests the asset and messaging screens reached from Settings: the asset list, NewAsset in add and
 * edit mode, the Messages screen with its OTA commands, the Outbox, and the side menu on each.
 * Every test acts through the UI with the AppTest helpers. It then checks what the screen shows
 * (fields, toasts, whether it is finishing) and what the server now holds, read with device for
 * assets and server.lastMessage for messages. The carrier codes the tests bear out are Verizon 2,
 * AT&T 4 and Sprint 5.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Settings' Assets (S4), Messages (S5), Outbox (S6) and the side menu (A6) on these screens. */
public class AssetsTest extends AppTest {

	/**
	 * Fixed for the whole run and at most eight digits long. It is appended to asset ids, MEIDs
	 * and message text so that values a test creates differ from fixed names such as Truck01.
	 */
	static final String UNIQUE = Long.toString(System.currentTimeMillis() % 100000000);

	static AssetsList assets() {
		// Each call logs in again from the launch intent before opening Settings.
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblAssets).performClick();
		return next(settings, AssetsList.class);
	}

	static MessagesActivity messages() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblMesageing).performClick();
		return next(settings, MessagesActivity.class);
	}

	/** Opens the combo's list as a tap does and picks the item. */
	static List<String> rows(ListView list) {
		// Reads the adapter rather than the laid-out child views, so rows scrolled out of sight
		// still count; each item's toString, e.g. "Truck01", is what callers match.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(list.getAdapter().getItem(i).toString());
		return names;
	}

	static NewAsset openRow(AssetsList list, String assetid) {
		ListView lst = (ListView) list.findViewById(R.id.lstAsset);
		// The index in the adapter is the position clicked; a missing id fails with the message
		// "<id> listed".
		int i = rows(lst).indexOf(assetid);
		assertTrue(assetid + " listed", i >= 0);
		lst.performItemClick(lst.getAdapter().getView(i, null, lst), i, i);
		return next(list, NewAsset.class);
	}

	/** The device as the server now holds it, or null. */
	static JSONObject device(Activity a, String assetid) throws Exception {
		// Queries the devices endpoint with the app's stored token, filtering by asset id only;
		// the blank meid and groupname parameters are left empty.
		JSONArray d = new JSONObject(http("GET", "devices/" + Iris.GetAutho(a) + "?meid=&assetid=" + assetid + "&groupname="))
				.getJSONObject("response").getJSONArray("devices");
		// An empty devices array means there is no such asset and yields null, which the duplicate
		// test relies on.
		return d.length() == 0 ? null : d.getJSONObject(0);
	}

	static void send(MessagesActivity m, String expected) {
		click(m, R.id.btnSendMessage);
		// The server's last message is looked up for the asset currently chosen in the combo. The
		// expected text starts with the transport code: 1 for the default SMS and 2 once GPRS is
		// picked, as the tests below show.
		assertEquals("Successfully Sent.", toast());
		assertEquals(expected, server.lastMessage(m.actAssetID.GetText()));
	}

	@Test
	public void assetsListOpensNewAssetToAddOrEdit() {
		AssetsList list = assets();
		List<String> shown = rows((ListView) list.findViewById(R.id.lstAsset));
		assertTrue(shown.containsAll(List.of("Truck01", "Truck02", "Trailer03", "Spare04", "Van11", "Van12")));

		list.findViewById(R.id.imgAdd).performClick();
		NewAsset add = next(list, NewAsset.class);
		assertEquals("New Asset", text(add, R.id.lblHeading).getText().toString());
		assertEquals("Save", text(add, R.id.btnSave).getText().toString());
		// Add mode presets the group to Default and leaves the carrier on its prompt text, which
		// the save later treats as no carrier.
		assertEquals("Default", add.actGroup.GetText());
		assertEquals("Please select the carrier", add.actCarrier.GetText());

		NewAsset edit = openRow(list, "Truck01");
		assertEquals("Edit Asset", text(edit, R.id.lblHeading).getText().toString());
		assertEquals("Update", text(edit, R.id.btnSave).getText().toString());
		assertEquals("356938035643809", edit.txtMEID.getText().toString());
		// In edit mode the MEID is shown but cannot be changed.
		assertFalse(edit.txtMEID.isEnabled());
		assertEquals("2145550101", edit.txtAssetMDN.getText().toString());
		assertEquals("Verizon", edit.actCarrier.GetText());
		assertEquals("T4", edit.actProbType.GetText());
		assertEquals("Celsius", edit.actProbTemp.GetText());
		assertEquals("Default", edit.actGroup.GetText());
		assertTrue(edit.checkrealtime.isChecked());

		// Track's add icon opens the same screen in add mode.
		HomeActivity home = loginAdmin();
		home.findViewById(R.id.lblTrack).performClick();
		TrackActivity track = next(home, TrackActivity.class);
		track.findViewById(R.id.imgAdd).performClick();
		assertEquals("Save", text(next(track, NewAsset.class), R.id.btnSave).getText().toString());
	}

	@Test
	public void addAssetIsSavedAndListed() throws Exception {
		AssetsList list = assets();
		list.findViewById(R.id.imgAdd).performClick();
		NewAsset add = next(list, NewAsset.class);
		String id = "Tst" + UNIQUE, meid = "35000" + UNIQUE + "01";
		add.txtMEID.setText(meid);
		add.txtAssetID.setText(id);
		add.txtAssetMDN.setText("2145559876");
		pick(add.actCarrier, "Sprint");
		pick(add.actGroup, "Fleet");
		// Realtime starts unchecked in add mode, so one click turns it on; checkbtemp reveals the
		// probe section asserted next.
		add.checkrealtime.performClick();
		add.checkbtemp.performClick();
		assertEquals(View.VISIBLE, add.tempplay.getVisibility());
		pick(add.actProbType, "T4");
		pick(add.actProbTemp, "Fahrenheit");
		click(add, R.id.btnSave);
		assertEquals("Successfully Added.", toast());
		assertTrue(add.isFinishing());

		JSONObject d = device(list, id);
		assertEquals(meid, d.getString("meid"));
		assertEquals("2145559876", d.getString("phonenum"));
		// Sprint is stored as carrier code 5.
		assertEquals(5, d.getInt("carrier"));
		assertEquals("Fleet", d.getString("groupname"));
		assertEquals("T4", d.getString("probetype"));
		assertEquals("Fahrenheit", d.getString("tdisplayunit"));
		assertEquals(1, d.getInt("enable"));
		assertEquals(1, d.getInt("realTimeMonitorEnable"));

		// Back on the list, it reloads and shows the new asset.
		shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		settle();
		assertTrue(rows((ListView) list.findViewById(R.id.lstAsset)).contains(id));
	}

	@Test
	public void editAssetLoadsAndSaves() throws Exception {
		HomeActivity home = loginAdmin();
		String id = "Ed" + UNIQUE, meid = "35100" + UNIQUE + "02";
		// Creates the device directly on the server with carrier 2 and NA probe values, so the
		// edit screen has to map these back to labels.
		http("POST", "devices/" + Iris.GetAutho(home) + "?assetid=" + id + "&meid=" + meid
				+ "&groupname=Default&carrier=2&phonenum=2145550000&probetype=NA&tdisplayunit=NA&enable=1&realTimeMonitorEnable=0");
		AssetsList list = assets();
		NewAsset edit = openRow(list, id);
		assertEquals(meid, edit.txtMEID.getText().toString());
		// Carrier 2 shows as Verizon and the NA values as the "Not a ..." entries; the probe
		// section is visible anyway.
		assertEquals("Verizon", edit.actCarrier.GetText());
		assertEquals("Not a temperature device", edit.actProbType.GetText());
		assertEquals("Not a unit type", edit.actProbTemp.GetText());
		assertEquals(View.VISIBLE, edit.tempplay.getVisibility());
		assertFalse(edit.checkrealtime.isChecked());

		edit.txtAssetMDN.setText("8175551234");
		pick(edit.actCarrier, "AT&T");
		pick(edit.actGroup, "Fleet");
		pick(edit.actProbType, "T4");
		pick(edit.actProbTemp, "Celsius");
		edit.checkrealtime.performClick();
		click(edit, R.id.btnSave);
		assertEquals("Successfully updated.", toast());
		assertTrue(edit.isFinishing());

		JSONObject d = device(list, id);
		assertEquals(meid, d.getString("meid"));
		assertEquals("8175551234", d.getString("phonenum"));
		// AT&T is stored as carrier code 4.
		assertEquals(4, d.getInt("carrier"));
		assertEquals("Fleet", d.getString("groupname"));
		assertEquals("T4", d.getString("probetype"));
		assertEquals("Celsius", d.getString("tdisplayunit"));
		assertEquals(1, d.getInt("realTimeMonitorEnable"));
	}

	@Test
	public void newAssetRefusesInvalidFieldsAndDuplicates() throws Exception {
		AssetsList list = assets();
		list.findViewById(R.id.imgAdd).performClick();
		NewAsset add = next(list, NewAsset.class);
		// Each row is MEID, asset id, phone and expected toast. Rows are applied in order, and
		// each fixes the previous complaint, so together they fix the order of checks: MEID empty,
		// MEID length, asset id empty, asset id length, phone empty, phone length, carrier. Toast
		// texts are compared exactly, spaces included.
		String[][] steps = {
				{ "", "", "", "Please enter the valid IMEI / MEID " },
				{ "3560000000", "", "", "IMEI/MEID must contain  min 14 to max 25 characters " },
				{ "35200" + UNIQUE + "03", "", "", "Please enter the Asset id " },
				{ "35200" + UNIQUE + "03", "ab", "", "Asset ID must contain  min 3 to max 20 characters" },
				{ "35200" + UNIQUE + "03", "Dup" + UNIQUE, "", "Please enter the phone no." },
				{ "35200" + UNIQUE + "03", "Dup" + UNIQUE, "21455", "Please enter valid 10 digit mobile number" },
				{ "35200" + UNIQUE + "03", "Dup" + UNIQUE, "2145550199", "Carrier must be integer value(2,4,5)" } };
		for (String[] s : steps) {
			add.txtMEID.setText(s[0]);
			add.txtAssetID.setText(s[1]);
			add.txtAssetMDN.setText(s[2]);
			click(add, R.id.btnSave);
			assertEquals(s[3], toast());
		}
		// With the carrier set, the group checks come next; SetText bypasses the list so values it
		// does not offer can be tried.
		pick(add.actCarrier, "Verizon");
		add.actGroup.SetText("");
		click(add, R.id.btnSave);
		assertEquals("Please select valid Group.", toast());
		add.actGroup.SetText("ab");
		click(add, R.id.btnSave);
		assertEquals("Group name must contain  min 3 to max 20 characters", toast());
		pick(add.actGroup, "Default");
		// With the temperature box ticked, the unit type is checked before the probe type.
		add.checkbtemp.performClick();
		click(add, R.id.btnSave);
		assertEquals("Please select the unit type", toast());
		pick(add.actProbTemp, "Celsius");
		click(add, R.id.btnSave);
		assertEquals("Please select the probe type", toast());
		// Unticked again so that the probe fields no longer block the duplicate checks.
		add.checkbtemp.performClick();

		// A meid or an asset id that exists already is refused.
		add.txtMEID.setText("356938035643809");
		click(add, R.id.btnSave);
		assertEquals("Imei already exist", toast());
		add.txtMEID.setText("35200" + UNIQUE + "03");
		add.txtAssetID.setText("Truck01");
		click(add, R.id.btnSave);
		// An existing asset id with a new MEID gets the same toast as an existing MEID.
		assertEquals("Imei already exist", toast());
		assertFalse(add.isFinishing());
		// Nothing was created for the refused form, and Truck02 still holds its own MEID.
		assertEquals(null, device(list, "Dup" + UNIQUE));
		assertEquals("356938035643817", device(list, "Truck02").getString("meid"));
	}

	@Test
	public void messagesShowTheAssetAndSend() {
		MessagesActivity m = messages();
		// The screen opens on the first group and its first asset, with that asset's number and
		// carrier already filled in.
		assertEquals("Default", m.actGroupName.GetText());
		assertEquals("Truck01", m.actAssetID.GetText());
		assertEquals("2145550101", m.txtAssetMDN.getText().toString());
		assertEquals("Verizon", m.actCarrier.GetText());

		pick(m.actGroupName, "Fleet");
		// Choosing a group switches to its first asset and refills the number and carrier;
		// choosing an asset refills them again.
		assertEquals("Van11", m.actAssetID.GetText());
		assertEquals("3125550111", m.txtAssetMDN.getText().toString());
		assertEquals("AT&T", m.actCarrier.GetText());
		pick(m.actAssetID, "Van12");
		assertEquals("3125550112", m.txtAssetMDN.getText().toString());
		assertEquals("Sprint", m.actCarrier.GetText());

		m.txtUserDefinedCommands.setText("hello" + UNIQUE);
		send(m, "1 hello" + UNIQUE);
		// A successful send clears the command text.
		assertEquals("", m.txtUserDefinedCommands.getText().toString());
	}

	@Test
	public void eachOtaCommandBuildsItsMessage() {
		MessagesActivity m = messages();
		// Report Interval shows the free-text field and hides the mode combo; the typed value goes
		// into the command, e.g. 300 gives reportinterval=300.
		pick(m.actOTACommand, "Report Interval");
		assertEquals(View.VISIBLE, m.txtUserDefinedCommandlay.getVisibility());
		assertEquals(View.GONE, m.actModelay.getVisibility());
		m.txtUserDefinedCommands.setText("300");
		send(m, "1 %nimblexl,,reportinterval=300#");

		// From here the transport is GPRS, so every expected message starts with 2.
		pick(m.actTransportType, "GPRS");
		pick(m.actOTACommand, "Max Sleep Time");
		m.txtUserDefinedCommands.setText("600");
		send(m, "2 %nimblexl,,maxsleeptime=600#");

		pick(m.actOTACommand, "GPS Mode");
		assertEquals(View.VISIBLE, m.actModelay.getVisibility());
		assertEquals(View.GONE, m.txtUserDefinedCommands.getVisibility());
		// GPS Mode shows the mode combo preset to Assisted online and hides the text field.
		assertEquals("Assisted online", m.actMode.GetText());
		pick(m.actMode, "Autonomous");
		send(m, "2 %nimblexl,,gpsmode=2#");

		pick(m.actOTACommand, "Power Save Mode");
		pick(m.actMode, "Power Save");
		send(m, "2 %nimblexl,,lpm=1#");

		pick(m.actOTACommand, "Panic Mode");
		assertEquals("Panic On", m.actMode.GetText());
		send(m, "2 %nimblexl,,panic=1#");

		// Panic tracking Off: duration and interval are hidden, not asked for, and the fixed values go.
		pick(m.actOTACommand, "Panic Tracking Mode");
		assertEquals("Off", m.actMode.GetText());
		assertEquals(View.GONE, m.txtPanicTrackingDurationlay.getVisibility());
		assertEquals(View.GONE, m.txtPanicTrackingIntravallay.getVisibility());
		// Off sends a fixed duration of 600 and interval of 900 without reading the hidden fields;
		// On uses the typed values and puts the interval before the duration.
		send(m, "2 %nimblexl,,panicduration=600,panicinterval=900#");
		pick(m.actMode, "On");
		assertEquals(View.VISIBLE, m.txtPanicTrackingDurationlay.getVisibility());
		assertEquals(View.VISIBLE, m.txtPanicTrackingIntravallay.getVisibility());
		m.txtPanicTrackingDuration.setText("60");
		m.txtPanicTrackingIntraval.setText("5");
		send(m, "2 %nimblexl,,panicinterval=5,panicduration=60#");

		pick(m.actOTACommand, "Reset");
		// Reset needs no mode and sends a fixed command.
		assertEquals(View.GONE, m.actModelay.getVisibility());
		send(m, "2 %nimblexl,,cmd=reset#");
	}

	@Test
	public void messagesRefuseInvalidFields() {
		MessagesActivity m = messages();
		// Kept so that the end of the test can show that none of the refused sends reached the
		// server.
		String before = server.lastMessage("Truck01");
		// Each row is command, typed value and expected toast. The limits are 59 to 1987201
		// seconds, so 58 and 1987202 each fall just outside.
		String[][] steps = {
				{ "Custom", "", "Please enter the command" },
				{ "Report Interval", "58", " Report Interval should be in between 59 and 1987201 Seconds!" },
				{ "Max Sleep Time", "1987202", " Max Sleep Time should be in between 59 and 1987201 Seconds!" } };
		for (String[] s : steps) {
			pick(m.actOTACommand, s[0]);
			m.txtUserDefinedCommands.setText(s[1]);
			click(m, R.id.btnSendMessage);
			assertEquals(s[2], toast());
		}
		pick(m.actOTACommand, "Panic Tracking Mode");
		pick(m.actMode, "On");
		// Each row is duration, interval and expected toast. The duration must lie in 9 to 33121
		// minutes and the interval may not exceed it, so 60 with 61 is refused.
		String[][] panic = {
				{ "", "", "Please enter the command" },
				{ "8", "", " Panic Duration should be in between 9 and 33121 minutes!" },
				{ "60", "", " Panic Interval should be in between 0 and panic minutes!" },
				{ "60", "61", " Panic Interval should be in between 0 and panic duration!" } };
		for (String[] s : panic) {
			m.txtPanicTrackingDuration.setText(s[0]);
			m.txtPanicTrackingIntraval.setText(s[1]);
			click(m, R.id.btnSendMessage);
			assertEquals(s[2], toast());
		}
		assertEquals(before, server.lastMessage("Truck01"));

		// A group without devices leaves no asset to send to.
		pick(m.actGroupName, "Empty");
		// A group with no devices leaves the asset combo empty, and the send is refused.
		assertEquals("", m.actAssetID.GetText());
		click(m, R.id.btnSendMessage);
		assertEquals("Select valid asset id.", toast());
	}

	@Test
	public void outboxListsTheMessagesSent() {
		MessagesActivity m = messages();
		pick(m.actAssetID, "Trailer03");
		m.txtUserDefinedCommands.setText("ping");
		send(m, "1 ping");
		// The previous send cleared the command field, so a second press is refused and adds
		// nothing to the outbox.
		click(m, R.id.btnSendMessage);
		assertEquals("Please enter the command", toast());
		pick(m.actTransportType, "GPRS");
		pick(m.actOTACommand, "Reset");
		send(m, "2 %nimblexl,,cmd=reset#");

		click(m, R.id.imgOutbox);
		OutboxActivity outbox = next(m, OutboxActivity.class);
		ListView lst = (ListView) outbox.findViewById(R.id.lstoutbox);
		// Only the two accepted sends are listed: row 0 is the earlier SMS send and row 1 the GPRS
		// reset.
		assertEquals(2, lst.getAdapter().getCount());
		View row = lst.getAdapter().getView(1, null, lst);
		assertEquals("Asset ID : Trailer03", ((android.widget.TextView) row.findViewById(R.id.lblAsset)).getText().toString());
		assertEquals("Transport : GPRS", ((android.widget.TextView) row.findViewById(R.id.lblTrasport)).getText().toString());
		// The phone label must begin with Trailer03's number; only that prefix is checked.
		assertTrue(((android.widget.TextView) row.findViewById(R.id.lblPhoneNum)).getText().toString().startsWith("7135550103"));
		assertTrue(((android.widget.TextView) row.findViewById(R.id.lblTime)).getText().toString()
				.matches("Time : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("SMS", ((OutboxJSON) lst.getAdapter().getItem(0)).getTransport());
	}

	@Test
	public void sideMenuOnAssetAndMessageScreens() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblAssets).performClick();
		AssetsList list = next(settings, AssetsList.class);
		list.findViewById(R.id.imgAdd).performClick();
		NewAsset add = next(list, NewAsset.class);
		// The same Settings screen is clicked again; next takes started intents in order, so this
		// opens Messages after the list and the form.
		settings.findViewById(R.id.lblMesageing).performClick();
		MessagesActivity m = next(settings, MessagesActivity.class);
		m.findViewById(R.id.imgOutbox).performClick();
		OutboxActivity outbox = next(m, OutboxActivity.class);
		int[] items = { R.id.tracklay, R.id.fencelay, R.id.alertslay, R.id.settingslay };
		Class<?>[] screens = { TrackActivity.class, GeofenceActivity.class, AlertsActivity.class, SettingsActivity.class };
		// On each screen the icon first opens and closes the menu. Then each entry, after the menu
		// is reopened, must start its screen and leave the menu hidden. After all four entries the
		// screen must be finishing.
		for (Activity a : new Activity[] { list, add, m, outbox }) {
			View menu = a.findViewById(R.id.myid1);
			a.findViewById(R.id.menuimag).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			a.findViewById(R.id.menuimag).performClick();
			assertEquals(View.GONE, menu.getVisibility());
			for (int i = 0; i < items.length; i++) {
				a.findViewById(R.id.menuimag).performClick();
				a.findViewById(items[i]).performClick();
				Intent started = shadowOf(a).getNextStartedActivity();
				assertNotNull(started);
				assertEquals(a.getClass().getSimpleName(), screens[i].getName(), started.getComponent().getClassName());
				assertEquals(View.GONE, menu.getVisibility());
			}
			assertTrue(a.isFinishing());
		}
	}
}
