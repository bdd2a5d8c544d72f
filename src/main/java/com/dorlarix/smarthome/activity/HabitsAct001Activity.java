/*
 * Shows and edits a member's weekday and weekend time windows for rule ACT001. Intent extras give
 * the displayed times, gateway ID, owner flag and member ID, and a non-owner gets a read-only
 * screen with confirm hidden. On each resume a Handler message reloads both slide lines from the
 * local rule table. Confirm posts both windows with user_setaction, and a successful reply
 * broadcasts an action refresh and leaves the screen.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.response.ActionResultItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.ui.TimeSectionSlideLineAct001;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class HabitsAct001Activity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIv;
	private TextView weekdayTimeTv, weekendTimeTv,confirmTv;
	private TimeSectionSlideLineAct001 slide_line1, slide_line2;
	private TextView timeSetTv1, timeSetTv2;
	private String hg, owner, memberId;
	/**
	 * Created in initView during onCreate, before the first onResume posts to it.
	 */
	private Handler hanlder;
	@Override
	public int rootViewRes() {
		return R.layout.activity_habits_act001;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The slide lines are reloaded 100 ms after every resume.
		hanlder.sendEmptyMessageDelayed(0x123, 100);
	}

	private void initView() {
		backIv = (ImageView) findView(R.id.habits_act001_detail_backIv);
		backIv.setOnClickListener(this);
		confirmTv = (TextView) findView(R.id.habits_act001_detail_confirmTv);
		confirmTv.setOnClickListener(this);
		weekdayTimeTv = (TextView) findView(R.id.habits_act001_detail_weekdayTimeTv);
		weekendTimeTv = (TextView) findView(R.id.habits_act001_detail_weekendTimeTv);
		slide_line1 = (TimeSectionSlideLineAct001) findView(R.id.habits_act001_detail_slideline1);
		slide_line2 = (TimeSectionSlideLineAct001) findView(R.id.habits_act001_detail_slideline2);
		timeSetTv1 = (TextView) findView(R.id.habits_act001_detail_timeTv1);
		timeSetTv2 = (TextView) findView(R.id.habits_act001_detail_timeTv2);

		slide_line1.setTimeTv(timeSetTv1);
		// Both lines get the same limits, 4 and 9, and each writes its value into its own text
		// view.
		slide_line1.setMinTime(4);
		slide_line1.setMaxTime(9);
		slide_line2.setTimeTv(timeSetTv2);
		slide_line2.setMinTime(4);
		slide_line2.setMaxTime(9);
		
		Intent intent = getIntent();
		weekdayTimeTv.setText(intent.getStringExtra("weekdayTime"));
		weekendTimeTv.setText(intent.getStringExtra("weekendTime"));
		hg = intent.getStringExtra("HGID");
		owner = intent.getStringExtra("owner");
		memberId = intent.getStringExtra("memberId");
		// Only the exact string "no" makes the screen read-only; a missing owner extra leaves it
		// editable.
		if ("no".equals(owner)) {
			confirmTv.setVisibility(View.INVISIBLE);
			slide_line1.setEnabled(false);
			slide_line1.setFocusable(false);
			slide_line1.setClickable(false);
			slide_line2.setEnabled(false);
		} 
		hanlder = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only message 0x123 triggers the reload; other messages are ignored.
				if(msg.what == 0x123){
					initSlideLine();
				}
			}
		};

	}
	
	/**
	 * 初始化slideline
	 */
	private void initSlideLine() {
		// Each row gives a scene plus begin and end times; weekday rows go to the first line and
		// any other scene, null included, to the second. With several rows for one scene, the last
		// one read wins.
		Cursor cursor = DBService.getInstance(HabitsAct001Activity.this)
				.selectActionRuleByMemberIdAndActid(memberId, "ACT001");
		while (cursor.moveToNext()) {
			String scene = cursor.getString(3);// 情景 weekday/weekend

			String beginTime = cursor.getString(4);// 开始时间
			String endTime = cursor.getString(5);// 结束时间
			if ("weekday".equals(scene)) {
				slide_line1.setSlide(beginTime, endTime);
			} else {
				slide_line2.setSlide(beginTime, endTime);
			}

		}
		cursor.close();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habits_act001_detail_backIv:
			onBackPressed();
			break;
		case R.id.habits_act001_detail_confirmTv:
			submitTimeSet();
			break;
		default:
			break;
		}
	}

	private void submitTimeSet() {
		// Sends exactly two items, weekday then weekend, using the lines' submit-format values
		// rather than the displayed text.
		List<ActionResultItem> rule = new ArrayList<ActionResultItem>();
		ActionResultItem weekdayItem = new ActionResultItem();
		weekdayItem.setScene("weekday");
		weekdayItem.setBeginTime(slide_line1.getBeginTimeForSubmit());
		weekdayItem.setEndTime(slide_line1.getEndTimeForSubmit());
		rule.add(weekdayItem);

		ActionResultItem weekendItem = new ActionResultItem();
		weekendItem.setScene("weekend");
		weekendItem.setBeginTime(slide_line2.getBeginTimeForSubmit());
		weekendItem.setEndTime(slide_line2.getEndTimeForSubmit());
		rule.add(weekendItem);

		showProgressDialog("正在发送行为规则设置，请稍候...");
		// Action "up" for rule ACT001 on this gateway and member; the reply comes back through
		// onHttpResponse.
		HttpRequest.getInstance().user_setaction(App.token, "up", hg, "ACT001",
				memberId, rule, getHandler());
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		hideProgressDialog();
		// Parsed before the switch, so JSON that does not parse gives a null bean and the busy
		// toast below.
		ResponseBean responseBean = JsonUtil.objectFromJson(json,
				ResponseBean.class);
		switch (cmd) {
		case CMD.user_setaction:
			if (responseBean != null && ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
				showToast("设置行为规则成功");
				// The refresh broadcast is sent before the screen closes through onBackPressed.
				MyBrodcastSend.actionRefresh(this);
				onBackPressed();
			} else {
				showToast(responseBean == null ? "系统繁忙" : responseBean.getEmsg());
			}
			break;
		}
	}

}
