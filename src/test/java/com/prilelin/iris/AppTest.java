/*
 * Shared base for the Robolectric app tests. It keeps one StandInServer for the whole run and
 * restarts it before every test. Each screen is built from the intent the previous screen really
 * started. Background calls and main-looper work are awaited with settle or waitFor. The UI
 * helpers and the http/get helpers use the same server URL, so a test can act through the screens
 * and then read the server's state directly. Subclasses call launch or loginAs first, then next
 * for every screen change, because next consumes the started intent.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import iris.server.StandInServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server once, points iris.url at it, and drives the app's screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static so it survives across test instances; JUnit makes a new instance for every test, and
	 * only the first test chooses the port.
	 */
	static StandInServer server;
	/**
	 * Every AssetsActivity built by next is kept here so that stopLiveMaps can cancel its timer
	 * after the test.
	 */
	static final List<AssetsActivity> liveMaps = new ArrayList<>();

	@Before
	public void freshProcess() throws Exception {
		// Common's fields are static: a new process starts with the defaults.
		Common.USERNAME = "";
		// Each test meets the seeded server, on the port that IrisURL has read once.
		if (server == null) {
			// Port 0 is passed only on the first start; the port the server reports is then fixed
			// into the iris.url system property.
			server = StandInServer.start(0);
			System.setProperty("iris.url", server.baseUrl());
		} else {
			// The same port is reused because iris.url is set only once, so a server on another
			// port would not be reached.
			int port = server.port();
			server.stop();
			server = StandInServer.start(port);
		}
	}

	@After
	public void stopLiveMaps() {
		// a live map's timer thread outlives its test otherwise, and draws on the next one's map
		for (AssetsActivity a : liveMaps)
			if (a.timer != null) a.timer.cancel();
		// Cleared so that a later test cancels only its own maps.
		liveMaps.clear();
	}

	/** Starts the app the way the launcher does: the package's launch intent. */
	static Login launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prilelin.iris");
		assertNotNull(intent);
		// Fails at once if the launcher entry stops pointing at Login.
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		settle();
		return login;
	}

	/** Runs the main looper until the app's background calls are answered and nothing is left to do. */
	static void settle() {
		// AsyncTask's shared pool; the cast to ThreadPoolExecutor gives the active count and queue
		// checked below.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		// Needs three quiet polls in a row, each about 30 ms apart. Each poll first runs the main
		// looper, and a result posted by a task can start another task, so any busy poll resets
		// the count to zero. For example, the pattern idle, idle, busy, idle, idle, idle returns
		// after the sixth poll.
		while (quiet < 3) {
			// If three quiet polls do not come within 20 seconds, the test fails instead of
			// hanging.
			if (System.currentTimeMillis() > end) fail("the app did not settle");
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			sleep(30);
		}
	}

	/**
	 * Polls the condition every 30 ms, running main-looper work between polls, and fails after 20
	 * seconds.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("condition not met");
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Opens the screen that {@code from} started last, with the intent it used. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// opened only once, and in start order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with the started intent, so the extras the app put
		// on it reach the new screen.
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		if (activity instanceof AssetsActivity) liveMaps.add((AssetsActivity) activity);
		settle();
		return activity;
	}

	/** From the app's start: logs in and returns Home. */
	static HomeActivity loginAs(String user, String password) {
		Login login = launch();
		text(login, R.id.txtUserName).setText(user);
		text(login, R.id.txtPassword).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		settle();
		return next(login, HomeActivity.class);
	}

	static HomeActivity loginAdmin() {
		return loginAs("admin", "admin123");
	}

	static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static void pick(ComboBox combo, String item) {
		combo.title.performClick();
		int pos = combo.adapter.getPosition(item);
		// getPosition returns -1 for an item the adapter does not hold; the item text is then the
		// failure message.
		assertTrue(item, pos >= 0);
		// A fresh row view for that position is passed as the clicked view, with pos used as both
		// the position and the row id.
		combo.listView.performItemClick(combo.adapter.getView(pos, null, combo.listView), pos, pos);
		settle();
	}

	static String label(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The assets ticked on an assign screen. */
	static List<String> ticked(LinearLayout rows) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View v = rows.getChildAt(i);
			// Rows are read in layout order, so the list keeps the order shown on screen.
			if (((CheckBox) v.findViewById(R.id.chkList)).isChecked()) names.add(label(v, R.id.lblList));
		}
		return names;
	}

	static SettingsActivity openSettings() {
		HomeActivity home = loginAdmin();
		home.findViewById(R.id.lblSettings).performClick();
		return next(home, SettingsActivity.class);
	}

	/** The side menu: hidden, shown by its icon, and the entry opens its screen and closes this one. */
	static void menu(Activity screen, int entry, Class<? extends Activity> expected) {
		View slide = screen.findViewById(R.id.myid1);
		assertEquals(View.GONE, slide.getVisibility());
		screen.findViewById(R.id.menuimag).performClick();
		assertEquals(View.VISIBLE, slide.getVisibility());
		screen.findViewById(entry).performClick();
		// The entry must have started the expected screen and, as asserted next, closed the
		// current one.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull(screen.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** Calls the stand-in server directly, as the app's own calls do: path under its base URL. */
	static String http(String method, String path) throws Exception {
		// Only spaces are escaped, e.g. "Fort Worth Yard" becomes "Fort%20Worth%20Yard"; every
		// other character goes into the URL as given.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path.replace(" ", "%20")).openConnection();
		c.setRequestMethod(method);
		// For a status of 400 or above HttpURLConnection throws from getInputStream, so an error
		// response fails the test rather than returning a body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static JSONObject get(String path) throws Exception {
		// Server answers are wrapped in a top-level "response" object, which this unwraps.
		return new JSONObject(http("GET", path)).getJSONObject("response");
	}
}
