/*
 * Edits a temperature and humidity rule condition. The condition arrives as the "cond" extra with
 * a device "style", is shown on two sliders, and is returned as a new "cond" string. The string
 * looks like "wd<25.0 || sd>40.0", with "hw==off || " in front for HW002. A handler parses the
 * incoming string 300 ms after onCreate, using the views and extras set up in initView.
 * setWDSelect and setSDSelect are the only places that change the direction flags, and they also
 * switch each slider's range and tick labels. Any back action rebuilds the string with getCond and
 * finishes with RESULT_OK.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.ui.TimesSlideLine;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

/**
 * 温湿度设置
 */
public class WSDRuleSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIv, wdSelectIv1, sdSelectIv1, wdSelectIv2,
			sdSelectIv2; // 返回按钮、温湿度选择标记
	private TimesSlideLine slideLine1, slideLine2;// 温度、湿度滑动条;
	private TextView wdTv, sdTv, wdMarkTv1, wdMarkTv2, wdMarkTv3, wdMarkTv4,
			sdMarkTv1, sdMarkTv2, sdMarkTv3, sdMarkTv4; // 温湿度;滑动条刻度
	private RelativeLayout wdSelect1, wdSelect2, sdSelect1, sdSelect2;// 可选布局;
	private RelativeLayout hwCondLayout;// HW002条件;

	/**
	 * true means "<" and false means ">". The default true matches the "<" ranges set up in
	 * initView.
	 */
	private boolean isWdLow = true;
	private boolean isSdLow = true;// 低
	/**
	 * Holds the incoming condition until back() overwrites it with the rebuilt one.
	 */
	private String cond;
	private String style;

	/**
	 * Runs setViewWithData 300 ms after onCreate, so the incoming cond is applied once.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0x123 is the only message this handler is sent, from onCreate.
			if (msg.what == 0x123) {
				setViewWithData(cond);// 设置数据;
			}
		}
	};

	@Override
	public int rootViewRes() {
		return R.layout.activity_wsd_rule_setting;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	/**
	 * 生命周期 初始化控件，获取intent的数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The parse runs 300 ms later on the main thread instead of directly in onCreate.
		handler.sendEmptyMessageDelayed(0x123, 300);
	}

	/**
	 * 后退事件
	 */
	@Override
	public void onBackPressed() {
		// Both the hardware back key and the back icon end here, so leaving the screen always
		// returns RESULT_OK with a rebuilt condition.
		back();
	}

	/**
	 * 根据条件设置界面;
	 * 
	 * @param cond
	 */
	private void setViewWithData(String cond) {
		// An empty or null condition selects "<" for both sensors and places the sliders at 0.0
		// and 20.0.
		if (TextUtils.isEmpty(cond)) {
			setWDSelect(1);
			setSDSelect(1);
			slideLine1.setSlideline("0.0");
			slideLine2.setSlideline("20.0");
		} else {
			// Splits on the literal "||". For example, "hw==off || wd<25.0 || sd>40.0" gives three
			// parts, and HW002 skips the first part.
			String[] condArr = cond.split("\\|\\|");
			String wdCond, sdCond;
			if ("HW002".equals(style)) {// 首段为hw条件;
				wdCond = condArr[1].trim();
				sdCond = condArr[2].trim();
			} else {
				wdCond = condArr[0].trim();
				sdCond = condArr[1].trim();
			}

			// After trimming, characters 0 and 1 are "wd" or "sd", character 2 is the operator and
			// the rest is the value. For example, "wd<25.0" gives "<" and "25.0".
			String wdLogic = wdCond.substring(2, 3);// 温度逻辑;
			String sdLogic = sdCond.substring(2, 3);// 湿度逻辑;
			String wdValue = wdCond.substring(3).trim();// 温度Line;
			String sdValue = sdCond.substring(3).trim();// 湿度Line;
			// An operator that is neither "<" nor ">" leaves the current direction and range
			// unchanged.
			if ("<".equals(wdLogic)) {
				setWDSelect(1);// <逻辑事件;
			} else if (">".equals(wdLogic)) {
				setWDSelect(2);// >逻辑事件;
			}
			// The value is applied after setWDSelect has already switched the slider to the range
			// for that direction.
			slideLine1.setSlideline(wdValue);// 温度轴、值;

			if ("<".equals(sdLogic)) {
				setSDSelect(1);// <逻辑事件;
			} else if (">".equals(sdLogic)) {
				setSDSelect(2);// >逻辑事件;
			}
			slideLine2.setSlideline(sdValue);// 湿度轴、值;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		backIv = (ImageView) findView(R.id.wsd_rule_setting_backIv);
		slideLine1 = (TimesSlideLine) findView(R.id.wsd_rule_setting_slideline1);// 第一个轴;
		slideLine2 = (TimesSlideLine) findView(R.id.wsd_rule_setting_slideline2);// 第二个轴;
		hwCondLayout = (RelativeLayout) findView(R.id.wsd_rule_setting_hwLayout);
		wdTv = (TextView) findView(R.id.wsd_rule_setting_slideline1_text);// 第一个tv;
		sdTv = (TextView) findView(R.id.wsd_rule_setting_slideline2_text);// 第二个tv;

		wdSelectIv1 = (ImageView) findView(R.id.wsd_rule_setting_wd_selectIv1);
		wdSelectIv2 = (ImageView) findView(R.id.wsd_rule_setting_wd_selectIv2);
		sdSelectIv1 = (ImageView) findView(R.id.wsd_rule_setting_sd_selectIv1);
		sdSelectIv2 = (ImageView) findView(R.id.wsd_rule_setting_sd_selectIv2);
		wdSelect1 = (RelativeLayout) findView(R.id.wsd_rule_setting_wd_select1);
		wdSelect2 = (RelativeLayout) findView(R.id.wsd_rule_setting_wd_select2);
		sdSelect1 = (RelativeLayout) findView(R.id.wsd_rule_setting_sd_select1);
		sdSelect2 = (RelativeLayout) findView(R.id.wsd_rule_setting_sd_select2);

		wdMarkTv1 = (TextView) findView(R.id.wsd_rule_setting_wd_markTv1);
		wdMarkTv2 = (TextView) findView(R.id.wsd_rule_setting_wd_markTv2);
		wdMarkTv3 = (TextView) findView(R.id.wsd_rule_setting_wd_markTv3);
		wdMarkTv4 = (TextView) findView(R.id.wsd_rule_setting_wd_markTv4);
		sdMarkTv1 = (TextView) findView(R.id.wsd_rule_setting_sd_markTv1);
		sdMarkTv2 = (TextView) findView(R.id.wsd_rule_setting_sd_markTv2);
		sdMarkTv3 = (TextView) findView(R.id.wsd_rule_setting_sd_markTv3);
		sdMarkTv4 = (TextView) findView(R.id.wsd_rule_setting_sd_markTv4);

		slideLine1.setImageDrawable(getResources().getDrawable(R.drawable.slide_line_act001));
		slideLine1.setType(1);// 设置类型为1
		// These starting ranges match the "<" branch of setWDSelect and setSDSelect.
		slideLine1.setMaxTemprature(40f);// 设置max温度;
		slideLine1.setMinTemprature(-10f);// 设置min温度;
		slideLine1.setShowTv(wdTv);// 设置TV的值
		slideLine2.setImageDrawable(getResources().getDrawable(R.drawable.slide_line_act001));
		slideLine2.setType(2);// 设置类型为2
		slideLine2.setMaxTemprature(60f);// 设置max值;
		slideLine2.setMinTemprature(10f);// 设置min值
		slideLine2.setShowTv(sdTv);// 设置TV的值

		backIv.setOnClickListener(this);
		wdSelect1.setOnClickListener(this);
		wdSelect2.setOnClickListener(this);
		sdSelect1.setOnClickListener(this);
		sdSelect2.setOnClickListener(this);

		cond = getIntent().getStringExtra("cond");// 条件;
		style = getIntent().getStringExtra("style");// 类型;

		// Only HW002 shows the extra condition row, and nothing here hides it again.
		if ("HW002".equals(style)) {
			hwCondLayout.setVisibility(View.VISIBLE);// 设置为可见;
		}
	}

	/**
	 * 点击事件：
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wsd_rule_setting_backIv:
			onBackPressed();// 后退事件;
			break;
		case R.id.wsd_rule_setting_wd_select1:
			setWDSelect(1);
			break;
		case R.id.wsd_rule_setting_wd_select2:
			setWDSelect(2);
			break;
		case R.id.wsd_rule_setting_sd_select1:
			setSDSelect(1);
			break;
		case R.id.wsd_rule_setting_sd_select2:
			setSDSelect(2);
			break;

		default:
			break;
		}
	}

	/**
	 * 后退事件
	 */
	private void back(){
		cond = getCond();// 传入新的条件值回去;
		Intent intent = new Intent();
		intent.putExtra("cond", cond);
		setResult(RESULT_OK, intent);// 返回码;
		finish();
	}
	/**
	 * 获取新的条件语句
	 * 
	 * @return
	 */
	private String getCond() {
		StringBuilder buffer = new StringBuilder();
		if ("HW002".equals(style)) {
			// Float.toString writes values such as 25.0 as "25.0", so an HW002 result looks like
			// "hw==off || wd<25.0 || sd>40.0". setViewWithData can parse that back.
			buffer.append("hw==off").append(" || ");
		}
		buffer.append("wd");
		if (isWdLow) { // 温度
			buffer.append("<");
		} else {
			buffer.append(">");
		}
		float wdValue = slideLine1.getTemprature();// 温度值;
		buffer.append(Float.toString(wdValue)).append(" || ").append("sd");
		if (isSdLow) {// 湿度逻辑;
			buffer.append("<");
		} else {
			buffer.append(">");
		}
		float sdValue = slideLine2.getTemprature();// 湿度值;
		buffer.append(Float.toString(sdValue));
		return buffer.toString();
	}

	/**
	 * 设置湿度下面的选择
	 * 
	 * @param i
	 */
	private void setSDSelect(int i) {
		// Both markers are hidden first, so only the chosen one is visible afterwards.
		sdSelectIv1.setVisibility(View.INVISIBLE);
		sdSelectIv2.setVisibility(View.INVISIBLE);

		// 1 selects "<" with a 10 to 60 range; any other value selects ">" with 30 to 80. Each
		// choice comes with its own tick labels and color.
		if (i == 1) {
			sdMarkTv1.setText("20");
			sdMarkTv2.setText("30");
			sdMarkTv3.setText("40");
			sdMarkTv4.setText("50");
			slideLine2.setMinTemprature(10f);
			slideLine2.setMaxTemprature(60f);
			slideLine2.setPaintColor(getResources().getColor(R.color.dark_blue));
			sdSelectIv1.setVisibility(View.VISIBLE);
			isSdLow = true;
		} else {
			sdMarkTv1.setText("40");
			sdMarkTv2.setText("50");
			sdMarkTv3.setText("60");
			sdMarkTv4.setText("70");
			slideLine2.setMinTemprature(30f);
			slideLine2.setMaxTemprature(80f);
			slideLine2.setPaintColor(getResources().getColor(R.color.orange));
			sdSelectIv2.setVisibility(View.VISIBLE);
			isSdLow = false;
		}
		// Called after the range change so the slider refreshes its shown text under the new
		// bounds.
		slideLine2.setText();
	}

	/**
	 * 设置温度下面的选择
	 * 
	 * @param i
	 */
	private void setWDSelect(int i) {
		wdSelectIv1.setVisibility(View.INVISIBLE);
		wdSelectIv2.setVisibility(View.INVISIBLE);
		// For temperature, 1 gives -10 to 40 with ticks 0 to 30; any other value gives 20 to 70
		// with ticks 30 to 60.
		if (i == 1) {
			wdMarkTv1.setText("0");
			wdMarkTv2.setText("10");
			wdMarkTv3.setText("20");
			wdMarkTv4.setText("30");
			slideLine1.setMinTemprature(-10f);
			slideLine1.setMaxTemprature(40f);
			slideLine1.setPaintColor(getResources().getColor(R.color.dark_blue));
			wdSelectIv1.setVisibility(View.VISIBLE);
			isWdLow = true;
		} else {
			wdMarkTv1.setText("30");
			wdMarkTv2.setText("40");
			wdMarkTv3.setText("50");
			wdMarkTv4.setText("60");
			slideLine1.setMinTemprature(20f);
			slideLine1.setMaxTemprature(70f);
			slideLine1.setPaintColor(getResources().getColor(R.color.orange));
			wdSelectIv2.setVisibility(View.VISIBLE);
			isWdLow = false;
		}
		slideLine1.setText();
	}

}
