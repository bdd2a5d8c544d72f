/*
 * Drives RegisterActivity through its views in two tests. The first goes from the index screen
 * through asking for a verification code, registering with the code the server recorded and
 * confirming the success dialog, then logs in with the new account. The second sends bad forms and
 * checks that each shows its toast, opens no dialog and, for a bad number, leaves the code button
 * enabled with no code stored on the server.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dorlarix.smarthome.activity.IndexActivity;
import com.dorlarix.smarthome.activity.LoginActivity;
import com.dorlarix.smarthome.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	private static final String MOBILE = "13700000001";

	/**
	 * Overwrites all four fields every time, in the order number, password, repeated password,
	 * code, so each case starts from a fully known form.
	 */
	private static void type(RegisterActivity a, String mobile, String pwd, String repeat, String vcode) {
		((EditText) a.findViewById(R.id.register_phoneNumberEt)).setText(mobile);
		((EditText) a.findViewById(R.id.register_passwordEt)).setText(pwd);
		((EditText) a.findViewById(R.id.register_passwordReEt)).setText(repeat);
		((EditText) a.findViewById(R.id.register_vcodeEt)).setText(vcode);
	}

	@Test
	public void registerWithCodeThenLogIn() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.registerButton).performClick();
		RegisterActivity register = next(index, RegisterActivity.class);
		type(register, MOBILE, "abc12345", "abc12345", "");
		TextView getCode = register.findViewById(R.id.register_verificationTv);
		getCode.performClick();
		// The code button is disabled only after the request succeeds, so the toast asserted next
		// is the request's answer.
		waitFor(() -> !getCode.isEnabled());
		assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.register_vcodeEt)).setText(cloud.vcode(MOBILE));
		register.findViewById(R.id.register_registerTv).performClick();
		assertTrue(LoginActivityTest.customDialog().startsWith("注册成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_iknowTv).performClick();
		next(register, LoginActivity.class);
		assertNotNull(login(MOBILE, "abc12345"));
	}

	@Test
	public void formChecksShowTheirMessagesAndSendNothing() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds four inputs and the toast they must cause: an empty number, a ten-digit
		// number starting with 2, passwords that differ, and a missing code.
		String[][] cases = {
				{"", "abc12345", "abc12345", "123456", "请输入正确格式的手机号码"},
				{"2370000000", "abc12345", "abc12345", "123456", "请输入正确格式的手机号码"},
				{MOBILE, "abc12345", "abc12346", "123456", "两次密码不同,请重新输入"},
				{MOBILE, "abc12345", "abc12345", "", "请输入验证码"}};
		for (String[] c : cases) {
			type(register, c[0], c[1], c[2], c[3]);
			register.findViewById(R.id.register_registerTv).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// The same activity is reused for every row, so a null latest dialog here also shows
			// that no earlier row opened one.
			assertNull(ShadowDialog.getLatestDialog());
		}
		type(register, "2370000000", "", "", "");
		register.findViewById(R.id.register_verificationTv).performClick();
		assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
		// The button staying enabled, together with no stored code for the number, shows that no
		// code request was sent.
		assertTrue(register.findViewById(R.id.register_verificationTv).isEnabled());
		assertNull(cloud.vcode("2370000000"));
	}
}
