/*
 * Shows and switches the four switches (k1, k2, k3 and USB) of one device passed in the launching
 * intent under "item". On create it builds the views, reads the device id, loads the stored device
 * record, checks the network and Wi-Fi name, then asks BLUtil for a refresh. Each switch tap, and
 * the all-on and all-off taps, send a control command through the same BLUtil call. Every reply
 * goes through dealControlDeviceResult, which either copies the status values into the shared
 * status array and redraws, or falls back to the server path, a toast or a dialog. The device
 * record, its LAN address and isLocal are shared state that these steps change between calls.
 */
package com.dorlarix.hy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.hy.bean.WifiBean;
import com.dorlarix.hy.util.NetworkUtil;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.beldelix.app.db.DBService;

public class HyPowerStripActivity extends Activity implements OnClickListener {

	private TextView nameTv, locationTv;
	/**
	 * One entry per switch in the order k1, k2, k3, USB. refershUI draws only 1 as on; any other
	 * value is drawn as off. All start at 0 and change only on a successful reply.
	 */
	private int[] status = new int[4];
	private TextView k1Tv, k2Tv, k3Tv, usbTv;
	private View backVi;
	private View k1Vi, k2Vi, k3Vi, usbVi;
	private View allonVi, alloffVi;
	private String sid;
	private String ON = "开启";
	private String OFF = "关闭";
	private String hgid;
	private HyDevice device;
	private final String ERROR_DEVICEINFO = "当前设备的信息不完整，重新登录后才能控制该设备";
	private final String ERROR_NETWORK = "网络异常，请检查您的网络设置";
	/**
	 * Starts true and is set false in confirmDeviceStatue when the phone's Wi-Fi name differs from
	 * the device's stored one. On a timeout reply, the server path is tried only while it is true.
	 */
	private boolean isLocal = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because initData writes into the name and location views and
		// may open dialogs that inflate into this window.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// Android requires requestWindowFeature before setContentView and throws if the content
		// has already been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_perception_hy001);
		nameTv = (TextView) findViewById(R.id.perception_hy001_name);
		locationTv = (TextView) findViewById(R.id.perception_hy001_location);
		k1Tv = (TextView) findViewById(R.id.perception_hy001_k1_Tv);
		k2Tv = (TextView) findViewById(R.id.perception_hy001_k2_Tv);
		k3Tv = (TextView) findViewById(R.id.perception_hy001_k3_Tv);
		usbTv = (TextView) findViewById(R.id.perception_hy001_usb_Tv);
		backVi = findViewById(R.id.backIv);
		k1Vi = findViewById(R.id.perception_hy001_k1_Ll);
		k2Vi = findViewById(R.id.perception_hy001_k2_Ll);
		k3Vi = findViewById(R.id.perception_hy001_k3_Ll);
		usbVi = findViewById(R.id.perception_hy001_usb_Ll);
		alloffVi = findViewById(R.id.perception_hy001_all_off);
		allonVi = findViewById(R.id.perception_hy001_all_on);

	}

	private void initData() {
		// Expects a PerceptionItem under the key "item". Without it, item is null and the next
		// line fails with a NullPointerException.
		PerceptionItem item = (PerceptionItem) getIntent().getSerializableExtra(
				"item");
		DeviceItem deviceItem = item.getDeviceItem();
		sid = deviceItem.getId();
		hgid = deviceItem.getHgid();
		nameTv.setText(deviceItem.getName());
		// Looks up a display name by the device code in a shared map. A code that is not in the
		// map gives null, and the location view shows nothing.
		String location = BaseData.commonLocationCode.get(deviceItem.getCode());
		locationTv.setText(location);

		// 1、检测设备信息的完整性
		confirmDeviceStatue();
	}

	// 检测设备信息的完整性
	private void confirmDeviceStatue() {
		// A null result means the local database holds no record for this sid, so nothing can be
		// sent.
		device = DBService.getInstance(this).queryHYDeviceBySid(sid);

		// 1、检测设备信息的完整性
		if (device == null) {// 设备信息不完整
			showErrorDialog(ERROR_DEVICEINFO);
			return;
		}

		// 2、检测app端网络是否正常
		if (!App.isNetWorkOk) {
			showErrorDialog(ERROR_NETWORK);
			return;
		} else {
			// 2.1 如果当前是wifi连接的，判断wifi名字是否与设备的wifi一致
			NetworkUtil networkUtil = new NetworkUtil();
			// Only checked while on Wi-Fi. A different network name means the device cannot be
			// reached locally, so the LAN address is cleared and the call goes remote. On mobile
			// data isLocal stays true and the LAN address is kept.
			if (networkUtil.isWifiOk(this)) {
				WifiBean wiFiBean = networkUtil.getWiFiBean(this);
				if (!wiFiBean.getSsid().equals(device.getWifi())) {
					isLocal = false;
					device.setLanaddr(null);
				}
			}
		}
		// 3、发送获取设备状态命令，并获取结果
		JsonObject tempout=BLUtil.getInstance().controlDevice(device, BLUtil.COMMAND_REFRESH, 0,
				0, BLUtil.HYAPI);
		
		dealControlDeviceResult(tempout);
	}

	private void initListener() {
		backVi.setOnClickListener(this);
		k1Vi.setOnClickListener(this);
		k2Vi.setOnClickListener(this);
		k3Vi.setOnClickListener(this);
		usbVi.setOnClickListener(this);
		allonVi.setOnClickListener(this);
		alloffVi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 操作的是哪一个开关
		int index = 0;
		// 哪一个开关的什么状态
		int stat = 0;

		// Only the seven views given this listener in initListener reach here. Index 0 to 3 picks
		// one switch and 4 means all; stat 1 means on and 0 means off.
		switch (v.getId()) {
		case R.id.backIv:
			onBackPressed();
			return;
		case R.id.perception_hy001_k1_Ll:
			index = 0;
			break;
		case R.id.perception_hy001_k2_Ll:
			index = 1;
			break;
		case R.id.perception_hy001_k3_Ll:
			index = 2;
			break;
		case R.id.perception_hy001_usb_Ll:
			index = 3;
			break;
		case R.id.perception_hy001_all_on:
			index = 4;
			stat = 1;// 全开为1，操作index为4,表示全部
			break;
		case R.id.perception_hy001_all_off:
			index = 4;
			break;
		}

		// A single switch is toggled from its last known state. Example: status {1,0,1,0} and k2
		// tapped gives index 1; status[1] is 0, so stat becomes 1 and k2 is asked to turn on.
		// All-off keeps stat 0 and all-on already set it to 1.
		if (index != 4 && status[index] == 0) {
			stat = 1;
		}
		// 控制设备
		// 1、检测app端网络是否正常
		if (!App.isNetWorkOk) {
			showErrorDialog(ERROR_NETWORK);
			return;
		}
		//如果是远程控制就把lanaddr置为null
		if(device.getLanaddr()!=null&&!App.isWifiOk){
			device.setLanaddr(null);
		}

		JsonObject temout=BLUtil.getInstance().controlDevice(device, BLUtil.COMMAND_CONTROL, stat,
				index, BLUtil.HYAPI);
		
		dealControlDeviceResult(temout);
	}

	/**
	 * allon stays true only if all four entries are 1, and alloff only if none is. Example:
	 * {1,1,0,1} clears both flags, so both all buttons get the off style.
	 */
	private void refershUI() {
		boolean allon = true;
		boolean alloff = true;
		if (1 == status[0]) {
			alloff = false;
			k1Tv.setText(ON);
			k1Vi.setBackgroundResource(R.drawable.powerstrip_on_bg);
		} else {
			allon = false;
			k1Tv.setText(OFF);
			k1Vi.setBackgroundResource(R.drawable.powerstrip_off_bg);
		}

		if (1 == status[1]) {
			alloff = false;
			k2Tv.setText(ON);
			k2Vi.setBackgroundResource(R.drawable.powerstrip_on_bg);
		} else {
			allon = false;
			k2Tv.setText(OFF);
			k2Vi.setBackgroundResource(R.drawable.powerstrip_off_bg);
		}

		if (1 == status[2]) {
			alloff = false;
			k3Tv.setText(ON);
			k3Vi.setBackgroundResource(R.drawable.powerstrip_on_bg);
		} else {
			allon = false;
			k3Tv.setText(OFF);
			k3Vi.setBackgroundResource(R.drawable.powerstrip_off_bg);
		}

		if (1 == status[3]) {
			alloff = false;
			usbTv.setText(ON);
			usbVi.setBackgroundResource(R.drawable.powerstrip_on_bg);
		} else {
			allon = false;
			usbTv.setText(OFF);
			usbVi.setBackgroundResource(R.drawable.powerstrip_off_bg);
		}

		if (allon) {
			allonVi.setBackgroundResource(R.drawable.powerstrip_button_on);
		} else {
			allonVi.setBackgroundResource(R.drawable.powerstrip_button_off);
		}

		if (alloff) {
			alloffVi.setBackgroundResource(R.drawable.powerstrip_button_on);
		} else {
			alloffVi.setBackgroundResource(R.drawable.powerstrip_button_off);
		}
	}

	// 处理返回的结果
	private void dealControlDeviceResult(JsonObject tempout) {
		// The reply must carry "code", and on code 0 it must carry "response.status" as an array,
		// or the Gson getters throw.
		int code = tempout.get("code").getAsInt();
		if (code == 0) {
			// 操作成功，更新开关状态
			JsonArray array = tempout.get("response").getAsJsonObject()
					.get("status").getAsJsonArray();
			// Copies at most four entries. A shorter array updates only its leading switches; for
			// example [1,0] sets k1 and k2 and leaves k3 and USB as they were.
			for (int i = 0; i < array.size() && i < 4; i++) {
				status[i] = array.get(i).getAsInt();
			}
			
			refershUI();
		} else if (-1000 == code) {
			if (isLocal) {// 如果isLocal为真，表示指定网络连接上有设备
				deviceOnserver();
			}
			Toast.makeText(getApplicationContext(), "操作超时", Toast.LENGTH_SHORT)
					.show();
		} else if (-7 == code || -2 == code) {
			showDialog();
		} else{
			// Every other non-zero code goes to the server path.
			if (-1001 == code) {
				deviceOnserver();
			} else {
				deviceOnserver();
			}
		}
	}

	/**
	 * 当前手机没有在局域网中接收到数据，所以将广播发送给服务器
	 */
	private void deviceOnserver() {
		// On success the LAN address is cleared, so later commands are sent without it. On failure
		// the offline dialog is shown.
		boolean onServer = BLUtil.getInstance().deviceOnserver(device, BLUtil.HYAPI);
		// 远程广播发送成功的时候清空当前设备中的lanaddr
		if (onServer) {
			device.setLanaddr(null);
		}else{
			//给个控制请求没发到的提示,提示用户检查网络和设备
			showOffLineDialog();
		}
	}
	
	/**
	 * Confirm opens PairDeviceWifiActivity with hgId, the flag "update" and the mac, using request
	 * code 10. Exit dismisses the dialog and finishes the activity; the close icon only dismisses.
	 */
	private void showDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.custom_dialog_delete, null);

		View quitVi = view.findViewById(R.id.custom_dialog_delete_closeIv);
		TextView tv = (TextView) view
				.findViewById(R.id.custom_dialog_delete_descTv);
		View confirmBt = view
				.findViewById(R.id.custom_dialog_delete_confirmTv);
		TextView quitBt = (TextView) view
				.findViewById(R.id.custom_dialog_delete_cancelTv);// 取消按钮
		tv.setText("该设备已经在其他地方认证，需要重新配置设备才能控制设备");
		quitBt.setText("退出");

		confirmBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设备配置
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("hgId", hgid);
				intent.putExtra("flag", "update");
				intent.putExtra("mac", device.getMac());
				intent.setClass(getApplicationContext(),
						PairDeviceWifiActivity.class);
				startActivityForResult(intent, 10);
			}
		});

		quitBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HyPowerStripActivity.this.finish();
			}
		});

		quitVi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// The content view is set after show because AlertDialog builds its own layout when first
		// shown, which would replace a view set earlier.
		dialog.getWindow().setContentView(view);
	}

	private void showOffLineDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.custom_dialog_delete, null);

		TextView tv = (TextView) view
				.findViewById(R.id.custom_dialog_delete_descTv);
		View quitVi = view.findViewById(R.id.custom_dialog_delete_closeIv);
		TextView confirmBt = (TextView) view
				.findViewById(R.id.custom_dialog_delete_confirmTv);
		TextView quitBt = (TextView) view
				.findViewById(R.id.custom_dialog_delete_cancelTv);
		tv.setText("该设备不在线，您不能控制该设备，请检查该设备是否通电及蓝灯闪烁情况，如果设备蓝灯闪烁请点击“设备配置”按钮重新配置网络。");
		quitBt.setText("我知道了");
		// Reuses the delete-dialog layout with the confirm button relabelled for device setup.
		// Confirm starts pairing the same way as showDialog, while the cancel button and the close
		// icon only dismiss.
		confirmBt.setText("设备配置");
		confirmBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent();
				intent.putExtra("hgId", hgid);
				intent.putExtra("flag", "update");
				intent.putExtra("mac", device.getMac());
				intent.setClass(getApplicationContext(),
						PairDeviceWifiActivity.class);
				startActivityForResult(intent, 10);
			}
		});

		quitBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		quitVi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.getWindow().setContentView(view);

	}

	private void showErrorDialog(String msg) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.error_dialog, null);

		TextView msgTv = (TextView) view
				.findViewById(R.id.error_dialog_descriptionTv);
		View confirmBtn = view.findViewById(R.id.error_dialog_iknowTv);
		msgTv.setText(msg);
		// The back key may not close it alone: the screen would stay open after the failed check.
		dialog.setCancelable(false);
		// Finishing the activity is the only way out of this dialog, because it is not cancelable.
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HyPowerStripActivity.this.finish();
			}
		});

		dialog.show();
		dialog.getWindow().setContentView(view);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, including a cancelled pairing. It reloads the
		// record from the database, rechecks the network and requests a fresh status.
		confirmDeviceStatue();
	}
}
