/*
 * Covers login and what follows it: the sync that fills the home and sensor tabs, fetching the
 * plug library only when its version changed, refused logins, auto-login on the next start from
 * the stored account, and retrying a failed sync. texts collects visible text. customDialog waits
 * for the app's custom dialog and returns its text, and other test classes use it to check failure
 * dialogs.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldelix.app.util.Utils;
import com.dorlarix.smarthome.activity.IndexActivity;
import com.dorlarix.smarthome.activity.LoginActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class LoginActivityTest extends AppTestBase {

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Hidden views and everything under them are skipped, so only what the user sees is
		// returned. Parents come before children, so callers match the dialog's leading text with
		// startsWith.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** Waits for the app's custom dialog (custom_dialog layout) and returns its headline and text. */
	static String customDialog() {
		// Waits for a dialog that has the custom headline view, skipping progress or alert dialogs
		// shown in the meantime.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_headlineTv) != null);
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void loginSyncsAndShowsGatewaysAndDevices() {
		MainActivity main = login("13800000000", "abc12345");
		View content = main.findViewById(R.id.fragement_content);
		// Content is polled because the sync fills the tabs asynchronously.
		waitFor(() -> texts(content).contains("我的住宅"));
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		waitFor(() -> texts(content).contains("大门门磁"));
		assertTrue(texts(content).contains("卧室温湿度"));
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Returns null when the file can't be read.
			return null;
		}
	}

	@Test
	public void syncFetchesThePlugLibraryAndAgainOnlyWhenItChanged() {
		File dir = new File(Utils.BASE_PATH + "/hydevice/");
		// Removes the library files so the first login must download it.
		for (String name : new String[] { "10024.zip", "10024.bl", "10024.pat" }) {
			new File(dir, name).delete();
		}
		File bl = new File(dir, "10024.bl");
		login("13800000000", "abc12345").finish();
		waitFor(() -> bl.exists() && new File(dir, "10024.pat").exists());
		String first = read(bl);
		assertTrue(first, first.contains("release 1"));
		login("13800000000", "abc12345").finish();
		// served() lists every request the library server has answered so far. The first login
		// downloaded without a version check, and the second login only checked the version and
		// downloaded nothing.
		assertEquals(Arrays.asList("/download", "/check_version"), libs.served());
		libs.release();
		login("13800000000", "abc12345").finish();
		waitFor(() -> read(bl).contains("release 2"));
		// After a new library is released, the third login adds a check and a download, giving
		// four requests and release 2 in the .bl file.
		assertEquals(Arrays.asList("/download", "/check_version", "/check_version", "/download"), libs.served());
	}

	@Test
	public void wrongPasswordShowsTheFailure() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phoneNumberEt)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_passwordEt)).setText("654321");
		login.findViewById(R.id.login_loginTv).performClick();
		assertTrue(customDialog().startsWith(login.getString(R.string.login_failed)));
		// No started intent, so the app did not leave the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void numberOfANewerPrefixIsAskedOfTheServer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phoneNumberEt)).setText("19912345678");
		((EditText) login.findViewById(R.id.login_passwordEt)).setText("abc12345");
		login.findViewById(R.id.login_loginTv).performClick();
		// No toast means the number was not refused locally; the failure dialog comes from the
		// server.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(customDialog().startsWith(login.getString(R.string.login_failed)));
	}

	@Test
	public void nextStartLogsInFromTheStoredAccount() {
		login("13800000000", "abc12345").finish();
		App.clearData();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// IndexActivity goes to StartActivity, which then opens MainActivity, with no login screen
		// on the way.
		waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		StartActivity start = next(index, StartActivity.class);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		MainActivity main = next(start, MainActivity.class);
		View content = main.findViewById(R.id.fragement_content);
		waitFor(() -> texts(content).contains("我的住宅"));
	}

	@Test
	public void unreadableAutoLoginReplyIsASystemError() throws Exception {
		login("13800000000", "abc12345").finish();
		App.clearData();
		// The auto-login request gets an empty reply, which must end in the busy toast with no
		// screen started.
		emptyReplyTo("/general_login");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void failedSyncOffersARetryThatReachesMain() {
		LoginActivity login = MainActivityTest.logIn("13800000000", "abc12345");
		String token = App.token;
		// An expired token makes the sync on StartActivity fail and offer a retry.
		App.token = "expired";
		StartActivity start = next(login, StartActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && texts(ShadowDialog.getLatestDialog()
				.getWindow().getDecorView()).contains("同步数据失败，是否重新加载？"));
		// The valid token is restored before the retry is tapped, so the second sync succeeds and
		// main opens.
		App.token = token;
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		next(start, MainActivity.class);
	}
}
