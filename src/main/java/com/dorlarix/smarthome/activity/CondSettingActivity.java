/*
 * Lets the user pick one of two trigger conditions for a device type given by the "style" extra,
 * and returns the choice. setViewWithData fills the icon, labels and initial check mark from the
 * "style" and "cond" extras. Tapping a row calls selectCondition, which moves the mark and
 * rewrites cond. Both the back arrow and system back go through back(), which returns RESULT_OK
 * with cond.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

/**
 * Condition setting page
 */
public class CondSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backIv;
	private ImageView iconIv;
	private TextView typeNameTv;
	private TextView conditionTv1;
	private ImageView selectIv1;
	private TextView conditionTv2;
	private ImageView selectIv2;
	private RelativeLayout conditionLayout1;
	private RelativeLayout conditionLayout2;

	private String style;// 设备类型
	/**
	 * Holds values such as "mc==off". It starts from the intent extra and is returned unchanged,
	 * possibly null, if no row is tapped.
	 */
	private String cond;// 条件值

	@Override
	public int rootViewRes() {
		return R.layout.activity_cond_setting;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setViewWithData();
	}
	
	@Override
	public void onBackPressed() {
		// System back returns the result as well, instead of plain finishing.
		back();
	}

	private void setViewWithData() {
		style = getIntent().getStringExtra("style");
		// Other styles keep the layout's default icon and labels, but the cond mark below still
		// applies.
		if ("MC001".equals(style)) {
			iconIv.setImageResource(R.drawable.mc001);
			conditionTv1.setText("门磁打开");
			conditionTv2.setText("门磁关闭");
			typeNameTv.setText("门磁传感器");
		} else if ("SF001".equals(style)) {
			iconIv.setImageResource(R.drawable.sf001);
			conditionTv1.setText("离开住宅");
			conditionTv2.setText("进入住宅");
			typeNameTv.setText("身份识别设备");
		} 

		cond = getIntent().getStringExtra("cond");
		if (cond != null) {
			// The suffix alone picks the mark: "off" marks row 1 and "on" marks row 2. For
			// example, "sf==on" shows selectIv2, and any other value leaves both rows unmarked.
			if (cond.endsWith("off")) {
				selectIv1.setVisibility(View.VISIBLE);
			} else if (cond.endsWith("on")) {
				selectIv2.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView() {
		backIv = (ImageView) findView(R.id.cond_setting_backIv);
		iconIv = (ImageView) findView(R.id.cond_setting_iconIv);
		typeNameTv = (TextView) findView(R.id.cond_setting_typeNameTv);
		conditionTv1 = (TextView) findView(R.id.cond_setting_conditionTv1);
		selectIv1 = (ImageView) findView(R.id.cond_setting_selectIv1);
		conditionTv2 = (TextView) findView(R.id.cond_setting_conditionTv2);
		selectIv2 = (ImageView) findView(R.id.cond_setting_selectIv2);
		conditionLayout1 = (RelativeLayout) findView(R.id.cond_setting_conditionLayout1);
		conditionLayout2 = (RelativeLayout) findView(R.id.cond_setting_conditionLayout2);

		backIv.setOnClickListener(this);
		conditionLayout1.setOnClickListener(this);
		conditionLayout2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cond_setting_backIv:
			onBackPressed();
			break;
		case R.id.cond_setting_conditionLayout1:
			selectCondition(1);
			break;
		case R.id.cond_setting_conditionLayout2:
			selectCondition(2);
			break;
		default:
			break;
		}
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("cond", cond);
		// Always RESULT_OK, even when cond did not change, so the caller receives the same value
		// it sent.
		setResult(RESULT_OK, intent);
		finish();
	}

	private void selectCondition(int index) {
		// Both marks are cleared first so that only the tapped row shows one.
		selectIv1.setVisibility(View.INVISIBLE);
		selectIv2.setVisibility(View.INVISIBLE);
		switch (index) {
		case 1:
			selectIv1.setVisibility(View.VISIBLE);
			// For a style other than these two, the mark moves but cond keeps its previous value.
			if ("MC001".equals(style)) {
				cond = "mc==off";
			} else if ("SF001".equals(style)) {
				cond = "sf==off";
			}
			break;
		case 2:
			selectIv2.setVisibility(View.VISIBLE);
			if ("MC001".equals(style)) {
				cond = "mc==on";
			} else if ("SF001".equals(style)) {
				cond = "sf==on";
			}
			break;
		}
	}
}
