package com.prilelin.iris;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void startShowsTheVersion() {
		Login login = launch();
		assertEquals("Version 1.0", text(login, R.id.lblVersion).getText().toString());
	}
}
