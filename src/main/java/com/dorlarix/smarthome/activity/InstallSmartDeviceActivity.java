/*
 * Lets the user pick where a smart device is installed and submits that choice. Device name, hgId,
 * style, deviceId and isFirst come from the launching intent. The stored location for deviceId is
 * read from the local database, so the matching entry is preselected in a list built from
 * BaseData.deviceLocationMap for that style. Tapping complete sends userSetApp with the chosen
 * locationCode. On success, onHttpResponse inserts or updates the local device row, opens
 * MainActivity or SmartDeviceListActivity depending on isFirst, and finishes the screens on
 * ActivityStack, which this one joins in initView.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.SmartDeviceInstallLocationListAdapter;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.response.SmartDeviceInstallLocation;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 配对并安装智能设备
 */
public class InstallSmartDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageView back;
	private TextView complete;
	private ListView locationListView;
	private List<SmartDeviceInstallLocation> installLocations;
	private SmartDeviceInstallLocationListAdapter adapter;
	private TextView deviceType;
	private ImageView deviceIconIv;

	DBService dbService;
	private String style;
	private String hgId;
	private String deviceName;
	/**
	 * Currently chosen location code. It starts as the value stored in the database, or null if
	 * there is none, and then follows each list tap; submitting is refused while it is null or
	 * empty.
	 */
	private String locationCode;
	/**
	 * Read from the intent with a default of false; it decides whether a successful submit lands
	 * on MainActivity or on SmartDeviceListActivity.
	 */
	private boolean isFirst;
	private String deviceId;
	private String flag = "dev";

	@Override
	public int rootViewRes() {
		return R.layout.activity_pair_smart_device_install;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbService = DBService.getInstance(getContext());
		initView();
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().remove(this);
		super.onBackPressed();
	}

	private void initView() {
		back = (ImageView) findView(R.id.setting_backIv);
		complete = (TextView) findView(R.id.device_install_complete);
		deviceType = (TextView) findView(R.id.device_type);
		locationListView = (ListView) findView(R.id.install_location_list);
		deviceIconIv = (ImageView) findView(R.id.device_sign_select_location);

		back.setOnClickListener(this);
		complete.setOnClickListener(this);

		Intent intent = getIntent();

		deviceName = intent.getStringExtra("deviceName");
		hgId = intent.getStringExtra("hgId");
		style = intent.getStringExtra("style");
		isFirst = intent.getBooleanExtra("isFirst", false);
		deviceId = intent.getStringExtra("deviceId");

		deviceType.setText(BaseData.deveiceMap.get(style));
		setDeviceIcon();

		// Must run after deviceId is read from the intent and before the list is built, so the
		// stored locationCode can mark its entry as selected.
		getDeviceLocation();

		installLocations = new ArrayList<SmartDeviceInstallLocation>();
		// Keys of the per-style location map become the list entries in the map's own iteration
		// order; style is expected to be a key of deviceLocationMap.
		Set<String> codeSet = BaseData.deviceLocationMap.get(style).keySet();
		for (String codeCurrent : codeSet) {
			SmartDeviceInstallLocation deviceInstallLocation = new SmartDeviceInstallLocation();
			deviceInstallLocation.setLocationCode(codeCurrent);
			// Preselects the entry whose code equals the stored location; with a null locationCode
			// no entry starts selected.
			if (codeCurrent.equals(locationCode)) {
				deviceInstallLocation.setOnSelected(true);
			}
			deviceInstallLocation.setName(BaseData.deviceLocationMap.get(style).get(codeCurrent));
			installLocations.add(deviceInstallLocation);
		}

		adapter = new SmartDeviceInstallLocationListAdapter(getContext(), installLocations);
		locationListView.setAdapter(adapter);
		locationListView.setOnItemClickListener(this);

		// Pushed here so that finishAllAcitviy after a successful submit also closes this screen.
		ActivityStack.getInstance().push(this);

	}

	private void setDeviceIcon() {
		if ("WD001".equals(style)) {
			deviceIconIv.setImageResource(R.drawable.wd001);
		} else if ("MC001".equals(style)) {
			deviceIconIv.setImageResource(R.drawable.mc001);
		} else if ("YG001".equals(style)) {
			deviceIconIv.setImageResource(R.drawable.yg001);
		} else if ("LS001".equals(style)) {
			deviceIconIv.setImageResource(R.drawable.ls001);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Clears every flag first so only the tapped row stays selected, then records that row's
		// code for submission; position i indexes installLocations because the adapter shows that
		// same list.
		for (SmartDeviceInstallLocation location : installLocations) {
			location.setOnSelected(false);
		}
		locationCode = installLocations.get(i).getLocationCode();
		installLocations.get(i).setOnSelected(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 得到设备位置
	 */
	private void getDeviceLocation() {
		Cursor cursor = dbService.selectDeviceByDeviceId(deviceId);
		// Column index 4 of the first matching row holds the location code; a missing row or a
		// null value leaves locationCode unchanged.
		if (cursor.moveToNext()) {
			if (cursor.getString(4) != null) {
				locationCode = cursor.getString(4);
			}
		}
		cursor.close();
	}

	@Override
	public void onClick(View view) {
		if (view == back) {
			onBackPressed();
		}
		if (view == complete) {
			// Blocks submitting when nothing was stored for the device and no row has been tapped.
			if (TextUtils.isEmpty(locationCode)) {
				showToast("安装位置不能为空，请您给设备选择一个安装位置吧");
			} else {
				// The reply comes back through getHandler() into onHttpResponse as CMD.userSetApp,
				// where the progress dialog shown next is hidden.
				HttpRequest.getInstance().userSetApp(App.token, flag, deviceId, locationCode, deviceName, "", getHandler());
				showProgressDialog("正在提交数据，请稍候...");
			}

		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		hideProgressDialog();
		super.onHttpResponse(cmd, json);
		switch (cmd) {
		case CMD.userSetApp:
			ResponseBean bean = JsonUtil.objectFromJson(json, ResponseBean.class);
			// An unparseable reply is treated as system busy, so bean is non-null in every branch
			// that reads it.
			String ecode = bean == null ? ErrorCode.ECODE_SYSBUSI : bean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				DBService dbService = DBService.getInstance(getContext());
				Cursor cursor = dbService.selectDeviceByDeviceId(deviceId);
				// Upserts the local device row with the submitted locationCode: update when
				// deviceId already exists, insert otherwise.
				if (cursor.moveToNext()) {
					dbService.updateDevice(deviceId, hgId, deviceName, locationCode, style);
				} else {
					dbService.insertDevice(deviceId, hgId, deviceName, locationCode, style);
				}
				cursor.close();

				Intent intent = new Intent();
				// isFirst true goes to MainActivity; otherwise the device list opens for the same
				// hgId extra this screen was started with.
				if (isFirst) {
					intent.setClass(this, MainActivity.class);
				} else {
					intent.setClass(this, SmartDeviceListActivity.class);
					intent.putExtra("hgId", getIntent().getStringExtra("hgId"));
				}
				startActivity(intent);
				// Finishes the screens held on ActivityStack, this one included, after the next
				// screen has been started.
				ActivityStack.getInstance().finishAllAcitviy();
			} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
				showToast("系统繁忙");
			} else if ("-200".equals(ecode)) {
				showToast("网络异常，请稍后重试...");
			} else if (bean.getEmsg() != null) {
				showToast(bean.getEmsg());
			}
			break;
		}
	}

}
