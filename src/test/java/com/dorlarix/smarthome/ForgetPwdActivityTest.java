/*
 * Drives the two-screen password reset from the login screen and checks the result by logging in
 * afterwards. firstStep enters an account on the first screen and, if the app moves on, returns
 * the second screen. submit fills that screen's code and password fields and taps submit, and
 * assertLoginFails requires a login with a given password to be refused. The main test reads the
 * sent code from the test cloud, while the refusal test walks the local input checks and then a
 * wrong code.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorlarix.smarthome.activity.ForgetPwdActivity;
import com.dorlarix.smarthome.activity.ForgetPwdSecondActivity;
import com.dorlarix.smarthome.activity.IndexActivity;
import com.dorlarix.smarthome.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdActivityTest extends AppTestBase {

	private static final String MOBILE = "13900000000";

	/**
	 * Opens the first reset screen from a fresh login screen and submits the account. Returns the
	 * second screen, or null when the app stayed on the first screen, in which case the latest
	 * toast says why.
	 */
	private ForgetPwdSecondActivity firstStep(String mobile) {
		// Clears earlier toasts so the wait below only ends on the toast this click produces, not
		// one left by a previous step.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgetPasswordTv).performClick();
		ForgetPwdActivity first = next(login, ForgetPwdActivity.class);
		((EditText) first.findViewById(R.id.forget_pwd_accoutEt)).setText(mobile);
		first.findViewById(R.id.forget_pwd_forgetTv).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// peek leaves the started intent in place for next() to use; no intent means the account
		// was refused.
		return shadowOf(first).peekNextStartedActivity() == null ? null : next(first, ForgetPwdSecondActivity.class);
	}

	private static void submit(ForgetPwdSecondActivity second, String vcode, String pwd, String repeat) {
		((EditText) second.findViewById(R.id.forget_pwd2_vcodeEt)).setText(vcode);
		((EditText) second.findViewById(R.id.forget_pwd2_pwdEt)).setText(pwd);
		((EditText) second.findViewById(R.id.forget_pwd2_repwdEt)).setText(repeat);
		second.findViewById(R.id.forget_pwd2_submitTv).performClick();
	}

	/**
	 * Logs in on a fresh login screen and requires the failure dialog, whose text begins with the
	 * login_failed string.
	 */
	private void assertLoginFails(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phoneNumberEt)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_passwordEt)).setText(password);
		login.findViewById(R.id.login_loginTv).performClick();
		assertTrue(LoginActivityTest.customDialog().startsWith(login.getString(R.string.login_failed)));
	}

	@Test
	public void resetInTwoStepsThenOnlyTheNewPasswordLogsIn() {
		// Logging in first gives the next start a stored account, which the reset below makes
		// stale.
		login(MOBILE, "abc12345");
		App.clearData();
		ForgetPwdSecondActivity second = firstStep(MOBILE);
		assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
		// The verification code is read from the test cloud for this number, and the new password
		// is typed twice alike.
		submit(second, cloud.vcode(MOBILE), "new12345", "new12345");
		assertTrue(LoginActivityTest.customDialog().startsWith("密码重置成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_iknowTv).performClick();
		next(second, LoginActivity.class);
		// the next start's auto-login with the stored old key fails and leads to the login screen
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue(LoginActivityTest.customDialog().startsWith(index.getString(R.string.login_failed)));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_iknowTv).performClick();
		next(index, LoginActivity.class);
		// Both passwords are tried: the old one must now fail and only the new one reaches main.
		assertLoginFails("abc12345");
		assertNotNull(login(MOBILE, "new12345"));
	}

	@Test
	public void wrongInputIsRefused() {
		assertNull(firstStep("13700000009"));
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
		ForgetPwdSecondActivity second = firstStep(MOBILE);
		String[][] cases = {
				{"", "new12345", "new12345", "随机验证码不能为空！"},
				{"1", "12345678", "12345678", "密码格式不符合要求，请输入正确格式的密码"},
				{"1", "new12345", "new12346", "输入密码不一致，请重新输入"}};
		// Each row holds vcode, password, repeat and the expected toast. The toast is asserted
		// right after the click, so these refusals must come without waiting on the server. The
		// vcode "1" only fills the field so that the later checks are reached.
		for (String[] c : cases) {
			submit(second, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Picks a code that surely differs from the real one: if the cloud sent 000000 the test
		// uses 000001, otherwise it uses 000000.
		String wrong = cloud.vcode(MOBILE).equals("000000") ? "000001" : "000000";
		submit(second, wrong, "new12345", "new12345");
		// Unlike the local checks, the wrong-code refusal arrives later, so the test waits for it;
		// the login afterwards shows the password was not changed.
		waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertLoginFails("new12345");
	}
}
