/*
 * Renders one grid cell per service item, showing an icon, a name and a description, with colours
 * chosen by whether the item's status is "alarm". Cells are recycled through convertView, so every
 * field is rewritten on each call to keep a previous item's values from showing. The icon and the
 * name prefer server data and fall back to fixed choices keyed by svrid ACT001 to ACT005.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.SvrItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridAdapter extends BaseCustomAdapter {
	/**
	 * Starts as an empty list, so the grid shows zero cells before setItems; getItems returns this
	 * same list object.
	 */
	List<SvrItem> items = new ArrayList<SvrItem>();
	/**
	 * Kept for resolving the safe and unsafe status colours in getView.
	 */
	private Context context;

	public ServiceGridAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public List<SvrItem> getItems() {
		return items;
	}

	public void setItems(List<SvrItem> items) {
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

	@Override
	public View getView(int index, View view, ViewGroup parentView) {
		if (view == null) {
			view = inflateView(R.layout.item_of_service);
		}

		SvrItem item = items.get(index);
		ImageView serviceSign = ViewHolder.get(view, R.id.service_sign);

		// The server icon key is used only when BaseData.serviceIcoMap has an entry for it;
		// otherwise the svrid decides.
		if (item.getIcon() != null
				&& BaseData.serviceIcoMap.get(item.getIcon()) != null) {
			int icon = BaseData.serviceIcoMap.get(item.getIcon());
			serviceSign.setImageResource(icon);
		} else {
			// For an svrid outside ACT001 to ACT005 the image is cleared, so a recycled view does
			// not keep the previous item's icon.
			String svrid = item.getSvrid();
			if ("ACT001".equals(svrid)) {
				// ACT001 to ACT005 map in order to icon keys "400" to "404" in the same map.
				serviceSign.setImageResource(BaseData.serviceIcoMap
						.get("400"));
			} else if ("ACT002".equals(svrid)) {
				serviceSign.setImageResource(BaseData.serviceIcoMap
						.get("401"));
			} else if ("ACT003".equals(svrid)) {
				serviceSign.setImageResource(BaseData.serviceIcoMap
						.get("402"));
			} else if ("ACT004".equals(svrid)) {
				serviceSign.setImageResource(BaseData.serviceIcoMap
						.get("403"));
			} else if ("ACT005".equals(svrid)) {
				serviceSign.setImageResource(BaseData.serviceIcoMap
						.get("404"));
			} else {
				serviceSign.setImageDrawable(null);
			}
		}

		TextView serviceName = ViewHolder.get(view, R.id.service_name);
		TextView serviceContent = ViewHolder.get(view, R.id.service_content);
		// A non-empty server name wins. Otherwise the name comes from the svrid, and an unknown
		// svrid gets no name.
		if (!TextUtils.isEmpty(item.getName())) {
			serviceName.setText(item.getName() + "");
		} else {
			String svrid = item.getSvrid();
			if ("ACT001".equals(svrid)) {
				serviceName.setText("晨练");
			} else if ("ACT002".equals(svrid)) {
				serviceName.setText("出入");
			} else if ("ACT003".equals(svrid)) {
				serviceName.setText("起夜");
			} else if ("ACT004".equals(svrid)) {
				serviceName.setText("三餐");
			} else if ("ACT005".equals(svrid)) {
				serviceName.setText("洗涤");
			} else {
				serviceName.setText("");
			}
		}
		// The description is set on every call, so a recycled cell never keeps an old description.
		serviceContent.setText(item.getDesc() + "");

		// Any status other than "alarm", including null, uses the safe colour; both texts are
		// recoloured each time because cells are reused.
		if ("alarm".equals(item.getStatus())) {
			serviceName.setTextColor(context.getResources().getColor(
					R.color.home_unsafe));
			serviceContent.setTextColor(context.getResources().getColor(
					R.color.home_unsafe));
		} else {
			serviceName.setTextColor(context.getResources().getColor(
					R.color.home_safe));
			serviceContent.setTextColor(context.getResources().getColor(
					R.color.home_safe));
		}
		return view;
	}
}
