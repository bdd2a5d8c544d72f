package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.VersionResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.beldelix.app.util.UpdateUtil;
import com.beldelix.app.util.Utils;

/**
 * 关于：当前版本、检查更新、帮助
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn;
	private TextView versionTv;
	private Button updateBtn;
	private Button helpBtn;

	@Override
	public int rootViewRes() {
		return R.layout.screen_about;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backBtn = findView(R.id.about_backBtn);
		versionTv = findView(R.id.about_versionTv);
		updateBtn = findView(R.id.about_updateBtn);
		helpBtn = findView(R.id.about_helpBtn);
		backBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);

		versionTv.setText("当前版本：" + Utils.getAppVersionName());
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			onBackPressed();
		}
		if (v == updateBtn) {// 检查更新
			HttpRequest.getInstance().version(App.agent, Utils.getAppVersionName(), getHandler());
			showProgressDialog("正在检测最新软件版本，请稍候...");
		}
		if (v == helpBtn) {// 帮助
			startActivity(new Intent(this, HelpActivity.class));
		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		hideProgressDialog();
		switch (cmd) {
		// 获取服务器最新版本
		case CMD.version:
			handleVersionResponse(json);
			break;

		default:
			break;
		}
	}

	// 获取服务器最新版本，没有新版本时提示已是最新，有新版本时询问是否更新
	private void handleVersionResponse(String json) {
		VersionResponseBean responseBean = JsonUtil.objectFromJson(json,
				VersionResponseBean.class);
		if (responseBean != null) {
			String ecode = responseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				String updateType = responseBean.getUpdateType();
				String url = responseBean.getDownloadUrl();
				String newVersion = responseBean.getNewVersion();
				if ("0".equals(updateType)) {
					showToast("已是最新版本");
				} else if ("1".equals(updateType) || "2".equals(updateType)) {
					UpdateUtil.getInstance().showChooseUpdateDialog(this, newVersion, url);
				}
			} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
				showToast("系统繁忙");
			} else if ("-200".equals(ecode)) {
				showToast("网络异常，请检查您的网络设置");
			} else {
				showToast(responseBean.getEmsg());
			}
		} else {
			showToast("获取最新软件版本信息失败");
		}
	}
}
