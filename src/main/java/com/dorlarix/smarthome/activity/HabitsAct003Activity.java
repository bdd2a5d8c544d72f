/*
 * Shows the current average and maximum counts passed in through the Intent, and lets a group
 * owner pick new values with two sliders capped at MAX. On every resume, a message delayed by 300
 * ms loads the stored "ACT003" rule for the member from the local database into the sliders.
 * Confirm checks that the average does not exceed the maximum and sends a one-item rule list
 * through HttpRequest. The reply comes back in onHttpResponse: on success it broadcasts a refresh
 * and closes the screen, and otherwise it shows the server message.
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

/**
 * 次数设置界面
 */
public class HabitsAct003Activity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backIv;

	private TextView confirmTv;

	private TextView avgTimesTv;
	private TextView avgTimesSetTv;
	private TextView maxTimesTv;
	private TextView maxTimesSetTv;

	private TimesSlideLine slide_line1;
	private TimesSlideLine slide_line2;

	private Handler handler;

	private String memberId;

	// 家庭群组HGID
	private String hg;
	// 是否为该群拥有者（有权限修改）
	private String owner;
	/**
	 * Upper bound passed to both sliders, so each slider's value stays within this limit.
	 */
	private final int MAX = 12;
	@Override
	public int rootViewRes() {
		return R.layout.activity_habits_act003;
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
		backIv = (ImageView) findView(R.id.habits_act003_detail_backIv);
		backIv.setOnClickListener(this);
		confirmTv = (TextView) findView(R.id.habits_act003_detail_confirmTv);
		confirmTv.setOnClickListener(this);
		slide_line1 = (TimesSlideLine) findView(R.id.habits_act003_detail_slide_line1);
		slide_line2 = (TimesSlideLine) findView(R.id.habits_act003_detail_slide_line2);
		avgTimesSetTv = (TextView) findView(R.id.habits_act003_detail_avgTimesSetTv);
		maxTimesSetTv = (TextView) findView(R.id.habits_act003_detail_maxTimesSetTv);
		slide_line1.setType(0);
		slide_line1.setShowTv(avgTimesSetTv);
		slide_line1.setMax(MAX);
		slide_line2.setType(0);
		slide_line2.setShowTv(maxTimesSetTv);
		slide_line2.setMax(MAX);

		avgTimesTv = (TextView) findView(R.id.habits_act003_detail_avgTimesTv);
		maxTimesTv = (TextView) findView(R.id.habits_act003_detail_maxTimesTv);
		Intent intent = getIntent();
		avgTimesTv.setText(intent.getStringExtra("avgTimes"));
		maxTimesTv.setText(intent.getStringExtra("maxTimes"));

		hg = intent.getStringExtra("HGID");
		owner = intent.getStringExtra("owner");
		memberId = intent.getStringExtra("memberId");

		// Only the exact string "no" locks the screen; any other value, including null when the
		// extra is absent, leaves the sliders and confirm button active.
		if ("no".equals(owner)) {// 不是主人
			confirmTv.setVisibility(View.GONE);
			slide_line1.setEnabled(false);
			slide_line2.setEnabled(false);
		}

		// 延迟初始化滑动条
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 291 is the only message handled; any other what value is ignored.
				case 291:
					initSlideline();
					break;
				}
			};
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, so returning to this screen reloads the sliders from the
		// database and replaces positions that were moved but not submitted, whenever a stored row
		// exists.
		handler.sendEmptyMessageDelayed(291, 300);
	}

	private void initSlideline() {
		Cursor cursor = DBService.getInstance(this)
				.selectActionRuleByMemberIdAndActid(memberId, "ACT003");// 数据库查找符合的行
		// Only the first matching row is read, with column 6 for the average and column 7 for the
		// maximum; with no row the sliders keep their current positions.
		if (cursor.moveToFirst()) {
			slide_line1.setSlideline(cursor.getString(6));
			slide_line2.setSlideline(cursor.getString(7));
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habits_act003_detail_backIv:
			onBackPressed();
			break;
		case R.id.habits_act003_detail_confirmTv:
			submitTimesSet();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交次数的设置
	 */
	private void submitTimesSet() {
		int avgTimes = slide_line1.getTimes();
		int maxTimes = slide_line2.getTimes();

		// Example: average 5 and maximum 3 shows the toast and sends nothing; equal values such as
		// 4 and 4 are accepted.
		if(avgTimes > maxTimes){
			showToast("设置平均次数不能大于最多次数");
		}else{
			List<ActionResultItem> rule = new ArrayList<ActionResultItem>();
			ActionResultItem resultItem = new ActionResultItem();
			// Counts are sent as decimal strings, so 4 becomes "4".
			resultItem.setAvg(avgTimes + "");
			resultItem.setMax(maxTimes + "");
			rule.add(resultItem);
			showProgressDialog("正在发送行为规则设置，请稍候...");
			// The result returns asynchronously through getHandler() to onHttpResponse under
			// CMD.user_setaction.
			HttpRequest.getInstance().user_setaction(App.token, "up", hg, "ACT003",
					memberId, rule, getHandler());
		}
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
			// An unparsable reply leaves responseBean null and falls to the generic busy message
			// below.
			if (responseBean != null && ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
				showToast("设置行为规则成功");
				// 发送通知更新
				MyBrodcastSend.actionRefresh(this);
				// The screen closes only on success; after a failure the user stays here and can
				// submit again.
				onBackPressed();
			} else {
				showToast(responseBean == null ? "系统繁忙" : responseBean.getEmsg());
			}
			break;
		}
	}

}
