/*
 * Lists the gateways stored in the local database and opens the device list of the one tapped. The
 * list is rebuilt from the database on every onResume and whenever a LOCAL_REFRESH broadcast
 * arrives; the receiver is registered from onCreate until onDestroy. Both paths go through
 * initData, which reuses one adapter after the first load.
 */
package com.dorlarix.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.SmartDeviceHouseListAdapter;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SmartDeviceHouseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private DBService dbService;
	private ListView listView;
	private ImageView back;
	private SmartDeviceHouseListAdapter adapter;
	private DeviceHouseReceiver deviceHouseReceiver;

    @Override
    public int rootViewRes() {
        return R.layout.activity_smart_device_list;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) findView(R.id.house_listView);
		listView.setOnItemClickListener(this);
		back = (ImageView) findView(R.id.setting_backIv);
		back.setOnClickListener(this);
		registerDeviceRefreshReveiver();
	}

	private void registerDeviceRefreshReveiver() {
		deviceHouseReceiver = new DeviceHouseReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyCustomAction.LOCAL_REFRESH);
		registerReceiver(deviceHouseReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		// Reloading here picks up changes made while another screen was in front.
		initData();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(deviceHouseReceiver);
		super.onDestroy();
	}

	/** 初始化数据 */
	private void initData() {
		// A fresh list is built on each call rather than added to the previous one.
		List<DeviceHouseItem> items = new ArrayList<DeviceHouseItem>();
		dbService = DBService.getInstance(getContext());
		Cursor cursor = dbService.selectOwnerHgList();
		while (cursor.moveToNext()) {
			DeviceHouseItem item = new DeviceHouseItem();
			// Column 0 is skipped; columns 1 to 3 are read as the gateway id, name and code.
			item.setId(cursor.getString(1));
			item.setName(cursor.getString(2));
			item.setCode(cursor.getString(3));
			items.add(item);
		}
		// The cursor is closed once every row is copied.
		cursor.close();
		// The first call creates and attaches the adapter; later calls swap its items and notify,
		// keeping the same adapter on the list.
		if (adapter == null) {
			adapter = new SmartDeviceHouseListAdapter(getContext());
			adapter.setType("智能设备");
			adapter.setItems(items);
			listView.setAdapter(adapter);
		} else {
			adapter.setType("智能设备");
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getContext(), SmartDeviceListActivity.class);
		// position indexes the adapter's current items, the list the tapped row was drawn from;
		// SmartDeviceListActivity receives only the gateway id, under "hgId".
		String hgId = adapter.getItems().get(position).getId();
		intent.putExtra("hgId", hgId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener.
		if (v == back) {
			onBackPressed();
		}
	}

	class DeviceHouseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reload as onResume, for changes that arrive while this screen stays open.
			initData();
		}
	}

}
