/*
 * Shows one family member's habit summaries, drawn from the local database after a server refresh.
 * On creation it reads the group, owner, family code and member ids from the launching intent,
 * sets every card icon from the family code and requests the member's action data under a progress
 * dialog. A successful user_action reply in onHttpResponse is upserted into the result and rule
 * tables, then the member's result rows are read back to fill the card texts and reveal flagged
 * cards. A broadcast receiver repeats the request while the screen exists, and tapping a card
 * opens a detail screen with the shown texts and ids.
 */
package com.dorlarix.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.ActionItem;
import com.dorlarix.smarthome.response.ActionResultItem;
import com.dorlarix.smarthome.response.UserActionResponseBean;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

/**
 * 所有行为
 */
public class HabitsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Each full layout is made visible by initDataFromDatabase when a row for its act has "yes" in
	 * column 8; this class never sets one back to hidden.
	 */
	private LinearLayout act001FullLayout, act002FullLayout, act003FullLayout, act004FullLayout, act005FullLayout;
	/**
	 * Tappable cards whose clicks are dispatched by id in onClick.
	 */
	private RelativeLayout act001Layout, act002Layout, act003Layout, act004Layout, act005Layout;
	private ImageView act001IconIv, act002IconIv, act003IconIv, act004IconIv, act005IconIv;
	private ImageView backIv;
	private TextView act001WeekdayAvgTimeTv, act001WeekendAvgTimeTv;
	private TextView act002TimesTv;
	private TextView act003AvgTimesTv, act003maxTimesTv;
	private TextView act004BreakfastTimeTv, act004lunchTimeTv, act004dinnerTimeTv;
	/**
	 * Filled from the launch intent in initView. hgid and memberId go into the server request and
	 * every detail intent, and familyCode picks the icon.
	 */
	private String hgid, owner, familyCode, memberId;//家庭组id
	/**
	 * Created in onCreate and unregistered in onDestroy, so it only fires while this screen
	 * exists.
	 */
	private ActionRefreshReceiver actionReceiver; //更新行为的广播
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_habits;
	}
	
	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Registered after initView, so a refresh broadcast always finds hgid and memberId already
		// read.
		registerActionRefreshReceiver();//注册广播
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(actionReceiver);
	}
	
	private void registerActionRefreshReceiver() {
		actionReceiver = new ActionRefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(MyCustomAction.ACTION_REFRESH);
		registerReceiver(actionReceiver, intentFilter);
	}
	
	private void initView() {
		backIv = (ImageView) findView(R.id.habits_backIv);
		backIv.setOnClickListener(this);
		
		//默认不显示
		act001FullLayout = (LinearLayout) findView(R.id.habits_act001_fullLayout);
		act002FullLayout = (LinearLayout) findView(R.id.habits_act002_fullLayout);
		act003FullLayout = (LinearLayout) findView(R.id.habits_act003_fullLayout);
		act004FullLayout = (LinearLayout) findView(R.id.habits_act004_fullLayout);
		act005FullLayout = (LinearLayout) findView(R.id.habits_act005_fullLayout);
		
		act001Layout = (RelativeLayout) findView(R.id.habits_act001_layout);
		act002Layout = (RelativeLayout) findView(R.id.habits_act002_layout);
		act003Layout = (RelativeLayout) findView(R.id.habits_act003_layout);
		act004Layout = (RelativeLayout) findView(R.id.habits_act004_layout);
		act005Layout = (RelativeLayout) findView(R.id.habits_act005_layout);
		
		act001Layout.setOnClickListener(this);
		act002Layout.setOnClickListener(this);
		act003Layout.setOnClickListener(this);
		act004Layout.setOnClickListener(this);
		act005Layout.setOnClickListener(this);
		
		act001IconIv = (ImageView) findView(R.id.habits_morningSports_iconIv);
		act002IconIv = (ImageView) findView(R.id.habits_inOrOut_iconIv);
		act003IconIv = (ImageView) findView(R.id.habits_urinate_iconIv);
		act004IconIv = (ImageView) findView(R.id.habits_meals_iconIv);
		act005IconIv = (ImageView) findView(R.id.habits_wash_iconIv);
		
		act001WeekdayAvgTimeTv = (TextView) findView(R.id.habits_act001_weekdayTimeTv);
		act001WeekendAvgTimeTv = (TextView) findView(R.id.habits_act001_weekendTimeTv);
		
		act002TimesTv = (TextView) findView(R.id.habits_act002_timesTv);
		
		act003AvgTimesTv = (TextView) findView(R.id.habits_act003_avgTv);
		act003maxTimesTv = (TextView) findView(R.id.habits_act003_maxTv);
		
		act004BreakfastTimeTv = (TextView) findView(R.id.habits_act004_breakfastTimeTv);
		act004lunchTimeTv = (TextView) findView(R.id.habits_act004_lunchTimeTv);
		act004dinnerTimeTv = (TextView) findView(R.id.habits_act004_dinnerTimeTv);
		
		// Read after the views are bound but before initIcon and getActionFromServer, which use
		// familyCode, hgid and memberId.
		Intent intent = getIntent();
		hgid = intent.getStringExtra("HGID");
		owner = intent.getStringExtra("owner");
		familyCode = intent.getStringExtra("familyCode");
		memberId = intent.getStringExtra("memberId");
		
		
		initIcon();
		getActionFromServer();
	}
	/**
	 * 服务器获取行为
	 */
	private void getActionFromServer() {
		showProgressDialog("正在获取行为信息，请稍候...");
		// The reply comes back through the base class handler into onHttpResponse as
		// CMD.user_action, which hides the dialog shown above.
		HttpRequest.getInstance().user_action(App.token, hgid, "total", memberId, null, getHandler());
	}
	
	private void initIcon() {
		// A null, empty or "0" family code keeps the unknown-family drawable; any other code is
		// looked up in BaseData.icoMap, and the same icon goes on all five cards.
		int iconId = R.drawable.family_unkown;
		if(!TextUtils.isEmpty(familyCode) && !"0".equals(familyCode)) {
			iconId = BaseData.icoMap.get(familyCode);
		}
		act001IconIv.setImageResource(iconId);
		act002IconIv.setImageResource(iconId);
		act003IconIv.setImageResource(iconId);
		act004IconIv.setImageResource(iconId);
		act005IconIv.setImageResource(iconId);
	}
	
	private void initDataFromDatabase() {
		
		// Nothing is displayed unless memberEnable finds the member's row flagged "yes"; otherwise
		// the cards keep their layout defaults.
		if(memberEnable(memberId)) {
			DBService dbService = DBService.getInstance(this);
			Cursor cursor = dbService.selectActionResultByMemberId(memberId);
			// Each row is routed by act id (column 2) and scene (column 3), and column 8 is the
			// enable flag. ACT005 has no branch, so its card is never filled or shown. When
			// several rows hit the same view, the last one read wins.
			while(cursor.moveToNext()) {
				String actid = cursor.getString(2); //行为ID
				String scene = cursor.getString(3); //场景
				String beginTime = cursor.getString(4);//开始时间
				String endTime = cursor.getString(5);//结束时间
				String avg = cursor.getString(6);//平均值
				String max = cursor.getString(7);//最大值
				
				if("ACT001".equals(actid)) {
					if("weekday".equals(scene)) {//晨练工作日
						act001WeekdayAvgTimeTv.setText(changeToShowTime(beginTime, endTime));
					}else if("weekend".equals(scene)) {//晨练周末
						act001WeekendAvgTimeTv.setText(changeToShowTime(beginTime, endTime));
					}
					if("yes".equals(cursor.getString(8))) {
						act001FullLayout.setVisibility(View.VISIBLE);
					}
				}else if("ACT002".equals(actid)) {//出入
					// avg is shown as the stored string, with no rounding or parsing.
					act002TimesTv.setText("近期平均每天进出" + avg + "次");
					if("yes".equals(cursor.getString(8))) {
						act002FullLayout.setVisibility(View.VISIBLE);
					}
				}else if("ACT003".equals(actid)) {//起夜
					act003AvgTimesTv.setText("平均每天起夜"+avg+"次");
					act003maxTimesTv.setText("最多每天起夜"+max+"次");
					if("yes".equals(cursor.getString(8))) {
						act003FullLayout.setVisibility(View.VISIBLE);
					}
				}else if("ACT004".equals(actid)) {
					if("breakfast".equals(scene)) {//早餐
						act004BreakfastTimeTv.setText(changeToShowTime(beginTime, endTime));
					}else if("lunch".equals(scene)) {//午餐
						act004lunchTimeTv.setText(changeToShowTime(beginTime, endTime));
					}else if("dinner".equals(scene)) {//晚餐
						act004dinnerTimeTv.setText(changeToShowTime(beginTime, endTime));
					}
					if("yes".equals(cursor.getString(8))) {
						act004FullLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			cursor.close();
		}
	}
	
	//判断当前成员是否存在且有效
	private boolean memberEnable(String memberId) {
		// Only the first matching row counts: a missing member or any column-6 value other than
		// "yes" gives false. The finally block closes the cursor on both return paths.
		DBService dbService = DBService.getInstance(this);
		Cursor cursor = dbService.selectMemberByMemberId(memberId);
		try {
			if(cursor.moveToNext()) {
				if("yes".equals(cursor.getString(6))) {//成员有效
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	/**
	 * Turns two HHmm strings into "H:mm~H:mm", dropping one leading zero from each hour. Example:
	 * "0730" and "0815" give "7:30~8:15", and "1200" and "1330" give "12:00~13:30". Each string
	 * needs at least four characters, or substring throws.
	 */
	private String changeToShowTime(String beginTime, String endTime) {
		String beginHour;
		if("0".equals(beginTime.substring(0, 1))) {
			beginHour = beginTime.substring(1, 2);
		}else {
			beginHour = beginTime.substring(0, 2);
		}
		String beginMin = beginTime.substring(2, 4);
		String endHour;
		if("0".equals(endTime.substring(0, 1))) {
			endHour = endTime.substring(1, 2);
		}else {
			endHour = endTime.substring(0, 2);
		}
		String endMin = endTime.substring(2, 4);
		return beginHour+":"+beginMin+"~"+endHour+":"+endMin;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id. The fifth card reaches an empty method, so tapping it does
		// nothing.
		switch (v.getId()) {
		case R.id.habits_backIv:
			onBackPressed();
			break;
		case R.id.habits_act001_layout:
			moveToAct001Activity();
			break;
		case R.id.habits_act004_layout:
			moveToAct004Activity();
			break;
		case R.id.habits_act002_layout:
			moveToAct002Activity();
			break;
		case R.id.habits_act003_layout:
			moveToAct003Activity();
			break;
		case R.id.habits_act005_layout:
			moveToAct005Activity();
			break;
		}
	}
	
	private void moveToAct005Activity() {
		
	}
	
	private void moveToAct004Activity() {
		Intent act004 = new Intent(this, HabitsAct004Activity.class);
		// The detail screen receives the formatted text currently on the cards, not raw times, so
		// it shows layout defaults if no data has loaded yet.
		act004.putExtra("breakfastTime", act004BreakfastTimeTv.getText().toString());
		act004.putExtra("lunchTime", act004lunchTimeTv.getText().toString());
		act004.putExtra("dinnerTime", act004dinnerTimeTv.getText().toString());
		act004.putExtra("HGID", hgid);
		act004.putExtra("owner", owner);
		act004.putExtra("memberId", memberId);
		
		startActivity(act004);
	}
	
	private void moveToAct003Activity() {
		Intent act003 = new Intent(this, HabitsAct003Activity.class);
		act003.putExtra("avgTimes", act003AvgTimesTv.getText().toString());
		act003.putExtra("maxTimes", act003maxTimesTv.getText().toString());
		act003.putExtra("HGID", hgid);
		act003.putExtra("owner", owner);
		act003.putExtra("memberId", memberId);
		
		startActivity(act003);
	}
	
	private void moveToAct002Activity() {
		Intent act002 = new Intent(this, HabitsAct002Activity.class);
		act002.putExtra("avgTimes", act002TimesTv.getText().toString());
		act002.putExtra("HGID", hgid);
		act002.putExtra("owner", owner);
		act002.putExtra("memberId", memberId);
		
		startActivity(act002);
	}
	
	private void moveToAct001Activity() {
		Intent act001 = new Intent(this, HabitsAct001Activity.class);
		act001.putExtra("weekdayTime", act001WeekdayAvgTimeTv.getText().toString());
		act001.putExtra("weekendTime", act001WeekendAvgTimeTv.getText().toString());
		act001.putExtra("HGID", hgid);
		act001.putExtra("owner", owner);
		act001.putExtra("memberId", memberId);
		
		startActivity(act001);
	}
	
	@Override
	public void onHttpResponse(int cmd, String json) {
		
		// The dialog is dismissed for every command before the reply is parsed.
		hideProgressDialog();
		switch(cmd) {
		case CMD.user_action://用户行为
			UserActionResponseBean bean = JsonUtil.objectFromJson(json, UserActionResponseBean.class);
			// Saving must come first, because the display reads only from the database. An
			// unparseable reply (null bean) or a failure with an empty message ends with no
			// feedback.
			if(bean != null && ErrorCode.ECODE_SUCCESS.equals(bean.getEcode())) {
				saveActionToLocal(bean);
				initDataFromDatabase();
			}else if(bean != null && !TextUtils.isEmpty(bean.getEmsg())) {
				showToast(bean.getEmsg());
			}
			break;
		}
	}
	/**
	 * 保存获取到的行为信息
	 */
	private void saveActionToLocal(UserActionResponseBean bean) {
		// A null or empty action array saves nothing. initDataFromDatabase still runs afterward
		// and shows whatever rows are already stored.
		ActionItem actions[] = bean.getActions();
		if(actions != null && actions.length > 0) {
			for(ActionItem action : actions) {
				saveAction(action);
			}
		}
	}
	
	/**
	 * Upserts one action. For each result item, it looks for a row by member, act and scene, or by
	 * member and act when the scene is null. It updates the row if found and inserts one
	 * otherwise. Rule items follow the same pattern against the rule tables. The local hgid and
	 * memberId come from the action and shadow the activity fields, and one enable value is stored
	 * on every item.
	 */
	private void saveAction(ActionItem action) {
		if(action != null) {
			DBService dbService = DBService.getInstance(this);
			String actid = null;
			String hgid = action.getHg();
			actid = action.getActId();
			String enable = action.getEnable();
			String memberId = action.getMemberId();
			ActionResultItem result[] = action.getResult();
			if(result != null && result.length > 0) {
				for(ActionResultItem resultItem : result) {
					Cursor actionResultCursor = null;
					if(resultItem.getScene() != null) {
						actionResultCursor = dbService.selectActionResultByMemberIdAndActidAndScene(memberId, actid, resultItem.getScene());//检查数据库是否存在
						if(actionResultCursor.moveToFirst()) {//存在此行为，更新
							dbService.updateActionResultWithScene(hgid, actid, resultItem.getScene(), resultItem.getBeginTime(), resultItem.getEndTime(), resultItem.getAvg(), resultItem.getMax(), enable, memberId);
						}else {//不存在，保存
							dbService.insertActionResult(hgid, actid, resultItem.getScene(), resultItem.getBeginTime(), resultItem.getEndTime(), resultItem.getAvg(), resultItem.getMax(), enable, memberId);
						}
					}else {
						actionResultCursor = dbService.selectActionResultByMemberIdAndActid(memberId, actid);//检查数据库是否存在
						if(actionResultCursor.moveToFirst()) {//存在此行为，更新
							dbService.updateActionResult(hgid, actid, resultItem.getScene(), resultItem.getBeginTime(), resultItem.getEndTime(), resultItem.getAvg(), resultItem.getMax(), enable, memberId);
						}else {//不存在，保存
							dbService.insertActionResult(hgid, actid, resultItem.getScene(), resultItem.getBeginTime(), resultItem.getEndTime(), resultItem.getAvg(), resultItem.getMax(), enable, memberId);
						}
					}
					// Closes each per-item lookup cursor before the next item.
					actionResultCursor.close();
				}
			}
			ActionResultItem[] rule = action.getRule();
			if(rule != null && rule.length > 0) {
				for(ActionResultItem ruleItem : rule) {
					if(ruleItem.getScene() != null) {//有场景
						Cursor actionRuleCursor = dbService.selectActionRuleWithScene(memberId, actid, ruleItem.getScene());
						if(actionRuleCursor.moveToFirst()) {//有记录
							dbService.updateActionRuleWithScene(hgid, actid, ruleItem.getScene(), ruleItem.getBeginTime(), ruleItem.getEndTime(), ruleItem.getAvg(), ruleItem.getMax(), enable, memberId);
						}else {//无记录
							dbService.insertActionRule(hgid, actid, ruleItem.getScene(), ruleItem.getBeginTime(), ruleItem.getEndTime(), ruleItem.getAvg(), ruleItem.getMax(), enable, memberId);
						}
						// Rule cursors are closed inside each branch, because each branch declares
						// its own.
						actionRuleCursor.close();
					}else {//无场景
						Cursor actionRuleCursor = dbService.selectActionRuleByMemberIdAndActid(memberId, actid);
						if(actionRuleCursor.moveToFirst()) {//有记录
							dbService.updateActionRule(hgid, actid, ruleItem.getScene(), ruleItem.getBeginTime(), ruleItem.getEndTime(), ruleItem.getAvg(), ruleItem.getMax(), enable, memberId);
						}else {//无记录
							dbService.insertActionRule(hgid, actid, ruleItem.getScene(), ruleItem.getBeginTime(), ruleItem.getEndTime(), ruleItem.getAvg(), ruleItem.getMax(), enable, memberId);
						}
						actionRuleCursor.close();
					}
				}
			}
		}
	}
	/**
	 * 广播接收器
	 */
	class ActionRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the full fetch, save and redisplay cycle. The dialog can be shown here
			// because a receiver registered without a handler runs on the main thread.
			getActionFromServer();
		}
		
	}
}
