/*
 * Lists houses with an icon, a name and how many members each has. The counts come from a
 * per-house map supplied beside the item list.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class MemberHgListAdapter extends BaseCustomAdapter {
	private List<DeviceHouseItem> items;
	private Map<String, Integer> numbers;
	public List<DeviceHouseItem> getItems() {
		return items;
	}

	public void setItems(List<DeviceHouseItem> items) {
		// A null list is ignored, so the previous list stays in place.
		if(items!=null) {
			this.items = items;
		}
	}
	

	public void setNumbers(Map<String, Integer> numbers) {
		this.numbers = numbers;
	}

	public MemberHgListAdapter(Context context) {
		super(context);
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return items == null ? 0 : i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		DeviceHouseItem houseItem = items.get(i);
		View v = view;
		if(v == null) {
			v = inflateView(R.layout.item_of_member_hg_listview);
		}
		//图标ImageView
		ImageView houseImageIv = ViewHolder.get(v, R.id.member_hg_list_item_iconIv);
		//名称
		TextView hgNameTv = ViewHolder.get(v, R.id.member_hg_list_item_hgTv);
		TextView numberTv = ViewHolder.get(v, R.id.member_hg_list_item_numberTv);
		hgNameTv.setText(houseItem.getName());
		// The icon comes from BaseData.icoMap only for a non-null code other than "0" that the map
		// knows. Every other case uses the default home icon.
		if(houseItem.getCode() != null && !"0".equals(houseItem.getCode())
				&& BaseData.icoMap.get(houseItem.getCode()) != null) {
			houseImageIv.setImageResource(BaseData.icoMap.get(houseItem.getCode()));
		} else {
			houseImageIv.setImageResource(R.drawable.home_icon_1);
		}
		// numbers must be set and must hold an entry for every house id, because the Integer is
		// unboxed to int here. A count of 2 shows "已添加2人 ", and 0 or less shows "没有成员".
		int number = numbers.get(houseItem.getId());
		if(number>0) {
			numberTv.setText("已添加"+number+"人 ");
		} else {
			numberTv.setText("没有成员");
		}
		return v;
	}
}
