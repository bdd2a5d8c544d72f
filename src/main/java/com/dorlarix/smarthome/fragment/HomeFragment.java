/*
 * Shows one pager page per gateway stored in the local database, each page a list of that
 * gateway's "home" services, with a dot row, a name label and share and scene buttons kept in step
 * with the selected page. initData copies gateway rows into hgItems and calls setViewWithData,
 * which builds the labels, dots and page lists before handing the lists to the pager adapter. The
 * selected page is shared through App.currentHgIndex: selecting a page writes it and sends a
 * PAGE_CHANGE broadcast, and a PAGE_CHANGE broadcast from another page moves this pager to it. A
 * LOCAL_REFRESH broadcast reruns initData, and the scene button sends user_setscene whose reply
 * arrives in onHttpResponse.
 */
package com.dorlarix.smarthome.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.activity.ShareActivity;
import com.dorlarix.smarthome.activity.SvrDetailActivity;
import com.dorlarix.smarthome.adapter.HomeListViewAdapter;
import com.dorlarix.smarthome.adapter.HomePagerAdapter;
import com.dorlarix.smarthome.bean.HgBean;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.response.SvrItem;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({"InflateParams", "NewApi"})
public class HomeFragment extends BaseFragment implements View.OnClickListener{
	// Root view inflated once per onCreateView; initViews looks up every child widget from it.
	private View homeView;
	private ViewPager homeViewPager;
	private ImageView sceneSwitchIv,shareIv;
	private TextView hgNameTv;
	// Gateways in database order; list index equals pager page index and dot index, and initData
	// replaces the whole list.
	private List<DeviceHouseItem> hgItems;
	// One inflated list layout per gateway in hgItems order, handed to HomePagerAdapter as the
	// pages.
	private List<LinearLayout> listviews;
	private LinearLayout pointGroup;
	// Page whose dot is currently enabled, kept so onPageSelected can disable that dot before
	// enabling the new one.
	private int lastPosition;
	private HomeFragmentReceiver homeFragmentReceiver;
	private PageChangeReceiver pageChangeReceiver;
	
	@Override
	public int rootViewRes() {
		// The layout is inflated directly in onCreateView below rather than through this resource
		// id.
		return 0;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.fragment_home,null);
		registerAllReceiver();
		// initViews must run before initData, because setViewWithData writes into the widgets that
		// initViews looks up.
		initViews();
		initData();
		return homeView;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void registerAllReceiver(){
		registerSenceChangeReceiver();
		registerPageChangeReceiver();
	}
	
	private void registerSenceChangeReceiver(){
		homeFragmentReceiver = new HomeFragmentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyCustomAction.LOCAL_REFRESH);
		// Registered on the activity and unregistered in onDestroyView, so each created view pairs
		// with exactly one unregister.
		getActivity().registerReceiver(homeFragmentReceiver, intentFilter);
	}
	
	private void registerPageChangeReceiver(){
		pageChangeReceiver = new PageChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyCustomAction.PAGE_CHANGE);
		getActivity().registerReceiver(pageChangeReceiver, intentFilter);
	}
	
	
	public void initViews(){
		homeViewPager = (ViewPager) homeView.findViewById(R.id.home_fragment_viewpager);
		hgNameTv = (TextView) homeView.findViewById(R.id.home_fragment_hgNameTv);
		pointGroup = (LinearLayout) homeView.findViewById(R.id.home_fragment_pointLayout);
		sceneSwitchIv = (ImageView) homeView.findViewById(R.id.home_fragment_sceneSwitchIv);
		shareIv = (ImageView) homeView.findViewById(R.id.home_fragment_shareIv);
		
		sceneSwitchIv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no gateway there is none to share or to switch the scene of.
		if(hgItems.isEmpty()){
			return;
		}
		switch(v.getId()){
		case R.id.home_fragment_sceneSwitchIv:
			showSceneSitchDialog();
			break;
		case R.id.home_fragment_shareIv:
			moveToShareActivity();
			break;
		}
		
	}
	private void moveToShareActivity() {
		Intent intent=new Intent(getContext(), ShareActivity.class);
		// App.currentHgIndex picks the gateway; initData clamps it, so it is within range after a
		// data load.
		intent.putExtra("item", hgItems.get(App.currentHgIndex));
		startActivity(intent);
	}
	private void showSceneSitchDialog(){
			View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
			final AlertDialog dialog= new AlertDialog.Builder(getContext()).create();
			TextView tv = (TextView) dialogView.findViewById(R.id.custom_dialog_descriptionTv);
			ImageView iv = (ImageView) dialogView.findViewById(R.id.custom_dialog_iconIv);
			TextView ivTv = (TextView) dialogView.findViewById(R.id.custom_dialog_iknowTv);
			// The dialog wording follows the current scene: "home" gives one text pair, any other
			// value, including null, gives the other.
			if("home".equals(hgItems.get(App.currentHgIndex).getScene())){
				ivTv.setText("开启手工设防");
				tv.setText(R.string.scene_yes_desc);
			}else {
				tv.setText(R.string.scene_no_desc);
				ivTv.setText("关闭手工设防");
			}
			ImageView closeIv = (ImageView) dialogView.findViewById(R.id.custom_dialog_closeIv);
			iv.setImageResource(R.drawable.scene_switch);
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ivTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchScene();
					dialog.dismiss();
				}
			});
			dialog.show();
			// The custom view is set on the window after show(), once the dialog has built its own
			// content, so it replaces that content.
			dialog.getWindow().setContentView(dialogView);
	}

	private void switchScene() {
		String hgId = hgItems.get(App.currentHgIndex).getId();
		String scene = hgItems.get(App.currentHgIndex).getScene();
		// Toggles the scene: "home" becomes "out", and any other value, including null, becomes
		// "home".
		if("home".equals(scene)){
			scene = "out";
		}else {
			scene = "home";
		}
		// The local item is not changed here; the server reply comes back through getHandler to
		// onHttpResponse.
		HttpRequest.getInstance().user_setscene(App.token,hgId,scene,getHandler());
	}

	@SuppressLint("NewApi")
	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		switch(cmd){
		case CMD.user_setscene:
			ResponseBean bean = JsonUtil.objectFromJson(json, ResponseBean.class);
			// Only a failure is reported; a successful reply leaves the screen unchanged in this
			// method.
			if(!ErrorCode.ECODE_SUCCESS.equals(bean.getEcode())){
				showToast("场景切换失败");
			}
			break;
		}
	
	}
	
	private void initData() {
		hgItems = new ArrayList<DeviceHouseItem>();
		ArrayList<HgBean> hgBeans = DBService.getInstance(getContext()).selectHgBeanList();
		for (HgBean hgBean : hgBeans) {
		 DeviceHouseItem hgItem = new DeviceHouseItem();
		 hgItem.setId(hgBean.getHgid());
		 hgItem.setName(hgBean.getName());
		 // The gateway code is stored as an int in the database and as a string in
		 // DeviceHouseItem, e.g. 12 becomes "12".
		 hgItem.setCode(Integer.toString(hgBean.getCode()));
		 hgItem.setScene(hgBean.getSence());
		 hgItem.setStatus(hgBean.getStatus());
		 hgItem.setOwner(hgBean.getOwner());
         hgItems.add(hgItem);
		}
		// The view is built only when App.status is 0 or the navigate flag is off, and there is a
		// gateway to show.
		if((App.status ==0 || !App.navigateShowFlag) && !hgItems.isEmpty()){
			// Clamps the shared index to the last gateway when the list has shrunk since it was
			// set.
			if(App.currentHgIndex>=hgItems.size()){
				// Example: with the index at 3 and only 2 gateways left, it becomes 1, the last
				// page.
				App.currentHgIndex = hgItems.size()-1;
			}
			setViewWithData(App.currentHgIndex);
		}
	}
	
	private void setListView() {
		listviews = new ArrayList<LinearLayout>();
		for (int i = 0;i < hgItems.size();i++) {
			// One database query per gateway; svrItems is final so each page's click listener
			// indexes its own list.
			final List<SvrItem> svrItems = getSrvFromDatabase(hgItems.get(i).getId());   
			LinearLayout homeListLayout  = (LinearLayout) inflateView(R.layout.home_listview);
			ListView listview = (ListView) homeListLayout.findViewById(R.id.home_listview);
			HomeListViewAdapter adapter = new HomeListViewAdapter(getContext());
			adapter.setSvrItems(svrItems);
			adapter.notifyDataSetChanged();
			listview.setAdapter(adapter);
			listview.setVerticalScrollBarEnabled(false);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the sorted list, including the blank item appended at the
					// end of getSrvFromDatabase.
					moveToSvrDetailActivity(svrItems.get(position));
				}
			});
			listviews.add(homeListLayout);
		}
	}
	
	private void moveToSvrDetailActivity(SvrItem svrItem) {
		Intent intent = new Intent(getContext(),SvrDetailActivity.class);
		intent.putExtra("svrItem", svrItem);
		startActivity(intent);
	}

	private List<SvrItem> getSrvFromDatabase(String hgId) {
		LinkedList<SvrItem> svrItems = new LinkedList<SvrItem>();
		// Columns are read by position 1 to 10, so this depends on the column order of the query;
		// column 0 is not read.
		Cursor cursor =  DBService.getInstance(getContext()).selectServiceListByHgId(hgId, "home"); 
		while(cursor.moveToNext()){
			SvrItem bean = new SvrItem();
			String svrid = cursor.getString(1);
			String hg = cursor.getString(2);
			String name = cursor.getString(3);
			String status = cursor.getString(4);
			String desc = cursor.getString(5);
			String scene = cursor.getString(6);
			String rule = cursor.getString(7);
			String icon = cursor.getString(8);
			String enable = cursor.getString(9);
			String time = cursor.getString(10);
			bean.setHg(hg);
			bean.setDesc(desc);
			bean.setEnable(enable);
			bean.setIcon(icon);
			bean.setName(name);
			bean.setRule(rule);
			bean.setScene(scene);
			bean.setStatus(status);
			bean.setSvrid(svrid);
			bean.setTime(time);
			// The sort key comes from the service id, not from any database column.
			bean.setIndex(getSvrIndex(bean.getSvrid()));
			svrItems.add(bean);
		}
		cursor.close();
		SvrItem lastItem = new SvrItem();
		lastItem.setIndex(7);
		// An empty item with index 7, the largest value getSvrIndex returns, goes into every list,
		// so even a gateway with no services gets one row.
		svrItems.add(lastItem);
		sort(svrItems);
		return svrItems;
	}

	private int getSvrIndex(String svrid) {
		// Listed ids map to 1 to 6 and an empty or unknown id to 7, e.g. "HOM001" gives 3 and
		// "HOM006" gives 1.
		int index = 7;
		if(TextUtils.isEmpty(svrid)){
			return index;
		}else if("HOM006".equals(svrid)){
			index = 1;
		}else if("HOM007".equals(svrid)){
			index = 2;
		}else if("HOM001".equals(svrid)){
			index = 3;
		}else if("HOM003".equals(svrid)){
			index = 4;
		}else if("HOM004".equals(svrid)){
			index = 5;
		}else if("HOM005".equals(svrid)){
			index = 6;
		}
		return index;
	}
	// 容器按index排序
	private void sort(LinkedList<SvrItem> svrItems) {
		if (svrItems == null || svrItems.size() == 0) {
			return;
		}
		// Orders ascending by index; the comparator returns 1 only when lhs has the larger index.
		Collections.sort(svrItems, new Comparator<SvrItem>() {
			@Override
			public int compare(SvrItem lhs, SvrItem rhs) {
				if (lhs.getIndex() > rhs.getIndex()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	// 根据hg的索引设置布局数据
	private void setViewWithData(final int index) {
		setHgNameTv(index);//设置hg名字
		setPointLayout(index);//设置小圆点
		setShareEnable(index); //设置分享按钮是否可点击
		setSceneBtn(index); //设置场景切换按钮
		// Must run before setHomeViewPager, which builds its adapter from listviews.
		setListView();//设置服务列表
		setHomeViewPager(index);//设置ViewPager
	}
	
	private void setHomeViewPager(int index) {
		// Starts in step with setPointLayout, which enabled the dot at this same index.
		lastPosition = index;
		HomePagerAdapter homePagerAdapter = new HomePagerAdapter(listviews);
		homePagerAdapter.notifyDataSetChanged();
		homeViewPager.setAdapter(homePagerAdapter);
		homeViewPager.setCurrentItem(index);
		// Setting the listener replaces the one from a previous build, so a rebuild after
		// LOCAL_REFRESH leaves only one active.
		homeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int index) {
				KLog.i("Home onPageSelected");
				setHgNameTv(index);//设置hg名字
				setShareEnable(index);//设置share图标
				setSceneBtn(index);//设置场景切换按钮
				// Dot count and page count both come from hgItems.size(), so the same index is
				// valid for both.
				pointGroup.getChildAt(lastPosition).setEnabled(false);
				pointGroup.getChildAt(index).setEnabled(true);
				lastPosition = index;
				// The shared index is written before broadcasting; the broadcast carries only the
				// page name, and PageChangeReceiver reads the index from App.currentHgIndex.
				App.currentHgIndex = index;
				notifyPageChange();
			}
		});
	}


	// One-shot flag set by PageChangeReceiver and cleared by the next notifyPageChange.
	private boolean isReceivePageChange;
	
	// 页面切换时发送广播；由收到的页面切换广播触发时不再发送
	private void notifyPageChange(){
		if(!isReceivePageChange){
			MyBrodcastSend.pageChange(getContext(), "home");
			KLog.i("pageChange 家庭页面发送页面切换广播");
		}
		// Cleared on every call, so at most one page selection skips the broadcast.
		isReceivePageChange = false;
	}
	
	private void setShareEnable(int index) {
		// Only the owner value "no" disables sharing; any other value, including null, enables it.
		if("no".equals(hgItems.get(index).getOwner())){
			shareIv.setImageResource(R.drawable.share_gray);
			shareIv.setEnabled(false);
		}else {
			shareIv.setImageResource(R.drawable.share);
			shareIv.setEnabled(true);
		}
	}


	private void setPointLayout(int index) {
		pointGroup.removeAllViews();
		for (int i = 0; i < hgItems.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are in pixels, because LayoutParams takes raw pixel values.
			params.rightMargin = 10;
			params.leftMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the dot at the selected index is enabled; the others are disabled.
			if (i == index) {
				point.setEnabled(true);
			}else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}
	}


	private void setHgNameTv(int index) {
		DeviceHouseItem hgItem = hgItems.get(index);
		// Only the status "offline" appends the suffix to the gateway name.
		if("offline".equals(hgItem.getStatus())){
			hgNameTv.setText(hgItem.getName()+"(失联)");
		}else {
			hgNameTv.setText(hgItem.getName());
		}
	}
	
	private void setSceneBtn(int index) {
		if("home".equals(hgItems.get(index).getScene())){
			sceneSwitchIv.setImageResource(R.drawable.scene_home_btn);
		}else {
			sceneSwitchIv.setImageResource(R.drawable.scene_out_btn);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Receivers are removed before the view is torn down, so no broadcast triggers initData on
		// a destroyed view.
		unregisterAllReceiver();
		super.onDestroyView();
	}

	private void unregisterAllReceiver() {
		getActivity().unregisterReceiver(homeFragmentReceiver);
		getActivity().unregisterReceiver(pageChangeReceiver);
	}
	
	class HomeFragmentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds hgItems, dots, page lists and pager from the database, keeping the clamped
			// shared index as the current page.
			initData();
			KLog.i("scene  接收到广播");
		}
	}
	
	class PageChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts tagged "home", which notifyPageChange sends, are ignored; an intent
			// without that tag, or a null intent, moves the pager.
			if(intent==null || !"home".equals(intent.getStringExtra("page"))){
				// Set before setCurrentItem so that the onPageSelected it fires skips
				// notifyPageChange; a pager already on that page fires none, so then it is not set.
				isReceivePageChange = homeViewPager.getCurrentItem() != App.currentHgIndex;
				homeViewPager.setCurrentItem(App.currentHgIndex);
				// Keeps lastPosition on the shared index, which setCurrentItem does not change
				// when the pager is already on that page.
				if(lastPosition!= App.currentHgIndex){
					lastPosition = App.currentHgIndex;
				}
				KLog.i("pageChange Home --->currentIndex"+App.currentHgIndex);
			}
		}
	}
}
