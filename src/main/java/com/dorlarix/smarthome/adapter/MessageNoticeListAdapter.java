/*
 * Shows notice services as plain TextViews, one row per item, with each row's text set from
 * String.valueOf of its item; getItemId is just the row position.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelix.app.util.BaseCustomAdapter;
import com.dorlarix.smarthome.response.MessageNoticeServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信通知的服务列表
 */
public class MessageNoticeListAdapter extends BaseCustomAdapter {

	private final List<MessageNoticeServiceItem> items = new ArrayList<MessageNoticeServiceItem>();

	public MessageNoticeListAdapter(Context context) {
		super(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView by casting it works because getView only ever hands out TextViews,
		// so any recycled row is one.
		TextView itemTv = convertView != null ? (TextView) convertView : new TextView(getContext());
		itemTv.setText(String.valueOf(getItem(position)));
		return itemTv;
	}
}
