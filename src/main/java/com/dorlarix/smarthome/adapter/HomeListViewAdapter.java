/*
 * Binds a list of SvrItem entries to the rows of a home list, showing an icon, a name, a
 * description and a warning marker for each service. setSvrItems swaps in the list, and the count
 * methods read it with null treated as empty. getView fills either a reused row or a newly
 * inflated one.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.SvrItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {
	private List<SvrItem> svrItems;
	private Context context;
	
	public HomeListViewAdapter(Context context) {
		this.context = context;
	}	
	
	public void setSvrItems(List<SvrItem> svrItems) {
		this.svrItems = svrItems;
	}

	@Override
	public int getCount() {
		return svrItems != null ? svrItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return svrItems != null ? svrItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return svrItems != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list must be set before any row is drawn; while it is null getCount returns 0, so
		// the list view asks for no rows.
		SvrItem svrItem = svrItems.get(position);
		View view = convertView;
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_of_home_listview, null);
		}
		//服务图片
		ImageView svrImageIv = ViewHolder.get(view, R.id.item_of_home_listview_img);
		// 服务名称Tv
		TextView svrNameTv = ViewHolder.get(view, R.id.item_of_home_listview_svrNameTv);
		// 服务内容Tv
		TextView svrContentTv = ViewHolder.get(view, R.id.item_of_home_listview_svrContentTv);
		//告警Tv
		TextView warningTv = ViewHolder.get(view, R.id.item_of_home_listview_warning);
		// The last position is drawn but kept invisible, so it still takes up a row's space. With
		// four items, positions 0 to 2 show content and position 3 is a blank row whose widgets
		// are not refilled.
		if(position == svrItems.size()-1) {
			view.setVisibility(View.INVISIBLE);
		}else {
			view.setVisibility(View.VISIBLE);
			// Cleared first, so an item without a known icon does not keep a reused row's icon.
			svrImageIv.setImageDrawable(null);
			if(svrItem.getIcon() != null) {
				if(BaseData.serviceIcoMap.get(svrItem.getIcon()) != null) {
					int svrImageId = BaseData.serviceIcoMap.get(svrItem.getIcon());
					svrImageIv.setImageResource(svrImageId);
				}
			}
			// A blank name falls back to the name that BaseData.serviceName holds for the item's
			// svrid.
			if(!TextUtils.isEmpty(svrItem.getName())) {
				svrNameTv.setText(svrItem.getName()+"");
			} else {
				svrNameTv.setText(BaseData.serviceName.get(svrItem.getSvrid()));
			}
			if(!TextUtils.isEmpty(svrItem.getDesc())) {
				svrContentTv.setText(svrItem.getDesc()+"");
			} else {
				svrContentTv.setText("");
			}
			// Only the exact status "alarm" shows the warning. Every other value, null included,
			// hides it, which also resets a reused row.
			if("alarm".equals(svrItem.getStatus())) {
				warningTv.setVisibility(View.VISIBLE);
			} else {
				warningTv.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
}
