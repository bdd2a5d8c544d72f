/*
 * Covers the account screens against the stub: the password change rules and their effect on
 * logging in, the password-login switch deciding whether a new IndexActivity logs in by itself,
 * and logging out back to a clean IndexActivity. The main field keeps the MainActivity controller
 * so the logout test can destroy it.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldelix.app.db.DBService;
import com.dorlarix.smarthome.activity.AccountActivity;
import com.dorlarix.smarthome.activity.AlterPasswordActivity;
import com.dorlarix.smarthome.activity.IndexActivity;
import com.dorlarix.smarthome.activity.LoginActivity;
import com.dorlarix.smarthome.activity.LoginCancelActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Kept so a test can drive the main screen's lifecycle, as the logout test does with destroy.
	 */
	private ActivityController<MainActivity> main;

	private AccountActivity openAccount() {
		main = MainActivityTest.mainController("13800000000", "abc12345");
		return openAccount(main.get());
	}

	/**
	 * Package-private and static, so any test in this package can call it with its own
	 * MainActivity.
	 */
	static AccountActivity openAccount(MainActivity main) {
		main.findViewById(R.id.settingIv).performClick();
		main.findViewById(R.id.setting_memu_aboutLevel1).performClick();
		main.findViewById(R.id.setting_menu_accout).performClick();
		AccountActivity account = next(main, AccountActivity.class);
		assertEquals("账号：13800000000", ((TextView) account.findViewById(R.id.account_accountTv)).getText().toString());
		return account;
	}

	private static String dialogText() {
		TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_descriptionTv);
		// Empty when the latest dialog lacks the description view, so waitFor keeps polling
		// instead of throwing.
		return desc == null ? "" : desc.getText().toString();
	}


	/**
	 * Puts the new password in the confirm field too, so each call submits a matching pair.
	 */
	private static void alter(AlterPasswordActivity screen, String old, String now) {
		((EditText) screen.findViewById(R.id.old_password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText(now);
		((EditText) screen.findViewById(R.id.reply_new_password)).setText(now);
		screen.findViewById(R.id.confirm_new_password).performClick();
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		AccountActivity account = openAccount();
		account.findViewById(R.id.account_alterPasswordBtn).performClick();
		AlterPasswordActivity screen = next(account, AlterPasswordActivity.class);

		alter(screen, "abc12345", "12345678");
		// 12345678 fails the format check at once, so the toast is asserted without waiting.
		assertEquals("请输入正确格式的新密码", ShadowToast.getTextOfLatestToast());
		// A wrong old password passes the format check, but the reply comes asynchronously, hence
		// waitFor.
		alter(screen, "xyz12345", "new12345");
		waitFor(() -> dialogText().equals(screen.getString(R.string.password_wrong)));
		alter(screen, "abc12345", "new12345");
		waitFor(() -> dialogText().equals(screen.getString(R.string.change_password_success)));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_iknowTv).performClick();
		assertTrue(screen.isFinishing());

		// logIn yields null for a failed login, so the old password must now fail and the new one
		// succeed.
		assertNull(MainActivityTest.logIn("13800000000", "abc12345"));
		assertNotNull(MainActivityTest.logIn("13800000000", "new12345"));
	}

	@Test
	public void passwordSwitchStopsAutoLoginAndLogOutReturnsToIndex() {
		AccountActivity account = openAccount();
		account.findViewById(R.id.account_loginCancelBtn).performClick();
		LoginCancelActivity screen = next(account, LoginCancelActivity.class);
		TextView msg = screen.findViewById(R.id.login_show_msg);
		assertTrue(msg.getText().toString().startsWith("已关闭"));

		screen.findViewById(R.id.switch_login).performClick();
		assertTrue(msg.getText().toString().startsWith("已开启"));
		// With the switch on, a fresh IndexActivity stays put: once its dialog closes it has
		// started no activity, so it did not log in by itself.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(index).getNextStartedActivity());

		screen.findViewById(R.id.switch_login).performClick();
		assertTrue(msg.getText().toString().startsWith("已关闭"));
		// With the switch off again, a fresh IndexActivity logs in by itself and moves on to
		// StartActivity.
		IndexActivity auto = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> shadowOf(auto).peekNextStartedActivity() != null);
		assertEquals(StartActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.cancel_btn).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the logout intent, so the check sees IndexActivity as logout starts it.
		ActivityController<IndexActivity> again = Robolectric.buildActivity(IndexActivity.class, intent).create();
		main.destroy(); // the system destroys the finished main screen once the new one is up
		again.start().resume().visible();
		assertFalse(again.get().isFinishing());
		// Logout clears the token and deletes the saved account row, so nothing is left to log in
		// with.
		assertEquals("", App.token);
		assertFalse(DBService.getInstance(screen).selectAccount().moveToFirst());
		assertTrue(screen.isFinishing() && account.isFinishing());
	}
}
