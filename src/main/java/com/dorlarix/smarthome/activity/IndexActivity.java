/*
 * Entry screen that first checks for a newer app version, then tries an automatic login from a
 * stored account, while also offering login and register buttons. onCreate starts the version
 * request. handleVersionResponse calls hasLogined either directly or after the user declines an
 * optional update. hasLogined sends a login request only when an account row exists and
 * isAutoLogin agrees. Both replies arrive through the shared handler in onHttpResponse; a
 * successful login stores the server address, token, status and navigation flag in App before
 * opening StartActivity, and a wrong account or password opens a dialog leading to LoginActivity.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.LoginResponse;
import com.dorlarix.smarthome.response.VersionResponseBean;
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
import com.beldelix.app.util.UpdateUtil;
import com.beldelix.app.util.Utils;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

	private Button loginButton = null;
	private Button registerButton = null;

	private DBService dbService;

	/**
	 * Sent as the first argument of the login request.
	 */
	private String flag = "app";

	/**
	 * Appended after the stored key and timestamp before hashing the login key.
	 */
	private String devKey = "YOUR_DEV_KEY";

	private AlertDialog myDialog = null;


	@Override
	public int rootViewRes() {
		return R.layout.activity_index;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityCollector.addActivity(this);

		loginButton = (Button) findView(R.id.loginButton);
		loginButton.setOnClickListener(this);

		registerButton = (Button) findView(R.id.registerButton);
		registerButton.setOnClickListener(this);

		dbService = DBService.getInstance(getContext());

		// 进入到登录界面需要检测版本号
		softwareUpdate();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.loginButton:
			// When hasLogined starts an automatic login it returns true, and the manual login
			// screen is not opened.
			if (!hasLogined()) {
				intent = new Intent(IndexActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.registerButton:
			intent = new Intent(IndexActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.confirm_show_message:
			myDialog.dismiss();
			intent = new Intent(IndexActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 判断是否已登录且没有选择重新登录
	private boolean hasLogined() {
		// Returns true only after it has sent an automatic login request; the first row of
		// selectAccount supplies the account in column 0 and a stored key in column 1.
		Cursor cursor = null;
		try {
			cursor = dbService.selectAccount();
			if (cursor.moveToNext()) {
				// 用户已经登录
				if (isAutoLogin()) {
					String account = cursor.getString(0);
					String firstMd5Key = cursor.getString(1);
					String time = DateUtil.getTimeStemp();
					String key = "";
					try {
						// The key is the MD5 of stored key, timestamp and devKey joined in that
						// order; if hashing throws, the empty key is sent instead.
						key = MD5Util.md5Encode(firstMd5Key + time + devKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
					HttpRequest.getInstance().login(flag, account, key,
							Utils.getAppVersionName(), time, App.agent,
							getHandler());
					showProgressDialog("正在登录，请稍候...");
					return true;
				}
			}
		} finally {
			// Also runs on the early return above, so the cursor is closed on every path where it
			// was opened.
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	// 是否自动登录
	private boolean isAutoLogin() {
		// Auto login is on only when the setting table exists and its first value is not "yes". A
		// missing table means no auto login, while an existing but empty table means auto login.
		if (dbService.tableIsExist("setting")) {
			Cursor cursor = null;
			try {
				cursor = dbService.selectSetting();
				if (cursor.moveToFirst()) {
					if ("yes".equals(cursor.getString(0))) {
						return false;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return true;
		}
		return false;
	}

	// 匿名检查当前是否有最新版本
	private void softwareUpdate() {
		HttpRequest.getInstance().version(App.agent, Utils.getAppVersionName(),
				getHandler());
		// onHttpResponse hides this dialog when the version reply arrives.
		showProgressDialog("正在检测最新软件版本，请稍候...");
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		LoginResponse loginResponse;
		// Hidden for every cmd, including replies this switch ignores.
		hideProgressDialog();
		switch (cmd) {
		case CMD.login:
			// A null login reply is dropped; the progress dialog is already hidden.
			if (json == null) {
				return;
			}
			loginResponse = JsonUtil.objectFromJson(json, LoginResponse.class);
			// An unparsable reply is treated as system busy.
			String ecode = loginResponse == null ? ErrorCode.ECODE_SYSBUSI : loginResponse.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				URL.setServer("http://" + loginResponse.getServer());
				// Runs before the new token and status are set, so clearData cannot wipe them.
				App.clearData();
				App.token = loginResponse.getToken();
				Intent intent = new Intent(IndexActivity.this, StartActivity.class);
				App.status = loginResponse.getStatus();
				// Computed from the same reply's status; see checkNavigateShow.
				App.navigateShowFlag = checkNavigateShow(loginResponse);
				startActivity(intent);
			} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
				showToast("系统繁忙");
			} else if ("-200".equals(ecode)) {
				showToast("网络异常，请检查您的网络设置");
			} else if (ErrorCode.ECODE_ACCOUNT_OR_PASSWD_ERR.equals(ecode)) {
				showSwitchDialog();
			} else {
				// Any other ecode shows the server's message.
				showToast(loginResponse.getEmsg());
			}
			break;
		// 获取服务器最新版本
		case CMD.version:
			hideProgressDialog();
			handleVersionResponse(json);
			break;

		default:
			break;
		}
	}

	// 获取服务器最新版本
	private void handleVersionResponse(String json) {
		VersionResponseBean responseBean = JsonUtil.objectFromJson(json,
				VersionResponseBean.class);
		if (responseBean != null) {
			String ecode = responseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				String updateType = responseBean.getUpdateType();
				String url = responseBean.getDownloadUrl();
				String newVersion = responseBean.getNewVersion();
				// updateType "0" skips the prompt and goes straight to the login check. "1" shows
				// the dialog with force true, so no cancel button. "2" allows cancel. Any other
				// value does nothing more.
				if ("0".equals(updateType)) {
					hasLogined();
				} else if ("1".equals(updateType)) {
					showChooseUpdateDialog(newVersion, url, true);
				} else if ("2".equals(updateType)) {
					showChooseUpdateDialog(newVersion, url, false);
				}
			} else {
				// An error ecode still attempts auto login, then shows the server message.
				hasLogined();
				showToast(responseBean.getEmsg());
			}

		} else {
			showToast("获取最新软件版本信息失败");
			hasLogined();
		}
	}

	// 登录后显示导航默认显示
	private boolean checkNavigateShow(LoginResponse loginResponse) {
		// Status 0 gives false and 1 gives true. Status 2 gives true only when isOnlyOneHg returns
		// true. Any other status, or a null response, leaves false.
		boolean flag = false;
		if (loginResponse != null) {
			int status = loginResponse.getStatus();
			switch (status) {
			case 0:
				flag = false;
				break;
			case 1:
				flag = true;
				break;
			case 2:
				flag = false;
				if (DBService.getInstance(this).isOnlyOneHg()) {
					flag = true;
				}
				break;
			}
		}
		return flag;
	}

	// 选择性更新
	private void showChooseUpdateDialog(String version, final String url,
			boolean force) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示")
				.setMessage("检测到最新版本" + version + ",是否更新？")
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Starts the update with the download URL from the version reply.
								UpdateUtil.getInstance().startUpdate(
										IndexActivity.this, url);
							}
						});
		// Without force a cancel button is added, which dismisses the dialog and resumes the login
		// check.
		if (!force) {
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							hasLogined();
						}
					});
		}
		dialog.create().show();
	}

	// 登录失败提示对话框
	@SuppressLint("InflateParams")
	public void showSwitchDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(getContext())
				.create();
		ImageView iv_icon = (ImageView) dialogLayout
				.findViewById(R.id.custom_dialog_iconIv);
		ImageView iv_finish = (ImageView) dialogLayout
				.findViewById(R.id.custom_dialog_closeIv);
		TextView tv_headline = (TextView) dialogLayout
				.findViewById(R.id.custom_dialog_headlineTv);
		TextView tv_desc = (TextView) dialogLayout
				.findViewById(R.id.custom_dialog_descriptionTv);
		TextView iknow = (TextView) dialogLayout
				.findViewById(R.id.custom_dialog_iknowTv);
		iv_icon.setImageResource(R.drawable.dialog_failed);
		tv_headline.setText(R.string.login_failed);
		tv_headline.setVisibility(View.VISIBLE);
		tv_desc.setText(getResources().getString(R.string.login_failed_desc));
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			}
		});
		iknow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			}
		});
		dialog.show();
		// The custom layout is set on the dialog's window only after show().
		dialog.getWindow().setContentView(dialogLayout);
	}
}
