/*
 * Builds the grid cells for one house's sensors. Each PerceptionItem gets a layout chosen by its
 * device style, and when the house's owner flag is "yes" the last position becomes an add-device
 * cell instead. Callers must call setItems and setDeviceHouseItem before the grid asks for views,
 * because getView reads both without a null check. Every cell is inflated anew and convertView is
 * ignored, so nothing carries over between cells. Readings come from the item's data points, names
 * come from the device item, and location text and icons come from the BaseData lookup maps.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DataPoint;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

public class PerceptionGridAdapter extends BaseCustomAdapter {

	private List<PerceptionItem> items;// 第一层gradview 显示的内容
	/**
	 * House whose owner flag decides whether the final grid slot is the add-device cell; getView
	 * reads it on every call.
	 */
	private DeviceHouseItem DHitem;

	public PerceptionGridAdapter(Context context) {
		super(context);
	}

	public void setItems(List<PerceptionItem> items) {
		this.items = items;
	}

	public void setDeviceHouseItem(DeviceHouseItem item) {
		DHitem = item;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells, so the grid stays empty until setItems supplies data.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return items != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtnView = null;
		// 如果是有主设备并且是最后一个item
		if ("yes".equals(DHitem.getOwner()) && position == items.size() - 1) {
			// With owner "yes" and 4 items, position 3 shows the add cell, and items.get(3) is
			// never read for display.
			rtnView = inflateView(R.layout.item_of_perception_gridview_device_add);
		} else {
			PerceptionItem item = items.get(position);
			// The style picks the layout; any style not matched below, including null, goes to the
			// generic sensor cell.
			String style = item.getDeviceItem().getStyle();
			if ("WD001".equals(style)) {
				rtnView = getWD001View(item);// 家中温湿度
			} else if ("PM001".equals(style)) {
				rtnView = getPM001View(item);// 网关中的温湿度/pm2.5
			} else if ("HW002".equals(style)) {
				rtnView = getHW002View(item);// 人体微动
			} else {
				rtnView = getOhterView(item);// 网关中的其它传感器
			}
		}
		return rtnView;
	}

	/**
	 * 网关中的其它传感器
	 */
	private View getOhterView(PerceptionItem item) {
		// Both flags are strings: online "no" means offline, and alarm is a code whose first
		// character carries the alarm state.
		String alarm = item.getInfoItem().getAlarm();
		String online = item.getInfoItem().getOnline();
		String style = item.getDeviceItem().getStyle();
		// Location text is looked up by the device's code in BaseData.locationCode.
		String location = BaseData.locationCode.get(item.getDeviceItem()
				.getCode());

		View view = inflateView(R.layout.item_of_perception_gridview);
		TextView nickNameTv = ViewHolder.get(view,
				R.id.item_of_perception_grid_nickNameTv);
		TextView locationTv = ViewHolder.get(view,
				R.id.item_of_perception_grid_location);
		ImageView logoIv = ViewHolder.get(view,
				R.id.item_of_perception_grid_imageIv);
		TextView warningTv = ViewHolder.get(view,
				R.id.item_of_perception_grid_warningTv);
		ImageView offlineIv = ViewHolder.get(view,
				R.id.item_of_perception_grid_offlineIv);
		ImageView warningRoundIv = ViewHolder.get(view,
				R.id.item_of_perception_grid_roundIv);

		nickNameTv.setText(item.getDeviceItem().getName());
		locationTv.setText(location);
		// A style without an icon entry shows the unknown-device icon.
		Integer logo = BaseData.icoMap.get(item.getDeviceItem().getStyle());
		logoIv.setImageResource(logo != null ? logo : R.drawable.liandong_device_unknown);
		// Offline takes precedence over alarm: when online is "no", the alarm string is not
		// examined at all.
		if ("no".equals(online)) {
			// SF001 shows its own label on the warning background but, unlike the other styles,
			// shows neither the offline icon nor the warning ring.
			if ("SF001".equals(style)) {
				warningTv.setText("外出");
				warningTv.setBackgroundResource(R.drawable.home_warning_bg);
			} else {
				warningTv.setText("离网");
				warningTv.setBackgroundResource(R.drawable.home_warning_bg);
				offlineIv.setVisibility(View.VISIBLE);
				warningRoundIv.setVisibility(View.VISIBLE);
			}
			warningTv.setVisibility(View.VISIBLE);
		} else {
			// An alarm shows only when the string is non-empty, not "000", and starts with "1";
			// for example "100" alarms, while "010" does not.
			if (!TextUtils.isEmpty(alarm) && !"000".equals(alarm)
					&& "1".equals(alarm.substring(0, 1))) {
				// Each known style gets its own alarm word. SF001 keeps the layout's text but
				// still shows the warning background and ring, and any other style gets the
				// generic alarm word.
				if ("LS001".equals(style)) {
					warningTv.setText("漏水");
				} else if ("MC001".equals(style)) {
					warningTv.setText("打开");
				} else if ("HW001".equals(style)) {
					warningTv.setText("移动");
				} else if ("SS001".equals(style)) {
					warningTv.setText("呼救");
				} else if ("CZ001".equals(style)) {
					warningTv.setText("开启");
				} else if ("SF001".equals(style)) {
				} else {
					warningTv.setText("告警");
				}
				warningTv.setBackgroundResource(R.drawable.home_warning_bg);
				warningRoundIv.setVisibility(View.VISIBLE);
				warningTv.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * 该方法是用于获取网关中的HW002传感器布局
	 */
	private View getHW002View(PerceptionItem item) {
		String online = item.getInfoItem().getOnline();
		View view = inflateView(R.layout.item_of_perception_gridview_hw002);

		TextView nickNameTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_hw002_nickNameTv);
		TextView locationTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_hw002_locationTv);
		ImageView offlineIv = (ImageView) view
				.findViewById(R.id.item_of_perception_grid_hw002_offlineIv);
		TextView ydTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_hw002_ydTv);
		TextView wdTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_hw002_wdTv);
		TextView sdTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_hw002_sdTv);

		DataPoint[] datapoints = item.getInfoItem().getDatapoints();
		// All three fields start as the offline label, so a null array or a missing data point
		// still shows that text instead of the layout default.
		String ydMsg = "离网";
		String wdMsg = "离网";
		String sdMsg = "离网";
		if (datapoints != null) {
			// Data points are matched by type, and if a type repeats, the last one wins; types
			// other than hw, wd and sd are ignored.
			for (DataPoint datapoint : datapoints) {
				if ("hw".equals(datapoint.getType())) {
					// Only "on" and "off" change the motion label; any other value leaves the
					// offline label in place.
					if ("on".equals(datapoint.getV())) {
						ydMsg = "静止";
					} else if ("off".equals(datapoint.getV())) {
						ydMsg = "运动";
					}
				} else if ("wd".equals(datapoint.getType())) {
					// The raw value gets a unit appended, so "23" becomes "23℃".
					wdMsg = datapoint.getV() + "℃";
				} else if ("sd".equals(datapoint.getType())) {
					sdMsg = datapoint.getV() + "%";
				}
			}
		}

		// Visibility is set in both branches, so the offline icon never depends on the layout
		// default.
		if ("no".equals(online)) {
			offlineIv.setVisibility(View.VISIBLE);
		} else {
			offlineIv.setVisibility(View.INVISIBLE);
		}
		ydTv.setText(ydMsg);
		wdTv.setText(wdMsg);
		sdTv.setText(sdMsg);

		nickNameTv.setText(item.getDeviceItem().getName());
		String location = BaseData.locationCode.get(item.getDeviceItem()
				.getCode());
		locationTv.setText(location);

		return view;
	}

	/**
	 * 该方法主要用于获取网关中的pm2.5传感器布局
	 */
	private View getPM001View(PerceptionItem item) {
		String online = item.getInfoItem().getOnline();
		View view = inflateView(R.layout.item_of_perception_gridview_pm001);

		TextView wdTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_pm001_wdTv);
		TextView sdTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_pm001_sdTv);
		TextView pmTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_pm001_pmTv);
		TextView nickNameTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_pm001_nickNameTv);

		DataPoint[] datapoints = item.getInfoItem().getDatapoints();

		// Unlike the WD001 and HW002 cells, a field with no matching data point keeps whatever
		// text the layout defines.
		if (datapoints != null && datapoints.length > 0) {
			for (DataPoint datapoint : datapoints) {
				if ("pm2.5".equals(datapoint.getType())) {
					// PM2.5 is shown without a unit, while temperature and humidity get ℃ and %.
					pmTv.setText(datapoint.getV());
				} else if ("wd".equals(datapoint.getType())) {
					wdTv.setText(datapoint.getV() + "℃");
				} else if ("sd".equals(datapoint.getType())) {
					sdTv.setText(datapoint.getV() + "%");
				}
			}
		}

		// 离网时显示离网提示和图标
		TextView wdBattaryTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_pm001_battaryTv);
		ImageView wdBattaryIv = (ImageView) view
				.findViewById(R.id.item_of_perception_grid_pm001_battaryIv);
		// Only the offline case touches the battery views; when online they stay as the layout
		// defines them, since each cell is freshly inflated.
		if ("no".equals(online)) {
			wdBattaryTv.setText("离网");
			wdBattaryTv.setTextColor(Color.RED);
			wdBattaryIv.setImageResource(R.drawable.offline);
			wdBattaryTv.setVisibility(View.VISIBLE);
			wdBattaryIv.setVisibility(View.VISIBLE);

		}

		// This cell shows no location, unlike the other sensor cells.
		nickNameTv.setText(item.getDeviceItem().getName());

		return view;
	}

	/**
	 * 该方法主要用于获取网关中的温湿度传感器布局
	 */
	private View getWD001View(PerceptionItem item) {
		String online = item.getInfoItem().getOnline();
		String location = BaseData.locationCode.get(item.getDeviceItem()
				.getCode());
		View view = inflateView(R.layout.item_of_perception_gridview_wd);

		TextView wdTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_wd_wdTv);
		TextView sdTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_wd_sdTv);
		TextView nickNameTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_wd_nickNameTv);
		TextView locationTv = (TextView) view
				.findViewById(R.id.item_of_perception_grid_wd_locationTv);

		DataPoint[] datapoints = item.getInfoItem().getDatapoints();

		// Both readings default to the offline label, so they still read offline when no matching
		// data point arrives.
		String wd = "离网";
		String sd = "离网";
		if (datapoints != null) {
			for (DataPoint datapoint : datapoints) {
				if ("wd".equals(datapoint.getType())) {
					wd = datapoint.getV() + "℃";
				} else if ("sd".equals(datapoint.getType())) {
					sd = datapoint.getV() + "%";
				}
			}
		}
		wdTv.setText(wd);
		sdTv.setText(sd);

		ImageView offlineIv = (ImageView) view
				.findViewById(R.id.item_of_perception_grid_wd_offlineIv);
		// The icon is set visible or invisible explicitly, so its state never depends on the
		// layout default.
		if ("no".equals(online)) {
			offlineIv.setVisibility(View.VISIBLE);
		} else {
			offlineIv.setVisibility(View.INVISIBLE);
		}

		nickNameTv.setText(item.getDeviceItem().getName());
		locationTv.setText(location);
		return view;
	}
}
