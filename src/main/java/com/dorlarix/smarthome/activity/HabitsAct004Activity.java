/*
 * Shows the current breakfast, lunch and dinner times from the Intent, and lets a group owner
 * adjust three time-range sliders with fixed, non-overlapping bounds. On every resume, a message
 * delayed by 300 ms reads all stored "ACT004" rows for the member and routes each one to a slider
 * by its scene column. Confirm builds a three-item rule list in the fixed order breakfast, lunch,
 * dinner and sends it through HttpRequest. The reply is handled in onHttpResponse: on success it
 * broadcasts a refresh and closes the screen, and otherwise it shows the server message.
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
import com.dorlarix.smarthome.ui.TimeSectionSlideLine;
import com.dorlarix.smarthome.ui.TimeSectionSlideLineWithRestriction;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 三餐时间设置界面
 */

public class HabitsAct004Activity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backIv;

	private TextView confirmTv;

	private TextView breakfastTimeTv;
	private TextView lunchTimeTv;
	private TextView dinnerTimeTv;

	private TimeSectionSlideLine slide_line1;
	private TimeSectionSlideLineWithRestriction slide_line2;
	private TimeSectionSlideLineWithRestriction slide_line3;

	private TextView timeSetTv1;
	private TextView timeSetTv2;
	private TextView timeSetTv3;

	private Handler handler;
	
	private String memberId;

	// 家庭群组HGID
	private String hg;
	// 是否为该群拥有者（有权限修改）
	private String owner;

	@Override
	public int rootViewRes() {
		return R.layout.activity_habits_act004;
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

	private void initView() {
		backIv = (ImageView) findView(R.id.habits_act004_detail_backIv);
		backIv.setOnClickListener(this);
		confirmTv = (TextView) findView(R.id.habits_act004_detail_confirmTv);
		confirmTv.setOnClickListener(this);

		slide_line1 = (TimeSectionSlideLine) findView(R.id.habits_act004_detail_slideline1);
		slide_line2 = (TimeSectionSlideLineWithRestriction) findView(R.id.habits_act004_detail_slideline2);
		slide_line3 = (TimeSectionSlideLineWithRestriction) findView(R.id.habits_act004_detail_slideline3);
		timeSetTv1 = (TextView) findView(R.id.habits_act004_detail_timeSetTv1);
		timeSetTv2 = (TextView) findView(R.id.habits_act004_detail_timeSetTv2);
		timeSetTv3 = (TextView) findView(R.id.habits_act004_detail_timeSetTv3);
		slide_line1.setTimeTv(timeSetTv1);
		// Breakfast range is 5 to 9; lunch (10 to 14) and dinner (16 to 20) below use separate
		// ranges that do not overlap with it.
		slide_line1.setMinTime(5);
		slide_line1.setMaxTime(9);
		slide_line2.setTimeTv(timeSetTv2);
		slide_line2.setMinTime(10);
		slide_line2.setMaxTime(14);
		// The two ratio limits are set only on the lunch and dinner sliders, which are the
		// WithRestriction type; the breakfast slider has none.
		slide_line2.setMaxSlileRatio(1);
		slide_line2.setMinSlideRatio(0.25f);
		slide_line3.setTimeTv(timeSetTv3);
		slide_line3.setMinTime(16);
		slide_line3.setMaxTime(20);
		slide_line3.setMaxSlileRatio(1);
		slide_line3.setMinSlideRatio(0.25f);

		breakfastTimeTv = (TextView) findView(R.id.habits_act004_detail_breakfastTimeTv);
		lunchTimeTv = (TextView) findView(R.id.habits_act004_detail_lunchTimeTv);
		dinnerTimeTv = (TextView) findView(R.id.habits_act004_detail_dinnerTimeTv);
		Intent intent = getIntent();
		breakfastTimeTv.setText(intent.getStringExtra("breakfastTime"));
		lunchTimeTv.setText(intent.getStringExtra("lunchTime"));
		dinnerTimeTv.setText(intent.getStringExtra("dinnerTime"));
		
		hg = intent.getStringExtra("HGID");
		owner = intent.getStringExtra("owner");
		memberId = intent.getStringExtra("memberId");

		// Only the exact string "no" disables editing; null or any other value keeps all three
		// sliders and the confirm button active.
		if("no".equals(owner)) {//不是主人
			confirmTv.setVisibility(View.GONE);
			slide_line1.setEnabled(false);
			slide_line2.setEnabled(false);
			slide_line3.setEnabled(false);
		}
		
		//延迟初始化滑动条
		handler = new Handler() { 
			public void handleMessage(Message msg) { 
				switch (msg.what) { 
				// 291 is the only message acted on; other what values are ignored.
				case 291:
					initSlideline();
					break; 
				}; 
			}; 
		};
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, so coming back reloads the slider ranges from the database and
		// overwrites unsaved changes for each scene that has a stored row.
		handler.sendEmptyMessageDelayed(291, 300);
	}
	
	private void initSlideline() {
		String scene;
		String from;
		String to;
		Cursor cursor = DBService.getInstance(this).selectActionRuleByMemberIdAndActid(memberId, "ACT004");// 数据库查找符合的行
		// Unlike the count screen, every row is read here; column 3 picks the slider and columns 4
		// and 5 give the range ends. Rows with an unknown scene are skipped, and if two rows share
		// a scene, the later one wins because setSlide runs again.
		while (cursor.moveToNext()) {
			scene = cursor.getString(3);
			from = cursor.getString(4);
			to = cursor.getString(5);
			if ("breakfast".equals(scene)) {// 早饭
				slide_line1.setSlide(from, to);
			}else if ("lunch".equals(scene)) {// 中饭
				slide_line2.setSlide(from, to);
			}else if ("dinner".equals(scene)) {// 晚饭
				slide_line3.setSlide(from, to);
			}
		}
		cursor.close();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habits_act004_detail_backIv:
			onBackPressed();
			break;
		case R.id.habits_act004_detail_confirmTv:
			submitTimeSet();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交三餐时间段的设置
	 */
	private void submitTimeSet() {
		// Items are added in the fixed order breakfast, lunch, dinner, each tagged with its scene
		// string matching the names read back in initSlideline.
		List<ActionResultItem> rule = new ArrayList<ActionResultItem>();// 行为规则(List<ActionResultItem>)
		
		ActionResultItem resultItem = new ActionResultItem();
		resultItem.setBeginTime(slide_line1.getBeginTimeForSubmit());
		resultItem.setEndTime(slide_line1.getEndTimeForSubmit());
		// [breakfast-早饭，lunch-中饭，dinner-晚饭]
		resultItem.setScene("breakfast");
		rule.add(resultItem);
		// A fresh instance is required; reusing the previous object would add the same item to the
		// list again and overwrite its values, leaving every entry with dinner's range.
		resultItem = new ActionResultItem();
		resultItem.setBeginTime(slide_line2.getBeginTimeForSubmit());
		resultItem.setEndTime(slide_line2.getEndTimeForSubmit());
		resultItem.setScene("lunch");
		rule.add(resultItem);
		resultItem = new ActionResultItem();
		resultItem.setBeginTime(slide_line3.getBeginTimeForSubmit());
		resultItem.setEndTime(slide_line3.getEndTimeForSubmit());
		resultItem.setScene("dinner");
		rule.add(resultItem);
		
		// All three ranges are sent together on every confirm, and the screen stays open with the
		// progress dialog until the reply arrives.
		showProgressDialog("正在发送行为规则设置，请稍候...");
		HttpRequest.getInstance().user_setaction(App.token, "up", hg, "ACT004",
				memberId, rule, getHandler());
	}

	@Override
	public void onHttpResponse(int what, String response) {
		// Hidden before parsing, so the dialog closes for every reply, even one that cannot be
		// parsed.
		hideProgressDialog();
		ResponseBean responseBean = JsonUtil.objectFromJson(response,
				ResponseBean.class);
		switch (what) {
		case CMD.user_setaction:// 设置行为规则
			// A null responseBean, from an unparsable reply, takes the else branch and shows the
			// generic busy message.
			if (responseBean != null && ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
				showToast("设置行为规则成功");
				// 发送通知更新
				MyBrodcastSend.actionRefresh(this);
				// The screen closes only after success; on failure it stays open for another
				// attempt.
				onBackPressed();
			} else {
				showToast(responseBean == null ? "系统繁忙" : responseBean.getEmsg());
			}
			break;
		}
	}

}
