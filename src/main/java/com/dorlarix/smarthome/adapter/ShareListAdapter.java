/*
 * Lists share entries, showing account and nick code, in whichever row layout was last set through
 * setResourceId. The delete layout share_list_item2 also marks the row at delPosition as selected.
 * setResourceId must be called before rows are drawn, since getView inflates that id. A recycled
 * row is reused only while the layout id is unchanged or no earlier id was set.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.FlowItem;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

public class ShareListAdapter extends BaseCustomAdapter {

	private List<FlowItem> items;
	private int delPosition = -1;// 被删除的项在列表中的位置，用于标记
	private int resourceId;// 绑定的文件id
	private int oldResourceId;// 旧的绑定文件id

	public ShareListAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置被删除的项在列表中的位置，用于标记
	 * 
	 * @param delPosition
	 */
	public void setDelPosition(int delPosition) {
		this.delPosition = delPosition;
	}

	/**
	 * 返回可以被删除的项在列表中的位置，用于标记
	 * 
	 * @return
	 */
	public int getDelPosition() {
		return delPosition;
	}

	public void setResourceId(int resourceId) {
		// Keeping the previous id lets getView see that the layout switched and avoid reusing rows
		// built from the old layout.
		this.oldResourceId = this.resourceId; // 获取旧的id
		this.resourceId = resourceId;
	}

	public void setItems(List<FlowItem> items) {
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
	public long getItemId(int index) {
		return items == null ? 0 : index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		FlowItem item = items.get(index);
		View view = null;

		// Switching from layout A to B leaves oldResourceId at A, so every row is inflated anew
		// until setResourceId(B) is called again and the two ids match.
		if (convertView != null
				&& (resourceId == oldResourceId || oldResourceId == 0)) {
			view = convertView;
		} else {
			view = inflateView(resourceId);
		}

		TextView accountTv = ViewHolder.get(view,
				R.id.share_list_item_accountTv);
		accountTv.setText(item.getAccount());

		TextView shareIdTv = ViewHolder.get(view,
				R.id.share_list_item_shareIdTv);
		shareIdTv.setText(item.getNickCode());

		// 删除布局下标记被选中的项，其余的行标为未选中
		if (resourceId == R.layout.share_list_item2) {
			ImageView selIv = ViewHolder.get(view,
					R.id.share_item_select);
			// Only the row at delPosition is marked; with the default -1, no row is.
			selIv.setImageResource(index == delPosition ? R.drawable.item_selected
					: R.drawable.item_unselect);

		}
		return view;
	}
}
