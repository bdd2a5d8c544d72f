package com.miraren.scan.camera;

import android.content.Intent;

import com.dorlarix.smarthome.activity.DeviceSettingActivity;
import com.dorlarix.smarthome.activity.QRCodeScanActivity;
import com.dorlarix.smarthome.ui.BaseData;

/**
 * 萤石摄像头的二维码扫描：识别出序列号后进入设备设置，给摄像头起名、选位置
 * (DeviceTypeListActivity转来的"hgId"、"isFirst"继续传下去)
 */
public class CaptureActivity extends QRCodeScanActivity {

	@Override
	protected void onScanned(String text) {
		// 摄像头标签的二维码按行分隔：网址、序列号、验证码、型号；只有一行时整行就是序列号
		String[] lines = text.trim().split("[\\r\\n]+");
		String deviceId = lines.length > 1 ? lines[1] : lines[0];

		Intent intent = new Intent(this, DeviceSettingActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("style", BaseData.YS001);
		intent.putExtra("hgId", getIntent().getStringExtra("hgId"));
		intent.putExtra("isFirst", getIntent().getBooleanExtra("isFirst", false));
		startActivity(intent);
		finish();
	}
}
