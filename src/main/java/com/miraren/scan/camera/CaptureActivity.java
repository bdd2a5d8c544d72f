/*
 * The deviceId field links two steps: onScanned stores the serial and starts a worker thread that
 * looks up the camera and sends the registration, and onHttpResponse checks that request's ecode
 * and, on success, opens device settings and finishes. A failed lookup never reaches
 * onHttpResponse; it is shown from the worker through the handler instead.
 */
package com.miraren.scan.camera;

import android.content.Intent;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.activity.DeviceSettingActivity;
import com.dorlarix.smarthome.activity.QRCodeScanActivity;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.util.JsonUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.ui.devicelist.ExtConfig;
import com.videogo.ui.devicelist.Sl;

import java.util.ArrayList;
import java.util.List;

/**
 * 萤石摄像头的二维码扫描：识别出序列号后从萤石账号取摄像头信息，登记到网关(dev_config)，
 * 再进入设备设置，给摄像头起名、选位置
 * (DeviceTypeListActivity转来的"hgId"、"isFirst"继续传下去)
 */
public class CaptureActivity extends QRCodeScanActivity {

	private String deviceId;

	@Override
	protected void onScanned(String text) {
		// 摄像头标签的二维码按行分隔：网址、序列号、验证码、型号；只有一行时整行就是序列号
		String[] lines = text.trim().split("[\\r\\n]+");
		// Splitting on runs of CR or LF means CRLF endings and blank lines give no empty entries,
		// so lines[1] is the second text line.
		deviceId = lines.length > 1 ? lines[1] : lines[0];
		showProgressDialog("正在添加摄像头，请稍候...");
		new Thread() {
			public void run() {
				try {
					// A blocking network lookup, hence the worker thread; its BaseException is
					// handled by the catch below.
					CameraInfo cameraInfo = EzvizAPI.getInstance().getCameraInfo(1, deviceId);
					List<Sl> sl = new ArrayList<Sl>();
					sl.add(new Sl(deviceId, BaseData.YS001, new ExtConfig().fromCameraInfo(cameraInfo).toString()));
					// getHandler receives the reply, which then arrives as onHttpResponse; a
					// missing hgId extra is sent as null.
					HttpRequest.getInstance().userSetCameraInfo(App.token, getIntent().getStringExtra("hgId"), "new", sl, getHandler());
				} catch (BaseException e) {
					// The catch runs on the worker thread, so the dialog and toast work is posted
					// to the handler.
					getHandler().post(new Runnable() {
						public void run() {
							hideProgressDialog();
							showToast("萤石账号中没有这个摄像头");
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// Placed before the cmd check, so any reply closes the progress dialog.
		hideProgressDialog();
		if (cmd != CMD.user_set_camerainfo) {
			return;
		}
		ResponseBean bean = JsonUtil.objectFromJson(json, ResponseBean.class);
		if (!ErrorCode.ECODE_SUCCESS.equals(bean.getEcode())) {
			showToast("-200".equals(bean.getEcode()) ? "网络异常，请稍后重试..." : bean.getEmsg());
			return;
		}
		Intent intent = new Intent(this, DeviceSettingActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("style", BaseData.YS001);
		intent.putExtra("hgId", getIntent().getStringExtra("hgId"));
		intent.putExtra("isFirst", getIntent().getBooleanExtra("isFirst", false));
		startActivity(intent);
		finish();
	}
}
