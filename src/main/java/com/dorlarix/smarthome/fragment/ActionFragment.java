/*
 * Shows one swipeable page per member row from the local database, each with four
 * behaviour-analysis tiles (ACT001 to ACT004), plus the member's name and a row of page dots.
 * onCreateView registers a receiver for LOCAL_REFRESH, binds the views, then runs initData, and
 * each later broadcast runs initData again to rebuild everything. For every member and tile,
 * getOPenState decides whether the tile shows service data or a not-open overlay, and the service
 * row is saved as an ActionInfo in actionInfos, which stays index-aligned with members.
 * memberIndex follows the visible page, survives refreshes, and tells onClick which member's
 * detail screen to open.
 */
package com.dorlarix.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.activity.ActionDetailActivity;
import com.dorlarix.smarthome.activity.ActionDetailNotOpenActivity;
import com.dorlarix.smarthome.adapter.HomePagerAdapter;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.ActionInfo;
import com.dorlarix.smarthome.response.MemberItem;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行为分析的Fragment类
 *
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class ActionFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * 当前的输入对象
	 */
	private View actionView;
	/**
	 * 成员切换的ViewPager
	 */
	private ViewPager actionViewPager;
	/**
	 * 每个成员的行为分析布局
	 */
	private List<LinearLayout> actionLayouts;
	/**
	 * 成员姓名TextView
	 */
	private TextView memberNameTv;
	/**
	 * 小点的布局
	 */
	private LinearLayout pointGroup;
	/**
	 * 广播接收者
	 */
	private ActionReceiver actionReceiver;

	
	/**
	 * 成员信息集合
	 */
	private List<MemberItem> members;
	/**
	 * 上一次选中的成员在集合中的位置
	 */
	private int lastPosition;
	/**
	 * 当前成员的下标
	 */
	private int memberIndex;

	/**
	 * 每个成员四个行为分析的数据
	 */
	private List<Map<String,ActionInfo>> actionInfos;
	
	// No root layout id is supplied because onCreateView inflates fragment_action itself.
	@Override
	public int rootViewRes() {
		return 0;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params are not resolved
		// against a container.
		actionView = inflater.inflate(R.layout.fragment_action, null);
		// 注册广播
		registerActionReceiver();
		// initView must run before initData, because initData writes into memberNameTv, pointGroup
		// and actionViewPager and would hit null fields otherwise.
		initView();
		initData();
		return actionView;
	}
	

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; each new view registers a fresh receiver,
		// so each one must be removed here.
		getActivity().unregisterReceiver(actionReceiver);
		super.onDestroyView();
	}
	
	/**
	 * 注册广播
	 */
	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		actionReceiver = new ActionReceiver();
		// 注册本地刷新广播
		intentFilter.addAction(MyCustomAction.LOCAL_REFRESH);
		// The receiver is registered on the host activity and listens only for LOCAL_REFRESH.
		getActivity().registerReceiver(actionReceiver, intentFilter);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		KLog.e("refresh", "action refresh");
		// Both lists are recreated on every refresh. setActionLayout then appends exactly one map
		// per member, so actionInfos.get(i) always belongs to members.get(i).
		members = new ArrayList<MemberItem>();
		actionInfos = new ArrayList<Map<String,ActionInfo>>();
		// 查询member表
		Cursor cursor = DBService.getInstance(getContext()).selectMember();
		
		// Judging by the reads, member-table columns 1 to 4 hold the household id, member id, name
		// and code.
		while (cursor.moveToNext()) {
			MemberItem memberItem = new MemberItem();
			memberItem.setHgId(cursor.getString(1));
			memberItem.setMemberId(cursor.getString(2));
			memberItem.setName(cursor.getString(3));
			memberItem.setCode(cursor.getString(4));
			
			members.add(memberItem);
		}
		cursor.close();
		// When members were removed, the selected page is clamped into range: index 3 with 2
		// members becomes 1. With no members the name, dots and pages are cleared, so no old page
		// is left to index the empty list.
		int size = members.size();
		if (size != 0) {
			if (memberIndex >= size) {
				memberIndex = size-1;
			}
            //设置数据
            setViewWithData(memberIndex);
        } else {
			memberNameTv.setText("");
			pointGroup.removeAllViews();
			actionViewPager.setAdapter(new HomePagerAdapter(new ArrayList<LinearLayout>()));
		}
		
	}
	
	/**
	 * 设置数据
	 * 
	 * @param index
	 */
	private void setViewWithData(int index) {
		if (!members.isEmpty()) {
			setMemberNameTv(index);
            setPointLayout(index);
            // The pages must be built before setActionViewPager, because the adapter is created
            // from actionLayouts.
            setActionLayout();
            setActionViewPager(index);
		}
	}
	
	/**
	 * 为每个成员填充四个行为分析布局
	 */
	private void setActionLayout() {
		// Every page is inflated again on each refresh, and the old layouts are dropped along with
		// the previous adapter.
		actionLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < members.size(); i++) {
			Map<String,ActionInfo> infos = new HashMap<String, ActionInfo>();
			LinearLayout actionLayout = (LinearLayout) inflateView(R.layout.action_layout);
			actionLayouts.add(actionLayout);
			// Each tile setter stores an ActionInfo in infos under its own id. The map is appended
			// only after all four have run, so every member's map holds all four keys.
			setAct001View(actionLayout, i, infos);

			setAct002View(actionLayout, i, infos);
			setAct003View(actionLayout, i, infos);
			setAct004View(actionLayout, i, infos);
			actionInfos.add(infos);
		}
	}

	/**
	 * @param actionLayout
	 * @param i
	 * @param infos
	 */
	private void setAct004View(LinearLayout actionLayout, int i,
			Map<String, ActionInfo> infos) {
		// ACT004 is looked up by household id, both for its open state and for its service row, so
		// members of the same household see the same data here.
		RelativeLayout act004 = (RelativeLayout) actionLayout.findViewById(R.id.action_layout_act004);
		act004.setOnClickListener(this);
		RelativeLayout black = (RelativeLayout) act004.findViewById(R.id.action_layout_act004_black);
		ImageView logo = (ImageView) act004.findViewById(R.id.action_layout_act004_logo);
		TextView notopenTv = (TextView) act004.findViewById(R.id.action_layout_act004_notopenTv);
		TextView contentTv = (TextView) act004.findViewById(R.id.action_layout_act004_contentTv);
		TextView titleTv = (TextView) act004.findViewById(R.id.action_layout_act004_titleTv);
		RelativeLayout not_openLayout = (RelativeLayout) act004
				.findViewById(R.id.action_layout_act004_not_openLayout);
		TextView not_open_descTv = (TextView) act004.findViewById(R.id.action_layout_act004_not_open_descTv);
		
		ActionInfo info = new ActionInfo();
		String desc = null;
		String status = null;
		String timestamp = null;
		String sn = null;

		String memberId = members.get(i).getMemberId();
		String hgid  = members.get(i).getHgId();
		int openState = getOPenState(memberId, "ACT004", hgid);
		// State 0 means the tile is open. Its content comes from the first row of the service
		// query: column 5 holds the description, 4 the status, 13 the timestamp and 14 the sn.
		if (openState == 0) {
			Cursor service = DBService.getInstance(getContext()).selectServiceByHgIdAndServiceId(hgid,"ACT004");
			service.moveToFirst();
			
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setText(service.getString(5));
			logo.setImageResource(R.drawable.act_act004);
			
			desc = service.getString(5);
			status = service.getString(4);
			timestamp = service.getString(13);
			sn = service.getString(14);
			service.close();
		}else{
			// Any other state darkens the tile, hides its texts and logo, and shows the not-open
			// overlay. State 1 reports that there is no related sensor; state 2 reports that the
			// analysis is not switched on.
			black.setBackgroundResource(R.drawable.act_act_bg_black);
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.INVISIBLE);
			not_openLayout.setVisibility(View.VISIBLE);
			if (openState == 1) {
				not_open_descTv.setText("无相关传感器设备");
			}else {
				not_open_descTv.setText("该行为分析没有打开");
			}
		}

		// In the not-open case all four fields stay null, but the entry is still stored, so the
		// key exists for every tile.
		info.setDesc(desc);
		info.setSn(sn);
		info.setStatus(status);
		info.setTimestamp(timestamp);
		infos.put("ACT004", info);
	}

	/**
	 * @param actionLayout
	 * @param i
	 * @param infos
	 */
	private void setAct003View(LinearLayout actionLayout, int i,
			Map<String, ActionInfo> infos) {
		RelativeLayout act003 = (RelativeLayout) actionLayout.findViewById(R.id.action_layout_act003);
		act003.setOnClickListener(this);
		RelativeLayout black = (RelativeLayout) act003.findViewById(R.id.action_layout_act003_black);
		ImageView logo = (ImageView) act003.findViewById(R.id.action_layout_act003_logo);
		TextView notopenTv = (TextView) act003.findViewById(R.id.action_layout_act003_notopenTv);
		TextView contentTv = (TextView) act003.findViewById(R.id.action_layout_act003_contentTv);
		TextView titleTv = (TextView) act003.findViewById(R.id.action_layout_act003_titleTv);
		RelativeLayout not_openLayout = (RelativeLayout) act003
				.findViewById(R.id.action_layout_act003_not_openLayout);
		TextView not_open_descTv = (TextView) act003.findViewById(R.id.action_layout_act003_not_open_descTv);
		
		String memberId = members.get(i).getMemberId();
		String hgid  = members.get(i).getHgId();
		
		ActionInfo info = new ActionInfo();
		String desc = null;
		String status = null;
		String timestamp = null;
		String sn = null;

		// Like ACT004, this tile uses the household-id query, which matches the branch in
		// getOPenState.
		int openState = getOPenState(memberId, "ACT003", hgid);
		if (openState == 0) {
			Cursor service = DBService.getInstance(getContext()).selectServiceByHgIdAndServiceId(hgid,"ACT003");
			service.moveToFirst();
			
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setText(service.getString(5));
			logo.setImageResource(R.drawable.act_act003);
			
			desc = service.getString(5);
			status = service.getString(4);
			timestamp = service.getString(13);
			sn = service.getString(14);
			service.close();
		}else{
			black.setBackgroundResource(R.drawable.act_act_bg_black);
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.INVISIBLE);
			not_openLayout.setVisibility(View.VISIBLE);
			if (openState == 1) {
				not_open_descTv.setText("无相关传感器设备");
			}else {
				not_open_descTv.setText("该行为分析没有打开");
			}
		}

		info.setDesc(desc);
		info.setSn(sn);
		info.setStatus(status);
		info.setTimestamp(timestamp);
		infos.put("ACT003", info);
	}

	/**
	 * @param actionLayout
	 * @param i
	 * @param infos
	 */
	private void setAct002View(LinearLayout actionLayout, int i,
			Map<String, ActionInfo> infos) {
		RelativeLayout act002 = (RelativeLayout) actionLayout.findViewById(R.id.action_layout_act002);
		act002.setOnClickListener(this);
		RelativeLayout black = (RelativeLayout) act002.findViewById(R.id.action_layout_act002_black);
		ImageView logo = (ImageView) act002.findViewById(R.id.action_layout_act002_logo);
		TextView notopenTv = (TextView) act002.findViewById(R.id.action_layout_act002_notopenTv);
		TextView contentTv = (TextView) act002.findViewById(R.id.action_layout_act002_contentTv);
		TextView titleTv = (TextView) act002.findViewById(R.id.action_layout_act002_titleTv);
		RelativeLayout not_openLayout = (RelativeLayout) act002
				.findViewById(R.id.action_layout_act002_not_openLayout);
		TextView not_open_descTv = (TextView) act002.findViewById(R.id.action_layout_act002_not_open_descTv);
		
		ActionInfo info = new ActionInfo();
		String desc = null;
		String status = null;
		String timestamp = null;
		String sn = null;

		String memberId = members.get(i).getMemberId();
		String hgid  = members.get(i).getHgId();
		int openState = getOPenState(memberId, "ACT002", hgid);
		if (openState == 0) {
			// ACT002 is looked up per member, so each member's page can show different data for
			// this tile.
			Cursor service = DBService.getInstance(getContext()).selectServiceByMemberIdAndServiceId(memberId,"ACT002");
			service.moveToFirst();
			
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setText(service.getString(5));
			logo.setImageResource(R.drawable.act_act002);
			
			desc = service.getString(5);
			status = service.getString(4);
			timestamp = service.getString(13);
			sn = service.getString(14);
			service.close();
		}else{
			black.setBackgroundResource(R.drawable.act_act_bg_black);
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.INVISIBLE);
			not_openLayout.setVisibility(View.VISIBLE);
			if (openState == 1) {
				not_open_descTv.setText("无相关传感器设备");
			}else {
				not_open_descTv.setText("该行为分析没有打开");
			}
		}

		info.setDesc(desc);
		info.setSn(sn);
		info.setStatus(status);
		info.setTimestamp(timestamp);
		infos.put("ACT002", info);
	}

	/**
	 * @param actionLayout
	 * @param i
	 * @param infos
	 */
	private void setAct001View(LinearLayout actionLayout, int i,
			Map<String, ActionInfo> infos) {
		RelativeLayout act001 = (RelativeLayout) actionLayout.findViewById(R.id.action_layout_act001);
		act001.setOnClickListener(this);
		RelativeLayout black = (RelativeLayout) act001.findViewById(R.id.action_layout_act001_black);
		ImageView logo = (ImageView) act001.findViewById(R.id.action_layout_act001_logo);
		TextView notopenTv = (TextView) act001.findViewById(R.id.action_layout_act001_notopenTv);
		TextView contentTv = (TextView) act001.findViewById(R.id.action_layout_act001_contentTv);
		TextView titleTv = (TextView) act001.findViewById(R.id.action_layout_act001_titleTv);
		RelativeLayout not_openLayout = (RelativeLayout) act001
				.findViewById(R.id.action_layout_act001_not_openLayout);
		TextView not_open_descTv = (TextView) act001.findViewById(R.id.action_layout_act001_not_open_descTv);
		
		ActionInfo info = new ActionInfo();
		String desc = null;
		String status = null;
		String timestamp = null;
		String sn = null;

		String memberId = members.get(i).getMemberId();
		String hgid  = members.get(i).getHgId();
		int openState = getOPenState(memberId, "ACT001", hgid);
		if (openState == 0) {
			// ACT001 uses the member-id service query, as ACT002 does.
			Cursor service = DBService.getInstance(getContext()).selectServiceByMemberIdAndServiceId(memberId,"ACT001");
			service.moveToFirst();
			
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setText(service.getString(5));
			logo.setImageResource(R.drawable.act_act001);
			
			desc = service.getString(5);
			status = service.getString(4);
			timestamp = service.getString(13);
			sn = service.getString(14);
			service.close();
		}else{
			black.setBackgroundResource(R.drawable.act_act_bg_black);
			notopenTv.setVisibility(View.INVISIBLE);
			contentTv.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.INVISIBLE);
			not_openLayout.setVisibility(View.VISIBLE);
			if (openState == 1) {
				not_open_descTv.setText("无相关传感器设备");
			}else {
				not_open_descTv.setText("该行为分析没有打开");
			}
		}

		info.setDesc(desc);
		info.setSn(sn);
		info.setStatus(status);
		info.setTimestamp(timestamp);
		infos.put("ACT001", info);
	}

	/**
	 * 成员是否已启用（member表第6列为"yes"）
	 * 
	 * @param memberId
	 * @return
	 */
	private boolean memberEnable(String memberId) {
		// Only the first matching row decides. Column 6 equal to "yes" gives true, any other value
		// gives false, and no rows at all also gives false. The finally block closes the cursor
		// even on an early return.
		Cursor memberCursor = DBService.getInstance(getContext()).selectMemberByMemberId(memberId);
		try {
			while(memberCursor.moveToNext()){
				String config_status = memberCursor.getString(6);
	            if ("yes".equals(config_status)) {
					return true;
				}else {
					return false;
				}
			}
		} finally{
			if (memberCursor != null) {
				memberCursor.close();
			}
		}
		return false;
	}
	
	/**
	 * @return 0 已开放，1 无相关传感器，2 未打开
	 */
	private int getOPenState(String memberId,String actId,String hgid){
		DBService db = DBService.getInstance(getContext());
		int result = 0 ;
		// ACT003 and ACT004 are checked by household and the other ids by member. This split must
		// stay in line with the service queries in the setActNNNView methods.
		if ("ACT003".equals(actId) || "ACT004".equals(actId)) {
			result = db.containSelectServiceByHgIdAndServiceId(hgid, actId);
		}else {
			result = db.ContainServiceByMemberIdAndServiceId(memberId, actId);
		}
		
		// The database result maps to a tile state as follows: 0 becomes 1 (no sensor). 2 becomes
		// 0 when memberEnable is true, for example when column 6 is "yes", and 2 otherwise. Any
		// other value, such as 1, becomes 2.
		switch (result) {
		case 0:   //没有传感器
			return 1;
		case 2:
			if (memberEnable(memberId)) {
				return 0;
			}else {
				return 2;
			}
		default:
			return 2;
		}
	}

	/**
	 * 设置ViewPager
	 * 
	 * @param index
	 */
	private void setActionViewPager(final int index) {
		// Seeding lastPosition with the starting page lets the first onPageSelected disable the
		// correct dot.
		lastPosition = index;
		HomePagerAdapter actionPagerAdapter = new HomePagerAdapter(actionLayouts);
		actionPagerAdapter.notifyDataSetChanged();
        actionViewPager.setAdapter(actionPagerAdapter);
        // setCurrentItem on a new adapter keeps the member shown before the refresh, already
        // clamped by initData.
        actionViewPager.setCurrentItem(index);
        // A new listener replaces the old one on each refresh. It keeps the name, the dots and
        // memberIndex in step with the page the user swipes to.
        actionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setMemberNameTv(position);
                // pointGroup has one child per member, built by setPointLayout, so both
                // lastPosition and position are valid child indexes.
                pointGroup.getChildAt(lastPosition).setEnabled(false);  
                pointGroup.getChildAt(position).setEnabled(true);  
                lastPosition = position; 
                // memberIndex is read by onClick and kept across the next initData, so the user
                // stays on the same member after a refresh.
                memberIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
	}

	/**
	 * 设置小点的位置
	 * 
	 * @param index
	 */
	private void setPointLayout(int index) {
		// Old dots are removed first so that the dot count always equals the member count.
		pointGroup.removeAllViews();
		for (int i = 0; i < members.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			lp.leftMargin = 10;
			point.setLayoutParams(lp);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the dot for the current page is enabled; onPageSelected later moves the enabled
			// state from dot to dot.
			if (i == index) {
				point.setEnabled(true);
			}else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}
	}

	/**
	 * 设置成员姓名
	 * 
	 * @param index
	 */
	private void setMemberNameTv(int index) {
		String name = members.get(index).getName();
        // A null or empty name shows the placeholder "未命名" instead of leaving the label blank.
        if (!TextUtils.isEmpty(name)) {
        	memberNameTv.setText(name);
        }else {
        	memberNameTv.setText("未命名");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		actionViewPager = (ViewPager) actionView.findViewById(R.id.action_fragment_viewpager);
		memberNameTv = (TextView) actionView.findViewById(R.id.action_fragment_memberNameTv);
		pointGroup = (LinearLayout) actionView.findViewById(R.id.action_fragment_pointLayout);
		
	}

	/**
	 * 广播接收者
	 * 
	 *
	 */
	class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each LOCAL_REFRESH rereads the member and service data and rebuilds all pages and
			// dots.
			initData();
		}

	}

	@Override
	public void onClick(View v) {
		// All member pages share the same tile ids, so the view only identifies the tile. The
		// member is taken from memberIndex, which is the page currently shown.
		switch (v.getId()) {
		case R.id.action_layout_act001:
			moveToActionDetailActivity("ACT001");
			break;
		case R.id.action_layout_act004:
			moveToActionDetailActivity("ACT004");
			break;
		case R.id.action_layout_act002:
			moveToActionDetailActivity("ACT002");
			break;
		case R.id.action_layout_act003:
			moveToActionDetailActivity("ACT003");
			break;

		default:
			break;
		}
	}

	/**
	 * @param actId
	 */
	private void moveToActionDetailActivity(String actId) {
		String memberId = members.get(memberIndex).getMemberId();
		String hgId = members.get(memberIndex).getHgId();
		
		// The open state is checked again at tap time rather than reusing the tile's rendered
		// state, so database changes since the last refresh decide which screen opens.
		int openState = getOPenState(memberId, actId, hgId);
		if (openState == 0) {
			Intent intent = new Intent(getContext(), ActionDetailActivity.class);
			intent.putExtra("memberId", memberId);
			intent.putExtra("actId",actId);
			// Passes the ActionInfo cached for this member and tile, which works because
			// actionInfos is index-aligned with members.
			intent.putExtra("item", actionInfos.get(memberIndex).get(actId));
			startActivity(intent);
		}else {
			Intent intent = new Intent(getContext(), ActionDetailNotOpenActivity.class);
			intent.putExtra("memberId", memberId);
			// The not-open screen receives 1 (no sensor) or 2 (not opened), and no ActionInfo.
			intent.putExtra("openState", openState);
			intent.putExtra("actId",actId);
			startActivity(intent);
		}
		
		
	}
	
}
