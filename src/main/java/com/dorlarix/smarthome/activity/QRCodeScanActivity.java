package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorlarix.smarthome.R;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.CameraController;
import com.beldelix.app.util.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：拍照或从相册选一张二维码图片并识别，识别出的文字放在"result"里返回（RESULT_OK）
 */
public class QRCodeScanActivity extends BaseActivity implements View.OnClickListener,
		CameraController.CaptureSuccessHandler {

	private Button backBtn;
	private Button scanBtn;
	private CameraController cameraController;

	@Override
	public int rootViewRes() {
		return R.layout.screen_qrcode_scan;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backBtn = findView(R.id.qrcode_scan_backBtn);
		scanBtn = findView(R.id.qrcode_scan_scanBtn);
		backBtn.setOnClickListener(this);
		scanBtn.setOnClickListener(this);

		cameraController = new CameraController(this);
		// 拍照期间页面被重建时，恢复照片的保存位置
		if (savedInstanceState != null) {
			cameraController.setUri((Uri) savedInstanceState.getParcelable("captureUri"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("captureUri", cameraController.getUri());
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			onBackPressed();
		}
		if (v == scanBtn) {// 拍照或从相册选择
			cameraController.promptToTakeOrChoosePhoto(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			cameraController.onActivityResult(requestCode, data, this);
		}
	}

	@Override
	public void successfullyTookPhoto(Bitmap bitmap) {
		String text = decode(bitmap);
		if (text == null) {
			showToast("未识别到二维码，请重新拍照或选择图片");
		} else {
			onScanned(text);
		}
	}

	/**
	 * 识别成功：把结果返回给调用者
	 */
	protected void onScanned(String text) {
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 识别图片中的二维码，没有识别出返回null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(binaryBitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
