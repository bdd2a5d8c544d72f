package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.TitleBar;

/**
 * 账号：显示当前登录的账号，进入修改密码和注销登录
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn;
	private TextView accountTv;
	private Button alterPasswordBtn;
	private Button loginCancelBtn;
	private String account;

	@Override
	public int rootViewRes() {
		return R.layout.screen_account;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注销登录时与主页面一起关闭
		ActivityCollector.addActivity(this);

		backBtn = findView(R.id.account_backBtn);
		accountTv = findView(R.id.account_accountTv);
		alterPasswordBtn = findView(R.id.account_alterPasswordBtn);
		loginCancelBtn = findView(R.id.account_loginCancelBtn);
		backBtn.setOnClickListener(this);
		alterPasswordBtn.setOnClickListener(this);
		loginCancelBtn.setOnClickListener(this);

		account = getAccount();
		accountTv.setText("账号：" + account);
	}

	/**
	 * 本地account表第0列，每次登录时保存（自动登录时App.account为空，所以从这里读）
	 */
	private String getAccount() {
		Cursor cursor = null;
		try {
			cursor = DBService.getInstance(getContext()).selectAccount();
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			onBackPressed();
		}
		if (v == alterPasswordBtn) {// 修改密码
			Intent intent = new Intent(this, AlterPasswordActivity.class);
			intent.putExtra("account", account);
			startActivity(intent);
		}
		if (v == loginCancelBtn) {// 注销登录
			startActivity(new Intent(this, LoginCancelActivity.class));
		}
	}
}
