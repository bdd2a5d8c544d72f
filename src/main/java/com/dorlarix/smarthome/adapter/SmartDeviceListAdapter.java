/*
 * Lists devices with an icon, a name and an install location, in either a normal layout or a
 * delete layout that also marks the row at delPosition. The layout comes from setResourceId, which
 * keeps the previous id so getView can stop reusing rows after a layout switch. setItems and
 * setResourceId must both be called before the list draws rows, since getCount and getView use
 * them unguarded.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

public class SmartDeviceListAdapter extends BaseCustomAdapter {

	private List<DeviceItem> items;
	private int delPosition = -1;//被删除的项在列表中的位置，用于标记
	private int resourceId;//绑定的文件id
	private int oldResourceId;//旧的绑定文件id
	
	public SmartDeviceListAdapter(Context context) {
		super(context);
	}
	/**
	 * 设置被删除的项在列表中的位置，用于标记
	 * @param delPosition
	 */
	public void setDelPosition(int delPosition) {
		this.delPosition = delPosition;
	}
	/**
	 * 返回可以被删除的项在列表中的位置，用于标记
	 * @return
	 */
	public int getDelPosition() {
		return delPosition;
	}
	public void setResourceId(int resourceId){
		// The previous id is what getView compares against to tell whether recycled rows still
		// match the current layout.
		this.oldResourceId = this.resourceId;  //获取旧的id
		this.resourceId = resourceId;
		
	}
	public List<DeviceItem> getItems() {
		return items;
	}

	public void setItems(List<DeviceItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		DeviceItem item = items.get(index);
		// A row is inflated when there is no recycled view, or while the current id differs from a
		// nonzero previous id; after switching from the list layout to the delete layout, every
		// row is rebuilt until the id is set again.
		if(view == null || (resourceId != oldResourceId && oldResourceId != 0)){
			view = inflateView(resourceId);
		}
		
		ImageView deviceLogoIv = ViewHolder.get(view, R.id.item_of_smart_list_logoIv);
		// A style without an icon entry shows the unknown-device icon.
		Integer logo = BaseData.icoMap.get(item.getStyle());
		deviceLogoIv.setImageResource(logo != null ? logo : R.drawable.liandong_device_unknown);
		
		TextView deviceNameTv = ViewHolder.get(view, R.id.item_of_smart_list_nameTv);
		deviceNameTv.setText(item.getName());
		
		TextView locationTv = ViewHolder.get(view, R.id.item_of_smart_list_locationTv);
		// The location is looked up by device code in BaseData.locationCode and placed after the
		// install-location label.
		locationTv.setText("安装位置："+BaseData.locationCode.get(item.getCode()));
		//删除布局下标记被选中的项，其余的行标为未选中
		if(resourceId == R.layout.item_of_smart_device_detail_listview2){
			// Only the delete layout contains the select image, so it is looked up just in that
			// case; the mark goes on the row at delPosition alone.
			ImageView selIv = (ImageView)view.findViewById(R.id.item_of_device_list_delSelectIv);
			selIv.setImageResource(index == delPosition ? R.drawable.item_selected : R.drawable.item_unselect);
		}
		
		return view;
	}

}
