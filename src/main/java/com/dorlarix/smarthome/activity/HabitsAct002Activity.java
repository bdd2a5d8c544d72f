/*
 * Shows and edits a member's average count for rule ACT002 with one TimesSlideLine capped at
 * MAX_TIMES. Intent extras give the displayed average, gateway ID, owner flag and member ID, and a
 * non-owner sees confirm hidden and the line disabled. Each resume posts a delayed Handler message
 * that loads the stored value from the local rule table. Confirm sends the slide line's count with
 * user_setaction, and success broadcasts an action refresh and leaves.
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
import com.dorlarix.smarthome.ui.TimesSlideLine;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class HabitsAct002Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Upper bound handed to the slide line in initView.
	 */
	private final int MAX_TIMES = 40;
	private ImageView backIv;
	private TextView avgTimesTv,confirmTv;
	private TimesSlideLine slideLine1;
	private TextView timesSetTv;
	private String hg, owner, memberId;
	/**
	 * Built as a field, so it exists before onResume posts to it; message 0x123 reloads the slide
	 * line.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0x123){
				initSlideLine();
			}
		}
	};

	@Override
	public int rootViewRes() {
		return R.layout.activity_habits_act002;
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
		backIv = (ImageView) findView(R.id.habits_act002_detail_backIv);
		backIv.setOnClickListener(this);
		confirmTv = (TextView)findView(R.id.habits_act002_detail_confirmTv);
		confirmTv.setOnClickListener(this);
	
		slideLine1 = (TimesSlideLine) findView(R.id.habits_act002_detail_slide_line1);
		timesSetTv = (TextView) findView(R.id.habits_act002_detail_timesSetTv);
		// Configured before the extras are read and before onResume loads the stored value into
		// it.
		slideLine1.setType(0);
		slideLine1.setShowTv(timesSetTv);
		slideLine1.setMax(MAX_TIMES);

		avgTimesTv = (TextView) findView(R.id.habits_act002_detail_avgTimesTv);

		Intent intent = getIntent();
		avgTimesTv.setText(intent.getStringExtra("avgTimes"));
		hg = intent.getStringExtra("HGID");
		owner = intent.getStringExtra("owner");
		memberId = intent.getStringExtra("memberId");

		// Only the exact string "no" hides confirm and disables the line; any other or missing
		// owner keeps it editable.
		if ("no".equals(owner)) {
			confirmTv.setVisibility(View.INVISIBLE);
			slideLine1.setEnabled(false);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs 300 ms after every resume, so coming back to the screen reloads the
		// stored value.
		handler.sendEmptyMessageDelayed(0x123, 300);
	}
	
	private void initSlideLine(){
		Cursor cursor = DBService.getInstance(HabitsAct002Activity.this).selectActionRuleByMemberIdAndActid(memberId, "ACT002");
		// Column 6 holds the average; with several ACT002 rows the last one read sets the line,
		// and with none the line keeps its initial value.
		while(cursor.moveToNext()){
			// 平均出入次数
			String avg_times = cursor.getString(6);
			slideLine1.setSlideline(avg_times);
		}		
		cursor.close();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habits_act002_detail_backIv:
			onBackPressed();
			break;
		case R.id.habits_act002_detail_confirmTv:
			submitTimesSet();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交次数设置
	 */
	private void submitTimesSet() {
		// The count becomes a string, e.g. 12 gives "12", and is sent as the avg of a single rule
		// item.
		String times = "" + slideLine1.getTimes();
		List<ActionResultItem> rule = new ArrayList<ActionResultItem>();
		ActionResultItem item = new ActionResultItem();
		item.setAvg(times);
		rule.add(item);
		showProgressDialog("正在发送行为规则设置，请稍候...");
		HttpRequest.getInstance().user_setaction(App.token, "up", hg, "ACT002",
				memberId, rule, getHandler());
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		hideProgressDialog();
		// A null bean from JSON that does not parse shows the busy toast; any other failure shows
		// the server's message.
		ResponseBean responseBean = JsonUtil.objectFromJson(json,ResponseBean.class);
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
