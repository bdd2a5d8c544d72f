/*
 * Shows the user's rooms from the local database as swipeable pages, one grid of sensor and device
 * cells per room, with a row of dots marking the current page. initData turns room rows into
 * DeviceHouseItem objects, and setViewWithData then builds the room name, the dots, one grid per
 * room and the ViewPager that holds those grids. Two broadcast receivers are registered on the
 * host activity in onCreateView and unregistered in onDestroy: LOCAL_REFRESH reloads everything,
 * and PAGE_CHANGE moves the pager to the shared App.currentHgIndex. When a page is selected here,
 * the fragment writes that index back to App.currentHgIndex and broadcasts it, tagged
 * "perception", unless the move came from a received broadcast.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.broadlink.activity.BLSwitchPowerMiniActivity;
import com.dorlarix.hy.activity.HyPowerStripActivity;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.activity.DeviceTypeListActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.PerceptionDetailActivity2;
import com.dorlarix.smarthome.adapter.HomePagerAdapter;
import com.dorlarix.smarthome.adapter.PerceptionGridAdapter;
import com.dorlarix.smarthome.bean.HgBean;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DataPoint;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.InfoSersorItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.ui.LineGridView;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing room pages of perception grids, kept in step with other pages through
 * App.currentHgIndex and page-change broadcasts.
 */
@SuppressLint({ "InflateParams", "NewApi", "SimpleDateFormat" })
public class PerceptionFragment extends BaseFragment  implements View.OnClickListener {

	// Root inflated in onCreateView; initViews finds every child view through it.
	private View perceptionView;
	
	private LinearLayout pointGroup;
	private ViewPager perceptionViewPager;
	private TextView hgNameTv;
	
	// Index of the dot currently enabled; onPageSelected disables the dot at this index before
	// enabling the new one.
	private int lastPosition;
	// Rooms rebuilt from the database on every initData call; list indices match page and dot
	// indices.
	private List<DeviceHouseItem> hgItems;
	
	
	// One inflated grid layout per room, in the same order as hgItems; the pager adapter displays
	// exactly these.
	private List<LinearLayout> gridviews;
	
	private PerceptionReceiver perceptionReceiver;//刷新数据的广播接收器
	
	private PageChangeReceiver pageChangeReceiver;//切换页面的广播
	
	// Set by PageChangeReceiver when it really moves the pager, so the onPageSelected that follows
	// does not broadcast again; notifyPageChange clears it.
	private boolean isReceivePageChange;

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
		// Inflated with a null parent, so the root element's layout_ attributes are not applied
		// here.
		perceptionView = inflater.inflate(R.layout.fragment_perception, null);
		// Receivers go on the activity, so the same instances must be passed to unregisterReceiver
		// in onDestroy.
		registerAllReceiver();
		initViews();
		// Must run after initViews, because setViewWithData writes into the views it looks up.
		initData();
		return perceptionView;
	}
	
	private void initViews() {
		hgNameTv = (TextView) perceptionView.findViewById(R.id.perception_fragment_hgNameTv);
		
		pointGroup = (LinearLayout) perceptionView.findViewById(R.id.perception_fragment_pointLayout);
		perceptionViewPager = (ViewPager) perceptionView.findViewById(R.id.perception_fragment_viewpager);
	}
	

	/**
	 * 注册所有的广播接收
	 */
	private void registerAllReceiver() {
		registerPerceptionReceiver();
		registerPageChangeReceiver();
	}

	/**
	 * 注册用于刷新页面的广播接收
	 */
	private void registerPerceptionReceiver() {
		perceptionReceiver = new PerceptionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyCustomAction.LOCAL_REFRESH);
		getActivity().registerReceiver(perceptionReceiver, filter);
	}
	
	/**
	 * 注册用于切换页面的广播
	 */
	private void registerPageChangeReceiver() {
		pageChangeReceiver = new PageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyCustomAction.PAGE_CHANGE);
		getActivity().registerReceiver(pageChangeReceiver, filter);
	}


	private void initData() {
		// A fresh list each call, so a refresh replaces the rooms instead of appending to them.
		hgItems = new ArrayList<DeviceHouseItem>();
		ArrayList<HgBean> selectHgBeanList = DBService.getInstance(getContext()).selectHgBeanList();
		for(HgBean hgBean : selectHgBeanList){
			DeviceHouseItem deviceHouseItem = new DeviceHouseItem();
			deviceHouseItem.setId(hgBean.getHgid());
			deviceHouseItem.setName(hgBean.getName());
			deviceHouseItem.setCode(Integer.toString(hgBean.getCode()));
			deviceHouseItem.setScene(hgBean.getSence());
			deviceHouseItem.setStatus(hgBean.getStatus());
			deviceHouseItem.setOwner(hgBean.getOwner());
			
			hgItems.add(deviceHouseItem);
		}
		
		// Views are only rebuilt when on the home page or when navigation is not shown, and there
		// is a room to show. Otherwise only hgItems is refreshed.
		if((App.status == 0 || !App.navigateShowFlag) && !hgItems.isEmpty()){//如果是主页，初始化主页相关信息
			// Clamps a stale index after rooms were removed, e.g. index 3 with 2 rooms becomes 1.
			if(App.currentHgIndex >= hgItems.size()){
				App.currentHgIndex = hgItems.size()-1;
			}
			setViewWithData(App.currentHgIndex);
		}
	}

	/**
	 * 更新界面相关控件的数据，每次数据更新都要用到
	 */
	private void setViewWithData(int index) {	
		// setGridView must fill gridviews before setPerceptionViewPager hands them to the adapter.
		setHgNameTv(index);
		setPointLayout(index);
		setGridView();
		setPerceptionViewPager(index);
	}
	
	/**
	 * 初始化数据包括：（从数据库中获取各个房间的感知）
	 */
	private void setGridView() {
        // Rebuilt on every call; grids from an earlier build are dropped along with their
        // adapters.
        gridviews = new ArrayList<LinearLayout>();
        int size = hgItems.size();
        for(int i=0;i<size;i++){
        	final DeviceHouseItem dHitem = hgItems.get(i);
        	final String owner = dHitem.getOwner();
        	// Null when the room id is empty.
        	final List<PerceptionItem> perceptionItems = getPercetionFromDatabase(dHitem);
        	
        	LinearLayout perceptionGridLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.perception_gridview, null);
        	final LineGridView gridview = (LineGridView) perceptionGridLayout.findViewById(R.id.perception_gridview);
        	PerceptionGridAdapter adapter = new PerceptionGridAdapter(getContext());  
            adapter.setItems(perceptionItems);
            adapter.setDeviceHouseItem(dHitem);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter); 
            
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// For rooms owned by the user, the last entry is the blank item appended by
					// getPercetionFromDatabase, so the last cell opens the add-device list.
					if("yes".equals(owner) && position == perceptionItems.size()-1){//添加感知信息
						moveToAddDevicePage();
					}else{
						PerceptionItem perceptionItem = perceptionItems.get(position);
						String style = perceptionItem.getDeviceItem().getStyle();
						String hg = perceptionItem.getDeviceItem().getHgid();
						String alarm = perceptionItem.getInfoItem().getAlarm();
						// Dispatches on the device style code; any style not listed below opens
						// the generic detail page.
						if("SS001".equals(style)){//对于SOS
							boolean cancel = false;
							// Only the first character of alarm is checked. A leading "1" opens
							// the SOS dialog with cancel set to true; a missing or empty alarm
							// leaves it false.
							if(alarm != null && alarm.startsWith("1")){
								cancel = true;
							}
							((BaseActivity)getActivity()).showSosDialog(hg,cancel);//弹出紧急呼叫对话框
						}else if("HY001".equals(style)){
							Intent intent = new Intent(getContext(),HyPowerStripActivity.class);
							intent.putExtra("item", perceptionItem);
							startActivity(intent);
							
						}else if("BL001".equals(style)){
							Intent intent = new Intent(getContext(),BLSwitchPowerMiniActivity.class);
							intent.putExtra("item", perceptionItem);
							startActivity(intent);
							
						}else if("YS001".equals(style)){
							((MainActivity) getActivity()).moveToRealPlayActivity(perceptionItem);
						}else{
							moveToPerceptionDatailActivity(perceptionItem);
						}
						
						
						
					}
				
				}


			});
            gridviews.add(perceptionGridLayout);
        }
	}
	
	private void moveToAddDevicePage(){//去感知添加列表
		Intent intent = new Intent();
		intent.setClass(getContext(), DeviceTypeListActivity.class);
		// Uses the room at App.currentHgIndex, which onPageSelected keeps equal to the page on
		// screen, rather than the room of the clicked grid.
		intent.putExtra("hgId", hgItems.get(App.currentHgIndex).getId());
		startActivity(intent);
	}

	private void moveToPerceptionDatailActivity(PerceptionItem perceptionItem){//进入感知详情页
		Intent intent = new Intent(getContext(), PerceptionDetailActivity2.class);
		intent.putExtra("item", perceptionItem);
		startActivity(intent);
	}	
	
	/**
	 * 从数据库中获取某个房间的感知信息
	 */
	private List<PerceptionItem> getPercetionFromDatabase(DeviceHouseItem DHitem) {		
		String id = DHitem.getId();
		if(!TextUtils.isEmpty(id)){
			List<PerceptionItem> perceptionItems = new ArrayList<PerceptionItem>();
			// Device columns are read by position: 1 id, 2 room id, 3 name, 4 code, 5 style.
			Cursor dc = DBService.getInstance(getContext()).selectDeviceByHgId(id);
			while (dc.moveToNext()) {
				PerceptionItem item = new PerceptionItem();
				DeviceItem deviceItem = new DeviceItem();
				String sid = dc.getString(1);
				deviceItem.setId(sid);
				deviceItem.setHgid(dc.getString(2));
				deviceItem.setName(dc.getString(3));
				deviceItem.setCode(dc.getString(4));
				deviceItem.setStyle(dc.getString(5));
				item.setDeviceItem(deviceItem);
				
				InfoSersorItem infoSersorItem = new InfoSersorItem();
				// One extra query per device. Only the first row is used, and with no row the
				// InfoSersorItem keeps its defaults.
				Cursor c = DBService.getInstance(getContext()).selectPerceptionListByDeviceId(sid);
				if(c.moveToFirst()){
					//sn,sid,style,battery,wt,cnum,online,alarm,alarmdesc,update,end,start,last,alarmTimes,datapoints
					infoSersorItem.setSn(c.getString(4));
					infoSersorItem.setSid(c.getString(5));
					infoSersorItem.setStyle(c.getString(6));
					infoSersorItem.setBattery(c.getString(7));
					infoSersorItem.setWt(c.getString(8));
					infoSersorItem.setCnum(c.getString(9));
					infoSersorItem.setOnline(c.getString(10));
					infoSersorItem.setAlarm(c.getString(11));
					infoSersorItem.setAlarmdesc(c.getString(12));
					infoSersorItem.setUpdate(c.getString(13));
					infoSersorItem.setEnd(c.getString(14));
					infoSersorItem.setStart(c.getString(15));
					infoSersorItem.setLast(c.getString(16));
					infoSersorItem.setAlarmTimes(c.getString(17));
					// Column 18 holds a JSON array that is parsed into DataPoint objects.
					DataPoint[] datapoints = JsonUtil.objectFromJson(c.getString(18), DataPoint[].class);
					infoSersorItem.setDatapoints(datapoints);
				}
				// Closed whether or not a row was found, so each per-device cursor is released
				// inside the loop.
				c.close();
				item.setInfoItem(infoSersorItem);
				
				perceptionItems.add(item);
			}
			dc.close();
			
			if("yes".equals(DHitem.getOwner())){
				// Blank placeholder kept last in the list, so its position is size minus one,
				// which the click handler checks.
				perceptionItems.add(new PerceptionItem());
			}
			
			return perceptionItems;
		}
        // An empty room id yields null instead of an empty list.
        return null;
	}
	
	/**
	 * 初始化页面跳动的点
	 */
	private void setPointLayout(int index) {
		// Cleared first so repeated refreshes don't stack dots; exactly one dot per room is added.
		pointGroup.removeAllViews();
		for (int i = 0; i < hgItems.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins on LayoutParams are in pixels.
			params.rightMargin = 10;
			params.leftMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			if(i == index){
				// Enabled state picks the highlighted look from the point_bg drawable for the
				// current page.
				point.setEnabled(true);
			}else{
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}
	}

	/**
	 * 更新感知页面的数据，专门用于广播接收更新感知页面
	 */
	class PerceptionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads rooms from the database; views are rebuilt only when initData's home-page
			// condition holds.
			initData();
		}
	}
	
	// 更新页面的广播
	class PageChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts tagged "perception", which this fragment sent itself; a null
			// intent is handled like one from another page.
			if(intent == null || !"perception".equals(intent.getStringExtra("page"))){//如果广播的不是感知页发出的则做相应的操作
				// A pager already on that page fires no onPageSelected, so then the flag is not set.
				isReceivePageChange = perceptionViewPager.getCurrentItem() != App.currentHgIndex;
				// If the index changed, this calls onPageSelected, which updates the name and dots
				// and then clears the flag.
				perceptionViewPager.setCurrentItem(App.currentHgIndex);
				if(lastPosition != App.currentHgIndex){
					lastPosition = App.currentHgIndex;
				}
				KLog.e("pageChange , Percepiton --->currentIndex"+App.currentHgIndex);
			}
		}
	}	
	
	/**
	 * 设置感知列表的数据源（房间数据列表gridviews）
	 */
	private void setPerceptionViewPager(int index) {
		// Seeds the dot index with the starting page so the first swipe disables the right dot.
		lastPosition = index;
		// A new adapter on every rebuild, wrapping the grids just built by setGridView.
		HomePagerAdapter perceptionPagerAdapter = new HomePagerAdapter(gridviews);
		perceptionPagerAdapter.notifyDataSetChanged();
		perceptionViewPager.setAdapter(perceptionPagerAdapter);
		perceptionViewPager.setCurrentItem(index);
		perceptionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//页面切换时做的操作：滑动点变化、更新房间名称、Log打印
			@Override
			public void onPageSelected(int position) {
				KLog.e("page "+", perception onPageSelected");
			        
				setHgNameTv(position);
				
				LinearLayout perceptionGridLayout = gridviews.get(position);
				perceptionGridLayout.getChildAt(1);
			
				// Moving from page 0 to page 2 disables dot 0, enables dot 2 and leaves
				// lastPosition at 2.
				pointGroup.getChildAt(lastPosition).setEnabled(false);
				pointGroup.getChildAt(position).setEnabled(true);
				lastPosition = position;	
				// Shared index, also read by initData, moveToAddDevicePage and PageChangeReceiver.
				App.currentHgIndex = position;//切换当前选中房间的编号
				notifyPageChange();//广播页面切换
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
	 * 广播页面切换
	 */
	private void notifyPageChange() {
		// With another page at index 2 and this pager on 0, the receiver sets the flag, the pager
		// moves, and nothing is sent. A user swipe leaves the flag false, so a broadcast goes out.
		if(!isReceivePageChange){//不是接收到其他页面发来的广播 做广播发送
			MyBrodcastSend.pageChange( getContext(),"perception");
			KLog.e("pageChange ," + " 感知页面发送页面切换广播");
		}
		// Reset on every call so that only the one selection caused by a received broadcast is
		// kept silent.
		isReceivePageChange = false;//避免死循环接收广播
	}

	/**
	 * 更新房间名称 
	 */
	private void setHgNameTv(int index) {
		// Index must be within hgItems; callers pass pager positions or the clamped
		// App.currentHgIndex.
		DeviceHouseItem deviceHouseItem = hgItems.get(index);
		// A room whose status is "offline" gets the lost-connection suffix after its name.
		if("offline".equals(deviceHouseItem.getStatus())){//离线显示失联
			hgNameTv.setText(deviceHouseItem.getName()+"(失联)");
		}else{
			hgNameTv.setText(deviceHouseItem.getName());
		}
	}	
	
	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		switch(cmd){
		// Only the scene-switch command is handled; a non-success error code shows a toast and
		// success does nothing.
		case CMD.user_setscene://场景切换
			ResponseBean scrb = JsonUtil.objectFromJson(json, ResponseBean.class);
			if(!ErrorCode.ECODE_SUCCESS.equals(scrb.getEcode())){
				showToast("场景切换失败");
			}
			break;
		}		
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView and runs before the base class teardown.
		unregisterAllReceiver();
		super.onDestroy();
	}

	/**
	 * 注销所有的广播接收
	 */
	private void unregisterAllReceiver() {
		getActivity().unregisterReceiver(perceptionReceiver);
		getActivity().unregisterReceiver(pageChangeReceiver);
	}
}
