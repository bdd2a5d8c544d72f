/*
 * Runs one device-pairing attempt for the gateway given by hgId. On creation it registers a
 * receiver for the add-device broadcast, sends a devicePair request, and starts a 45-second
 * countdown and a four-frame animation on one shared Timer; both tasks post their view work
 * through the activity handler. A broadcast means success and opens the next screen. Reaching zero
 * opens a failure dialog whose dismissal goes back, and a -200 reply to the pair request also goes
 * back. Every exit cancels the timer, and destroy also unregisters the receiver.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配对智能设备
 * 
 * @ClassName PairingSmartDeviceActivity
 */
@SuppressLint("InflateParams")
public class PairingSmartDeviceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One Timer drives both the countdown and the animation. Cancelling it on timeout, on a
	 * broadcast, on back or at destroy stops both, and a cancelled Timer cannot be scheduled again.
	 */
	final Timer timer = new Timer();
	private ImageView back;
	private TextView pairingTime;
	private ImageView pairingDevice;
	/**
	 * Animation frame counter; starting at 1 makes the first frame device_pairing_01.
	 */
	private int currentImageIndex = 1;
	private AlertDialog myDialog;
	private IntentFilter intentFilter;
	private PairDeviceReceiver pairDeviceReceiver;
	private TextView pairDeviceFailed;
	private String hgId;
	/**
	 * Sent unchanged as the mode argument of the pair request.
	 */
	private String flag = "new";
	private boolean isFirst = false;

	@Override
	public int rootViewRes() {
		return R.layout.activity_pairing_smart_device;
	}

	@Override
	public TitleBar initTitlebar() {

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		registerAddDeviceReceiver();

		// The request runs alongside the countdown; its reply is handled in onHttpResponse as
		// CMD.hg_pair, while success itself is signalled by the ADD_DEV broadcast.
		HttpRequest.getInstance().devicePair(App.token, hgId, flag, "", 30, getHandler());
		countDown();
		showGif();
	}

	private void initView() {
		back = (ImageView) findView(R.id.setting_backIv);
		back.setOnClickListener(this);
		pairingTime = (TextView) findView(R.id.pairing_time);
		pairingDevice = (ImageView) findView(R.id.pairing_device);

		hgId = getIntent().getStringExtra("hgId");
		isFirst = getIntent().getBooleanExtra("isFirst", false);

		ActivityStack.getInstance().push(this);

	}

	private void registerAddDeviceReceiver() {

		pairDeviceReceiver = new PairDeviceReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(MyCustomAction.ADD_DEV);
		// RECEIVER_NOT_EXPORTED, available from API 33, stops other apps from delivering ADD_DEV
		// to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(pairDeviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pairDeviceReceiver, intentFilter);
		}

	}

	/** 倒计时 */
	private void countDown() {

		Handler handler = getHandler();

		TimerTask task = new TimerTask() {
			// Counts down one per tick. The first tick at delay 0 shows 45, and the tick that
			// finds 0 cancels the timer, opens the failure dialog and still shows 0, so 46 ticks
			// span 45 seconds.
			int i = 45;

			public void run() {
				// TimerTask runs on the Timer's own thread, so the view changes are posted through
				// the activity handler instead of being made there.
				handler.post(new Runnable() {

					@Override
					public void run() {

						if (i == 0) {
							timer.cancel();
							showSwitchDialog();
						}
						pairingTime.setText(i + "");
						i--;
					}
				});

			}
		};

		/** 使用timer.schedule(task, delay, period); */
		timer.schedule(task, 0, 1000);
	}

	private void showGif() {

		Handler handler = getHandler();

		TimerTask task = new TimerTask() {

			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {

						/** 流水灯 */

						switch (currentImageIndex % 4) {
						case 0:
							pairingDevice.setImageResource(R.drawable.device_pairing_04);
							break;
						case 1:
							pairingDevice.setImageResource(R.drawable.device_pairing_01);
							break;
						case 2:
							pairingDevice.setImageResource(R.drawable.device_pairing_02);
							break;
						case 3:
							pairingDevice.setImageResource(R.drawable.device_pairing_03);
							break;
						}

						currentImageIndex++;
					}
				});

			}
		};

		timer.schedule(task, 0, 200);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void showSwitchDialog() {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
		ImageView imageicon = (ImageView) view.findViewById(R.id.custom_dialog_iconIv);
		ImageView imagecolse = (ImageView) view.findViewById(R.id.custom_dialog_closeIv);
		TextView description = (TextView) view.findViewById(R.id.custom_dialog_descriptionTv);
		TextView button = (TextView) view.findViewById(R.id.custom_dialog_iknowTv);

		imageicon.setImageResource(R.drawable.pair_device_failed);

		description.setText(getResources().getString(R.string.setting_smart_device_pair_failed_hint));

		myDialog = new AlertDialog.Builder(getContext()).create();
		myDialog.show();

		// The content is replaced after show(), once the dialog has built its own layout, so the
		// custom view is not overwritten.
		myDialog.getWindow().setContentView(view);

		imagecolse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myDialog.dismiss();
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myDialog.dismiss();
			}
		});

		// Both buttons only dismiss; leaving the screen happens here, so any dismissal ends
		// pairing.
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onBackPressed();

			}
		});
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		switch (cmd) {
		case CMD.hg_pair:
			ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
			// Only ecode -200 acts here, showing a network error and leaving; other codes are left
			// to the countdown and the broadcast.
			if (!ErrorCode.ECODE_SUCCESS.endsWith(responseBean.getEcode())) {
				if ("-200".equals(responseBean.getEcode())) {
					showToast("网络异常，请稍后重试");
					onBackPressed();
				}
			}

			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		if (v == back) {
			onBackPressed();
		}

	}

	public class PairDeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Stops further countdown and animation ticks before leaving.
			timer.cancel();

			String deviceId = intent.getStringExtra("deviceId");
			String style = intent.getStringExtra("style");
			String nickName = intent.getStringExtra("nickName");

			// 从PairSmartDeviceActivity来的配对先到配对成功页起名，再到InstallSmartDeviceActivity选位置
			Intent startIntent = new Intent(PairingSmartDeviceActivity.this, getIntent().getBooleanExtra("toSuccess", false)
					? PairSmartDeviceSuccessActivity.class : DeviceSettingActivity.class);
			startIntent.putExtra("deviceId", deviceId);
			startIntent.putExtra("style", style);
			startIntent.putExtra("nickName", nickName);
			startIntent.putExtra("hgId", hgId);
			startIntent.putExtra("isInstall", true);
			startIntent.putExtra("isFirst", isFirst);
			startActivity(startIntent);
			finish();

		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; cancelling an already cancelled Timer has no
		// effect.
		unregisterReceiver(pairDeviceReceiver);
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; the timer is then cancelled and the activity leaves
		// ActivityStack, which also covers a back triggered by the dialog's dismissal.
		super.onBackPressed();
		timer.cancel();
		ActivityStack.getInstance().remove(this);
		KLog.e("onBackPressed","onBackPressed");
	}
}
