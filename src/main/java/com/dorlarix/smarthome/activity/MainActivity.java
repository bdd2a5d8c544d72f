/*
 * Main screen shown after login: it restores session globals, hosts the main fragment and the
 * sliding settings menu, and keeps a long-poll loop with the server through repeated general-get
 * requests. Each successful reply is applied to local database tables in a fixed order (config,
 * info, service, alarm, app, scene). Every handled message is acknowledged with an "ok" MsgItem,
 * and those acks ride on the next general-get request. generalGetResponse, msgsSendList and
 * isTotal are shared by the handlers only while one reply is processed. A busy reply schedules a
 * retry through myHandler. Member-query replies are upserted into the member table, which is
 * cleared first when a full query is pending.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.fragment.MainFragment;
import com.dorlarix.smarthome.response.AlarmMsgItem;
import com.dorlarix.smarthome.response.AppMsgItem;
import com.dorlarix.smarthome.response.ConfigMsgItem;
import com.dorlarix.smarthome.response.ConfigSersorItem;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.GeneralGetResponse;
import com.dorlarix.smarthome.response.InfoMsgItem;
import com.dorlarix.smarthome.response.InfoSersorItem;
import com.dorlarix.smarthome.response.MsgItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.response.QueryMember;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.response.SceneMsgItem;
import com.dorlarix.smarthome.response.ServiceMsgItem;
import com.dorlarix.smarthome.response.UserQueryMemberResponseBean;
import com.dorlarix.smarthome.ui.BaseData;
import com.dorlarix.smarthome.ui.SheildingFrameLayout;
import com.dorlarix.smarthome.ui.SlidingMenu;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.DateUtil;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.beldelix.app.util.ViewUtils;
import com.socks.library.KLog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.ui.devicelist.ExtConfig;
import com.videogo.ui.realplay.RealPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests are issued with getHandler() as their callback target, and replies come back through
 * onHttpResponse as a command code plus JSON text.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag used for this screen's log lines, not only for general-get traffic.
	 */
	private final String TAG = "GENERAL_GET";
	private FragmentTransaction fragmentTransaction;
	private MainFragment mainFragment;
	/**
	 * True until the first back press. After that the next press clears the session and exits, and
	 * nothing in this class sets it back to true.
	 */
	private boolean twiceBack = true;
	private RelativeLayout titleLayout;
	private SlidingMenu settingMenu;
	private Button videoBtn;
	private TextView xzgIdTv;
	private SheildingFrameLayout contentLayout;
	private GeneralGetResponse generalGetResponse;
	private ImageView settingIv;
	private ImageView carIv;
	/**
	 * Message code for the busy-retry of the long poll. It must differ from SHOW_SOS (2) and
	 * HIDE_SOS (3) because all three share myHandler.
	 */
	private final static int GENERAL_GET_DELAY = 1;
	/**
	 * Reset to false at the start of every successful reply and set to true by the config handler
	 * when the first config message is a "total" one. The service handler runs afterwards and
	 * reads it to decide whether to wipe the feed tables.
	 */
	private boolean isTotal = false;

	private RelativeLayout installMenu;
	private LinearLayout installMenu2;
	private ImageView installArrow;
	private RelativeLayout hgMenu;
	private RelativeLayout deviceMenu;

	private RelativeLayout ruleMenu;
	private LinearLayout ruleMenu2;
	private ImageView ruleArrow;
	private RelativeLayout customRuleMenu;
	private RelativeLayout defaultRuleMenu;

	private RelativeLayout actionMenu;
	private LinearLayout actionMenu2;
	private ImageView actionArrow;
	private RelativeLayout memberMenu;
	private RelativeLayout habitsMenu;
	
	private RelativeLayout aboutMenu;
	private LinearLayout aboutMenu2;
	private ImageView aboutArrow;
	private RelativeLayout accountMenu;
	private RelativeLayout versionMenu;

	private MemberReceiver memberReceiver;
	private NetworkReceiver networkReceiver;
	/**
	 * Holds "total" while a full member query is pending, "hg" for a gateway-scoped query, and
	 * null once any member reply has been handled.
	 */
	private String quereyMemberFlag;

	/**
	 * Acks gathered while one reply is handled. It is replaced by null when empty, so the next
	 * request carries no ack list.
	 */
	private List<MsgItem> msgsSendList;
	private DBService dbService;

	/**
	 * Camera info handed to the live-play screen. It is filled either from the cached config or by
	 * the background fetch in moveToRealPlayActivity.
	 */
	private CameraInfo mCameraInfo;

	private static final int SHOW_SOS = 2;
	private static final int HIDE_SOS = 3;

	private ImageView sosIconIv;
	private View sosView;
	private PopupWindow sosWindow;
	private View overrideView;

	/**
	 * X position recorded at ACTION_DOWN. It is compared at ACTION_UP to detect a leftward swipe
	 * that closes the menu.
	 */
	private float touchDownX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys read here must match the ones written in onSaveInstanceState, so a recreated
		// activity gets back the token and the other session globals.
		if (savedInstanceState != null) {
			App.token = savedInstanceState.getString("token");
			App.currentHgIndex = savedInstanceState.getInt("hgIndex");
			App.agent = savedInstanceState.getString("agent");
			App.account = savedInstanceState.getString("account");
			App.status = savedInstanceState.getInt("status");
			App.cid = savedInstanceState.getString("cid");
			App.navigateShowFlag = savedInstanceState.getBoolean("showFlag");
		}
		// dbService has to exist before intView, because intView reads the account ID from the
		// database. The first long-poll request is sent only after the receivers are registered.
		if (!TextUtils.isEmpty(App.token)) {
			ActivityCollector.addActivity(this);
			dbService = DBService.getInstance(this);
			initFragment();
			intView();
			setCTCid();
			registerMemberReceiver();
			KLog.i(TAG, "第一次建立长链接");
			// The first poll carries a null ack list because no messages have been handled yet.
			HttpRequest.getInstance().generalGet(App.token, DateUtil.getTimeStemp(), null, getHandler());
		} else {
			KLog.e("token为空");
			// With no token the screen hands over to login at once. None of the setup above runs
			// in that case.
			moveToLoginActivity();
		}
	}

	// 长链接重连及SOS窗口显示/隐藏
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// GENERAL_GET_DELAY repeats the poll with no acks, since a busy reply collects none.
			// SHOW_SOS and HIDE_SOS arrive 300 ms after the service handler posts them.
			switch (msg.what) {
			case GENERAL_GET_DELAY:
				KLog.i(TAG, "开始建立长链接");
				HttpRequest.getInstance().generalGet(App.token, DateUtil.getTimeStemp(), null, getHandler());
				break;
			case SHOW_SOS:
				showSOSWindow();
				break;
			case HIDE_SOS:
				hideSOSWindow();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only delegates to the superclass and adds no behaviour.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Registers one receiver for member-refresh broadcasts and one for connectivity changes.
	 * onDestroy unregisters both.
	 */
	private void registerMemberReceiver() {
		memberReceiver = new MemberReceiver();
		IntentFilter memberFilter = new IntentFilter(MyCustomAction.MEMBER_MAIN_REFRESH);
		registerReceiver(memberReceiver, memberFilter);
		// 网络变化
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, networkFilter);
	}

	/**
	 * Binds the title bar, the content area and the four two-level menu groups, and routes every
	 * click to onClick. It also builds the SOS popup, which stays hidden until SHOW_SOS arrives.
	 */
	private void intView() {
		videoBtn = (Button) findView(R.id.video_btn);
		videoBtn.setOnClickListener(this);

		titleLayout = (RelativeLayout) findView(R.id.main_title_bar);
		settingMenu = (SlidingMenu) findView(R.id.sliding_menu);
		settingIv = (ImageView) findView(R.id.settingIv);
		carIv = (ImageView) findView(R.id.shoppingcarIv);
		xzgIdTv = (TextView) findView(R.id.setting_menu_xzg_idTv);
		contentLayout = (SheildingFrameLayout) findView(R.id.fragement_content);
		sosView = inflateView(R.layout.sos_window);
		sosIconIv = (ImageView) sosView.findViewById(R.id.sos_iconIv);
		// The popup wraps its content and is only shown when showSOSWindow positions it under the
		// title bar.
		sosWindow = new PopupWindow(sosView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 智能安装
		installMenu = (RelativeLayout) findView(R.id.setting_memu_installLevel1);
		installMenu2 = (LinearLayout) findView(R.id.setting_menu_installLevel2);
		installArrow = (ImageView) findView(R.id.setting_memu_install_arrowIv);
		hgMenu = (RelativeLayout) findView(R.id.setting_menu_hg);
		deviceMenu = (RelativeLayout) findView(R.id.setting_menu_device);

		// 智能规则
		ruleMenu = (RelativeLayout) findView(R.id.setting_memu_ruleLevel1);
		ruleMenu2 = (LinearLayout) findView(R.id.setting_menu_ruleLevel2);
		ruleArrow = (ImageView) findView(R.id.setting_memu_rule_arrowIv);
		customRuleMenu = (RelativeLayout) findView(R.id.setting_menu_custom_rule);
		defaultRuleMenu = (RelativeLayout) findView(R.id.setting_menu_pre_rule);

		// 成员与习惯
		actionMenu = (RelativeLayout) findView(R.id.setting_memu_actionLevel1);
		actionMenu2 = (LinearLayout) findView(R.id.setting_menu_actionLevel2);
		actionArrow = (ImageView) findView(R.id.setting_memu_action_arrowIv);
		memberMenu = (RelativeLayout) findView(R.id.setting_menu_member);
		habitsMenu = (RelativeLayout) findView(R.id.setting_menu_habits);
		
		// 关于
		aboutMenu = (RelativeLayout) findView(R.id.setting_memu_aboutLevel1);
		aboutMenu2 = (LinearLayout) findView(R.id.setting_menu_aboutLevel2);
		aboutArrow = (ImageView) findView(R.id.setting_memu_about_arrowIv);
		accountMenu = (RelativeLayout) findView(R.id.setting_menu_accout);
		versionMenu = (RelativeLayout) findView(R.id.setting_menu_version);

		sosIconIv.setOnClickListener(this);
		settingIv.setOnClickListener(this);
		installMenu.setOnClickListener(this);
		hgMenu.setOnClickListener(this);
		deviceMenu.setOnClickListener(this);

		ruleMenu.setOnClickListener(this);
		customRuleMenu.setOnClickListener(this);
		defaultRuleMenu.setOnClickListener(this);

		actionMenu.setOnClickListener(this);
		memberMenu.setOnClickListener(this);
		habitsMenu.setOnClickListener(this);
		findView(R.id.setting_menu_message).setOnClickListener(this);

		aboutMenu.setOnClickListener(this);
		accountMenu.setOnClickListener(this);
		versionMenu.setOnClickListener(this);
		carIv.setOnClickListener(this);

		// getXzgId returns null when there is no account row, and string concatenation then shows
		// the text "null" after the label.
		xzgIdTv.setText("小总管ID:" + getXzgId());
		// A single overlay view is created here and reused: it is added over the content each time
		// the menu opens and removed when it closes.
		overrideView = new View(this);
		overrideView.setClickable(false);
	}

	/**
	 * Reads the third column (index 2) of the first account row. The finally block closes the
	 * cursor on both the early return and the fall-through.
	 */
	private String getXzgId() {
		Cursor cursor = null;
		try {
			cursor = dbService.selectAccount();
			if (cursor.moveToFirst()) {
				return cursor.getString(2);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * finish() takes this screen off the back stack, so backing out of login does not return here.
	 */
	private void moveToLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends App.cid together with the token. onHttpResponse has no case for this command, so its
	 * reply falls to the default branch.
	 */
	private void setCTCid() {
		HttpRequest.getInstance().setGTCid(App.cid, App.token, getHandler());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the globals under the same keys that onCreate reads back.
		Bundle bundle = new Bundle();
		bundle.putString("token", App.token);
		bundle.putInt("hgIndex", App.currentHgIndex);
		bundle.putString("agent", App.agent);
		bundle.putString("account", App.account);
		bundle.putInt("status", App.status);
		bundle.putString("cid", App.cid);
		bundle.putBoolean("showFlag", App.navigateShowFlag);
		outState.putAll(bundle);
	}

	@Override
	public void onDestroy() {
		KLog.i(TAG, "mainActivity销毁Token");
		// Destroying the main screen clears the session globals; unless it finished itself (back,
		// log out, no token), it also finishes every collected activity, so the login or index
		// screen it handed over to stays.
		App.clearData();
		// 未登录时直接跳转登录页，接收器未注册
		if (memberReceiver != null) {
			unregisterReceiver(memberReceiver);
		}
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		if (!isFinishing()) {
			ActivityCollector.finishAllActivity();
		}
		super.onDestroy();
	}

	/**
	 * commitAllowingStateLoss lets the replace go through even after state has been saved, at the
	 * cost that the transaction may not survive a state restore.
	 */
	public void initFragment() {
		fragmentTransaction = getFragmentManager().beginTransaction();
		mainFragment = new MainFragment();
		fragmentTransaction.replace(R.id.fragement_content, mainFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast and arms the flag. Any later press clears the session
		// data and performs the default back action.
		if (twiceBack) {
			showToast("再按一次返回键回到桌面");
			twiceBack = false;
		} else {
			KLog.i(TAG, "mainActivity清空Token");
			App.clearData();
			super.onBackPressed();
		}
	}

	@Override
	public int rootViewRes() {
		return R.layout.activity_main;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// Only three command codes are handled here, and every other reply is ignored.
		switch (cmd) {
		case CMD.general_get:
			handleGeneralGetResponse(json);
			break;
		case CMD.user_clean_alarm:
			handleCleanAlarmResponse(json);
			break;
		case CMD.user_query_members:
			handleUserQueryMembersResponse(json);
			break;
		default:
			break;
		}
	}

	/**
	 * The progress dialog is hidden whatever the outcome. Success and busy codes get fixed toasts,
	 * other codes show the server's message, and an empty message shows nothing.
	 */
	private void handleCleanAlarmResponse(String json) {
		hideProgressDialog();
		ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
		if (ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
			showToast("清除告警成功");
		} else if (ErrorCode.ECODE_SYSBUSI.equals(responseBean.getEcode())) {
			showToast("系统繁忙");
		} else if (!TextUtils.isEmpty(responseBean.getEmsg())) {
			showToast(responseBean.getEmsg());
		}
	}

	private void handleUserQueryMembersResponse(String json) {
		// A null reply skips parsing, but the flag below is still cleared.
		if (json != null) {
			UserQueryMemberResponseBean responseBean = JsonUtil.objectFromJson(json,
					UserQueryMemberResponseBean.class);
			if (ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
				handlerUserQueryMemberSuccess(responseBean);
				notifyRefresh();
			}
		}
		// A pending full query is taken by the first reply, so later replies only upsert.
		quereyMemberFlag = null;
	}

	/**
	 * In "total" mode the table is emptied first, so members missing from the reply disappear. In
	 * "hg" mode existing rows stay. Groups with a null ls array are skipped, and each item is then
	 * updated or inserted by its member ID.
	 */
	private void handlerUserQueryMemberSuccess(UserQueryMemberResponseBean responseBean) {
		if (responseBean != null) {
			QueryMember[] members = responseBean.getMembers();
			if (members != null) {
				if ("total".equals(quereyMemberFlag)) {
					dbService.clearMemberTable();
				}
				for (int i = 0; i < members.length; i++) {
					QueryMember queryMember = members[i];
					QueryMemberItem[] ls = queryMember.getLs();
					if (ls == null) {
						continue;
					}
					for (QueryMemberItem item : ls) {
						// One cursor per item serves only as an existence check and is closed
						// right after the upsert.
						Cursor cursor = dbService.selectMemberByMemberId(item.getMemberId());
						if (cursor.moveToFirst()) {
							dbService.updateMemberByMemberId(item.getMemberId(), item.getName(), item.getIconCode(),
									item.getHg(), item.getSid(), item.getEnable());
						} else {
							dbService.insertMember(item.getMemberId(), item.getName(), item.getIconCode(), item.getHg(),
									item.getSid(), item.getEnable());
						}
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * A success reply is applied and immediately triggers the next poll, which is what keeps the
	 * loop going. A busy reply retries after 1000 ms. Any other code makes no new request, so
	 * polling stops until something else starts it.
	 */
	private void handleGeneralGetResponse(String json) {
		hideProgressDialog();
		generalGetResponse = JsonUtil.objectFromJson(json, GeneralGetResponse.class);
		String generalGetEcode = generalGetResponse.getEcode();
		KLog.i(TAG, "长链接code" + generalGetEcode);
		if (ErrorCode.ECODE_SUCCESS.equals(generalGetEcode)) {
			KLog.i(TAG, "建立长链接成功");
			handleGeneralGetResponseSuceess();
			// The reply is dropped once applied, so handlers cannot read a stale reply later.
			generalGetResponse = null;
		} else if (ErrorCode.ECODE_SYSBUSI.equals(generalGetEcode)) {
			KLog.i(TAG, "长链接_系统繁忙");
			delay(1000);
		}
	}

	/**
	 * Posts a GENERAL_GET_DELAY message that re-sends the poll after the given number of
	 * milliseconds.
	 */
	private void delay(long delay) {
		Message message = new Message();
		message.what = GENERAL_GET_DELAY;
		myHandler.sendMessageDelayed(message, delay);
	}

	/**
	 * The config handler must run first because it may set isTotal, which the service handler
	 * reads. Each handler appends its acks to msgsSendList. For example, two scene messages plus
	 * one info message with three sensors give 2 + 3 = 5 acks on the next request. The refresh
	 * broadcast goes out before that request.
	 */
	private void handleGeneralGetResponseSuceess() {
		// 封装数据库操作，判断是否需要全量更新

		isTotal = false;
		msgsSendList = new ArrayList<MsgItem>();
		handleGeneralGetConfigMsg();
		handleGeneralGetInfoMsg();
		handleGeneralGetServiceMsg();
		handleGeneralGetAlarmMsg();
		handleGeneralGetAppMsg();
		handleGeneralGetSceneMsg();
		notifyRefresh();
		if (msgsSendList.size() == 0) {
			msgsSendList = null;
		}
		KLog.i(TAG, "再次建立长链接");
		HttpRequest.getInstance().generalGet(App.token, DateUtil.getTimeStemp(), msgsSendList, getHandler());

	}

	/**
	 * Acks are collected first. Then each scene item writes only the scene argument of its gateway
	 * row, with every other argument passed as null.
	 */
	private void handleGeneralGetSceneMsg() {
		SceneMsgItem[] sceneMsgs = generalGetResponse.getSceneMsgs();
		if (sceneMsgs != null) {
			List<MsgItem> sceneSendList = parseSceneMsgs();
			if (sceneSendList != null) {
				msgsSendList.addAll(sceneSendList);
			}
			for (SceneMsgItem sceneItem : sceneMsgs) {
				dbService.updateHgById(sceneItem.getHg(), null, null, null, sceneItem.getScene(), null);
			}
		}
	}

	/**
	 * Sends the local refresh broadcast after each applied reply and after a successful member
	 * query.
	 */
	private void notifyRefresh() {
		MyBrodcastSend.localRefresh(MainActivity.this);
		KLog.e("refresh","localRefresh");
	}

	/**
	 * An "hg" flag upserts a gateway's name and code, and a "dev" flag upserts a device's name and
	 * code. "user" and unknown flags make no change, yet every item is still acked.
	 */
	private void handleGeneralGetAppMsg() {
		AppMsgItem[] appMsgs = generalGetResponse.getAppMsgs();
		if (appMsgs != null) {
			List<MsgItem> appSendList = parseAppMsgs();
			if (appSendList != null) {
				msgsSendList.addAll(appSendList);
			}
			for (AppMsgItem item : appMsgs) {
				if ("hg".equals(item.getFlag())) {
					Cursor hgCursor = dbService.selectHgById(item.getId());
					// moveToNext on a fresh cursor is true only when a row exists, which makes
					// this an existence check.
					if (hgCursor.moveToNext()) {
						dbService.updateHgById(item.getId(), item.getName(), item.getCode(), null, null, null);
					} else {
						dbService.insertHg(item.getId(), item.getName(), item.getCode(), null, null, null);
					}
					hgCursor.close();
				} else if ("dev".equals(item.getFlag())) {
					Cursor devCursor = dbService.selectDeviceByDeviceId(item.getId());
					if (devCursor.moveToNext()) {
						dbService.updateDevice(item.getId(), null, item.getName(), item.getCode(), null);
					} else {
						dbService.insertDevice(item.getId(), null, item.getName(), item.getCode(), null);
					}
					devCursor.close();
				} else if ("user".equals(item.getFlag())) {
				}
			}

		}
	}

	/**
	 * Alarm messages are only acknowledged here; nothing is written to the database.
	 */
	private void handleGeneralGetAlarmMsg() {
		AlarmMsgItem[] alarmMsgs = generalGetResponse.getAlarmMsgs();
		if (alarmMsgs != null) {
			List<MsgItem> alarmSendList = parseAlarmMsgs();
			if (alarmSendList != null) {
				msgsSendList.addAll(alarmSendList);
			}
		}
	}

	/**
	 * A full config wipes both feed tables before the upsert, so services absent from this reply
	 * are gone afterwards. This happens even when the reply carries no service messages. Services
	 * are matched on hg, sid and memberId together.
	 */
	private void handleGeneralGetServiceMsg() {
		if (isTotal) {
			dbService.clearFeedTableService();
			dbService.clearFeedTableSensor();
		}
		ServiceMsgItem[] serviceMsgs = generalGetResponse.getServiceMsgs();
		if (serviceMsgs != null && serviceMsgs.length > 0) {
			for (ServiceMsgItem item : serviceMsgs) {
				Cursor serviceCursor = dbService.selectServiceByHgAndSidAndMemberId(item.getHg(), item.getSid(),
						item.getMemberId());
				if (serviceCursor.moveToNext()) {
					dbService.updateService(item.getSid(), item.getHg(), null, item.getStatus(), item.getDesc(), null,
							null, null, null, null, item.getSvr(), item.getMemberId(), item.getTimestamp(), item.getSn());
				} else {
					dbService.insertService(item.getSid(), item.getHg(), null, item.getStatus(), item.getDesc(), null,
							null, null, null, null, item.getSvr(), item.getMemberId(), item.getTimestamp(), item.getSn());
				}
				// Only "home" services carry a sensor list worth saving. saveSensors receives the
				// service sid in its svrtype parameter.
				if ("home".equals(item.getSvr())) {
					// 保存传感器sid
					saveSensors(item.getHg(), item.getSid(), item.getSensors());
				}
				serviceCursor.close();

				// 处理SOS服务
				if ("HOM006".equals(item.getSid())) {
					if ("alarm".equals(item.getStatus())) {
						// sosHg remembers which gateway raised the SOS, so the icon's click
						// handler can open the matching dialog.
						myHandler.sendEmptyMessageDelayed(SHOW_SOS, 300);
						sosHg = item.getHg();
					} else {
						myHandler.sendEmptyMessageDelayed(HIDE_SOS, 300);
						sosHg = null;
					}
				}
				// 处理系统服务的网关离线
				if ("SYS001".equals(item.getSid())) {
					String homeName = null;
					String hgOnlineStatus = null;
					// Column 2 of the gateway row is read as the home name and column 5 as the
					// online status. The dialog is only shown when that status is "offline".
					Cursor hgCursor = dbService.selectHgById(item.getHg());
					if (hgCursor.moveToNext()) {
						homeName = hgCursor.getString(2);
						hgOnlineStatus = hgCursor.getString(5);
					}
					hgCursor.close();
					if ("offline".equals(hgOnlineStatus)) {
						showGatewayOfflineDialog(homeName);
					}
				}
				// 处理告警个数
				if ("alarm".equals(item.getStatus())) {
					// This fires once per service in "alarm" status, so one reply may send several
					// warning refreshes.
					MyBrodcastSend.warningRefresh(MainActivity.this);
				}
			}
			// Acks are built after the loop from the same array, one per service item.
			List<MsgItem> serviceSendList = parseServiceMsgs();
			if (serviceSendList != null) {
				msgsSendList.addAll(serviceSendList);
			}
		}
	}

	/**
	 * With the menu closed the popup is shifted 250 dp to the right under the title bar; with it
	 * open the shift is 0. It is skipped once the activity is finishing.
	 */
	private void showSOSWindow() {
		if (!isFinishing()) {
			int x = 0;
			if (!settingMenu.getOpenState()) {
				x = ViewUtils.dipToPx(this, 250);
			}
			sosWindow.showAsDropDown(titleLayout, x, 0);
		}
	}

	private void hideSOSWindow() {
		sosWindow.dismiss();
	}

	/**
	 * Only a missing (hg, sid, sensor) triple is inserted. Each sensor is checked again before
	 * insert, so a name repeated in the array ends up stored once.
	 */
	private void saveSensors(String hg, String svrtype, String[] sensors) {
		if (sensors != null && sensors.length > 0) {
			for (String sensor : sensors) {
				Cursor sensorCursor = dbService.selectSensorByHgAndSvridAadSensor(hg, svrtype, sensor);
				if (!sensorCursor.moveToNext()) {
					dbService.insertSensor(hg, svrtype, sensor);
				}
				sensorCursor.close();
			}
		}
	}

	/**
	 * Gateway ID of the service last seen in SOS alarm state. It is set back to null when that
	 * service reports any other status.
	 */
	private String sosHg;

	/**
	 * Each info message updates its gateway's status. Each sensor in it is then upserted as a
	 * perception keyed by sid, with the parent's hg, timestamp and status, and with datapoints
	 * stored as JSON text.
	 */
	private void handleGeneralGetInfoMsg() {
		InfoMsgItem[] infoMsgs = generalGetResponse.getInfoMsgs();
		if (infoMsgs != null) {
			List<MsgItem> infoSendList = parseInfoMsgs();
			if (infoSendList != null) {
				msgsSendList.addAll(infoSendList);
			}
			for (InfoMsgItem infoMsgItem : infoMsgs) {
				String hgid = infoMsgItem.getHg();
				String status = infoMsgItem.getStatus();
				String timestamp = infoMsgItem.getTimestamp();
				dbService.updateHgById(hgid, null, null, status, null, null);
				InfoSersorItem[] sl = infoMsgItem.getSl();
				if (sl != null) {
					for (InfoSersorItem sersorItem : sl) {
						String sid = sersorItem.getSid();
						String datapoints = JsonUtil.jsonFromObject(sersorItem.getDatapoints());
						Cursor cursor = dbService.selectPerceptionListByDeviceId(sid);
						if (cursor.moveToFirst()) {
							dbService.updatePerception(hgid, timestamp, status, sid, sersorItem.getStyle(),
									sersorItem.getBattery(), sersorItem.getWt(), sersorItem.getCnum(),
									sersorItem.getOnline(), datapoints, sersorItem.getAlarm(), sersorItem.getAlarmdesc(),
									sersorItem.getUpdate(), sersorItem.getEnd(), sersorItem.getStart(),
									sersorItem.getLast(), sersorItem.getSn(), sersorItem.getAlarmTimes());
						} else {
							dbService.insertPerception(hgid, timestamp, status, sid, sersorItem.getStyle(),
									sersorItem.getBattery(), sersorItem.getWt(), sersorItem.getCnum(),
									sersorItem.getOnline(), datapoints, sersorItem.getAlarm(), sersorItem.getAlarmdesc(),
									sersorItem.getUpdate(), sersorItem.getEnd(), sersorItem.getStart(),
									sersorItem.getLast(), sersorItem.getSn(), sersorItem.getAlarmTimes());
						}
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * The server's config version is compared with the stored one, and "0" or an equal version
	 * skips config handling. Otherwise the new version is stored first. Only the first message's
	 * flag and owner are examined. For example, stored "5" and reply "6" with a "total" first
	 * message set isTotal, prune local data, upsert every gateway and start a full member query.
	 */
	private void handleGeneralGetConfigMsg() {
		String confVer = generalGetResponse.getConfVer();
		ConfigMsgItem[] configMsgs = generalGetResponse.getConfigMsgs();
		
		Cursor confVerCursor = dbService.selectAppConfig();
		// On a first run with no stored row, the empty string differs from any version the server
		// sends.
		String localConfVer = "";
		if (confVerCursor.moveToNext()) {
			localConfVer = confVerCursor.getString(1);
		}
		confVerCursor.close();
		// 服务端回复0时不处理config
		if (!"0".equals(confVer) && !confVer.equals(localConfVer)) {
			dbService.updateConfigVersion(confVer);

			if (configMsgs != null && configMsgs.length > 0) {
				// 生成长连接configMsgs的sn,回调给服务器
				List<MsgItem> configSendList = parseConfigInfoMsgs();
				if (configSendList != null) {
					msgsSendList.addAll(configSendList);
				}
				if ("new".equals(configMsgs[0].getFlag())) {// 非全量更新

					if ("yes".equals(configMsgs[0].getOwner())) {
						// This is called before updateNewConfig inserts the devices, so the paired
						// device is still missing from the table and the add-device broadcast can
						// fire.
						notifyDevicePair(configMsgs[0]);
					}
				} else if ("total".equals(configMsgs[0].getFlag())) {// 全量更新
					isTotal = true;
					checkLocalConfigData(configMsgs);
				}
				updateNewConfig(configMsgs);
				// The flag is set before the request, so its reply clears the member table before
				// upserting.
				quereyMemberFlag = "total";
				HttpRequest.getInstance().userQueryMembers(App.token, quereyMemberFlag, null, this.getHandler());
			}else{
				// A changed version with no config messages means no gateways remain, so every
				// local gateway is removed.
				deleteAllGateway();
			}
			notifyMainActivityRefresh();
		}
	}

	/**
	 * Runs the gateway cascade delete for every gateway ID stored locally.
	 */
	private void deleteAllGateway() {
		ArrayList<String> hgList = dbService.selectHgList();
		for(String hgid : hgList){
			deleteGatewayAllInfo(hgid);
		}
	}

	// 保存
	private void updateNewConfig(ConfigMsgItem[] configMsgs) {
		if (configMsgs != null) {
			for (ConfigMsgItem item : configMsgs) {
				String hg = item.getHg();
				String owner = item.getOwner();
				Cursor hgCursor = dbService.selectHgById(hg);
				if (hgCursor.moveToFirst()) {
					dbService.updateHgById(hg, null, null, null, null, owner);
				} else {
					dbService.insertHg(hg, null, null, null, null, owner);
				}
				ConfigSersorItem[] senserItems = item.getSl();
				if (senserItems != null && senserItems.length > 0) {
					for (ConfigSersorItem senserItem : senserItems) {
						String sid = senserItem.getSid();
						String style = senserItem.getStyle();
						String name = senserItem.getName();
						Cursor senserCursor = dbService.selectDeviceByDeviceId(sid);
						if (senserCursor.moveToFirst()) {
							dbService.updateDevice(sid, hg, name, null, style);
						} else {
							dbService.insertDevice(sid, hg, name, null, style);
						}
						senserCursor.close();

						// 处理HY/BL设备的扩展配置
						if (style.startsWith("HY") || style.startsWith("BL")) {
							String extConfig = senserItem.getExtConfig();
							KLog.i("HY_DEVICE", extConfig);
							HyDevice device = JsonUtil.objectFromJson(extConfig, HyDevice.class);
							device.setSid(sid);
							device.setHgid(hg);
							if (dbService.isHYDeviceExist(sid)) {
								dbService.updateHYconfig(device);
							} else {
								dbService.insertHYconfig(device);
							}
						}
					}
				}
				// The gateway cursor stays open across the sensor loop and is closed only after
				// it.
				hgCursor.close();
			}
		}
	}

	// 遍历本地设备,查看是否被删除
	private void checkLocalConfigData(ConfigMsgItem[] configMsgs) {
		if (configMsgs != null && configMsgs.length != 0) {
			ArrayList<String> hgList = dbService.selectHgList();

			for (String hgId : hgList) {
				boolean isDeleteHg = true;
				for (ConfigMsgItem configMsg : configMsgs) {
					if (hgId.equals(configMsg.getHg())) {
						isDeleteHg = false;
						Cursor deviceCursor = dbService.selectDeviceByHgId(hgId);
						while (deviceCursor.moveToNext()) {
							boolean isDeleteDevice = true;
							// Device rows are read as column 1 for the ID and column 5 for the
							// style.
							String deviceId = deviceCursor.getString(1);
							String style = deviceCursor.getString(5);
							ConfigSersorItem[] sl = configMsg.getSl();
							if (sl != null && sl.length > 0) {
								for (ConfigSersorItem sersorItem : sl) {
									if (deviceId.equals(sersorItem.getSid())) {
										isDeleteDevice = false;
									}
								}
							}
							if (isDeleteDevice) {
								deleteDeviceAllInfo(deviceId);
								// 处理HY/BL设备
								if (style.startsWith("HY") || style.startsWith("BL")) {
									dbService.deleteHYDeviceBySid(deviceId);
								}
							}
						}
						deviceCursor.close();
					}
				}

				if (isDeleteHg) {
					deleteGatewayAllInfo(hgId);
				}
			}
		}
	}

	/**
	 * 删除设备相关比本表中的数据
	 * 
	 * @param deviceId
	 */
	private void deleteDeviceAllInfo(String deviceId) {
		dbService.deleteDeviceById(deviceId);
		dbService.deleteCustomRuleByDeviceId(deviceId);
		dbService.deletePerceptionByDeviceId(deviceId);
	}

	/**
	 * Removes everything keyed by the gateway ID across the HY, device, service, perception,
	 * gateway, action, member and sensor tables.
	 */
	private void deleteGatewayAllInfo(String hgId) {
		dbService.deleteHYDeviceByHgid(hgId);
		dbService.deleteDeviceByHgid(hgId);
		dbService.deleteServiceByHgId(hgId);
		dbService.deletPerceptionByHgId(hgId);
		dbService.deleteHgById(hgId);
		dbService.deleteActionResultByHg(hgId);
		dbService.deleteActionRuleByHg(hgId);
		dbService.deleteMemberByHg(hgId);
		dbService.deleteSensorByHgId(hgId);
	}

	/**
	 * Looks only at the first sensor of the message. If that device is not yet in the local table,
	 * an ADD_DEV broadcast carries its ID, style and name.
	 */
	private void notifyDevicePair(ConfigMsgItem item) {
		if (item != null) {
			ConfigSersorItem[] sl = item.getSl();
			if (sl != null) {
				String notifySid = sl[0].getSid();
				String notifyStyle = sl[0].getStyle();
				String notifyName = sl[0].getName();
				Cursor c = dbService.selectDeviceByDeviceId(notifySid);
				if (!c.moveToNext()) {
					Intent intent = new Intent(MyCustomAction.ADD_DEV);
					intent.putExtra("deviceId", notifySid);
					intent.putExtra("style", notifyStyle);
					intent.putExtra("nickName", notifyName);
					sendBroadcast(intent);
				}
				c.close();
			}
		}
	}

	/**
	 * Each parse method turns one message array into "ok" acks with type and sn. It returns null
	 * for a null or empty array, and the callers skip null.
	 */
	private List<MsgItem> parseSceneMsgs() {
		SceneMsgItem[] items = generalGetResponse.getSceneMsgs();
		if (items != null && items.length > 0) {
			List<MsgItem> list = new ArrayList<MsgItem>();
			for (SceneMsgItem sceneMsgItem : items) {
				MsgItem msgItem = new MsgItem();
				msgItem.setAck("ok");
				msgItem.setType(sceneMsgItem.getType());
				msgItem.setSn(sceneMsgItem.getSn());
				list.add(msgItem);
			}
			return list;
		}
		return null;
	}

	private List<MsgItem> parseAppMsgs() {
		AppMsgItem[] items = generalGetResponse.getAppMsgs();
		if (items != null && items.length > 0) {
			List<MsgItem> list = new ArrayList<MsgItem>();
			for (AppMsgItem appMsgItem : items) {
				MsgItem msgItem = new MsgItem();
				msgItem.setAck("ok");
				msgItem.setType(appMsgItem.getType());
				msgItem.setSn(appMsgItem.getSn());
				list.add(msgItem);
			}
			return list;
		}
		return null;
	}

	private List<MsgItem> parseAlarmMsgs() {
		AlarmMsgItem[] items = generalGetResponse.getAlarmMsgs();
		if (items != null && items.length > 0) {
			List<MsgItem> list = new ArrayList<MsgItem>();
			for (AlarmMsgItem alarmMsgItem : items) {
				MsgItem msgItem = new MsgItem();
				msgItem.setAck("ok");
				msgItem.setType(alarmMsgItem.getType());
				msgItem.setSn(alarmMsgItem.getSn());
				list.add(msgItem);
			}
			return list;
		}
		return null;
	}

	private List<MsgItem> parseServiceMsgs() {
		ServiceMsgItem[] items = generalGetResponse.getServiceMsgs();
		if (items != null && items.length > 0) {
			List<MsgItem> list = new ArrayList<MsgItem>();
			for (ServiceMsgItem serviceMsgItem : items) {
				MsgItem msgItem = new MsgItem();
				msgItem.setAck("ok");
				msgItem.setType(serviceMsgItem.getType());
				msgItem.setSn(serviceMsgItem.getSn());
				list.add(msgItem);
			}
			return list;
		}
		return null;
	}

	/**
	 * One ack is made per sensor, using the parent's type and the sensor's sn. Messages with no
	 * sensors produce an empty list rather than null.
	 */
	private List<MsgItem> parseInfoMsgs() {
		InfoMsgItem[] items = generalGetResponse.getInfoMsgs();
		if (items != null && items.length > 0) {
			List<MsgItem> list = new ArrayList<MsgItem>();
			for (InfoMsgItem infoMsgItem : items) {
				InfoSersorItem[] sl = infoMsgItem.getSl();
				if (sl != null && sl.length > 0) {
					for (InfoSersorItem infoSensorItem : sl) {
						MsgItem msgItem = new MsgItem();
						msgItem.setAck("ok");
						msgItem.setType(infoMsgItem.getType());
						msgItem.setSn(infoSensorItem.getSn());
						list.add(msgItem);
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Same scheme as parseInfoMsgs, applied to config sensors.
	 */
	private List<MsgItem> parseConfigInfoMsgs() {
		ConfigMsgItem[] items = generalGetResponse.getConfigMsgs();
		if (items != null && items.length > 0) {
			List<MsgItem> list = new ArrayList<MsgItem>();
			for (ConfigMsgItem configMsgItem : items) {
				if (configMsgItem.getSl() != null) {
					for (ConfigSersorItem configSersorItem : configMsgItem.getSl()) {
						MsgItem msgItem = new MsgItem();
						msgItem.setAck("ok");
						msgItem.setType(configMsgItem.getType());
						msgItem.setSn(configSersorItem.getSn());
						list.add(msgItem);
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Builds the offline notice from a custom layout; both the close icon and the acknowledge text
	 * dismiss it.
	 */
	@SuppressLint("InflateParams")
	private void showGatewayOfflineDialog(String homeName) {
		if (!isFinishing()) {
			View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
			final AlertDialog offlineDialog = new AlertDialog.Builder(this).create();
			ImageView iconIv = (ImageView) dialogView.findViewById(R.id.custom_dialog_iconIv);
			iconIv.setImageResource(R.drawable.gateway_offline);
			ImageView closeIv = (ImageView) dialogView.findViewById(R.id.custom_dialog_closeIv);
			TextView iKnowTv = (TextView) dialogView.findViewById(R.id.custom_dialog_iknowTv);
			TextView headlineTv = (TextView) dialogView.findViewById(R.id.custom_dialog_headlineTv);
			headlineTv.setText("网关(" + homeName + ")连接中断");
			headlineTv.setVisibility(View.VISIBLE);
			TextView descTv = (TextView) dialogView.findViewById(R.id.custom_dialog_descriptionTv);
			descTv.setText(getResources().getString(R.string.gateway_offlin_desc));

			iKnowTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					offlineDialog.dismiss();
				}
			});
			closeIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					offlineDialog.dismiss();
				}
			});
			offlineDialog.show();
			// The content is set on the window after show(), so the custom view replaces the
			// layout the dialog installs when it is shown.
			offlineDialog.getWindow().setContentView(dialogView);
		}
	}

	/**
	 * App.status ends as 1 when no owned gateway exists, 2 when owned gateways exist but none has
	 * a device, and 0 at the first owned gateway that has a device. navigateShowFlag stays true
	 * only with at most one owned gateway, no devices and no shared gateway. For example, two
	 * owned gateways without devices give status 2 and flag false.
	 */
	private void notifyMainActivityRefresh() {
		Cursor gatewayCursor = dbService.selectOwnerHgList();
		App.status = 1;
		App.navigateShowFlag = true;
		if (gatewayCursor.getCount() > 1) {
			App.navigateShowFlag = false;
		}
		while (gatewayCursor.moveToNext()) {
			App.status = 2;
			String hg = gatewayCursor.getString(1);
			Cursor deviceCursor = null;
			try {
				deviceCursor = dbService.selectDeviceByHgId(hg);
				if (deviceCursor.moveToNext()) {
					App.status = 0;
					App.navigateShowFlag = false;
					break;
				}
			} finally {
				if (deviceCursor != null) {
					deviceCursor.close();
				}
			}

		}
		gatewayCursor.close();
		// 是否展示有分享网关
		if (dbService.hasShareHg()) {
			App.navigateShowFlag = false;
		}
		MyBrodcastSend.statusRefresh(this);
	}

	@Override
	public void onClick(View v) {
		// Menu headers toggle their submenus and leaf items open other screens. The SOS icon case
		// runs on into the empty default branch.
		switch (v.getId()) {
		case R.id.settingIv:
			switchSettingMenusShow();
			break;
		case R.id.video_btn:
			videoRedirect();
			break;
		case R.id.shoppingcarIv:
			moveToProdutionPage();
			break;
		case R.id.setting_memu_installLevel1:
			switchMenu(1);
			break;
		case R.id.setting_menu_hg:
			gatewayRedirect();
			break;
		case R.id.setting_menu_device:
			deviceRedirect();
			break;

		case R.id.setting_memu_ruleLevel1:
			switchMenu(2);
			break;
		case R.id.setting_menu_custom_rule:
			customRuleRedirect();
			break;
		case R.id.setting_menu_pre_rule:
			moveToDefalutRuleActivity();
			break;

		case R.id.setting_memu_actionLevel1:
			switchMenu(3);
			break;
		case R.id.setting_menu_member:
			moveToMemberHgListActivity(0);
			break;
		case R.id.setting_menu_habits:
			moveToMemberHgListActivity(1);
			break;
		case R.id.setting_menu_message:
			startActivity(new Intent(this, MessageNoticeActivity.class));
			break;

		case R.id.setting_memu_aboutLevel1:
			switchMenu(4);
			break;
		case R.id.setting_menu_accout:
			moveToAccoutActivity();
			break;
		case R.id.setting_menu_version:
			moveToAboutActivity();
			break;
		case R.id.sos_iconIv:
			showSosDialog(sosHg, true);
		default:
			break;
		}
	}
	
	/**
	 * A pageType of 0 opens the member list and 1 opens habits. With neither an owned nor a shared
	 * gateway, the user is sent to gateway installation instead.
	 */
	private void moveToMemberHgListActivity(int pageType){
		Intent intent = new Intent();
		if(!dbService.hasHg() && !dbService.hasShareHg()){
			intent.setClass(this, GatewayInstallStartActivity.class);
		}else{
			intent.setClass(this, MemberHgListActivity.class);
			intent.putExtra("pageType", pageType);
		}
		startActivity(intent);
	}

	/**
	 * The menu is toggled first so getOpenState reports the new state. A visible SOS popup is
	 * hidden and shown again so its offset is recomputed, and the overlay plus shielding dim and
	 * block the content only while the menu is open.
	 */
	private void switchSettingMenusShow() {
		settingMenu.toggle();
		if (sosWindow.isShowing()) {
			hideSOSWindow();
			showSOSWindow();
		}
		if (settingMenu.getOpenState()) {
			overrideView.setBackgroundColor(Color.BLACK);
			overrideView.setAlpha(0.5f);
			overrideView.setEnabled(false);
			contentLayout.addView(overrideView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			contentLayout.setSheilding(true);
		} else {
			contentLayout.removeView(overrideView);
			contentLayout.setSheilding(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (settingMenu.getOpenState()) {
			switchSettingMenusShow();
		}
	}

	private void moveToAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 视频：打开当前中心的摄像头（取第一个萤石设备），没有中心或摄像头时什么也不做
	 */
	private void videoRedirect() {
		// App.currentHgIndex selects the gateway within this list. Device rows are read as ID (1),
		// hg (2), name (3) and style (5), and only the first YS001 device is opened.
		ArrayList<String> hgList = dbService.selectHgList();
		if (hgList.isEmpty()) {
			return;
		}
		Cursor dc = dbService.selectDeviceByHgId(hgList.get(App.currentHgIndex));
		while (dc.moveToNext()) {
			if (BaseData.YS001.equals(dc.getString(5))) {
				PerceptionItem perceptionItem = new PerceptionItem();
				DeviceItem deviceItem = new DeviceItem();
				deviceItem.setId(dc.getString(1));
				deviceItem.setHgid(dc.getString(2));
				deviceItem.setName(dc.getString(3));
				deviceItem.setStyle(dc.getString(5));
				perceptionItem.setDeviceItem(deviceItem);
				moveToRealPlayActivity(perceptionItem);
				break;
			}
		}
		dc.close();
	}

	/**
	 * 进入摄像头页面（感知页的摄像头和标题栏的视频按钮）
	 */
	public void moveToRealPlayActivity(PerceptionItem perceptionItem) {
		// A cached config is converted straight to camera info. Without a cache, a background
		// thread fetches the info and caches it, and fetch errors are only printed.
		final String strCameraSid = perceptionItem.getDeviceItem().getId();
		ExtConfig extConfig = DBService.getInstance(getContext()).getYSconfig(strCameraSid);
		if(extConfig==null){
			new Thread(){  
				public void run() {  
					try {
						mCameraInfo = EzvizAPI.getInstance().getCameraInfo(1, strCameraSid);
						DBService.getInstance(getContext()).insertYSconfig(new ExtConfig().fromCameraInfo(mCameraInfo));
					} catch (BaseException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		else{
			mCameraInfo = extConfig.convertToCameraInfo(extConfig);
		}
		Intent intent = new Intent(getContext(),RealPlayActivity.class);
		intent.putExtra("item", perceptionItem);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
		startActivity(intent);
	}

	private void moveToAccoutActivity(){
		Intent intent = new Intent(this, AccountActivity.class);
		startActivity(intent);
	}

	private void moveToDefalutRuleActivity() {
		Intent intent = new Intent(this, DefaultRuleActivity.class);
		startActivity(intent);
	}

	/**
	 * Hands the product list page to whatever app handles ACTION_VIEW for web addresses.
	 */
	private void moveToProdutionPage() {
		Uri uri = Uri.parse("http://m.shop.example/pro_list.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Any stored gateway leads to the custom rule list; otherwise the user is sent to gateway
	 * installation.
	 */
	private void customRuleRedirect() {
		ArrayList<String> hgList = dbService.selectHgList();
		Intent intent = new Intent();
		if (hgList.size() < 1) {
			intent.setClass(this, GatewayInstallStartActivity.class);
		} else {
			intent.setClass(this, CustomRuleHgListActivity.class);
		}
		startActivity(intent);
	}

	private void deviceRedirect() {
		Intent intent = new Intent();
		if (dbService.hasHg()) {
			intent.setClass(this, SmartDeviceHouseListActivity.class);
		} else {
			intent.setClass(this, GatewayInstallStartActivity.class);
		}
		startActivity(intent);
	}

	private void gatewayRedirect() {
		Intent intent = new Intent();
		if (dbService.hasHg()) {
			intent.setClass(this, GatewayAndHomeActivity.class);
		} else {
			intent.setClass(this, GatewayInstallStartActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * The four submenus behave like an accordion: opening one closes the rest, and clicking an
	 * already open header closes all of them, so at most one stays open.
	 */
	private void switchMenu(int index) {
		switch (index) {
		case 1:
			if (installMenu2.getVisibility() == View.GONE) {
				closeAllMenu();
				installMenu2.setVisibility(View.VISIBLE);
				installArrow.setImageResource(R.drawable.setting_arrrw_up);
			} else {
				closeAllMenu();
			}
			break;
		case 2:
			if (ruleMenu2.getVisibility() == View.GONE) {
				closeAllMenu();
				ruleMenu2.setVisibility(View.VISIBLE);
				ruleArrow.setImageResource(R.drawable.setting_arrrw_up);
			} else {
				closeAllMenu();
			}
			break;
		case 3:
			if (actionMenu2.getVisibility() == View.GONE) {
				closeAllMenu();
				actionMenu2.setVisibility(View.VISIBLE);
				actionArrow.setImageResource(R.drawable.setting_arrrw_up);
			} else {
				closeAllMenu();
			}
			break;
		case 4:
			if (aboutMenu2.getVisibility() == View.GONE) {
				closeAllMenu();
				aboutMenu2.setVisibility(View.VISIBLE);
				aboutArrow.setImageResource(R.drawable.setting_arrrw_up);
			} else {
				closeAllMenu();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every second-level list and points every arrow down again.
	 */
	private void closeAllMenu() {
		installMenu2.setVisibility(View.GONE);
		ruleMenu2.setVisibility(View.GONE);
		actionMenu2.setVisibility(View.GONE);
		aboutMenu2.setVisibility(View.GONE);

		installArrow.setImageResource(R.drawable.setting_arrrw_down);
		ruleArrow.setImageResource(R.drawable.setting_arrrw_down);
		actionArrow.setImageResource(R.drawable.setting_arrrw_down);
		aboutArrow.setImageResource(R.drawable.setting_arrrw_down);
	}

	public SlidingMenu getSettingMenu() {
		return settingMenu;
	}

	// 监控/ 拦截触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (settingMenu.getOpenState()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if (touchDownX - event.getX() > 50) {
					switchSettingMenusShow();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Answers the member-refresh broadcast by requesting members for the gateway ID in the "hg"
	 * extra. A null intent is ignored.
	 */
	class MemberReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String hg = intent.getStringExtra("hg");
				// "hg" scope: the response upserts members without clearing the table. While a full
				// query is pending the flag stays "total", so whichever reply comes first clears the
				// table.
				if (!"total".equals(quereyMemberFlag)) {
					quereyMemberFlag = "hg";
				}
				HttpRequest.getInstance().userQueryMembers(App.token, "hg", hg, getHandler());
			}
		}
	}

	/**
	 * 检测网络状态的广播Reciever
	 * 
	 */
	class NetworkReceiver extends BroadcastReceiver {

		/**
		 * Sets App.isNetWorkOk from the mobile and Wi-Fi connection state. App.isWifiOk is only
		 * updated while some network is up, so on disconnect it keeps its last value.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 设备不支持某种网络时返回null
			boolean wifi = wifiNetinfo != null && wifiNetinfo.isConnected();
			boolean mobile = mobNetinfo != null && mobNetinfo.isConnected();
			if (!mobile && !wifi) {
				KLog.i(TAG, "网络断开");
				App.isNetWorkOk = false;
			} else {
				if (wifi) {
					App.isWifiOk = true;
				} else {
					App.isWifiOk = false;
				}
				KLog.i(TAG, "网络链接");
				App.isNetWorkOk = true;
			}
		}

	}


}
