package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.ActionInfo;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

/**
 * 已开启的行为分析详情：显示ActionFragment传来的ActionInfo，晨练(ACT001)可进入晨练详情
 */
public class ActionDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn;
	private TextView titleTv;
	private TextView descTv;
	private TextView statusTv;
	private TextView timeTv;
	private TextView snTv;
	private Button morningSportsBtn;

	@Override
	public int rootViewRes() {
		return R.layout.screen_action_detail;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backBtn = findView(R.id.action_detail_backBtn);
		titleTv = findView(R.id.action_detail_titleTv);
		descTv = findView(R.id.action_detail_descTv);
		statusTv = findView(R.id.action_detail_statusTv);
		timeTv = findView(R.id.action_detail_timeTv);
		snTv = findView(R.id.action_detail_snTv);
		morningSportsBtn = findView(R.id.action_detail_morningSportsBtn);
		backBtn.setOnClickListener(this);

		String actId = getIntent().getStringExtra("actId");
		ActionInfo item = (ActionInfo) getIntent().getSerializableExtra("item");
		titleTv.setText(BaseData.serviceName.get(actId));
		descTv.setText(item.getDesc());
		statusTv.setText("状态：" + item.getStatus());
		// 时间和流水号只随general_get的serviceMsgs而来，同步得到的服务没有
		timeTv.setText("时间：" + (item.getTimestamp() == null ? "" : item.getTimestamp()));
		snTv.setText("流水号：" + (item.getSn() == null ? "" : item.getSn()));
		// 只有晨练有详情页
		if ("ACT001".equals(actId)) {
			morningSportsBtn.setVisibility(View.VISIBLE);
			morningSportsBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			onBackPressed();
		}
		if (v == morningSportsBtn) {
			startActivity(new Intent(this, MorningSportsDetailActivity.class));
		}
	}
}
