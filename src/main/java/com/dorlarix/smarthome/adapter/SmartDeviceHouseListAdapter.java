/*
 * Lists houses, and each row shows the house name, an icon, a type label and how many items are
 * configured in that house, counted from the local database. The type passed to setType decides
 * the count: "智能设备" counts devices by house id, and any other value counts custom rules. Rows are
 * recycled through convertView, and every field is rewritten on each call.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SmartDeviceHouseListAdapter extends BaseCustomAdapter {

	private List<DeviceHouseItem> items = new ArrayList<DeviceHouseItem>();
	/**
	 * Shown before the count as the type label and compared with one fixed value to choose which
	 * query runs; set it before rows are drawn.
	 */
	private String type;// 智能设备或自定义列表

	public SmartDeviceHouseListAdapter(Context context) {
		super(context);
	}

	public List<DeviceHouseItem> getItems() {
		return items;
	}

	public void setItems(List<DeviceHouseItem> items) {
		// A null list is ignored, so items is never null and getCount can always size it.
		if (items != null)
			this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		DeviceHouseItem house = items.get(index);

		if (view == null) {
			view = inflateView(R.layout.item_of_smart_device_house_listview);
		}

		ImageView houseImageIv = ViewHolder.get(view,
				R.id.house_devie_item_houseIv);
		TextView hgNameTv = ViewHolder.get(view, R.id.house_devie_item_hgTv);
		TextView typeTv = ViewHolder.get(view, R.id.house_device_item_typeTv);
		TextView numberTv = ViewHolder.get(view,
				R.id.house_device_item_numberTv);

		hgNameTv.setText(house.getName());
		// A null code, code "0", or a code with no icon entry all fall back to the default house
		// icon.
		if (house.getCode() == null || "0".equals(house.getCode())) {
			houseImageIv.setImageResource(R.drawable.home_icon_1);
		} else {
			if (BaseData.icoMap.get(house.getCode()) != null) {
				houseImageIv.setImageResource(BaseData.icoMap.get(house
						.getCode()));
			} else {
				houseImageIv.setImageResource(R.drawable.home_icon_1);
			}
		}
		typeTv.setText(type + ":");

		// Each getView call runs one database query for its row; the cursor is only counted, and
		// finally closes it even if counting throws.
		Cursor cursor = null;
		int number = 0;
		try {
			if ("智能设备".equals(type)) {
				cursor = DBService.getInstance(getContext())
						.selectDeviceByHgId(house.getId());
				number = cursor.getCount();
			} else {
				cursor = DBService.getInstance(getContext())
						.selectCustomRuleByhg(house.getId());
				number = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// A count of 3 shows the configured text containing 3; zero shows the not-configured
		// label.
		if (number > 0) {
			numberTv.setText("已配置" + number + "个 ");
		} else {
			numberTv.setText("未配置");
		}

		return view;
	}
}
