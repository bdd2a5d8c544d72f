/*
 * Lets the user name a freshly paired device before it is placed. It reads the pairing results
 * from the launching intent and pre-fills the editable name from nickName. It shows an icon and a
 * type label looked up by style in BaseData. On continue it forwards the name with deviceId, hgId,
 * style and isFirst to InstallSmartDeviceActivity. The activity adds itself to ActivityStack on
 * creation and removes itself only on an allowed back press.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.TitleBar;

public class PairSmartDeviceSuccessActivity extends BaseActivity implements View.OnClickListener {

	private EditText deviceName;

	private TextView deviceType;

	private ImageView back;
	private TextView continueButton;

	private String deviceId;
	private String style;
	private String hgId;
	private ImageView deviceIconIv;

	private boolean isFirst;
	
	/**
	 * When true, which the pairing screen always sets, back is refused here; the flag is not
	 * passed on to the next screen.
	 */
	private boolean isInstall;

	@Override
	public int rootViewRes() {
		return R.layout.activity_pair_smart_device_name;
	}

	@Override
	public TitleBar initTitlebar() {

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		back = (ImageView) findView(R.id.setting_backIv);
		back.setOnClickListener(this);

		continueButton = (TextView) findView(R.id.continue_button);
		continueButton.setOnClickListener(this);

		deviceName = (EditText) findView(R.id.device_name);
		deviceType = (TextView) findView(R.id.device_type);
		deviceIconIv = (ImageView) findView(R.id.device_sign);

		Intent intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		style = intent.getStringExtra("style");
		hgId = intent.getStringExtra("hgId");
		isFirst = intent.getBooleanExtra("isFirst", false);
		isInstall = getIntent().getBooleanExtra("isInstall", false);

		String deviceNameValue = intent.getStringExtra("nickName");
		if (deviceNameValue != null) {
			deviceName.setText(deviceNameValue);
		}

		setDeviceIcon();

		ActivityStack.getInstance().push(this);

	}
	
	@Override
    public void onBackPressed() {
    	// Back is blocked with a toast while isInstall holds; otherwise the activity leaves
    	// ActivityStack before finishing.
    	if (isInstall) {
			showToast("智能设备未配置完成，请继续完成智能设备配置");
		} else {
			ActivityStack.getInstance().remove(this);
			super.onBackPressed();
		}
    }

	private void setDeviceIcon() {

		// Icon keys are the style with "B" appended, so style "X" looks up "XB"; a missing entry
		// leaves the layout's default image.
		Integer deviceIcon = BaseData.icoMap.get(style + "B");
		if (deviceIcon != null) {
			deviceIconIv.setImageResource(deviceIcon);
		}

		deviceType.setText(BaseData.deveiceMap.get(style) + "");
	}

	@Override
	public void onClick(View v) {

		if (v == continueButton) {

			String deviceNameValue = deviceName.getText().toString();

			// Only an empty name is rejected; a name made of spaces passes and is forwarded.
			if (TextUtils.isEmpty(deviceNameValue)) {
				showToast("设备别名不能为空，请您给设备取个别名吧");
				return;
			}
			Intent intent = new Intent(getApplicationContext(), InstallSmartDeviceActivity.class);
			intent.putExtra("deviceName", deviceNameValue);
			intent.putExtra("hgId", hgId);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("style", style);
			intent.putExtra("isFirst", isFirst);

			startActivity(intent);

		}
		// The back image follows the same rule as the system back key, including the isInstall
		// block.
		if (v == back) {
			onBackPressed();
		}

	}
}
