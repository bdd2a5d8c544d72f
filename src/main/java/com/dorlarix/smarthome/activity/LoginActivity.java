/*
 * Handles account login. The entered account must look like an email or phone number; a
 * timestamped MD5 key is then derived from account and password and sent with the app version and
 * App.agent through HttpRequest.login. The reply arrives in onHttpResponse. On success,
 * handleLoginSucess points URL at the returned server, clears the local database when a different
 * account logs in, stores the new account row, resets App and fills in token, account, status and
 * the navigation flag, then opens StartActivity. Failures show a toast or a failure dialog.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.LoginResponse;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.DateUtil;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.MD5Util;
import com.beldelix.app.util.TitleBar;
import com.beldelix.app.util.Utils;

/**
 * 用户登录Activity
 * 
 */
@SuppressLint("InflateParams")
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView loginButton,forgetPwdForward;
	private EditText loginAccount,loginPassWord;
	private ImageView back;
	/**
	 * 用户登录所对应的LoginResponse对象
	 */
	private LoginResponse loginResponse;
	private String nickCode;
	/**
	 * 账号
	 */
	private String account;
	/**
	 * 密码
	 */
	private String passWord;
	/**
	 * MD5 of account followed by password; saveAccount stores it, so it holds a value only after a
	 * login attempt.
	 */
	private String firstMd5Key;
	/**
	 * Accepts letters and digits, optionally split by single - or . separators, before @, then
	 * dot-ended domain labels and a final letter suffix of two or more.
	 */
	private String emailCheck = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * Accepts an 11-digit mobile number starting 13x, 150-153, 155-159 or 170-199, or a landline
	 * written as a 0-prefixed three- or four-digit area code, a hyphen and eight or seven digits.
	 */
	private String mobileCheck = "^(((13[0-9])|(15([0-3]|[5-9]))|(1[789][0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
	private DBService dbService;
	private String flag = "app";
	private String devKey = "YOUR_DEV_KEY";

	@Override
	public int rootViewRes() {
		return R.layout.activity_login;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityCollector.addActivity(this);

		back = (ImageView) findView(R.id.login_backIv);
		back.setOnClickListener(this);
		loginAccount = (EditText) findView(R.id.login_phoneNumberEt);
		loginPassWord = (EditText) findView(R.id.login_passwordEt);
		loginButton = (TextView) findView(R.id.login_loginTv);
		forgetPwdForward = (TextView) findView(R.id.login_forgetPasswordTv);
		forgetPwdForward.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		dbService = DBService.getInstance(getContext());
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_backIv:
			onBackPressed();
			break;
		case R.id.login_loginTv:
			login();
			break;
		case R.id.login_forgetPasswordTv:
			startActivity(new Intent(this,ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		account = loginAccount.getText().toString();
		passWord = loginPassWord.getText().toString();
		// Nothing is sent unless the account is non-empty and matches either pattern;
		// String.matches requires the whole string to match.
		if(!account.equals("") && (account.matches(emailCheck) || account.matches(mobileCheck))){
			
			String timestamp=DateUtil.getTimeStemp();
			
			// The key is md5(md5(account + password) + timestamp + devKey); the request carries
			// this outer hash and the timestamp rather than the password itself.
			String mdStr = account + passWord;
			String key = "";
			try {
				firstMd5Key = MD5Util.md5Encode(mdStr);
				key = MD5Util.md5Encode(firstMd5Key + timestamp + devKey);
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpRequest.getInstance().login(flag,account,key,Utils.getAppVersionName(),timestamp,App.agent,getHandler());
			showProgressDialog("正在登录，请稍候...");
		}else{
			showToast("请输入正确格式的手机号");
		}
	}
	
	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		hideProgressDialog();
		switch (cmd) {
		case CMD.login:
			// A null body is ignored, and the only effect is that the progress dialog is hidden.
			if (json != null) {
				loginResponse = JsonUtil.objectFromJson(json, LoginResponse.class);
				// An unparseable body counts as system busy.
				String ecode = loginResponse == null ? ErrorCode.ECODE_SYSBUSI : loginResponse.getEcode();
				if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
					handleLoginSucess();
					// Cleared only after handleLoginSucess, which reads this field rather than
					// taking a parameter.
					loginResponse=null;
				} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
					showToast("系统繁忙");
				} else if ("-200".equals(ecode)) {
					showToast("网络异常，请检查您的网络设置");
				} else {
					// Every remaining error code shows the failure dialog.
					showLoginFailedDialog();
				}
			}
			break;
		}
	}

	/**
	 * Builds a custom failure dialog whose close icon and confirm text both just dismiss it.
	 */
	private void showLoginFailedDialog() {
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
		// 构造对话框
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

		ImageView iconIv = (ImageView) dialogView.findViewById(R.id.custom_dialog_iconIv);
		TextView headlineTv = (TextView) dialogView.findViewById(R.id.custom_dialog_headlineTv);
		TextView descTv = (TextView) dialogView.findViewById(R.id.custom_dialog_descriptionTv);
		ImageView closeIv = (ImageView) dialogView.findViewById(R.id.custom_dialog_closeIv);

		iconIv.setImageResource(R.drawable.dialog_failed);
		TextView iKonwTv = (TextView) dialogView.findViewById(R.id.custom_dialog_iknowTv);
		headlineTv.setText(R.string.login_failed);
		headlineTv.setVisibility(View.VISIBLE);
		descTv.setText(getResources().getString(R.string.login_failed_desc));
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iKonwTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 对话框显示
		dialog.show();
		// The custom view is set on the window after show(), replacing the dialog's default
		// content.
		dialog.getWindow().setContentView(dialogView);
	}

	/**
	 * 处理登录成功情况
	 */
	private void handleLoginSucess() {
		URL.setServer("http://" + loginResponse.getServer());
		nickCode = loginResponse.getNickCode();

		// Must run before saveAccount, which overwrites the stored account this check compares
		// against.
		if (!isLastAccount()) {
			// 不是上一次登录的账号，要清空所有数据
			DBService.getInstance(this).clearAllTable();
		}

		saveAccount();

		// App is reset before the new token, account and status are assigned, so the fresh values
		// are not wiped.
		App.clearData();
		// 保存最新的token和account
		App.token = loginResponse.getToken();
		App.account = account;
		//记录当前用户状态
		App.status = loginResponse.getStatus();
		//是否显示导航页
		App.navigateShowFlag = checkNavigateShow(loginResponse);
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}

	/**
	 * 根据用户状态判断是否显示导航页
	 */
	private boolean checkNavigateShow(LoginResponse loginResponse) {
		// Status 0 gives false and 1 gives true. Status 2 gives true only when isOnlyOneHg reports
		// true for the database as refreshed earlier in handleLoginSucess. Any other status, or a
		// null response, gives false.
		boolean result =false;
		if(loginResponse!=null){
			switch (loginResponse.getStatus()) {
			case 0:
				result = false;
				break;
			case 1:
				result = true;
				break;
			case 2:
				if(DBService.getInstance(this).isOnlyOneHg()){
					result = true;
				}else{
					result = false;
				}
				break;
			default:
				break;
			}
		}
		return result ;
	}

	/**
	 * 判断当前登录的账户是否为上一次登录的账户
	 * 
	 * @return 是上一次登录的账户就返回true，否则返回false
	 */
	private boolean isLastAccount() {
		boolean result = false;
		Cursor c = null;
		try {
			c = dbService.selectAccount();
			String lastAccout = "";
			// Only the first column of the first account row is compared; with no row the result
			// is false, because login only proceeds with a non-empty account.
			if (c.moveToNext()) {
				lastAccout = c.getString(0);
			}
			if (account.equals(lastAccout)) {
				result = true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 保存登录的帐号
	 */
	private void saveAccount() {
		// Clearing runs first so the inserted row, carrying firstMd5Key and nickCode, replaces any
		// earlier account.
		dbService.clearFeedTableAccount();
		dbService.insertAccount(account, firstMd5Key, nickCode);
	}
}
