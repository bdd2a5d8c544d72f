/*
 * Lists gateways with their home names. The row layout is chosen by setResourceId, which must be
 * called before the list is drawn because getView inflates resourceId. Every call inflates a new
 * row and ignores convertView, so the selected image on the marked row never carries over to
 * another position. In the gateway_and_home_item2 layout, the row at deletePosition shows the
 * selected image.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.GatewayAndHomeItem;
import com.beldelix.app.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关与家庭列表适配器
 *
 */
public class GatewayAndHomeAdapter extends BaseAdapter{

	private List<GatewayAndHomeItem> list;
	private Context context;
	/**
	 * -1 means no row is marked for deletion.
	 */
	private int deletePosition = -1;
	private int resourceId;
	
	public GatewayAndHomeAdapter(Context context,List<GatewayAndHomeItem> list){
		this.list=list;
		this.context=context;
	}
	
	public void setResourceId(int resId){
		this.resourceId=resId;
	}
	
	public int getResourceId(){
		return resourceId;
	}
	
	public void setDeletePosition(int position){
		this.deletePosition=position;
	}
	
	public int getDeletePostion(){
		return deletePosition;
	}
	
	public void addItem(GatewayAndHomeItem item){
		// Creates the list on first add when the adapter was built with null. After that, getCount
		// and getItem have a list to read.
		if(list==null){
			list=new ArrayList<GatewayAndHomeItem>();
		}
		list.add(item);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GatewayAndHomeItem item=(GatewayAndHomeItem) getItem(position);
		View view = LayoutInflater.from(context).inflate(resourceId, null);
		TextView homeNameTv = (TextView) ViewHolder.get(view, R.id.gateway_and_home_item_homeNameTv);
		TextView hgidTv = (TextView) ViewHolder.get(view, R.id.gateway_and_home_item_hgidTv);
		homeNameTv.setText(item.getHomeName());
		// The second line reads "ID:" followed by the gateway id taken from the item's hg value.
		hgidTv.setText("ID:"+item.getHg());
		// The mark appears only when both conditions hold, so the same position in the other
		// layout shows no selection.
		if(resourceId==R.layout.gateway_and_home_item2&&position==deletePosition){
			ImageView selIv=(ImageView) view.findViewById(R.id.gateway_and_home_item_select);
			selIv.setImageResource(R.drawable.item_selected);
		}
		return view;
	}
}
