/*
 * Drives the admin Settings screens under Robolectric: Users, Groups and Change Password are
 * opened from Settings, entries are added and edited, each form's rejection messages are checked,
 * and the side menu is checked on every one of these screens. Each test starts from
 * openSettings(), clicks an entry and takes the started screen with next(...). Robolectric does
 * not pass a finished child's result back by itself, so back() does it before the parent's list is
 * read again. New names carry UNIQUE so that repeated runs against the same server data do not
 * clash. The password test puts the seed password back in a finally block.
 */
package com.prilelin.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Settings as iris-admin: users (S1), groups (S2), change my password (S3), and the side menu (A6) there. */
public class SettingsTest extends AppTest {

	/**
	 * A suffix of up to six digits taken from the nanosecond clock. For example, 123456789012 %
	 * 1000000 = 789012, which gives the user "clerk789012" (11 characters, inside the 3 to 20 the
	 * form accepts) and the group "Depot Süd?789012" (16 characters).
	 */
	static final String UNIQUE = Long.toString(System.nanoTime() % 1000000);

	/** The names the list's rows show. */
	static List<String> rows(ListView list) {
		// Each row is built with a fresh adapter view instead of reading laid-out children, so
		// rows scrolled out of sight are counted too. The Groups list is read the same way, so its
		// row layout must also hold a TextView with id lblUsers, or the lookup returns null and
		// this throws.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lblUsers)).getText().toString());
		return names;
	}

	static void clickRow(ListView list, String name) {
		// Fails with a named message when the row is missing, instead of clicking position -1.
		int i = rows(list).indexOf(name);
		assertTrue(name + " listed", i >= 0);
		// The row's index is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** The child closed itself: hand its result to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// Only a child that has called finish() has a result to hand over.
		assertTrue(child.isFinishing());
		// Delivers the child's result code and data to the parent as the platform would. Without
		// this step the parent never sees the result.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		// Lets whatever the parent started on receiving the result finish before the caller
		// inspects the screen.
		settle();
	}

	static void fill(Activity a, int[] ids, String... values) {
		// Ids and values are paired by index. A values array shorter than ids throws
		// ArrayIndexOutOfBoundsException, and extra values are ignored.
		for (int i = 0; i < ids.length; i++)
			text(a, ids[i]).setText(values[i]);
	}

	@Test
	public void usersListAddAndEditPassword() {
		// Seed data holds admin and viewer. The test adds a user, edits its password, then reopens
		// the user to read back the stored value.
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblUsers).performClick();
		UsersActivity users = next(settings, UsersActivity.class);
		ListView list = (ListView) users.findViewById(R.id.lstUsers);
		assertTrue(rows(list).contains("admin") && rows(list).contains("viewer"));

		users.findViewById(R.id.imgAdd).performClick();
		NewUser add = next(users, NewUser.class);
		// The add form labels its button Save. The edit form, reached by clicking a row, shows the
		// heading "Edit User" instead.
		assertEquals("Save", text(add, R.id.btnSave).getText().toString());
		String name = "clerk" + UNIQUE;
		fill(add, new int[] {R.id.txtName, R.id.txtPassword, R.id.txtCofirmPassword}, name, "first1", "first1");
		click(add, R.id.btnSave);
		assertEquals("Suceessfully added.", toast());
		// The add form has finished by now, and its result goes to the list before the new name is
		// looked for.
		back(users, add);
		assertTrue(rows(list).contains(name));

		clickRow(list, name);
		NewUser edit = next(users, NewUser.class);
		assertEquals("Edit User", text(edit, R.id.lblHeading).getText().toString());
		assertEquals(name, text(edit, R.id.txtName).getText().toString());
		// The edit form keeps the name read-only and shows the current password in its field.
		assertFalse(edit.findViewById(R.id.txtName).isEnabled());
		assertEquals("first1", text(edit, R.id.txtPassword).getText().toString());
		fill(edit, new int[] {R.id.txtPassword, R.id.txtCofirmPassword}, "second2", "second2");
		click(edit, R.id.btnSave);
		assertEquals("Suceessfully updated.", toast());
		back(users, edit);

		// Reopening the user shows the updated password from the list's data, so the update must
		// have been stored, not only accepted.
		clickRow(list, name);
		NewUser again = next(users, NewUser.class);
		assertEquals("second2", text(again, R.id.txtPassword).getText().toString());
		// the list's answers carry every user's password: none of them reaches the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, String.valueOf(item.msg).contains("viewer123"));
	}

	@Test
	public void newUserValidationAndDuplicateName() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblUsers).performClick();
		UsersActivity users = next(settings, UsersActivity.class);
		users.findViewById(R.id.imgAdd).performClick();
		NewUser add = next(users, NewUser.class);
		int[] ids = {R.id.txtName, R.id.txtPassword, R.id.txtCofirmPassword};
		// Cases follow the order of the form's checks: each row fills one more field validly than
		// the row before, so the next check's message surfaces. For example, "abc","ab","" passes
		// the name check and fails on the 2-character password. Messages are compared exactly,
		// trailing and double spaces included. "viewer" exists in the seed, so the last case fails
		// only as a duplicate.
		String[][] cases = {
				{"", "", "", "Please enter valid user name "},
				{"ab", "", "", "User name must contains  min 3 to max 20 characters"},
				{"abc", "", "", "Please enter valid password "},
				{"abc", "ab", "", "Password must contains  min 3 to max 20 characters"},
				{"abc", "abc", "", "Please enter confirm password "},
				{"abc", "abc", "ab", "Confirm password must contains  min 3 to max 20 characters"},
				{"abc", "abc", "abd", "The passwords do not match "},
				{"viewer", "abc", "abc", "Username already exists"}};
		// The same form is refilled for every case, and all fields are overwritten each time, so
		// nothing left from one case reaches the next.
		for (String[] c : cases) {
			fill(add, ids, c[0], c[1], c[2]);
			click(add, R.id.btnSave);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], toast());
			// A rejected save must keep the form open, or the later cases would be typed into a
			// finished screen.
			assertFalse(add.isFinishing());
		}
	}

	@Test
	public void groupsListAddAndEditSupervisor() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblGroups).performClick();
		Groups groups = next(settings, Groups.class);
		ListView list = (ListView) groups.findViewById(R.id.lstGroup);
		assertTrue(rows(list).contains("Default") && rows(list).contains("Fleet"));

		groups.findViewById(R.id.imgAdd).performClick();
		NewGroup add = next(groups, NewGroup.class);
		// a non-ASCII letter and a question mark reach the server as typed, in the query and in the path
		String name = "Depot Süd?" + UNIQUE;
		fill(add, new int[] {R.id.txtName, R.id.txtSupervisor}, name, "Ann Smith");
		click(add, R.id.btnSave);
		assertEquals("Successfully added.", toast());
		back(groups, add);
		// The name holding "ü" and "?" must come back from the server unchanged for this lookup to
		// find it.
		assertTrue(rows(list).contains(name));

		clickRow(list, name);
		NewGroup edit = next(groups, NewGroup.class);
		assertEquals("Edit Group", text(edit, R.id.lblHeading).getText().toString());
		assertEquals(name, text(edit, R.id.txtName).getText().toString());
		assertEquals("Ann Smith", text(edit, R.id.txtSupervisor).getText().toString());
		// Only the supervisor changes. The reopened form must then show "Bob Jones", the stored
		// value.
		text(edit, R.id.txtSupervisor).setText("Bob Jones");
		click(edit, R.id.btnSave);
		assertEquals("Successfully updated.", toast());
		back(groups, edit);

		clickRow(list, name);
		NewGroup again = next(groups, NewGroup.class);
		assertEquals("Bob Jones", text(again, R.id.txtSupervisor).getText().toString());
	}

	@Test
	public void newGroupValidationAndDuplicateName() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblGroups).performClick();
		Groups groups = next(settings, Groups.class);
		groups.findViewById(R.id.imgAdd).performClick();
		NewGroup add = next(groups, NewGroup.class);
		int[] ids = {R.id.txtName, R.id.txtSupervisor};
		// Ordered like the form's checks, as for users. "Fleet" is in the seed, so the last case
		// passes the length checks (5 and 7 characters) and fails only on the duplicate name.
		String[][] cases = {
				{"", "", "Please enter valid group name"},
				{"ab", "", "Group name must contains  min 3 to max 20 characters"},
				{"abc", "", "Please enter valid supervisor name "},
				{"abc", "ab", "supervisor must contains  min 3 to max 20 characters"},
				{"Fleet", "Someone", "Group name already exists "}};
		for (String[] c : cases) {
			fill(add, ids, c[0], c[1]);
			click(add, R.id.btnSave);
			assertEquals(c[0] + "/" + c[1], c[2], toast());
			assertFalse(add.isFinishing());
		}
	}

	@Test
	public void changeMyPasswordThenLoginNeedsTheNewOne() throws Exception {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblChangePassword).performClick();
		PasswordActivity password = next(settings, PasswordActivity.class);
		// The password screen must stay open on arrival.
		assertFalse(password.isFinishing());
		// The try makes the finally block run even when a later assertion fails.
		try {
			fill(password, new int[] {R.id.txtCurrentPassword, R.id.txtNewPassword, R.id.txtCofirmPassword},
					"admin123", "fresh99", "fresh99");
			click(password, R.id.btnSubmit);
			assertEquals("Successfully changed.", toast());
			back(settings, password);

			// Logging out goes through a confirmation dialog, and its positive button is pressed
			// on the latest dialog Robolectric recorded.
			settings.findViewById(R.id.logoutlay).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			Login login = next(settings, Login.class);
			int[] ids = {R.id.txtUserName, R.id.txtPassword};
			// The old password must now be refused and start nothing. Only the new one leads to
			// HomeActivity and its greeting.
			fill(login, ids, "admin", "admin123");
			login.LoginBtn(login.findViewById(R.id.btnLogin));
			settle();
			assertEquals("Invalid username or password.", toast());
			assertNull(shadowOf(login).getNextStartedActivity());
			fill(login, ids, "admin", "fresh99");
			login.LoginBtn(login.findViewById(R.id.btnLogin));
			settle();
			assertEquals("Welcome admin", text(next(login, HomeActivity.class), R.id.lblLogin).getText().toString());
		} finally {
			// other tests log in with the seed's password: put it back (token from seed.txt)
			http("POST", "users/admin/tok-admin-5f2c9a?username=admin&password=admin123");
		}
	}

	@Test
	public void changePasswordChecks() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblChangePassword).performClick();
		PasswordActivity password = next(settings, PasswordActivity.class);
		int[] ids = {R.id.txtCurrentPassword, R.id.txtNewPassword, R.id.txtCofirmPassword};
		// Each row clears one more check than the row before. "ADMIN123" differs from the seed
		// password only in case, so the current-password comparison must be case-sensitive. Rows
		// two and three fill the new fields validly and still get "Current password is wrong.",
		// because the current password is checked first.
		String[][] cases = {
				{"", "", "", "Please enter current password."},
				{"wrong1", "abc", "abc", "Current password is wrong."},
				{"ADMIN123", "abc", "abc", "Current password is wrong."},
				{"admin123", "", "", "Please enter new password."},
				{"admin123", "abc", "", "Please enter confirm password."},
				{"admin123", "abc", "abd", "Password is mismatch."}};
		for (String[] c : cases) {
			fill(password, ids, c[0], c[1], c[2]);
			click(password, R.id.btnSubmit);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], toast());
			assertFalse(password.isFinishing());
		}
	}

	@Test
	public void sideMenuOnTheseScreens() {
		// All five screens are opened first, each from its own parent, and then each is checked in
		// turn.
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.lblUsers).performClick();
		UsersActivity users = next(settings, UsersActivity.class);
		users.findViewById(R.id.imgAdd).performClick();
		NewUser newUser = next(users, NewUser.class);
		settings.findViewById(R.id.lblGroups).performClick();
		Groups groups = next(settings, Groups.class);
		groups.findViewById(R.id.imgAdd).performClick();
		NewGroup newGroup = next(groups, NewGroup.class);
		settings.findViewById(R.id.lblChangePassword).performClick();
		PasswordActivity password = next(settings, PasswordActivity.class);

		// Entries and targets pair by index: the i-th menu row must start the i-th class.
		int[] entries = {R.id.tracklay, R.id.fencelay, R.id.alertslay, R.id.settingslay};
		Class<?>[] targets = {TrackActivity.class, GeofenceActivity.class, AlertsActivity.class, SettingsActivity.class};
		for (Activity screen : new Activity[] {users, newUser, groups, newGroup, password}) {
			View menu = screen.findViewById(R.id.myid1);
			// The menu icon toggles the panel: one click shows it and the next click hides it.
			screen.findViewById(R.id.menuimag).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			screen.findViewById(R.id.menuimag).performClick();
			assertEquals(View.GONE, menu.getVisibility());
			for (int i = 0; i < entries.length; i++) {
				// The panel is reopened before each entry because choosing an entry hides it.
				screen.findViewById(R.id.menuimag).performClick();
				screen.findViewById(entries[i]).performClick();
				// getNextStartedActivity consumes the intent, so each iteration sees only the
				// start its own click caused.
				Intent started = shadowOf(screen).getNextStartedActivity();
				assertEquals(screen.getClass().getSimpleName(), targets[i].getName(), started.getComponent().getClassName());
				assertEquals(View.GONE, menu.getVisibility());
			}
			// After going through the menu, the screen has finished itself.
			assertTrue(screen.isFinishing());
		}
	}

}
