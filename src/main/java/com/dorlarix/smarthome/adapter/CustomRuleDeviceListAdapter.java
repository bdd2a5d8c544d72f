/*
 * Builds one row per device for a custom-rule device list, inflating a fresh row view on every
 * getView call rather than reusing convertView, and fills it from the DeviceItem at that position.
 * The label is the BaseData.deveiceMap entry for the device's style, followed by the device's own
 * name in parentheses when it has one. The location text is looked up in BaseData.locationCode by
 * device code, and the icon in BaseData.icoMap by style plus "B".
 */
package com.dorlarix.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义规则设备列表适配器
 *
 */
public class CustomRuleDeviceListAdapter extends BaseCustomAdapter{
	List<DeviceItem> items=new ArrayList<DeviceItem>();
	TextView cancle;
	TextView confirm;
	Handler handler;
	AlertDialog alertDialog;
	
	
	public CustomRuleDeviceListAdapter(Context context,Handler handler) {
		super(context);
		this.handler=handler;
	}
	
	public List<DeviceItem> getItems() {
		return items;
	}
	public void setItems(List<DeviceItem> items) {
		// A null list is ignored, so the previous list stays in place (an empty one at first) and
		// getCount never reads null.
		if(items!=null){
			this.items = items;
		}
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=inflateView(R.layout.item_of_custom_rule_device_listview);
		TextView deviceName=(TextView)view.findViewById(R.id.device_name);
		TextView deviceLocation=(TextView)view.findViewById(R.id.device_location);
		ImageView deviceSign=(ImageView)view.findViewById(R.id.device_sign);
		DeviceItem deviceItem=items.get(position);
		String name="";
		name=BaseData.deveiceMap.get(deviceItem.getStyle());
		String tempName="";
		if(deviceItem.getName()!=null){tempName=deviceItem.getName();}
		if(tempName!=null&&!"".equals(tempName)){
			// For example, a style that maps to "Lamp" with the name "Hall" gives "Lamp(Hall)",
			// while a null or empty name leaves just the mapped label.
			name+="("+tempName+")";
		}
		deviceName.setText(name);
		String code="";
		if(deviceItem.getCode()!=null){code=BaseData.locationCode.get(deviceItem.getCode());}
		String style=deviceItem.getStyle();
		if(style!=null&&!"".equals(style)){
			// A style with no "B" icon entry leaves whatever image the inflated layout sets.
			Integer icoId=BaseData.icoMap.get(style+"B");
			if(icoId!=null){	
				deviceSign.setImageResource(icoId);
			}
		}
		// A null device code and a code missing from the map both end up as empty location text.
		if(code==null){code="";}
		deviceLocation.setText(code);
		return view;
	}
}
