/*
 * Hosts four tab fragments (home, perception, action, notification) behind a bottom bar, plus an
 * add-gateway prompt used in place of the tabs. onCreateView finds the views and registers two
 * broadcast receivers on the host activity. Tab clicks go through onClick to bottomOnSelect, which
 * restyles the bar and, in one child transaction, hides every created tab and adds or shows the
 * chosen one. Status broadcasts switch between normal tab mode and a mode that hides all tabs,
 * disables the bar and shows the add-gateway image, whose tap opens a screen chosen from
 * App.status and the local database.
 */
package com.dorlarix.smarthome.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.activity.DeviceTypeListActivity;
import com.dorlarix.smarthome.activity.ProductionFetchActivity;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.beldelix.app.db.DBService;
import com.socks.library.KLog;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainFragment extends Fragment implements View.OnClickListener {

	// 四个Fragment Tab的背景
	private ImageView homeSwitchImage;
	private ImageView perceptionSwitchImage;
	private ImageView actionSwitchImage;
	private ImageView notificationSwitchImage;

	// 四个Fragment Tab的标题
	private TextView homeSwitchText;
	private TextView perceptionSwitchText;
	private TextView actionSwitchText;
	private TextView notificationSwitchText;

	private RelativeLayout homeSwitchLayout;
	private RelativeLayout perceptionSwitchLayout;
	private RelativeLayout actionSwitchLayout;
	private RelativeLayout notificationSwitchLayout;

	/**
	 * Created lazily on first selection and kept afterwards; null means the fragment was never
	 * added, which hideFragments and bottomOnSelect rely on.
	 */
	private HomeFragment homeFragment;
	private PerceptionFragment perceptionFragment;
	private ActionFragment actionFragment;
	private NotificationFragment notificationFragment;

	private ImageView addGateWayImage;
	private TextView addGateWayText;

	/**
	 * Holds the transaction most recently begun; hideFragments writes into it, so it must be
	 * called only after beginTransaction in the same method.
	 */
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;

	private StatusChangeReceiver statusChangeReceiver;
	private WarningRefeshReceiver warningRefeshReceiver;
	private View mainFragementView;
	private Activity mactivity;
	/**
	 * Found in the activity's layout, not this fragment's; the perception tab is the only tab that
	 * shows it.
	 */
	private ImageView carIv;
	private ImageView redPoint;

	/**
	 * Setting the listeners also re-enables the tabs after switchToGoStatus(), whose add-gateway
	 * image and text are hidden again. Then the home tab is selected.
	 */
	public void switchHomeFragment() {
		addGateWayImage.setVisibility(View.GONE);
		addGateWayText.setVisibility(View.GONE);
		homeSwitchLayout.setOnClickListener(this);
		perceptionSwitchLayout.setOnClickListener(this);
		actionSwitchLayout.setOnClickListener(this);
		notificationSwitchLayout.setOnClickListener(this);
		bottomOnSelect(0, homeSwitchImage, R.drawable.bottom_home_selected,
				homeSwitchText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainFragementView = inflater.inflate(R.layout.fragment_main, null);
		// The tab fragments are children of this fragment, so they go with it when the activity
		// replaces it after being recreated.
		fragmentManager = getChildFragmentManager();
		initViews(mainFragementView);
		registerAllReceiver();
		return mainFragementView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
		// onAttach runs before onCreateView, so the activity's view hierarchy must already hold
		// this id when the fragment is attached.
		carIv = (ImageView) mactivity.findViewById(R.id.shoppingcarIv);
	}

	private void registerAllReceiver() {
		// 注册消息状态变化广播接收器
		registerStatusChangeReceiver();
		// 注册告警更新广播接收器
		registerWarningRefeshReceiver();
	}

	/**
	 * 注册告警更新广播
	 */
	private void registerWarningRefeshReceiver() {
		warningRefeshReceiver = new WarningRefeshReceiver();
		IntentFilter warningFilter = new IntentFilter(
				MyCustomAction.SERVICE_WARNING);
		// Registered on the activity rather than on this fragment; onDestroy unregisters the same
		// instances.
		getActivity().registerReceiver(warningRefeshReceiver, warningFilter);
	}

	@Override
	public void onDestroy() {
		unregisterAllReceiver();
		super.onDestroy();
	}

	/**
	 * 卸载广播接收器
	 */
	private void unregisterAllReceiver() {
		// Both fields must hold the instances registered in onCreateView, since unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		getActivity().unregisterReceiver(statusChangeReceiver);
		getActivity().unregisterReceiver(warningRefeshReceiver);
	}

	/**
	 * 注册消息状态变化广播接收器
	 */
	private void registerStatusChangeReceiver() {
		statusChangeReceiver = new StatusChangeReceiver();
		IntentFilter statusChangeFilter = new IntentFilter(
				MyCustomAction.STATUS_REFRESH);
		getActivity().registerReceiver(statusChangeReceiver, statusChangeFilter);
	}

	/**
	 * 初始化控件
	 */
	public void initViews(View view) {
		homeSwitchLayout = (RelativeLayout) view
				.findViewById(R.id.bottom_home_swtich);
		homeSwitchImage = (ImageView) view
				.findViewById(R.id.bottom_home_swtich_image);
		homeSwitchText = (TextView) view
				.findViewById(R.id.bottom_home_swtich_text);

		perceptionSwitchLayout = (RelativeLayout) view
				.findViewById(R.id.bottom_perception_swtich);
		perceptionSwitchImage = (ImageView) view
				.findViewById(R.id.bottom_perception_swtich_image);
		perceptionSwitchText = (TextView) view
				.findViewById(R.id.bottom_perception_swtich_text);

		actionSwitchLayout = (RelativeLayout) view
				.findViewById(R.id.bottom_action_swtich);
		actionSwitchImage = (ImageView) view
				.findViewById(R.id.bottom_action_swtich_image);
		actionSwitchText = (TextView) view
				.findViewById(R.id.bottom_action_swtich_text);

		notificationSwitchLayout = (RelativeLayout) view
				.findViewById(R.id.bottom_notification_swtich);
		notificationSwitchImage = (ImageView) view
				.findViewById(R.id.bottom_notification_swtich_image);
		notificationSwitchText = (TextView) view
				.findViewById(R.id.bottom_notification_swtich_text);

		addGateWayImage = (ImageView) view
				.findViewById(R.id.main_add_gateWay_image);
		// The add-gateway image gets its listener in both modes; only the four tab layouts depend
		// on the status check below.
		addGateWayImage.setOnClickListener(this);
		addGateWayText = (TextView) view.findViewById(R.id.main_add_gateWay);
		redPoint = (ImageView) view.findViewById(R.id.bottom_home_swtich_redpoint);
		KLog.i("status" + App.status + ", navigateShowFlag:"
				+ App.navigateShowFlag);
		// 刚进入首页时，根据服务端状态自动显示fragment
		if (App.status == 0 || !App.navigateShowFlag) {
			addGateWayImage.setVisibility(View.GONE);
			addGateWayText.setVisibility(View.GONE);
			homeSwitchLayout.setOnClickListener(this);
			perceptionSwitchLayout.setOnClickListener(this);
			actionSwitchLayout.setOnClickListener(this);
			notificationSwitchLayout.setOnClickListener(this);
			bottomOnSelect(0, homeSwitchImage,
					R.drawable.bottom_home_selected, homeSwitchText);
		}
	}

	/**
	 * 进行一些关于tab切换的点击事件的逻辑处理
	 */
	@Override
	public void onClick(View v) {
		// Each tab case passes the index that bottomOnSelect's switch maps to its fragment: home
		// 0, perception 1, action 2, notification 3.
		switch (v.getId()) {
		case R.id.main_add_gateWay_image:
			moveToGatewayInstallStartActivity();
			break;
		case R.id.bottom_home_swtich:
			carIv.setVisibility(View.GONE);
			bottomOnSelect(0, homeSwitchImage,
					R.drawable.bottom_home_selected, homeSwitchText);
			// Opening the home tab clears the red dot that WarningRefeshReceiver sets while home
			// is hidden.
			redPoint.setVisibility(View.INVISIBLE);
			break;
		case R.id.bottom_perception_swtich:
			carIv.setVisibility(View.VISIBLE);
			bottomOnSelect(1, perceptionSwitchImage,
					R.drawable.bottom_perception_selected, perceptionSwitchText);
			break;
		case R.id.bottom_action_swtich:
			carIv.setVisibility(View.GONE);
			bottomOnSelect(2, actionSwitchImage,
					R.drawable.bottom_action_selected, actionSwitchText);
			break;
		case R.id.bottom_notification_swtich:
			carIv.setVisibility(View.GONE);
			bottomOnSelect(3, notificationSwitchImage,
					R.drawable.bottom_notification_selected,
					notificationSwitchText);
			break;
		}
	}

	private void moveToGatewayInstallStartActivity() {
		Intent intent = null;
		// Status 2 or at least one owner gateway leads to the device type list. With status 2 and
		// no owner gateway, getTheOnlyHg returns null and the hgId extra is null.
		if (App.status == 2 || hasHg()) {
			intent = new Intent(getActivity(), DeviceTypeListActivity.class);
			String hgId = getTheOnlyHg();
			intent.putExtra("hgId", hgId);
		} else {
			intent = new Intent(getActivity(), ProductionFetchActivity.class);
		}
		startActivity(intent);
	}

	private String getTheOnlyHg() {
		Cursor cursor = null;
		try {
			cursor = DBService.getInstance(getActivity()).selectOwnerHgList();
			if (cursor.moveToFirst()) {
				// Column index 1 of the first row is used; any further rows are ignored.
				String hgId = cursor.getString(1);
				return hgId;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached only when the query returns no rows.
		return null;
	}

	private boolean hasHg() {
		// 是否有自己的网关
		DBService dbService = DBService.getInstance(getActivity());
		Cursor cursor = dbService.selectOwnerHgList();

		try {
			// True exactly when the owner gateway query returns at least one row; the cursor is
			// closed in finally on both paths.
			if (cursor.moveToFirst()) {

				return true;
			} else {
				return false;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 当相应的tab被选中时，重置底部tab标志
	 */
	public void clearSelectedStyle() {
		// getResources needs the fragment to be attached; when it is not, the tab styles are left
		// unchanged.
		if (isAdded()) {
			// 首页
			homeSwitchImage.setImageResource(R.drawable.bottom_home);
			homeSwitchText.setTextColor(getResources().getColor(
					R.color.bottom_bar));
			// 感知
			perceptionSwitchImage
					.setImageResource(R.drawable.bottom_perception);
			perceptionSwitchText.setTextColor(getResources().getColor(
					R.color.bottom_bar));
			// 行为规则
			actionSwitchImage.setImageResource(R.drawable.bottom_action);
			actionSwitchText.setTextColor(getResources().getColor(
					R.color.bottom_bar));
			// 消息
			notificationSwitchImage
					.setImageResource(R.drawable.bottom_notification);
			notificationSwitchText.setTextColor(getResources().getColor(
					R.color.bottom_bar));
		}
	}

	/**
	 * 将所有fragment置于Hide状态
	 * 
	 */

	public void hideFragments() {
		// Only fragments already created are hidden, each in the shared transaction begun by the
		// caller.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (perceptionFragment != null) {
			transaction.hide(perceptionFragment);
		}
		if (actionFragment != null) {
			transaction.hide(actionFragment);
		}
		if (notificationFragment != null) {
			transaction.hide(notificationFragment);
		}
	}

	/**
	 * 根据index选中底部tab，并显示（必要时实例化）首页、感知、行为规则、消息对应的fragment
	 * 
	 * @param index
	 * @param view
	 * @param res
	 * @param textView
	 */
	public void bottomOnSelect(int index, ImageView view, int res,
			TextView textView) {
		// When the activity is finishing, neither the styles nor the fragments are touched.
		if (getActivity().isFinishing()) {
			// Activity正在结束时不切换
			return;
		}
		clearSelectedStyle();
		// The caller pairs the image, drawable and text with the index, e.g. index 1 with
		// perceptionSwitchImage, bottom_perception_selected and perceptionSwitchText.
		view.setImageResource(res);
		textView.setTextColor(Color.WHITE);

		transaction = fragmentManager.beginTransaction();
		hideFragments();
		// An index outside 0 to 3 still hides every tab and commits, leaving none visible.
		switch (index) {
		case 0:
			if (null == homeFragment) {
				homeFragment = new HomeFragment();
				// First use adds into fragment_content, later uses show. For home, perception,
				// then home: add home; hide home and add perception; hide both and show home.
				transaction.add(R.id.fragment_content, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 1:
			if (null == perceptionFragment) {
				perceptionFragment = new PerceptionFragment();
				transaction.add(R.id.fragment_content, perceptionFragment);
			} else {
				transaction.show(perceptionFragment);
			}
			break;
		case 2:
			if (null == actionFragment) {
				actionFragment = new ActionFragment();
				transaction.add(R.id.fragment_content, actionFragment);
			} else {
				transaction.show(actionFragment);
			}
			break;
		case 3:
			if (null == notificationFragment) {
				notificationFragment = new NotificationFragment();
				transaction.add(R.id.fragment_content, notificationFragment);
			} else {
				transaction.show(notificationFragment);
			}
			break;
		}

		// Lets the switch go through even after the activity saved its state, in which case the
		// change may be lost when the state is restored.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * 是否有告警信息
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private boolean hasAlarm() {
		Cursor cursor = null;
		try {
			cursor = DBService.getInstance(getActivity()).selectServiceList();
			// Scans every row and compares column index 4 with "alarm"; returns true at the first
			// match, false when none matches or the cursor is empty.
			while (cursor.moveToNext()) {
				String serviceType = cursor.getString(4);
				if("alarm".equals(serviceType)){
					return true;
				}
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 自定义广播接收器
	 * <p>
	 * 当service发来消息状态变化时，发来广播告知
	 * 
	 */
	class StatusChangeReceiver extends BroadcastReceiver {

		/**
		 * initViews re-finds the views and, when status is 0 or the flag is off, already selects
		 * home; the branch below then decides the mode. Example: status 2 with three gateways
		 * selects home, status 2 with one gateway or status 1 shows the add-gateway prompt, status
		 * 0 selects home.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 状态改变，更新界面view的信息显示
			initViews(mainFragementView);

			// 如果当前状态为Goto添加网关
			if (App.status != 0
					&& App.navigateShowFlag) {
				if (App.status == 2
						&& getHgCount() > 1) {
					switchHomeFragment();
				} else {
					switchToGoStatus();
				}
			} else {// 普通状态
				switchHomeFragment();
			}
		}

	}

	private int getHgCount() {
		// 获取网关的数量
		DBService dbService = DBService.getInstance(getActivity());
		ArrayList<String> hgList = dbService.selectHgList();
		// Counts every gateway returned by selectHgList, not only those from the owner query that
		// hasHg uses.
		return hgList.size();
	}

	private void switchToGoStatus() {
		// Begun before hideFragments, which writes into this transaction; the commit leaves all
		// tab fragments hidden with none shown.
		transaction = fragmentManager.beginTransaction();
		// 将所有选中的变为默认
		clearSelectedStyle();
		// 将所有fragement隐藏
		hideFragments();
		// 把四个bottom按钮设置为不能点
		setBottonClickable(false);
		addGateWayImage.setVisibility(View.VISIBLE);
		addGateWayText.setVisibility(View.VISIBLE);

		transaction.commitAllowingStateLoss();
	}

	/**
	 * 设置四个底部tab图标是否可点击
	 * 
	 * @param isClickable
	 */
	public void setBottonClickable(boolean isClickable) {
		// Changes clickability only; listeners stay attached, and setOnClickListener in
		// switchHomeFragment makes the layouts clickable again.
		homeSwitchLayout.setClickable(isClickable);
		perceptionSwitchLayout.setClickable(isClickable);
		actionSwitchLayout.setClickable(isClickable);
		notificationSwitchLayout.setClickable(isClickable);
	}

	/**
	 * 自定义广播接收器
	 * <p>
	 * 收到告警更新广播后，若有告警且首页被隐藏，则显示首页红点
	 * 
	 */
	class WarningRefeshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(hasAlarm()){
				// The dot appears only when home exists and is hidden; while home is shown or
				// never created, an alarm leaves the dot unchanged.
				if(homeFragment != null && homeFragment.isHidden()){
					redPoint.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
