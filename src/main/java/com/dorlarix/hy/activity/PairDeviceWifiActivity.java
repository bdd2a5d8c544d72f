/*
 * Guides a device onto the phone's current Wi-Fi and registers it with the server, either as a new
 * install or, when flag is "update", as a Wi-Fi change for the device with the passed mac. Search,
 * Wi-Fi easy-config and pairing each run on a worker thread and post a code to the main-thread
 * handler, which starts the next step: 1 pairs, -1 starts easy-config, 0 searches again, 2 sends
 * the JSON. onHttpResponse stores and locks the device on success, and an ADD_DEV broadcast hands
 * off to DeviceSettingActivity.
 */
package com.dorlarix.hy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.hy.bean.WifiBean;
import com.dorlarix.hy.util.NetworkUtil;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.activity.DeviceSettingActivity;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.ResponseBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.Locale;

public class PairDeviceWifiActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "PairDeviceWifiActivity";
	private View backIv;
	private EditText wifiCountEt, wifipasswdEt;
	private View confirmBt;
	private ProgressDialog mDialog;
	private WifiBean wiFiBean; //wifi的信息
	/**
	 * Set by ProDevice on a worker thread and replaced by pairDevice with the paired copy;
	 * onHttpResponse later saves and locks it on the main thread.
	 */
	private HyDevice device;
	private String mac; // 只有更新wifi 才有这个mac
	/**
	 * Also sent unchanged as "flag" in the config JSON; the value "update" switches to update
	 * mode.
	 */
	private String flag; // 配置设备的flag
	private PairDeviceReceiver pairDeviceReceiver;
	private boolean isupdate; // 传进来是更新wifi的话 是true
	private String hgId;
	private int apiId; // 模块id
	/**
	 * Only forwarded to DeviceSettingActivity when the ADD_DEV broadcast arrives.
	 */
	private boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hgId names the gateway: it goes into the request as "hg", onto the device, and on to
		// DeviceSettingActivity.
		hgId = getIntent().getStringExtra("hgId");
		flag = getIntent().getStringExtra("flag");
		isupdate = "update".equals(flag);
		if (isupdate) {
			mac = getIntent().getStringExtra("mac");
		}
		apiId = getIntent().getIntExtra("apiId", BLUtil.HYAPI); // 默认为1
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		// initView must run before checkWifi, since initData writes the SSID into wifiCountEt.
		initView();
		checkWifi();
		ActivityStack.getInstance().push(this);
	}

	@Override
	public int rootViewRes() {
		return R.layout.activity_pair_device_wifi;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	/**
	 * Loops with showWifiDialog: while Wi-Fi is not usable the dialog's confirm button calls back
	 * here, so the receiver is registered only on the path where Wi-Fi checks out.
	 */
	private void checkWifi() {
		NetworkUtil networkUtil = new NetworkUtil();
		if (!networkUtil.isWifiOk(this)) {
			// 判断wifi是否允许
			showWifiDialog();
		} else {
			initData();
			registerAddDeviceReceiver();
		}
	}

	private void initData() {
		NetworkUtil networkUtil = new NetworkUtil();
		wiFiBean = networkUtil.getWiFiBean(this);
		// A null SSID leaves the field empty and editable; configWIFI still reads the SSID from
		// wiFiBean, not from the field.
		String ssid = wiFiBean.getSsid();
		if (ssid != null) {
			wifiCountEt.setText(ssid);
			wifiCountEt.setEnabled(false);
		}
	}

	private void initView() {
		backIv = findViewById(R.id.backIv);
		wifiCountEt = (EditText) findViewById(R.id.pair_device_wifi_countEt);
		wifipasswdEt = (EditText) findViewById(R.id.pair_device_wifi_passwdEt);
		confirmBt = findViewById(R.id.pair_device_wifi_confirmBtn);
		backIv.setOnClickListener(this);
		confirmBt.setOnClickListener(this);
	}

	/**
	 * 注册发现设备 Receiver
	 */
	private void registerAddDeviceReceiver() {
		// Kept in a field so onDestroy can unregister it; it stays null when Wi-Fi never checked
		// out.
		pairDeviceReceiver = new PairDeviceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyCustomAction.ADD_DEV);
		registerReceiver(pairDeviceReceiver, intentFilter);
	}

	public class PairDeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Copies the found device's id, style and nickname plus this screen's gateway and
			// isFirst into the settings intent, then finishes so back does not return here.
			String deviceId = intent.getStringExtra("deviceId");
			String style = intent.getStringExtra("style");
			String nickName = intent.getStringExtra("nickName");
			Intent pairIntent = new Intent(PairDeviceWifiActivity.this,
					DeviceSettingActivity.class);
			pairIntent.putExtra("deviceId", deviceId);
			pairIntent.putExtra("style", style);
			pairIntent.putExtra("nickName", nickName);

			pairIntent.putExtra("hgId", hgId);
			pairIntent.putExtra("isInstall", true);
			pairIntent.putExtra("isFirst", isFirst);
			ActivityStack.getInstance().push(PairDeviceWifiActivity.this);
			startActivity(pairIntent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			onBackPressed();
			break;
		case R.id.pair_device_wifi_confirmBtn:
			// The search blocks, so it runs off the UI thread; ProDevice answers through handler
			// with 1 or -1.
			showProgressDialog("正在搜索设备", false);
			new Thread() {
				@Override
				public void run() {
					ProDevice();
				}
			}.start();
			break;
		}
	}


	private void configWIFI() {
		String password = wifipasswdEt.getText().toString();
		// SSID and gateway come from the Wi-Fi read in initData, the password from the text field.
		int code = BLUtil.getInstance().easyWifiConfig(wiFiBean.getSsid(),
				password, 45, wiFiBean.getGateway(), apiId);

		Log.i(TAG, "easyWifiConfig_return_code: " + code);
		// -1000 counts as success too; on any other code no message is sent, so the Wi-Fi progress
		// dialog stays up until the user dismisses it.
		if (code == 0 || -1000 == code) {
			handler.sendEmptyMessage(0);
		}
	}

	private void ProDevice() {
		// Device type to look for: 10019 by default, 10024 when apiId is BLUtil.BLAPI.
		int type = 10019;
		if (apiId == BLUtil.BLAPI) {
			type = 10024;
		}

		// A new install takes the first listed device of that type; an update asks for the one mac
		// and also compares it, so another device of the same type is not picked.
		if (!isupdate) { 
			ArrayList<HyDevice> deviceList = BLUtil.getInstance().ProList(
					null, null, apiId);
			for (HyDevice d : deviceList) {
				int dType = d.getType();
				if (type == dType) {
					device = d;
					break;
				}
			}
		} else { // 按mac查找要更新wifi的设备
			ArrayList<String> macList = new ArrayList<String>();
			macList.add(mac);
			ArrayList<HyDevice> deviceList = BLUtil.getInstance().ProList(
					macList, null, apiId);
			for (HyDevice d : deviceList) {
				int dType = d.getType();
				if (type == dType && mac.equals(d.getMac())) {
					device = d;
					break;
				}
			}
		}
		if (null != device) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	private void pairDevice() {
		device = BLUtil.getInstance().devicePair(device, apiId);
		// Example: mac "b4:43:0d:1a:2b:3c" gives sid "B4430D1A2B3C"; sid keys the database row in
		// onHttpResponse.
		String sid = device.getMac().replaceAll(":", "").toUpperCase(Locale.getDefault()); // 去掉：

		device.setWifi(wiFiBean.getSsid());
		device.setSid(sid);
		device.setHgid(hgId);

		JsonObject jobj = new JsonObject();
		JsonArray slArray = new JsonArray();
		JsonObject exconfig = new JsonObject();
		JsonObject slObj = new JsonObject();
		exconfig.addProperty("mac", device.getMac());
		exconfig.addProperty("type", device.getType());
		exconfig.addProperty("key", device.getKey());
		exconfig.addProperty("id", device.getId());
		exconfig.addProperty("password", device.getPassword());
		exconfig.addProperty("lanaddr", device.getLanaddr());
		exconfig.addProperty("subdevice", device.getSubdevice());
		exconfig.addProperty("wifi", device.getWifi());

		slObj.addProperty("sid", sid);
		slObj.addProperty("style", BLUtil.getInstance().getStyle(device.getType()));
		// extConfig is a JSON string, not a nested object, so it travels escaped inside the sl
		// entry.
		slObj.addProperty("extConfig",
				exconfig.toString());

		slArray.add(slObj);
		// Resulting shape:
		// {"hg":hgId,"flag":flag,"sl":[{"sid":...,"style":...,"extConfig":"{...}"}]}.
		jobj.addProperty("hg", hgId);
		jobj.addProperty("flag", flag);

		jobj.add("sl", slArray);
		String param = jobj.toString();
		Log.i(TAG, "device json: " + param);

		// Hands the body to the main thread, where case 2 sends it.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = param;
		handler.sendMessage(msg);
	}


	@Override
	public void onHttpResponse(int requestCode, String response) {
		switch (requestCode) {

		case CMD.dev_config:// 设备配置
			// {"ecode":"0","data":null,"errMsg":null}
			ResponseBean bean = JsonUtil
					.objectFromJson(response, ResponseBean.class);
			String ecode = bean.getEcode();

			// Success when ECODE_SUCCESS ends with ecode; the row keyed by sid is updated if
			// present, else inserted, so pairing again adds no duplicate.
			if (ErrorCode.ECODE_SUCCESS.endsWith(ecode)) {
				if (DBService.getInstance(this).isHYDeviceExist(
						device.getSid())) {
					DBService.getInstance(this).updateHYconfig(device);
				} else {
					DBService.getInstance(this).insertHYconfig(device);
				}

				Log.i(TAG, "device pair ok ");
				// 配对后锁定设备
				device.setLock(true);
				BLUtil.getInstance().deviceLock(device, apiId);
				if (isupdate) {
					showToast("设备配置成功");
					finish();
				}

			} else if ("-200".equals(ecode)) {
				showToast("网络异常，请稍后重试");
				onBackPressed();
			} else if ("1022".equals(ecode)) {
				Toast.makeText(getApplicationContext(), "该设备已经配置到其他网关", Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	private void showWifiDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Reuses the delete dialog layout, relabelling its text and cancel button.
		View view = View.inflate(this, R.layout.custom_dialog_delete, null);
		TextView tv = (TextView) view
				.findViewById(R.id.custom_dialog_delete_descTv);
		View confirmBt = view
				.findViewById(R.id.custom_dialog_delete_confirmTv);
		TextView quitBt = (TextView) view
				.findViewById(R.id.custom_dialog_delete_cancelTv);
		tv.setText("请开启WIFI，并且保持WIFI已经连接网络。如果WIFI已经设置成功请点击确定按钮，取消配置请点击退出。");
		quitBt.setText("退出");
		// Only its buttons close it: the back key would leave the screen without the Wi-Fi info.
		dialog.setCancelable(false);

		confirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Re-checks Wi-Fi; if it is still unusable a fresh dialog appears.
				checkWifi();
			}
		});
		quitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
		// The custom view is set after show(), once the dialog window exists, replacing the
		// default AlertDialog content.
		dialog.getWindow().setContentView(view);
	}

	@Override
	public void onDestroy() {
		// Null when Wi-Fi never checked out; unregistering a receiver that was never registered
		// would throw.
		if (pairDeviceReceiver != null) {
			unregisterReceiver(pairDeviceReceiver);
		}
		hideProgressDialog();
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	/**
	 * Flips on each failed search: the first miss starts easy-config, the second toasts, a third
	 * tries easy-config again.
	 */
	private boolean isFirstPair = true;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; worker threads only post codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Dismissing mDialog also fires its listener, which cancels easy-config, before
				// the search restarts.
				hidemProgressDialog();
				showProgressDialog("正在搜索设备", false);
				new Thread(new Runnable() {
					public void run() {
						ProDevice();
					}
				}).start();
				break;
			case -1:
				hideProgressDialog();
				// 第一次未搜索到设备时先配置wifi，再次失败则提示
				if (isFirstPair) {
					// cancelable is true here, so back dismisses the dialog, and that dismissal
					// cancels easy-config.
					showmProgressDialog("正在配置设备WIFI", true);
					new Thread() {
						@Override
						public void run() {
							configWIFI();
						}
					}.start();
				} else {
					showToast("未搜索到设备");
				}
				isFirstPair = !isFirstPair;
				break;
			case 1:
				hideProgressDialog();
				showProgressDialog("正在配置设备", false);
				new Thread(new Runnable() {
					public void run() {
						pairDevice();
					}
				}).start();
				break;
			case 2:
				hideProgressDialog();
				String param = (String) msg.obj;
				HttpRequest.getInstance().DevConfig(App.token, param,
						getHandler());
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Separate from the base progress dialog: only mDialog carries the listener that cancels
	 * easy-config, always with BLUtil.HYAPI; nothing is shown while the activity is finishing.
	 */
	private void showmProgressDialog(String message, boolean cancelable) {
		if (!isFinishing()) {
			if (mDialog != null && mDialog.isShowing()) {
				hideProgressDialog();
			}
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(message);
			mDialog.setCancelable(cancelable);
			mDialog.setIndeterminate(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					BLUtil.getInstance().deviceEasyConfigCancel(BLUtil.HYAPI);
				}
			});
			mDialog.show();
		}
	}

	/**
	 * dismiss fires the cancel listener; any exception, such as from a null mDialog, is ignored.
	 */
	private void hidemProgressDialog() {
		try {
			mDialog.dismiss();
			mDialog = null;
		} catch (Exception e) {
		}
	}
}
