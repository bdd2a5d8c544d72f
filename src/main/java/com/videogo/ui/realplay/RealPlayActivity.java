/*
 * Shows a camera page from two Intent extras: the PerceptionItem under "item" gives the device
 * name, and the optional CameraInfo gives the camera's name, serial and online status, or a
 * fallback line when it is absent. Its only control is the back button, which acts like the system
 * back key.
 */
package com.videogo.ui.realplay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;
import com.videogo.openapi.bean.resp.CameraInfo;

/**
 * 摄像头：这里没有视频，只显示设备名和摄像头的名称、序列号、在线状态
 */
public class RealPlayActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn;
	private TextView deviceNameTv;
	private TextView cameraInfoTv;

	@Override
	public int rootViewRes() {
		return R.layout.screen_real_play;
	}

	@Override
	public TitleBar initTitlebar() {
		// Returns no title bar; going back is handled by realplay_backBtn instead.
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backBtn = findView(R.id.realplay_backBtn);
		deviceNameTv = findView(R.id.realplay_deviceNameTv);
		cameraInfoTv = findView(R.id.realplay_cameraInfoTv);
		backBtn.setOnClickListener(this);

		PerceptionItem item = (PerceptionItem) getIntent().getSerializableExtra("item");
		// MainActivity.moveToRealPlayActivity取不到缓存时在子线程里获取，可能还是null
		CameraInfo cameraInfo = (CameraInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
		// The "item" extra is required: without it, item is null and this line throws
		// NullPointerException.
		deviceNameTv.setText(item.getDeviceItem().getName());
		if (cameraInfo == null) {
			cameraInfoTv.setText("无法获取摄像头信息");
		} else {
			// 萤石状态：1在线，其他离线
			cameraInfoTv.setText("名称：" + cameraInfo.getCameraName()
					+ "\n序列号：" + cameraInfo.getDeviceSerial()
					+ "\n状态：" + (cameraInfo.getStatus() == 1 ? "在线" : "离线"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			onBackPressed();
		}
	}
}
