/*
 * Settings screen for the manual-login switch and for logging out. On open it reads the first
 * column of the setting table and shows the switch as on only when that value is "yes". Each tap
 * flips the switch image, its message and isOpen, then writes "yes" or "no" back by updating the
 * existing row or inserting one. Logging out clears all local tables and App's in-memory data,
 * starts IndexActivity and finishes every activity registered with ActivityCollector, which this
 * screen joins in onCreate.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.TitleBar;

public class LoginCancelActivity extends BaseActivity implements View.OnClickListener {
	private DBService dbService;

	private ImageView login_cancel_backIv;
	private ImageView switch_login;
	private TextView login_show_msg;
	private Button cancel_btn;
	/**
	 * Mirrors the switch shown on screen; toggle is the only place that sets it, and onClick reads
	 * it to choose the next state.
	 */
	private boolean isOpen;

	@Override
	public int rootViewRes() {
		return R.layout.activity_login_cancel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityCollector.addActivity(this);

		dbService =DBService.getInstance(getContext());

		initView();

		initEvent();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		cancel_btn.setOnClickListener(this);// 注销登录
		switch_login.setOnClickListener(this);// 开关
		login_cancel_backIv.setOnClickListener(this);// 返回
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		login_cancel_backIv = (ImageView) findViewById(R.id.login_cancel_backIv);
		login_show_msg = (TextView) findViewById(R.id.login_show_msg);
		switch_login = (ImageView) findViewById(R.id.switch_login);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		
		// Runs after the views are found because toggle writes to switch_login and login_show_msg.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (isManualLogin()) {
			toggle(true);
		} else {
			toggle(false);
		}
	}

	/**
	 * 关闭或开启登陆开关
	 * 
	 * @param b true为开启，false为关闭
	 */
	private void toggle(boolean b) {
		if (b) {
			switch_login.setImageResource(R.drawable.open_login);
			login_show_msg.setText("已开启，每次登录都输入密码更安全");
			isOpen = true;
		} else {
			switch_login.setImageResource(R.drawable.close_login);
			login_show_msg.setText("已关闭，仅下一次登录需要输入密码");
			isOpen = false;
		}
	}

	/**
	 * 是否需要手动登录
	 * 
	 * @return true代表需要手动登录，反之则反
	 */
	private boolean isManualLogin() {
		Cursor cursor = null;
		try {
			cursor = dbService.selectSetting();
			// A missing row, or any value other than "yes", counts as not manual.
			if (cursor.moveToFirst()) {
				String isManualLogin = cursor.getString(0);
				if ("yes".equals(isManualLogin)) {
					return true;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == cancel_btn) {
			clearLocalData();
			// 清除内存中的保存数据
			App.clearData();

			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			// Closes every activity registered with ActivityCollector, this one included, after
			// IndexActivity has been started.
			ActivityCollector.finishAllActivity();
		}
		// Each tap flips both the display and the stored value, so the screen and the database
		// stay in step.
		if (v == switch_login) {
			if (isOpen) {
				toggle(false);
				saveSetting(false);
			} else {
				toggle(true);
				saveSetting(true);
			}
		}
		if (v == login_cancel_backIv) {
			onBackPressed();
		}
	}

	/**
	 * 保存手动登录开关设置
	 * 
	 * @param isOpen true保存为"yes"，否则保存为"no"
	 */
	private void saveSetting(boolean isOpen) {
		String value = "no";
		if (isOpen) {
			value = "yes";
		}
		Cursor cursor = null;
		try {
			cursor = dbService.selectSetting();
			// Updates the setting row when one exists; otherwise inserts the first one.
			if (cursor.moveToFirst()) {
				dbService.updateSetting(value);
			} else {
				dbService.insertSetting(value);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	/**
	 * 当用户注销时，清除本地数据库中的所有数据
	 */
	private void clearLocalData() {
		dbService.clearAllTable();
	}
}
