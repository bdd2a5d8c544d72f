/*
 * Lists install locations and highlights each selected one with a visible mark and the selected
 * text colour. The list is fixed at construction, and every row is inflated anew with convertView
 * ignored. Selection lives in each SmartDeviceInstallLocation through isOnSelected; this adapter
 * only reads those flags.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.SmartDeviceInstallLocation;
import com.beldelix.app.util.BaseCustomAdapter;

import java.util.List;

public class SmartDeviceInstallLocationListAdapter extends BaseCustomAdapter {

	/**
	 * Stored as passed; getCount reads it directly, so the constructor needs a non-null list.
	 */
	List<SmartDeviceInstallLocation> installLocations = null;

	public SmartDeviceInstallLocationListAdapter(Context context,
			List<SmartDeviceInstallLocation> installLocations) {
		super(context);
		this.installLocations = installLocations;
	}

	@Override
	public int getCount() {
		return installLocations.size();
	}

	@Override
	public Object getItem(int index) {
		return installLocations.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		View rtnView = inflateView(R.layout.item_of_smart_device_loation_listview);
		TextView locationName = (TextView) rtnView
				.findViewById(R.id.location_name);
		TextView locationMsg = (TextView) rtnView
				.findViewById(R.id.location_message);
		ImageView onselected = (ImageView) rtnView
				.findViewById(R.id.install_location_onselected);
		String name = installLocations.get(index).getName();
		if (installLocations.get(index).isOnSelected()) {
			onselected.setVisibility(View.VISIBLE);
			locationName.setTextColor(getContext().getResources().getColor(
					R.color.install_location_onselected));
		} else {
			// INVISIBLE rather than GONE keeps the mark's space in the row when it is not
			// selected.
			onselected.setVisibility(View.INVISIBLE);
			locationName.setTextColor(getContext().getResources().getColor(
					R.color.install_location_unselected));
		}
		// The same name also builds the message line, so both texts always change together.
		locationName.setText(name + "");
		locationMsg.setText("将设备安装到" + name);
		return rtnView;
	}
}
