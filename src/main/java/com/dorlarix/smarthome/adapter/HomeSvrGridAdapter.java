/*
 * Renders service detail items as grid cells: a temperature-and-humidity cell for svrid HOM005 and
 * a generic status cell for every other service. getView picks the layout and hands the fresh view
 * to showItem or showHOM005Item, which read the item's sensor info and device name. Each sensor
 * datapoint carries a type code, a value and a state. The status text comes from the type and an
 * on/off value, and the online flag can then override it.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DataPoint;
import com.dorlarix.smarthome.response.SvrDetailItem;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

public class HomeSvrGridAdapter extends BaseCustomAdapter {
	private List<SvrDetailItem> items;
	
	public void setItems(List<SvrDetailItem> items) {
		this.items = items;
	}

	public HomeSvrGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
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
		SvrDetailItem item = items.get(position);
		String svrid = item.getSvrid();
		// A new view is inflated on every call and convertView is not reused, so any widget left
		// untouched below keeps its layout default.
		View view = null;
		if("HOM005".equals(svrid)) {
			view = inflateView(R.layout.item_of_svr_gridview_wd);
			showHOM005Item(view, item);
		} else {
			view = inflateView(R.layout.item_of_svr_gridview);
			showItem(view, item);
		}
		return view;
	}
	
	private void showItem(View view, SvrDetailItem item) {
		//设备状态Tv
		TextView statusTv = ViewHolder.get(view, R.id.item_svr_gridview_statusTv);
		String style = item.getInfoSensorItem().getStyle();
		DataPoint[] datapoints = item.getInfoSensorItem().getDatapoints();
		if(datapoints!=null && datapoints.length>0) {
			String type = "";
			String v = "";
			String state = "";
			// The status comes from one datapoint: for an HOM003 item with style HW002, the first
			// one typed "hw"; otherwise the first in the array. If there is no "hw" point, type
			// and state stay empty, so the cell gets the normal background and no text from the
			// type switch.
			if(item.getSvrid().equals("HOM003") && item.getInfoSensorItem().getStyle().equals("HW002")) {
				for(DataPoint dataPoint:datapoints) {
					if("hw".equals(dataPoint.getType())) {
						type = dataPoint.getType();
						v = dataPoint.getV();
						state = dataPoint.getState();
						break;
					}
				}
			} else {
				type = datapoints[0].getType();
				v = datapoints[0].getV();
				state = datapoints[0].getState();
			}
			// State "1" marks the datapoint as alarming; any other state, empty included, gets the
			// normal background.
			if("1".equals(state)) {
				statusTv.setBackgroundResource(R.drawable.svr_detail_warning_bg);
			} else {
				statusTv.setBackgroundResource(R.drawable.svr_detail_normal_bg);
			}
			// For the on/off types, a value other than "on" or "off" leaves the text as inflated,
			// and a type not listed here sets no text at all.
			if("ls".equals(type)) {
				if("on".equals(v)) {
					statusTv.setText("无水");
				} else if("off".equals(v)){
					statusTv.setText("漏水");
				}
			} else if("yg".equals(type)) {
				if("on".equals(v)) {
					statusTv.setText("无烟");
				} else if("off".equals(v)){
					statusTv.setText("有烟");
				}
			} else if("mc".equals(type)) {
				if("on".equals(v)) {
					statusTv.setText("门关");
				} else if("off".equals(v)){
					statusTv.setText("门开");
				}
			} else if("wd".equals(type)) {
				statusTv.setText(v +"℃");
			} else if("hw".equals(type)) {
				if("on".equals(v)) {
					statusTv.setText("正常");
				} else if("off".equals(v)){
					statusTv.setText("移动");
				}
			} else if("ss".equals(type)) {
				if("on".equals(v)) {
					statusTv.setText("正常");
				} else if("off".equals(v)){
					statusTv.setText("呼救");
				}
			}
		} 
		// These checks run after the datapoint switch and override it, even when there were no
		// datapoints. An offline device that is not SF001 shows "未知" on the warning background.
		// SF001 always shows presence from the online flag, and anything but "yes" counts as away.
		if("no".equals(item.getInfoSensorItem().getOnline()) && !"SF001".equals(style)) {
			statusTv.setText("未知");
			statusTv.setBackgroundResource(R.drawable.svr_detail_warning_bg);
		} 
		if("SF001".equals(style)) {
			if("yes".equals(item.getInfoSensorItem().getOnline())) {
				statusTv.setText("在家");
				statusTv.setBackgroundResource(R.drawable.svr_detail_normal_bg);
			} else {
				statusTv.setText("外出");
				statusTv.setBackgroundResource(R.drawable.svr_detail_warning_bg);
			}
		}
		//别名Tv
		TextView nickNameTv = ViewHolder.get(view, R.id.item_svr_gridview_nicknameTv);
		nickNameTv.setText(item.getDeviceItem().getName());
		//告警次数
		TextView alarmTimesTv = ViewHolder.get(view, R.id.item_svr_gridview_alarmTimesTv);
		String timesStr = item.getInfoSensorItem().getAlarmTimes();
		if(!TextUtils.isEmpty(timesStr)) {
			// parseInt throws on a non-numeric count. The badge appears only for a positive count
			// on an item whose alarm is "alarm": "3" with that alarm shows 3, while "0" leaves the
			// badge as inflated.
			int times = Integer.parseInt(timesStr);
			if(times>0 && "alarm".equals(item.getAlarm())) {
				alarmTimesTv.setText(timesStr);
				alarmTimesTv.setVisibility(View.VISIBLE);
			}
		}
	}
	private void showHOM005Item(View view, SvrDetailItem item) {
		if(view!=null) {
			//别名Tv
			TextView nickNameTv = ViewHolder.get(view, R.id.item_of_svr_grid_wd_nickNameTv);
			nickNameTv.setText(item.getDeviceItem().getName());
			//温度值Tv
			TextView wdTv = ViewHolder.get(view, R.id.item_of_svr_grid_wd_wdTv);
			//湿度值Tv
			TextView sdTv = ViewHolder.get(view, R.id.item_of_svr_grid_wd_sdTv);
			// An offline device shows "离网" in both fields and its datapoints are not read.
			if("no".equals(item.getInfoSensorItem().getOnline())) {
				wdTv.setText("离网");
				sdTv.setText("离网");
			} else {
				// These defaults show when no matching datapoint exists, and when a type appears
				// twice the last one wins. With points wd=25 and sd=60 the cell reads 25℃ and 60%.
				String wd = "0℃";
				String sd = "0%";
				DataPoint[] datapoints = item.getInfoSensorItem().getDatapoints();
				if(datapoints != null) {
					for(DataPoint datapoint: datapoints) {
						if("wd".equals(datapoint.getType())) {
							wd = datapoint.getV()+"℃";
						} else if("sd".equals(datapoint.getType())) {
							sd = datapoint.getV()+"%";
						}
					}
				}
				wdTv.setText(wd);
				sdTv.setText(sd);
			}
			//告警次数
			TextView alarmTimesTv = ViewHolder.get(view, R.id.item_of_svr_grid_wd_alarmTimesTv);
			String timesStr = item.getInfoSensorItem().getAlarmTimes();
			if(!TextUtils.isEmpty(timesStr)) {
				int times = Integer.parseInt(timesStr);
				if(times>0 && "alarm".equals(item.getAlarm())) {
					alarmTimesTv.setText(timesStr);
					alarmTimesTv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	
	
}
