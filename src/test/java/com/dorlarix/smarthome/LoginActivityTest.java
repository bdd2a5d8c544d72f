package com.dorlarix.smarthome;

import static org.junit.Assert.assertNotNull;

import com.dorlarix.smarthome.activity.MainActivity;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void loginSyncsAndShowsMain() {
		MainActivity main = login("13800000000", "123456");
		assertNotNull(main);
	}
}
