/*
 * Lists family members with an icon, a name and whether each member is configured, with fixed
 * placeholders where data is missing.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

public class MemberListAdapter extends BaseCustomAdapter {
	private List<QueryMemberItem> items;
	
	public MemberListAdapter(Context context) {
		super(context);
	}

	public void setItems(List<QueryMemberItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are read from the list by position, so it must be set before the list view draws;
		// getCount reports 0 while it is null.
		QueryMemberItem item = items.get(position);
		View view = convertView;
		if(view == null) {
			view = inflateView(R.layout.item_of_member_listview);
		}
		//ImageView
		ImageView iconIv = ViewHolder.get(view, R.id.member_list_item_iconIv);
		// An empty code and a code missing from BaseData.icoMap both end at the unknown-member
		// icon. Every branch sets an image, so a reused row never keeps an old one.
		if(TextUtils.isEmpty(item.getIconCode())) {
			iconIv.setImageResource(R.drawable.family_unkown);
		} else {
			if(BaseData.icoMap.get(item.getIconCode()) != null) {
				iconIv.setImageResource(BaseData.icoMap.get(item.getIconCode()));
			} else {
				iconIv.setImageResource(R.drawable.family_unkown);
			}
		}
		//nameTv
		TextView memberNameTv = ViewHolder.get(view, R.id.member_list_item_nameTv);
		// An empty or null name shows "未命名".
		if(TextUtils.isEmpty(item.getName())) {
			memberNameTv.setText("未命名");
		} else {
			memberNameTv.setText(item.getName());
		}
		//descTv
		TextView descTv = ViewHolder.get(view, R.id.member_list_item_descTv);
		// Only sid "-1" counts as unconfigured; any other sid, null included, shows "已配置".
		if("-1".equals(item.getSid())) {
			descTv.setText("未配置");
		} else {
			descTv.setText("已配置");
		}
		return view;
	}
}
