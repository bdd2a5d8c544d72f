/*
 * Collects an HGID, either typed into the edit text or returned by QRCodeScanActivity, and checks
 * it before moving on. Next reads the field. An empty value, or an HGID already found locally
 * through DBService, brings up the same custom alert with a different message. Any other value
 * starts GatewayFaxianActivity with the HGID extra. The layout comes from rootViewRes, and
 * initTitlebar supplies no title bar. Enter and D-pad center keys are swallowed, and a touch-down
 * that no view handles hides the soft keyboard.
 */
package com.dorlarix.smarthome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.TitleBar;

/**
 * Start of gateway install: the user types or scans an HGID, and Next either shows an alert or
 * opens the found-gateway screen that leads to pairing.
 */
public class GatewayInstallStartActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the scanner's reply.
	 */
	private final static int QR_SCAN = 1;
	
	/**
	 * Dialog type codes for showAlertDialog; any value other than NOT_INPUT_HGID gets the
	 * already-used text.
	 */
	private static final int NOT_INPUT_HGID = 0;
	private static final int HAS_INSTALLED = 1;
	private ImageView backIv;
	private EditText qrCodeInputEt;
	private LinearLayout qrCodeScanLayout;
	private TextView nextTv;
	/**
	 * Refreshed from the field on every Next press and read later by the already-used message.
	 */
	private String hg;
	@Override
	public int rootViewRes() {
		return R.layout.activity_gateway_install_start;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		backIv = findView(R.id.GatewayInstall_backIv);
		qrCodeInputEt = findView(R.id.gateway_install_qrEt);
		qrCodeScanLayout = findView(R.id.gateway_install_scanLayout);
		nextTv = findView(R.id.gateway_install_nextTv);
		backIv.setOnClickListener(this);
		qrCodeScanLayout.setOnClickListener(this);
		nextTv.setOnClickListener(this);
		
		// Paired with the remove in onBackPressed.
		ActivityStack.getInstance().push(this);
	}
	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().remove(this);;
		super.onBackPressed();
	}
	@Override
	public TitleBar initTitlebar() {
		
		return null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.GatewayInstall_backIv:
				onBackPressed();
				break;
			case R.id.gateway_install_scanLayout:
				qrCodeScan();
				break;
			case R.id.gateway_install_nextTv:
				moveToGatewayPairActivity();
				break;
		}
	}
	private void qrCodeScan() {
		Intent qr_scan = new Intent(GatewayInstallStartActivity.this, QRCodeScanActivity.class);
		startActivityForResult(qr_scan, QR_SCAN);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case QR_SCAN:
			// Only RESULT_OK fills the field, so a cancelled scan leaves any typed text untouched;
			// the user can still edit the scanned value before pressing Next.
			if (resultCode == Activity.RESULT_OK) {
				qrCodeInputEt.setText(data.getStringExtra("result"));
			}

			break;

		default:
			break;
		}
	}
	/**
	 * 进入配对界面
	 */
	private void moveToGatewayPairActivity() {
		hg = qrCodeInputEt.getText().toString();
		// isEmpty only catches length zero, so a value made only of spaces passes and is looked up
		// as it stands.
		if (TextUtils.isEmpty(hg)) {
			//应该显示手动输入网关信息
			showAlertDialog(NOT_INPUT_HGID);
		} else if(checkHgidInLocal(hg)) {
			//显示已经安装
			showAlertDialog(HAS_INSTALLED);
		} else {
			Intent intent = new Intent(GatewayInstallStartActivity.this, GatewayFaxianActivity.class);
			intent.putExtra("HGID", hg);
			startActivity(intent);
		}
	}
	/**
	 * 查看该hgid是否存在
	 */
	private boolean checkHgidInLocal(String hg) {
		// True when the query returns at least one row for this HGID.
		boolean result = false;
		DBService dbService = DBService.getInstance(getContext());
		Cursor c = dbService.selectHgById(hg);
		if(c.moveToNext()) {
			result = true;
		} 
		c.close();
		return result;
	}
	private void showAlertDialog(int type) {
		if (!isFinishing()) {
			View v = inflateView(R.layout.custom_dialog);
			final AlertDialog pairFailedDialog = new AlertDialog.Builder(this).create();
			ImageView closeIv = (ImageView) v.findViewById(R.id.custom_dialog_closeIv);
			ImageView iconIv = (ImageView) v.findViewById(R.id.custom_dialog_iconIv);
			TextView iKnowTv = (TextView) v.findViewById(R.id.custom_dialog_iknowTv);
			//设计描述
			TextView descTv = (TextView) v.findViewById(R.id.custom_dialog_descriptionTv);
			
			iconIv.setImageResource(R.drawable.gateway);
			// For example, an empty field passes NOT_INPUT_HGID and shows the string resource,
			// while a stored HGID passes HAS_INSTALLED and shows the HGID followed by the
			// used-gateway resource on a new line.
			if (type == NOT_INPUT_HGID ) {
				descTv.setText(R.string.not_input_hgid);
			} else {
				descTv.setText("网关"+ hg + "已被使用" + "\n" + getResources().getString(R.string.gateway_have_used_alert) );
			}
			iKnowTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only dismisses, so the user stays here to correct the HGID, unlike the found
					// screen's dialog, which also leaves.
					pairFailedDialog.dismiss();
				}
			});
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pairFailedDialog.dismiss();
				}
			});
			pairFailedDialog.show();
			// Set after show(), because the dialog installs its own layout on first show.
			pairFailedDialog.getWindow().setContentView(v);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Returning true for Enter and D-pad center consumes these keys so they never reach the
		// window's views; every other key goes through the normal dispatch.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on the initial press, and only when a focused view with a live window token
		// exists to take the keyboard from.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
