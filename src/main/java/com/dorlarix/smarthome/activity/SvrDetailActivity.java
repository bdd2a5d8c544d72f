/*
 * Shows one service's detail screen from the SvrItem passed in the intent under "svrItem", and
 * lists its sensors in a grid built from local database rows. onCreate runs initView,
 * getSvrDetail, setViewWithData and then registers the receiver. initView must come first because
 * the later steps read svrItem. Red or black text, the clear label and the logo size and click
 * handling all follow the service status, where "alarm" is the alarm state. A LOCAL_REFRESH
 * broadcast reloads the service and its sensors from the database by the hg and svrid fields and
 * redraws everything. Tapping the logo in the alarm state clears the alarm, through the SOS dialog
 * for HOM006 or through an HTTP request whose reply comes back in onHttpResponse.
 */
package com.dorlarix.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.HomeSvrGridAdapter;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DataPoint;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.InfoSersorItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.response.SvrDetailItem;
import com.dorlarix.smarthome.response.SvrItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.dorlarix.smarthome.ui.LineGridView;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.beldelix.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SvrDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIv,svrLogoIv;
	private TextView svrNameTv,svrContentTv,clearTv;//界面控件，服务名，描述，清除报警(红色)
	private RelativeLayout svrLogoLayout;//布局容器
	private LineGridView svrGridView;//网格视图
	private List<SvrDetailItem> svrDetailItems;//服务详情项，传给HomeSvrGridAdapter中
	private SvrItem svrItem;// 服务项
	private DataRefreshReceiver dataRefreshReceiver;
	/**
	 * hg and svrid are copied from the intent's item once in initView and never change, so the
	 * refresh receiver can look the service up again even after svrItem has been replaced by a
	 * database copy.
	 */
	private String hg;
	private String svrid;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_svr_detail;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	
	/**
	 * 生命周期：创建
	 * 			
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 	//调用父类onCreate方法//
		initView();	//初始化视图,控件关联，获取通过intent传娈的数据
		getSvrDetail(); //获取服务详情
		setViewWithData();	//显示数据
		// Registration comes after the first draw, so a refresh broadcast only ever redraws a
		// screen that has already been filled once.
		registerDataRefreshReceiver();	//接收广播
	};
	
	/**
	 * 生命周期：销毁
	 * 			取消广播注册
	 */
	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate; the receiver is live from the end of
		// onCreate until here.
		unregisterReceiver(dataRefreshReceiver);
		super.onDestroy();	//调用父类onDestroy方法//
	};
	
	/**
	 * 接收广播
	 */
	private void registerDataRefreshReceiver(){
		dataRefreshReceiver = new DataRefreshReceiver();
		// Only the LOCAL_REFRESH action is listened for; any other broadcast never reaches the
		// receiver.
		IntentFilter filter = new IntentFilter(MyCustomAction.LOCAL_REFRESH);
		registerReceiver(dataRefreshReceiver, filter);
	}
	
	/**
	 * 获取当前服务的详情
	 * svrDetailItems=getSvrDetail(svrItem)
	 */
	private void getSvrDetail(){
		svrDetailItems = getSvrDetail(svrItem);	//从数据库中获取数据
	}
	
	/**
	 * 显示服务详情
	 * 获取详情显示到界面;
	 * 如果有报警,显示内容变为红色,显示清除按钮；
	 * 如果无报警,显示内容变为黑色,隐藏清除按钮；
	 */
	private void setViewWithData(){
		svrNameTv.setText(svrItem.getName()); //服务名称设置，从service实体类中获取
		svrContentTv.setText(svrItem.getDesc());//服务说明设置，从service实体类中获取
		svrLogoIv.setImageResource(BaseData.serviceIcoMap.get(svrItem.getIcon()));//icon图标设置
		// Only the visibility is changed here, so the alarm branch below still sets the background
		// and click listener on the hidden layout.
		if ("HOM007".equals(svrItem.getSvrid())) {//HOM007服务隐藏左上角图标区域
			svrLogoLayout.setVisibility(View.INVISIBLE);
		}
		if ("alarm".equals(svrItem.getStatus())) {//如果报警，则字体颜色为红色
			svrContentTv.setTextColor(getResources().getColor(R.color.red));
			clearTv.setVisibility(View.VISIBLE);// 显示清除字样;
			
			svrLogoLayout.setBackgroundResource(R.drawable.svr_detail_logo_bg_warning);
			// The logo becomes clickable only in the alarm state; onClick sends its id to
			// cleanAlarm.
			svrLogoLayout.setOnClickListener(this);
			
			// In the alarm state the icon shrinks to a centered 40dp square, while the normal
			// branch makes it fill the layout. Both sizes are set again on every call, so a
			// refresh that changes the status also restores the matching size.
			int width=ViewUtils.dipToPx(SvrDetailActivity.this, 40);
			int height=ViewUtils.dipToPx(SvrDetailActivity.this, 40);
			svrLogoLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
			svrLogoIv.setLayoutParams(params);
		} else {//正常状态，清除报警字样隐藏
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			svrLogoIv.setLayoutParams(params);
			// The listener from an earlier alarm draw stays attached, but with clickable false the
			// layout takes no taps until setOnClickListener runs again.
			svrLogoLayout.setClickable(false);
			svrLogoLayout.setBackgroundResource(R.drawable.svr_detail_normal_bg);
			clearTv.setVisibility(View.INVISIBLE);
			svrContentTv.setTextColor(getResources().getColor(R.color.black));
		}
		setSvrGridView();//设置服务网格
	}
	/**
	 * 设置服务详情网格
	 */
	private void setSvrGridView(){
		// A new adapter is built on each call, so after a refresh the grid shows the newly built
		// list rather than the old adapter's data.
		HomeSvrGridAdapter homeSvrGridAdapter = new HomeSvrGridAdapter(this);//创建网格adapter对象，传入SvrDetailActivity上下文
		homeSvrGridAdapter.setItems(svrDetailItems);//设置adapter里面的数据值，具体在HomeSvrGridAdapter类中。
		homeSvrGridAdapter.notifyDataSetChanged(); //通知adapter数据被改变，列表视图刷新。
		svrGridView.setAdapter(homeSvrGridAdapter); //SvrDetailActivity界面中的网格视图
		svrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//网格点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the svrDetailItems field. The refresh path reassigns that field
				// and then rebuilds the adapter from it, so the grid and this lookup use the same
				// list.
				SvrDetailItem svrDetailItem=svrDetailItems.get(position);//获取当前点击位置的服务详情项
				// This local hg is the tapped device's gateway id and hides the field of the same
				// name.
				String hg = svrDetailItem.getDeviceItem().getHgid();//获取点击项的网关id
				String style=svrDetailItem.getDeviceItem().getStyle();//获取点击项的style
				if ("SS001".equals(style)) {//SS001设备显示sos对话框
					// Only the first character of the alarm string is checked; a missing or empty
					// string counts as no alarm.
					String alarm = svrDetailItem.getInfoSensorItem().getAlarm();
					if (alarm != null && alarm.startsWith("1")) {//报警字符串首位是否为1
						showSosDialog(hg, true);//显示sos
					} else {
						showSosDialog(hg, false);
					}
				} else {
					moveToPerceptionDetailActivity(svrDetailItem);//移动到感知详情
				}
			}
		});
	}
	/**
	 * 移动到感知详情页面
	 */
	private void moveToPerceptionDetailActivity(SvrDetailItem svrDetailItem){
		Intent intent = new Intent(SvrDetailActivity.this,PerceptionDetailActivity2.class);//跳转到PerceptionDetailActivity2
		//封装一个PerceptionItem数据，传给下页。
		PerceptionItem perceptionItem = new PerceptionItem();//创建一个感知项
		// Wraps the tapped cell's device and sensor info into one PerceptionItem, the single
		// "item" extra the next screen receives.
		perceptionItem.setDeviceItem(svrDetailItem.getDeviceItem());//设置他的设备
		perceptionItem.setInfoItem(svrDetailItem.getInfoSensorItem());//设置他的基本信息
		intent.putExtra("item", perceptionItem);//把感知项放进intent中
		startActivity(intent);
	}
	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		backIv = (ImageView) findView(R.id.svr_detail_backIv);
		svrNameTv = (TextView) findView(R.id.svr_detail_svrNameTv);
		svrContentTv = (TextView) findView(R.id.svr_detail_svrContentTv);
		svrGridView = (LineGridView) findView(R.id.svr_detail_gridview);
		svrLogoLayout = (RelativeLayout) findView(R.id.svr_detail_logoLayout);
		svrLogoIv = (ImageView) findView(R.id.svr_detail_logoIv);
		clearTv = (TextView) findView(R.id.svr_detail_clearTv);
		backIv.setOnClickListener(this);
		
		// The caller must supply a SvrItem under "svrItem"; the next two lines and every later
		// step dereference it.
		svrItem = (SvrItem) getIntent().getSerializableExtra("svrItem");//根据键svrItem获取对应服务项
		hg = svrItem.getHg();//获取当前服务项对应网关
		svrid=svrItem.getSvrid();//获取当前服务项的svrid
	}

	/**
	 * 点击事件：
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.svr_detail_backIv:
			onBackPressed();
			break;
		case R.id.svr_detail_logoLayout:
			cleanAlarm();
			break;
		default:
			break;
		}
	}
	/**
	 * 清除报警
	 */
	private void cleanAlarm(){
		// Reads from svrItem, which may be a refreshed database copy, rather than from the fields
		// fixed at startup.
		String hg=svrItem.getHg();
		String svrid=svrItem.getSvrid();
		// HOM006 is not cleared over HTTP. It opens the SOS dialog with the alarm flag set to true
		// instead.
		if ("HOM006".equals(svrid)) {//HOM006交给SosDialog处理
			showSosDialog(hg, true);
		}else {
			HttpRequest.getInstance().userCleanAlarm(App.token, "clean", hg, svrid, getHandler());
			// The progress dialog stays up until onHttpResponse hides it.
			showProgressDialog("正在清除告警，请稍候...");
		}
	}
	
	/**
	 * 根据服务获取子服务详情
	 * @param svritem 服务
	 * @return 子服务详情列表
	 */
	private List<SvrDetailItem> getSvrDetail(SvrItem svritem){
		// Each sensor row for this hg and svrid yields exactly one item, and column 3 holds the
		// device id used for the two lookups below. When a device or perception row is missing,
		// the item keeps an empty DeviceItem or InfoSersorItem instead of being skipped. If no
		// sensor rows exist, the result is an empty list.
		Cursor cursor = DBService.getInstance(this).selectSensorByHgAndSvrid(svritem.getHg(), svritem.getSvrid());
		List<SvrDetailItem> svrDetailItems = new ArrayList<SvrDetailItem>();
		while(cursor.moveToNext()){
			String id = cursor.getString(3);
			SvrDetailItem svrDetaiItem = new SvrDetailItem();
			DeviceItem deviceItem = new DeviceItem();
			//设备项;
			Cursor deviceCursor=DBService.getInstance(SvrDetailActivity.this).selectDeviceByDeviceId(id);
			if(deviceCursor.moveToFirst()){
				deviceItem.setId(deviceCursor.getString(1));
				deviceItem.setHgid(deviceCursor.getString(2));
				deviceItem.setName(deviceCursor.getString(3));
				// The device code is read as an int and stored as its decimal string, for example
				// 12 becomes "12".
				deviceItem.setCode(deviceCursor.getInt(4)+"");
				deviceItem.setStyle(deviceCursor.getString(5));
			}
			deviceCursor.close();
			svrDetaiItem.setDeviceItem(deviceItem);
			InfoSersorItem infoItem=new InfoSersorItem();
			Cursor infoCursor=DBService.getInstance(SvrDetailActivity.this).selectPerceptionListByDeviceId(id);
			//其它基本信息;
			if(infoCursor.moveToFirst()){
				infoItem.setOnline(infoCursor.getString(3));
				infoItem.setSn(infoCursor.getString(4));
				infoItem.setSid(infoCursor.getString(5));
				infoItem.setStyle(infoCursor.getString(6));
				infoItem.setBattery(infoCursor.getString(7));
				infoItem.setWt(infoCursor.getString(8));
				infoItem.setCnum(infoCursor.getString(9));
				infoItem.setOnline(infoCursor.getString(10));
				infoItem.setAlarm(infoCursor.getString(11));
				infoItem.setAlarmdesc(infoCursor.getString(12));
				infoItem.setUpdate(infoCursor.getString(13));
				infoItem.setEnd(infoCursor.getString(14));
				infoItem.setStart(infoCursor.getString(15));
				infoItem.setLast(infoCursor.getString(16));
				infoItem.setAlarmTimes(infoCursor.getString(17));
				// Column 18 holds a JSON array of DataPoint objects.
				DataPoint[] datapoints = JsonUtil.objectFromJson(infoCursor.getString(18), DataPoint[].class);
				infoItem.setDatapoints(datapoints);
			}
			svrDetaiItem.setInfoSensorItem(infoItem);//当前值;
			infoCursor.close();
			
			svrDetaiItem.setSvrid(svritem.getSvrid());
			// The item's alarm copies the service status, not the sensor's own alarm column.
			svrDetaiItem.setAlarm(svritem.getStatus());
			svrDetailItems.add(svrDetaiItem);
		}
		cursor.close();
		return svrDetailItems;
	}

	/**
	 * 从数据库中获取服务
	 * @param hg
	 * @param svrid
	 * @return
	 */
	private SvrItem getSvrFromDatabase(String hg,String svrid){
		// Only the first matching row is used. With no row the method returns null, which the
		// receiver treats as "keep the current screen".
		Cursor cursor=DBService.getInstance(SvrDetailActivity.this).selectServiceByHgIdAndServiceId(hg, svrid);
		SvrItem svrItem=null;
		if(cursor.moveToNext()){
			svrItem =new SvrItem();
			String Id = cursor.getString(1);
			String Hg = cursor.getString(2);
			String Name = cursor.getString(3);
			String Status = cursor.getString(4);
			String Description = cursor.getString(5);
			String Scene = cursor.getString(6);
			String Rule = cursor.getString(7);
			String Icon = cursor.getString(8);
			String Enable = cursor.getString(9);
			String Time = cursor.getString(10);
			
			svrItem.setHg(Hg);
			svrItem.setDesc(Description);
			svrItem.setEnable(Enable);
			svrItem.setIcon(Icon);
			svrItem.setName(Name);
			svrItem.setRule(Rule);
			svrItem.setScene(Scene);
			svrItem.setStatus(Status);
			// Column 1 is the service id; it becomes svrid, the key that cleanAlarm and the
			// HOM006/HOM007 checks compare against.
			svrItem.setSvrid(Id);
			svrItem.setTime(Time);
		}
		cursor.close();
		return svrItem;
	}
	/**
	 * Http请求响应
	 */
	@Override
	public void onHttpResponse(int cmd, String json) {
		// The dialog is hidden before the command is checked, so any reply dismisses it.
		hideProgressDialog();
		switch (cmd) {
		case CMD.user_clean_alarm:
			ResponseBean responseBean=JsonUtil.objectFromJson(json, ResponseBean.class);
			if (ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
				showToast("清除告警成功");
			} else if(ErrorCode.ECODE_SYSBUSI.equals(responseBean.getEcode())){
				showToast("系统繁忙");
			}else{
				// Error codes other than success and busy show the server message only when it is
				// non-empty; otherwise the user sees nothing.
				if(!TextUtils.isEmpty(responseBean.getEmsg()))
				showToast(responseBean.getEmsg());
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * As an inner class, the receiver reads and replaces the activity's svrItem and svrDetailItems
	 * directly. Registered without a handler, it runs on the main thread, so it can touch the
	 * views.
	 */
	class DataRefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			SvrItem stored=getSvrFromDatabase(hg, svrid);//根据hg和svrid,获取服务;
			// A service no longer stored leaves the screen as it was last shown.
			if (stored == null) {
				return;
			}
			svrItem=stored;
			// The detail list is rebuilt from the refreshed service, and setViewWithData then
			// recreates the grid adapter around it.
			svrDetailItems = getSvrDetail(svrItem);//根据服务获取详情页显示的数据;
			setViewWithData();//显示数据;
		}
	}
}
