/*
 * Robolectric tests of the Login screen: the version label, start-up routing (remembered user and
 * version mismatch), form validation messages, the Terms dialog and logo link. The last test
 * checks the server's token and filter rules over HTTP. Tests that change the server's version or
 * Common.USERNAME reset them inline, so later tests start from the same state.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {

	@Test
	public void startShowsTheVersion() {
		Login login = launch();
		// The label must match the server's version "1.0", which versionMismatchAsksToUpdate
		// restores in its finally block.
		assertEquals("Version 1.0", text(login, R.id.lblVersion).getText().toString());
	}

	/** A1: the same version and a remembered user go straight to Home; nobody remembered stays on Login. */
	@Test
	public void startWithRememberedUserOpensHome() {
		// With nobody remembered yet, the first launch stays on Login and starts nothing.
		assertNull(shadowOf(launch()).getNextStartedActivity());
		loginAdmin();
		// Clearing the in-memory user means the second launch must find the remembered user in
		// what the login stored.
		Common.USERNAME = "";
		HomeActivity home = next(launch(), HomeActivity.class);
		assertEquals("Welcome admin", text(home, R.id.lblLogin).getText().toString());
	}

	/** A1: another version on the server asks to update, even for a remembered user. */
	@Test
	public void versionMismatchAsksToUpdate() {
		loginAdmin();
		Common.USERNAME = "";
		// The server now reports a version that differs from the app's. The finally block puts
		// "1.0" back so the following tests see matching versions.
		server.setAndroidVersion("9.9");
		try {
			Login login = launch();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Iris Software Update", shadowOf(dialog).getTitle().toString());
			// No activity starts until the update dialog is answered.
			assertNull(shadowOf(login).getNextStartedActivity());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			// Accepting the update starts a view intent for the app's store page, and Login
			// finishes.
			Intent market = shadowOf(login).getNextStartedActivity();
			assertEquals("market://details?id=com.prilelin.iris", market.getDataString());
			assertTrue(login.isFinishing());
		} finally {
			server.setAndroidVersion("1.0");
		}
	}

	/** A2: log in with the server's answer; Home welcomes the user. */
	@Test
	public void loginOpensHome() {
		HomeActivity home = loginAdmin();
		assertEquals("Welcome admin", text(home, R.id.lblLogin).getText().toString());
		assertEquals("iris-admin", Iris.GetUserDeatils(home, Common.ROLE));
	}

	/** A2: the validation branches, then a refused login shows the server's message and stays. */
	@Test
	public void loginValidatesAndShowsRefusal() {
		Login login = launch();
		// Each row holds a user name, a password and the expected toast, in the order the screen
		// checks them. "ad" has 2 characters, below the minimum of 3. The double spaces belong to
		// the expected text. The last row passes validation and is refused by the server.
		String[][] cases = {
				{ "", "admin123", "Enter User name." },
				{ "ad", "admin123", "User name must contains  min 3 to max 20 characters" },
				{ "admin", "", "Enter Password." },
				{ "admin", "ad", "Password must contains  min 3 to max 20 characters" },
				{ "admin", "wrong-pass", "Invalid username or password." } };
		for (String[] c : cases) {
			text(login, R.id.txtUserName).setText(c[0]);
			text(login, R.id.txtPassword).setText(c[1]);
			login.findViewById(R.id.btnLogin).performClick();
			settle();
			assertEquals(c[2], toast());
			// No case starts Home.
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		// A refused login stores no token.
		assertEquals("", Iris.GetAutho(login));
	}

	/** A3: Terms opens a dialog with the server's page; the logo starts the browser. */
	@Test
	public void termsAndLogoLink() throws Exception {
		Login login = launch();
		login.findViewById(R.id.btnTermsCon).performClick();
		// The Terms dialog's view is the WebView that loaded the page.
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String url = shadowOf(page).getLastLoadedUrl();
		// The Terms page address is the API base address with its versioned API path replaced by
		// the page path.
		assertEquals(server.baseUrl().replace("iristracking/v1.0/", "Iris/open/Terms.jsp"), url);
		// The page is fetched over HTTP and checked for its HTML-escaped heading.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("Terms &amp; Conditions"));

		login.findViewById(R.id.imgNimble).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.vendor.example/", browser.getDataString());
	}

	/** The server's rules: every call after login needs a known token; an empty filter is no filter. */
	@Test
	public void serverChecksTokenAndFilters() throws Exception {
		// The admin token is read from the preferences that the login left on Home.
		String autho = Iris.GetAutho(loginAdmin());
		String users = "users/";
		// Without a token or with an unknown one, Status is 0. With the admin token, an empty
		// username filter returns every user (at least 3), and "viewer" returns exactly one user.
		assertEquals(0, get(users + "?username=").getInt("Status"));
		assertEquals(0, get(users + "no-such-token?username=").getInt("Status"));
		assertTrue(get(users + autho + "?username=").getJSONArray("User").length() >= 3);
		assertEquals("viewer", get(users + autho + "?username=viewer").getJSONArray("User")
				.getJSONObject(0).getString("username"));
		assertEquals(1, get(users + autho + "?username=viewer").getJSONArray("User").length());
	}
}
