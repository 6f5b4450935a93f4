/*
 * Robolectric tests of the asset reports. A range dialog (Track, Speed, Battery or Temperature)
 * builds a From/To range, and View starts the matching report. Each report is checked against the
 * same answer fetched over HTTP with the report's own intent extras and token. The helpers open a
 * dialog directly with the extras AssetsActivity sends, drive the date-time picker and hand its
 * result back by hand. They also compare clock-dependent labels with readings taken before and
 * after the action, so a minute or midnight rollover during a test does not fail it. The "jobs"
 * tests trace full user paths. The "rules" tests cover presets, custom ranges, a comma locale,
 * southern latitudes, invalid fixes, empty ranges and the side menu.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** R1-R5: the range dialogs, the date-time picker and the four reports with the table view. */
public class ReportsTest extends AppTest {

	/**
	 * This toast text is expected from both the reports and the table whenever the range holds no
	 * reports.
	 */
	static final String NO_DATA = "No Data found for this selection";

	/** Opens a range dialog with the intent AssetsActivity builds for its history rows. */
	static <T extends Activity> T dialog(Class<T> type, String assetId, String meid, String group) {
		// TITLE carries the asset id shown on the dialog, meid picks the device whose reports are
		// fetched, and Group is shown as the group label.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra(Common.TITLE, assetId);
		intent.putExtra("meid", meid);
		intent.putExtra("Group", group);
		// setup() drives the activity through create, start and resume before settle runs.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Taps View on a range dialog and opens the report it starts. */
	static <T extends Activity> T view(Activity dialog, Class<T> report) {
		// btnLoad is the dialog's View button. next returns the report activity that the tap
		// started.
		dialog.findViewById(R.id.btnLoad).performClick();
		return next(dialog, report);
	}

	/** Taps From or To, sets the picker to the time and submits; returns the "Date" the picker got. */
	static String pickTime(Activity dialog, int button, Calendar when) {
		dialog.findViewById(button).performClick();
		// The From and To buttons start DateTimePickerDialog. The same request intent builds the
		// picker, so the picker receives the extras the dialog sent.
		Intent request = shadowOf(dialog).getNextStartedActivity();
		assertEquals(DateTimePickerDialog.class.getName(), request.getComponent().getClassName());
		DateTimePickerDialog picker = Robolectric.buildActivity(DateTimePickerDialog.class, request).setup().get();
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month passes
		// through without adjustment.
		picker.datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE));
		picker.timePicker.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
		picker.timePicker.setCurrentMinute(when.get(Calendar.MINUTE));
		picker.findViewById(R.id.btnSubmit).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result is delivered to the dialog by hand. Only after this call do lblFrom
		// and lblTo show the picked time.
		shadowOf(dialog).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// "Date" is read from the request, so it is the value the dialog sent before the pick, not
		// the picked one.
		return request.getStringExtra("Date");
	}

	/**
	 * Returns the date daysBack days before today in the default time zone, formatted as
	 * yyyy-MM-dd. For example, day(7) is the date a week ago.
	 */
	static String day(int daysBack) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -daysBack);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * Returns the current time to the minute, in the form a label takes once its four-space gap is
	 * collapsed to one space.
	 */
	static String minute() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The clock was read just before and just after the screen read it: the text shows one of the two. */
	static void either(String actual, String before, String after) {
		// The check is a prefix match, so an intent extra that adds seconds, such as " 00:00:00",
		// still matches a minute-level reading. The actual value is the failure message.
		assertTrue(actual, actual.startsWith(before) || actual.startsWith(after));
	}

	/** The stand-in's answer for the report the screen asked, read over HTTP. */
	static JSONArray served(Activity report) throws Exception {
		Intent in = report.getIntent();
		// The request URL is built the same way the report builds it, from the report's meid, From
		// and To extras and the stored token.
		String url = IrisURL.AssetReportURL(in.getStringExtra("meid"), in.getStringExtra("From"),
				in.getStringExtra("To"), Iris.GetAutho(report));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream is = conn.getInputStream()) {
			// A Scanner delimited by \A returns the whole stream as a single token.
			JSONObject response = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next())
					.getJSONObject("response");
			// A response without "devices" becomes an empty array, which the tests treat as an
			// empty range.
			return response.has("devices") ? response.getJSONArray("devices") : new JSONArray();
		}
	}

	static GoogleMap map(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static String cell(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String shown(Activity activity, int id) {
		return text(activity, id).getText().toString();
	}

	// ---------------------------------------------------------------- jobs

	/** R1 + R2 from the app's start: Track list row, history tab, Track Report, View. */
	@Test
	public void trackReportFromTheTrackList() throws Exception {
		HomeActivity home = loginAdmin();
		home.findViewById(R.id.lblTrack).performClick();
		TrackActivity track = next(home, TrackActivity.class);
		ListView rows = (ListView) track.findViewById(R.id.lstTrack);
		// The loop searches the adapter for the Truck02 row, so the list must contain Truck02.
		int pos = 0;
		while (!((AssetJSON) rows.getAdapter().getItem(pos)).getDeviceID().equals("Truck02")) pos++;
		// The click goes to the row view's assestlay child, built through the adapter, rather than
		// to the list item.
		rows.getAdapter().getView(pos, null, rows).findViewById(R.id.assestlay).performClick();
		AssetsActivity asset = next(track, AssetsActivity.class);

		asset.findViewById(R.id.btnViewhistory).performClick();
		ListView history = (ListView) asset.findViewById(R.id.lstViewHistory);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("Track Report", history.getAdapter().getItem(0));
		// day0 is read before the click and day(1) after it, so a midnight rollover in between
		// still matches one of them.
		String day0 = day(1);
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		TrackDialog dialog = next(asset, TrackDialog.class);
		assertEquals("Truck02", shown(dialog, R.id.lblAsset));
		assertEquals("Default", shown(dialog, R.id.lblGroup));
		// The From label shows the date, four spaces and the time. The default range starts at
		// midnight one day back.
		either(shown(dialog, R.id.lblFrom), day0 + "    00:00", day(1) + "    00:00");

		TrackReport report = view(dialog, TrackReport.class);
		assertEquals("Truck02", report.getIntent().getStringExtra(Common.TITLE));
		either(report.getIntent().getStringExtra("From"), day0 + " 00:00:00", day(1) + " 00:00:00");
		JSONArray reports = served(report);
		// Only reports whose gpsstatus is "A" are counted here. Requiring more than one makes the
		// marker-order check below meaningful.
		int valid = 0;
		for (int i = 0; i < reports.length(); i++)
			if (reports.getJSONObject(i).getString("gpsstatus").equals("A")) valid++;
		assertTrue(valid > 1);
		GoogleMap map = map(report);
		assertEquals(valid, map.getMarkers().size());

		// The markers follow the answer's valid fixes in its order: the first is the newest.
		JSONObject newest = null;
		// The loop ends at the first "A" report; it always finds one because valid is above one.
		for (int i = 0; newest == null; i++)
			if (reports.getJSONObject(i).getString("gpsstatus").equals("A")) newest = reports.getJSONObject(i);
		Marker first = map.getMarkers().get(0);
		View window = map.clickMarker(first);
		assertEquals("Truck02", cell(window, R.id.title));
		assertEquals(newest.getString("reportdate") + ", " + newest.getString("reporttime"), cell(window, R.id.snippet1));
		// For example, a speed of 50 gives "50.0 Kmph/31.1 Mph", because 50 × 0.621371 = 31.06855,
		// which formats as 31.1.
		int speed = newest.getInt("speed");
		assertEquals(speed + ".0 Kmph/" + new DecimalFormat("0.0").format(speed * 0.621371) + " Mph",
				cell(window, R.id.snippet2));
		assertEquals("Unknown Battery", cell(window, R.id.snippet3));

		// txtSatellite1 and txtMap1 switch the same map between the satellite and normal types.
		report.findViewById(R.id.txtSatellite1).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		report.findViewById(R.id.txtMap1).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	/** R3: speed chart with its last report, then the Table view of the same range. */
	@Test
	public void speedReportAndTable() throws Exception {
		loginAdmin();
		SpeedDialog dialog = dialog(SpeedDialog.class, "Truck02", "356938035643817", "Default");
		SpeedReport report = view(dialog, SpeedReport.class);
		JSONArray reports = served(report);
		// Index 0 of the answer is the newest report, and the last-report label shows it.
		JSONObject newest = reports.getJSONObject(0);
		assertEquals("Last Report: " + newest.getString("reportdate") + " " + newest.getString("reporttime"),
				shown(report, R.id.lastUpdate));
		LineData data = ((LineChart) report.findViewById(R.id.chart1)).getData();
		assertEquals(reports.length(), data.getDataSetByIndex(0).getEntryCount());
		// Each chart entry's x label is a date and time. Its value must equal the speed of the
		// report with the same label; an entry whose label matches no report goes unchecked.
		for (Entry e : data.getDataSetByIndex(0).getYVals()) {
			String at = data.getXVals().get(e.getXIndex());
			for (int i = 0; i < reports.length(); i++) {
				JSONObject r = reports.getJSONObject(i);
				if (at.equals(r.getString("reportdate") + " " + r.getString("reporttime")))
					assertEquals(r.getInt("speed"), e.getVal(), 0.001);
			}
		}

		// bottomlay opens the Table view for the same range, and the table has one row per report.
		report.findViewById(R.id.bottomlay).performClick();
		TableView table = next(report, TableView.class);
		ListView rows = (ListView) table.findViewById(R.id.tableListView);
		assertEquals(reports.length(), rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(newest.getString("reportdate"), cell(row, R.id.txtForReportDateValue));
		assertEquals(newest.getString("reporttime"), cell(row, R.id.txtForReportTimeValue));
		// Truck02 shows Fahrenheit: the stored Celsius reading converted.
		String f = new DecimalFormat("##.##").format(Double.parseDouble(newest.getString("temperature")) * 1.8 + 32);
		assertEquals(f + " °F", cell(row, R.id.txtForReportTempValue));
		assertEquals(newest.getString("battery"), cell(row, R.id.txtForReportBatteryValue));
	}

	/** R4: battery chart, with the status codes plotted as the server sends them. */
	@Test
	public void batteryReport() throws Exception {
		loginAdmin();
		BatteryDialog dialog = dialog(BatteryDialog.class, "Van11", "351756051523999", "Fleet");
		BatteryReport report = view(dialog, BatteryReport.class);
		JSONArray reports = served(report);
		assertTrue(reports.length() > 0);
		assertEquals("Last Report: " + reports.getJSONObject(0).getString("reportdate") + " "
				+ reports.getJSONObject(0).getString("reporttime"), shown(report, R.id.lastUpdate));
		LineData data = ((LineChart) report.findViewById(R.id.chart1)).getData();
		assertEquals(reports.length(), data.getDataSetByIndex(0).getEntryCount());
		// The first plotted value is the raw status code -4, so status codes are plotted as sent
		// and not mapped to a level.
		assertEquals(-4f, data.getDataSetByIndex(0).getYVals().get(0).getVal(), 0.001);
	}

	/** R5: temperature chart, latest, min and max in °C, and its Table view. */
	@Test
	public void temperatureReportAndTable() throws Exception {
		loginAdmin();
		TemperatureDialog dialog = dialog(TemperatureDialog.class, "Van11", "351756051523999", "Fleet");
		TemperatureReport report = view(dialog, TemperatureReport.class);
		JSONArray reports = served(report);
		// max starts at -Double.MAX_VALUE rather than Double.MIN_VALUE, because MIN_VALUE is
		// positive and would beat any negative reading.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < reports.length(); i++) {
			double t = Double.parseDouble(reports.getJSONObject(i).getString("temperature"));
			min = Math.min(min, t);
			max = Math.max(max, t);
		}
		// The latest value is shown as the server's string. Min and max are shown in
		// Double.toString form, so a reading of 12 would appear as "12.0".
		assertEquals(" " + reports.getJSONObject(0).getString("temperature") + " °C", shown(report, R.id.txtForLatValue));
		assertEquals(" " + min + " °C", shown(report, R.id.txtForMinValue));
		assertEquals(" " + max + " °C", shown(report, R.id.maxTxtValue));
		LineChart chart = (LineChart) report.findViewById(R.id.chart1);
		assertEquals(reports.length(), chart.getData().getDataSetByIndex(0).getEntryCount());
		assertTrue(chart.getDescription().contains("°C"));

		report.findViewById(R.id.bottomlay).performClick();
		TableView table = next(report, TableView.class);
		ListView rows = (ListView) table.findViewById(R.id.tableListView);
		assertEquals(reports.length(), rows.getAdapter().getCount());
		assertEquals(reports.getJSONObject(0).getString("temperature") + " °C",
				cell(rows.getAdapter().getView(0, null, rows), R.id.txtForReportTempValue));
	}

	// ---------------------------------------------------------------- rules

	/** R1: the four presets set From (midnight, N days back) and To (now) and go to the report. */
	@Test
	public void presetRangesAndCustomMode() {
		loginAdmin();
		// The dialog starts on the one-day preset.
		SpeedDialog dialog = dialog(SpeedDialog.class, "Van12", "89014103211118510720", "Fleet");
		assertEquals(Common.LAST_ONE_DAY, dialog.cmbDate.GetText());
		String[] presets = {Common.LAST_ONE_DAY, Common.LAST_ONE_WEEK, Common.LAST_TEN_DAYS, Common.LAST_ONE_MONTH};
		int[] days = {1, 7, 10, 30};
		// The picks run from one month down to one day, so each pick differs from the current
		// selection and the last one returns to the default.
		for (int i = 3; i >= 0; i--) {
			// now0 and day0 are read before the pick and now1 and day1 after the tap, so either
			// side of a rollover matches.
			String now0 = minute(), day0 = day(days[i]);
			pick(dialog.cmbDate, presets[i]);
			assertEquals(presets[i], dialog.cmbDate.GetText());
			// The To label's four-space gap is collapsed so that the label compares with minute().
			String from = shown(dialog, R.id.lblFrom), to = shown(dialog, R.id.lblTo).replace("    ", " ");
			dialog.findViewById(R.id.btnLoad).performClick();
			Intent load = shadowOf(dialog).getNextStartedActivity();
			String now1 = minute(), day1 = day(days[i]);
			either(from, day0 + "    00:00", day1 + "    00:00");
			// Both values must be the same length, so To shows minutes and no seconds: "yyyy-MM-dd
			// HH:mm" is 16 characters.
			assertEquals(to.length(), now1.length());
			either(to, now0, now1);
			assertEquals(SpeedReport.class.getName(), load.getComponent().getClassName());
			// The From extra is the preset's midnight with seconds appended. The To extra starts
			// with the current minute.
			either(load.getStringExtra("From"), day0 + " 00:00:00", day1 + " 00:00:00");
			either(load.getStringExtra("To"), now0, now1);
			assertEquals("89014103211118510720", load.getStringExtra("meid"));
		}

		// Custom mode: the pickers are enabled, the presets hidden, and a preset pick only hints.
		String from = shown(dialog, R.id.lblFrom);
		// check_time switches the dialog to custom mode, and check_timee switches it back to the
		// presets.
		dialog.check_time.performClick();
		assertTrue(dialog.btnFrom.isEnabled());
		assertTrue(dialog.btnTo.isEnabled());
		assertEquals(View.GONE, dialog.cmbDate.getVisibility());
		// In custom mode a preset pick only shows the hint toast and leaves From unchanged.
		pick(dialog.cmbDate, Common.LAST_ONE_MONTH);
		assertEquals("Select Date button to change start and end time as per selection ", toast());
		assertEquals(from, shown(dialog, R.id.lblFrom));
		dialog.check_timee.performClick();
		assertFalse(dialog.btnFrom.isEnabled());
		assertEquals(View.VISIBLE, dialog.cmbDate.getVisibility());
	}

	/**
	 * R1 custom range through the date-time picker, R5 in Fahrenheit (min, max and latest of the
	 * converted readings), then a range whose To is before its From: nothing in it.
	 */
	@Test
	public void customRangeFahrenheitAndToBeforeFrom() {
		loginAdmin();
		TemperatureDialog dialog = dialog(TemperatureDialog.class, "Van12", "89014103211118510720", "Fleet");
		dialog.check_time.performClick();
		// Van12's trip 12 days back: 12.0 .. 15.0 °C, every 20 minutes for two hours.
		Calendar from = Calendar.getInstance();
		// From is 289 hours back (12 days and 1 hour) and To is 285 hours back (11 days and 21
		// hours), a four-hour window around the two-hour trip.
		from.add(Calendar.HOUR_OF_DAY, -(12 * 24 + 1));
		Calendar to = Calendar.getInstance();
		to.add(Calendar.HOUR_OF_DAY, -(11 * 24 + 21));
		String shownFrom = shown(dialog, R.id.lblFrom);
		// The picker receives the From label's previous value with its gap collapsed to one space.
		assertEquals(shownFrom.replace("    ", " "), pickTime(dialog, R.id.btnFrom, from));
		pickTime(dialog, R.id.btnTo, to);
		String sFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(from.getTime());
		// After the pick, the label shows the picked minute with its four-space gap.
		assertEquals(sFrom.replace(" ", "    "), shown(dialog, R.id.lblFrom));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(to.getTime()).replace(" ", "    "),
				shown(dialog, R.id.lblTo));

		TemperatureReport report = view(dialog, TemperatureReport.class);
		// The From extra is the picked minute plus ":00" seconds.
		assertEquals(sFrom + ":00", report.getIntent().getStringExtra("From"));
		// 15 °C × 1.8 + 32 = 59 and 12 °C gives 53.6. The latest shows as "59" but the max as
		// "59.0", so the two values go through different formatting. Readings every 20 minutes
		// over two hours give 7 entries.
		assertEquals(" 59 °F", shown(report, R.id.txtForLatValue));
		assertEquals(" 53.6 °F", shown(report, R.id.txtForMinValue));
		assertEquals(" 59.0 °F", shown(report, R.id.maxTxtValue));
		assertEquals(7, ((LineChart) report.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getEntryCount());

		// To is set one day before From, a range that cannot hold any report.
		Calendar before = (Calendar) from.clone();
		before.add(Calendar.DATE, -1);
		pickTime(dialog, R.id.btnTo, before);
		// Toasts are reset so the toast read below comes from this View tap.
		ShadowToast.reset();
		view(dialog, TemperatureReport.class);
		assertEquals(NO_DATA, toast());
	}

	/**
	 * R5 on a device whose locale writes a decimal comma, over a week in which one report has no
	 * reading (NA): every other reading is charted, with the latest, min and max in °F.
	 */
	@Test
	public void temperatureReportWithCommaLocaleAndAMissingReading() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. The finally block restores the previous
		// default locale for the tests that follow.
		Locale.setDefault(Locale.GERMANY);
		try {
			loginAdmin();
			TemperatureDialog dialog = dialog(TemperatureDialog.class, "Van12", "89014103211118510720", "Fleet");
			pick(dialog.cmbDate, Common.LAST_ONE_WEEK);
			TemperatureReport report = view(dialog, TemperatureReport.class);
			JSONArray reports = served(report);
			int readings = 0;
			for (int i = 0; i < reports.length(); i++)
				if (!reports.getJSONObject(i).getString("temperature").equals("NA")) readings++;
			assertTrue(readings < reports.length());
			// Van12's last week: 14.0 .. 18.5 °C, the latest 17.0 °C.
			assertEquals(" 62.6 °F", shown(report, R.id.txtForLatValue));
			assertEquals(" 57.2 °F", shown(report, R.id.txtForMinValue));
			assertEquals(" 65.3 °F", shown(report, R.id.maxTxtValue));
			assertEquals(readings, ((LineChart) report.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getEntryCount());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** R2: a report from the southern hemisphere (latdir S) gets its marker south of the equator. */
	@Test
	public void trackReportSouthernLatitude() throws Exception {
		loginAdmin();
		TrackReport report = view(dialog(TrackDialog.class, "Ute21", "356938035643825", "Harbour"), TrackReport.class);
		JSONArray reports = served(report);
		List<Marker> markers = map(report).getMarkers();
		// Every report in this range gets a marker, in the answer's order, so marker i matches
		// report i.
		assertEquals(reports.length(), markers.size());
		int south = 0;
		for (int i = 0; i < reports.length(); i++) {
			JSONObject r = reports.getJSONObject(i);
			// The latitude is sent unsigned. latdir "S" negates it, so 33.8 with S must land at
			// -33.8.
			double lat = Double.parseDouble(r.getString("lat"));
			if (r.getString("latdir").equals("S")) {
				lat = -lat;
				south++;
			}
			assertEquals(lat, markers.get(i).getPosition().latitude, 1e-9);
		}
		assertTrue(south > 0);
	}

	/** R2: Map/Satellite work on the screen's own map even when the range holds nothing. */
	@Test
	public void mapTogglesWithoutData() {
		loginAdmin();
		// Spare04 has no reports in the range, so the report opens with the no-data toast and an
		// empty map.
		TrackDialog dialog = dialog(TrackDialog.class, "Spare04", "990000862471854", "Default");
		TrackReport report = view(dialog, TrackReport.class);
		assertEquals(NO_DATA, toast());
		GoogleMap map = map(report);
		assertTrue(map.getMarkers().isEmpty());
		report.findViewById(R.id.txtSatellite1).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		report.findViewById(R.id.txtMap1).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	/** Battery status codes in the track report's info windows; invalid fixes get no marker. */
	@Test
	public void batteryStatusCodesInInfoWindows() throws Exception {
		loginAdmin();
		// Each row holds the asset, its meid, its group and the battery text expected in the first
		// marker's info window.
		String[][] cases = {{"Trailer03", "A000003456789A", "Default", "Charging"},
				{"Van11", "351756051523999", "Fleet", "Full Battery"}};
		for (String[] c : cases) {
			TrackReport report = view(dialog(TrackDialog.class, c[0], c[1], c[2]), TrackReport.class);
			GoogleMap map = map(report);
			assertFalse(map.getMarkers().isEmpty());
			assertEquals(c[3], cell(map.clickMarker(map.getMarkers().get(0)), R.id.snippet3));
		}
		// Truck02 over the last week: its reports with an invalid fix (V or 0) get no marker.
		TrackDialog dialog = dialog(TrackDialog.class, "Truck02", "356938035643817", "Default");
		pick(dialog.cmbDate, Common.LAST_ONE_WEEK);
		TrackReport report = view(dialog, TrackReport.class);
		JSONArray reports = served(report);
		int valid = 0;
		for (int i = 0; i < reports.length(); i++) {
			String gps = reports.getJSONObject(i).getString("gpsstatus");
			// Here any gpsstatus other than "V" or "0" counts as valid, and only those reports get
			// a marker.
			if (!gps.equals("V") && !gps.equals("0")) valid++;
		}
		assertTrue(valid < reports.length());
		assertEquals(valid, map(report).getMarkers().size());
	}

	/** An empty range: the speed, battery and temperature reports and the table say so. */
	@Test
	public void emptyRangeShowsNoData() {
		loginAdmin();
		SpeedReport speed = view(dialog(SpeedDialog.class, "Spare04", "990000862471854", "Default"), SpeedReport.class);
		assertEquals(NO_DATA, toast());
		// With no data, the last-report label is hidden and the chart has no data at all.
		assertEquals(View.GONE, speed.findViewById(R.id.lastUpdate).getVisibility());
		assertNull(((LineChart) speed.findViewById(R.id.chart1)).getData());
		speed.findViewById(R.id.bottomlay).performClick();
		// The toast is reset so that the toast checked next comes from the table.
		ShadowToast.reset();
		next(speed, TableView.class);
		assertEquals(NO_DATA, toast());
		BatteryReport battery = view(dialog(BatteryDialog.class, "Spare04", "990000862471854", "Default"), BatteryReport.class);
		assertEquals(View.GONE, battery.findViewById(R.id.lastUpdate).getVisibility());
		ShadowToast.reset();
		TemperatureReport temp = view(dialog(TemperatureDialog.class, "Spare04", "990000862471854", "Default"), TemperatureReport.class);
		assertEquals(View.GONE, temp.findViewById(R.id.maxLatLay).getVisibility());
		assertEquals(NO_DATA, toast());
	}

	/** A6 on these screens: the menu icon opens the side menu, whose entries go to their screens. */
	@Test
	public void sideMenuOnReportScreens() {
		loginAdmin();
		// The eight screens are the four range dialogs and the four reports, all for Van12.
		Activity[] screens = {
				dialog(TrackDialog.class, "Van12", "89014103211118510720", "Fleet"),
				dialog(SpeedDialog.class, "Van12", "89014103211118510720", "Fleet"),
				dialog(BatteryDialog.class, "Van12", "89014103211118510720", "Fleet"),
				dialog(TemperatureDialog.class, "Van12", "89014103211118510720", "Fleet"),
				view(dialog(TrackDialog.class, "Van12", "89014103211118510720", "Fleet"), TrackReport.class),
				view(dialog(SpeedDialog.class, "Van12", "89014103211118510720", "Fleet"), SpeedReport.class),
				view(dialog(BatteryDialog.class, "Van12", "89014103211118510720", "Fleet"), BatteryReport.class),
				view(dialog(TemperatureDialog.class, "Van12", "89014103211118510720", "Fleet"), TemperatureReport.class)};
		int[] entries = {R.id.tracklay, R.id.fencelay, R.id.alertslay, R.id.settingslay};
		Class<?>[] targets = {TrackActivity.class, GeofenceActivity.class, AlertsActivity.class, SettingsActivity.class};
		for (Activity screen : screens) {
			View menu = screen.findViewById(R.id.myid1);
			assertEquals(View.GONE, menu.getVisibility());
			screen.findViewById(R.id.menuimag).performClick();
			assertEquals(screen.getClass().getSimpleName(), View.VISIBLE, menu.getVisibility());
			// Every entry is clicked without reopening the menu, and each one must start its
			// screen.
			for (int i = 0; i < entries.length; i++) {
				screen.findViewById(entries[i]).performClick();
				Intent started = shadowOf(screen).getNextStartedActivity();
				assertNotNull(screen.getClass().getSimpleName(), started);
				assertEquals(targets[i].getName(), started.getComponent().getClassName());
			}
			// Each screen finishes once its entries have started other screens.
			assertTrue(screen.isFinishing());
		}
		// Log out from one of them: the dialog, then Login with the preferences cleared.
		Activity report = screens[7];
		report.findViewById(R.id.logoutlay).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to logout from IRIS?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Login.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", Iris.GetAutho(report));
	}

	/** Settings is for admins only: another user's tap on it does nothing. */
	@Test
	public void sideMenuSettingsOnlyForAdmin() {
		// The viewer's role is not iris-admin, so the Settings entry starts nothing and the dialog
		// stays open.
		loginAs("viewer", "viewer123");
		SpeedDialog dialog = dialog(SpeedDialog.class, "Van12", "89014103211118510720", "Fleet");
		dialog.findViewById(R.id.menuimag).performClick();
		dialog.findViewById(R.id.settingslay).performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertFalse(dialog.isFinishing());
	}
}
