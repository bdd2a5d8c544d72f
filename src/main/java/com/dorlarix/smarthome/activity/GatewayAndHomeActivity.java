/*
 * Lists the gateways the user owns, read from the local database, and the followed homes fetched
 * from the server. From here the user can open a gateway's settings, start adding a gateway, or
 * delete one. The popup menu switches the list into a delete state, where tapping a row selects it
 * and the bottom bar opens a confirm dialog. Confirming sends delGateway and snapshots that
 * gateway's camera ids and HyDevice rows. On success, onHttpResponse removes each camera and
 * unlocks each device. A LOCAL_REFRESH broadcast reloads the owned list and leaves delete state.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.FollowHGListAdapter;
import com.dorlarix.smarthome.adapter.GatewayAndHomeAdapter;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.GatewayAndHomeItem;
import com.dorlarix.smarthome.response.GatewayPairResponse;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.response.UserQueryFollowHGResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GatewayAndHomeActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backIv;
	private ImageView menuIv;
	private TextView cancelTv;
	private TextView addHgTv;
	private TextView delHgTv;
	private LinearLayout delLayout;
	private ListView gatewayAndHomeListView;
	private GatewayAndHomeAdapter gatewayAndHomeAdapter;
	private List<GatewayAndHomeItem> gatewayAndHomelist;
	/**
	 * Decides what a row tap does: select the row for deletion when true, or open the gateway's
	 * settings when false.
	 */
	private boolean isDeleteState;
	private PopupWindow menuWindow;
	private RelativeLayout bottomLayout;
	private GatewayRefreshReceiver gatewayRefreshReceiver;
	private DBService dbService;
	/**
	 * Filled by the confirm-dialog click for delHgId and read only when the delGateway reply
	 * succeeds, so they must be set before that reply is handled.
	 */
	private ArrayList<String> YSList;
	private ArrayList<HyDevice> deviceList;
	/**
	 * Set on each row selection in delete state and sent with the delete request and the database
	 * lookups.
	 */
	private String delHgId;
	private FollowHGListAdapter followHGListAdapter;

	@Override
	public int rootViewRes() {
		return R.layout.activity_gateway_and_home;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerGatewayRefreshReceiver();
		dbService = DBService.getInstance(getApplicationContext());
		initView();
	}
	
	private void registerGatewayRefreshReceiver() {
		gatewayRefreshReceiver = new GatewayRefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyCustomAction.LOCAL_REFRESH);
		registerReceiver(gatewayRefreshReceiver, intentFilter);
	}

 @Override
 protected void onResume() {
	super.onResume();
 }
 
 @Override
 protected void onPause() {
	super.onPause();
 }

	@Override
	public void onDestroy() {
		unregisterReceiver(gatewayRefreshReceiver);
		super.onDestroy();
	}
	
	private void initView() {
		Cursor couser;
		gatewayAndHomelist = new ArrayList<GatewayAndHomeItem>();
		// Column 1 is the gateway id, column 2 the home name and column 3 the code; column 0 is
		// not read. The cursor is closed once every row has been copied.
		couser = dbService.selectOwnerHgList();
		while (couser.moveToNext()) {
			GatewayAndHomeItem item = new GatewayAndHomeItem();
			item.setHg(couser.getString(1));
			item.setHomeName(couser.getString(2));
			item.setCode(couser.getString(3));
			gatewayAndHomelist.add(item);
		}
		couser.close();

		gatewayAndHomeAdapter = new GatewayAndHomeAdapter(this,
				gatewayAndHomelist);
		// Normal mode uses gateway_and_home_item. Delete state swaps in gateway_and_home_item2,
		// and cancelDeleteState restores this layout.
		gatewayAndHomeAdapter.setResourceId(R.layout.gateway_and_home_item);
		gatewayAndHomeListView = (ListView) findView(R.id.gateway_and_home_listview);
		gatewayAndHomeListView.setAdapter(gatewayAndHomeAdapter);
		gatewayAndHomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isDeleteState) {
					setItemSelect(view, position);
				} else {
					moveToGatewaySettingActivity(position);
				}
			}

		});
		
		backIv = (ImageView) findView(R.id.gateway_and_home_backIv);
		backIv.setOnClickListener(this);
		menuIv = (ImageView) findView(R.id.gateway_and_home_menu);
		menuIv.setOnClickListener(this);
		cancelTv = (TextView) findView(R.id.gateway_and_home_cancel);
		cancelTv.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findView(R.id.gateway_and_home_bottom);
		delLayout = (LinearLayout) findView(R.id.gateway_and_home_del);
		delLayout.setOnClickListener(this);
		View menuView = inflateView(R.layout.gateway_and_home_popup_menu);
		addHgTv = (TextView) menuView.findViewById(R.id.gateway_and_home_popup_addHgTv);
		delHgTv = (TextView) menuView.findViewById(R.id.gateway_and_home_popup_delHgTv);
		addHgTv.setOnClickListener(this);
		delHgTv.setOnClickListener(this);
		// A focusable popup with a background drawable and outside touch enabled closes when the
		// user taps outside it.
		menuWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setOutsideTouchable(true);
		// 我关注的家庭（别人分享给我的网关）
		followHGListAdapter = new FollowHGListAdapter(this, getHandler());
		((ListView) findView(R.id.gateway_and_home_followListview)).setAdapter(followHGListAdapter);
		// Results arrive as CMD.user_query_followhg. The follow adapter is given this activity's
		// handler, and user_set_followhg replies handled below trigger this same query again.
		HttpRequest.getInstance().userQueryFollowHG(App.token, getHandler());
	}

	private void setItemSelect(View view, int position) {
		// delHgId is updated on every tap. The delete bar is coloured and made clickable only if
		// the adapter then reports a selected position other than -1.
		gatewayAndHomeAdapter.setDeletePosition(position);
		gatewayAndHomeAdapter.notifyDataSetChanged();
		delHgId = gatewayAndHomelist.get(position).getHg();
		if (gatewayAndHomeAdapter.getDeletePostion() != -1) {
			bottomLayout.setBackgroundColor(getResources().getColor(
					R.color.login_bg));
			delLayout.setClickable(true);
		}
	}

	private void moveToGatewaySettingActivity(int position){
		GatewayAndHomeItem gatewayAndHomeItem = gatewayAndHomelist.get(position);
		//跳转到网关设置页面
		Intent intent = new Intent(getContext(), GatewaySettingActivity.class);
		intent.putExtra("homeName", gatewayAndHomeItem.getHomeName());
		intent.putExtra("HGID", gatewayAndHomeItem.getHg());
		intent.putExtra("code", gatewayAndHomeItem.getCode());
		startActivity(intent);
		// The menu is dismissed even if it isn't showing; this keeps it from staying open over the
		// settings screen.
		menuWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The popup menu's TextViews share this listener, so their ids are handled in the same
		// switch as the activity's own views.
		switch (v.getId()) {
		case R.id.gateway_and_home_backIv:
			onBackPressed();
			break;
		case R.id.gateway_and_home_menu:
			switchMenuShow();
			break;
		case R.id.gateway_and_home_cancel:
			cancelDeleteState();
			break;
		case R.id.gateway_and_home_del:
			showDelHgDialog();
			break;
		case R.id.gateway_and_home_popup_addHgTv:
			moveToGatewayInstallStartActivity();
			break;
		case R.id.gateway_and_home_popup_delHgTv:
			changeToDeleteState();
			break;
		default:
			break;
		}
	}
	
	private void showDelHgDialog(){
		View view = inflateView(R.layout.custom_dialog_delete);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		TextView descTv = (TextView) view.findViewById(R.id.custom_dialog_delete_descTv);
		descTv.setText(getResources().getString(R.string.gateway_delete_alert_message));
		ImageView closetIv = (ImageView) view.findViewById(R.id.custom_dialog_delete_closeIv);
		TextView confirmTv = (TextView) view.findViewById(R.id.custom_dialog_delete_confirmTv);
		TextView cancelTv = (TextView) view.findViewById(R.id.custom_dialog_delete_cancelTv);
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is sent first. The camera ids and devices for delHgId are read right
				// after, within this click, and are used later when the delete reply succeeds.
				showProgressDialog("正在删除网关，请稍候...");
				alertDialog.dismiss();
				HttpRequest.getInstance().delGateway(App.token, "del", delHgId, "", getHandler());
				YSList = dbService.selectYSDeviceByHgId(delHgId);
				deviceList = dbService.queryHYDeviceByHgid(delHgId);
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		closetIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Leaves delete state: it clears the selection with -1, restores the normal row layout, and
	 * makes the delete bar unclickable again. refreshListView also calls it after each broadcast.
	 */
	private void cancelDeleteState() {
		cancelTv.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setBackgroundColor(getResources().getColor(R.color.delete_bg));
		delLayout.setClickable(false);
		menuIv.setVisibility(View.VISIBLE);
		gatewayAndHomeAdapter.setDeletePosition(-1);
		gatewayAndHomeAdapter.setResourceId(R.layout.gateway_and_home_item);
		gatewayAndHomeAdapter.notifyDataSetChanged();
		isDeleteState = false;
	}

	/**
	 * The delete bar stays unclickable until setItemSelect records a selected row.
	 */
	private void changeToDeleteState() {
		menuWindow.dismiss();
		menuIv.setVisibility(View.GONE);
		cancelTv.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		delLayout.setClickable(false);
		gatewayAndHomeAdapter.setResourceId(R.layout.gateway_and_home_item2);
		gatewayAndHomeAdapter.notifyDataSetChanged();
		isDeleteState = true;
	}

	private void moveToGatewayInstallStartActivity() {
		// 跳转到网关安装页面
		Intent intent = new Intent(this, GatewayInstallStartActivity.class);
		startActivity(intent);
		menuWindow.dismiss();
	}
	
	private void switchMenuShow(){
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
	}else {
		menuWindow.showAsDropDown(menuIv);
	}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// The progress dialog is hidden for every reply, including the follow-list queries that
		// never opened it.
		hideProgressDialog();
		switch (cmd) {
		case CMD.delGateway:
			// A missing or unreadable reply counts as ecode "-1".
			GatewayPairResponse response = JsonUtil.objectFromJson(json, GatewayPairResponse.class);
			// A missing reply falls into the busy branch, so the final else only reads getEmsg
			// from a parsed response.
			String ecode = response == null ? ErrorCode.ECODE_SYSBUSI : response.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				cancelDeleteState();
				for(String sid:YSList){
					// The remote deleteDevice call runs on its own thread so the network call
					// stays off the UI thread. The local camera row is removed on the main thread
					// once the remote removal succeeds; a failure is shown to the user.
					new Thread() {
						@Override
						public void run() {
							try {
								if (EzvizAPI.getInstance().deleteDevice(sid)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dbService.deleteYSCamera(sid);
										}
									});
								}
							} catch (BaseException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast("摄像头删除失败");
									}
								});
							}
						}
					}.start();
				}
				// Null entries are skipped. Each device is marked unlocked and its LAN address
				// cleared before BLUtil.deviceLock is called with it and 1.
				for(HyDevice device:deviceList){
					if(device!=null){
						device.setLock(false);
						device.setLanaddr(null);
						BLUtil.getInstance().deviceLock(device, 1);
					}
				}
				
				// The success toast appears as soon as the camera threads are started, before any
				// remote camera removal has finished.
				showToast("删除网关成功");
			}else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
				showToast("系统繁忙");
			}else {
				showToast(response.getEmsg());
			}
			break;
		case CMD.user_query_followhg:
			UserQueryFollowHGResponseBean followResponse = JsonUtil.objectFromJson(json, UserQueryFollowHGResponseBean.class);
			// The followed list is replaced only when the reply parses, succeeds and carries a
			// follows array; otherwise the current items stay.
			if (followResponse != null && ErrorCode.ECODE_SUCCESS.equals(followResponse.getEcode()) && followResponse.getFollows() != null) {
				followHGListAdapter.setItems(Arrays.asList(followResponse.getFollows()));
				followHGListAdapter.notifyDataSetChanged();
			}
			break;
		case CMD.user_set_followhg:
			// 切换关注成功后重新查询
			ResponseBean switched = JsonUtil.objectFromJson(json, ResponseBean.class);
			if (switched != null && ErrorCode.ECODE_SUCCESS.equals(switched.getEcode())) {
				// After a successful follow switch, the list is fetched again so the adapter shows
				// the server's current state.
				HttpRequest.getInstance().userQueryFollowHG(App.token, getHandler());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears and refills the same list instance passed to the adapter, using the same column
	 * mapping as initView, then notifies the adapter.
	 */
	private void refreshListView(){
		Cursor couser;
		cancelDeleteState();
		
		gatewayAndHomelist.clear();
		couser = dbService.selectOwnerHgList();
		while (couser.moveToNext()) {
			GatewayAndHomeItem item = new GatewayAndHomeItem();
			item.setHg(couser.getString(1));
			item.setHomeName(couser.getString(2));
			item.setCode(couser.getString(3));
			gatewayAndHomelist.add(item);
		}
		couser.close();
		gatewayAndHomeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Any LOCAL_REFRESH broadcast reloads the owned-gateway list from the database and exits
	 * delete state.
	 */
	class GatewayRefreshReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshListView();
		}
	}
}
