/*
 * Shows members with their name and mobile, and gives each row a delete button. Tapping the button
 * opens a confirm dialog. Its positive button sends a delete request through HttpRequest with the
 * app token and the row's mobile and name, and passes the activity's handler for the reply.
 * setData appends pages to the held list, and getView keeps each row's widgets in the inner
 * ViewHolder through the view tag.
 */
package com.dorlarix.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.MessageMemberItem;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.BaseCustomAdapter;

import java.util.List;

/**
 * 消息显示Adapter
 */
public class MessageMemberListAdapter extends BaseCustomAdapter {
	/**
	 * 显示集合
	 */
	List<MessageMemberItem> data;
	
	public MessageMemberListAdapter(Context context) {
		super(context);
		// The context must be a BaseActivity or this cast throws; that activity owns the dialogs
		// and supplies the handler.
		activity = (BaseActivity) context;
	}

	/**
	 * 当前activity
	 */
	private BaseActivity activity;

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the element; rows read their member from data
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflateView(R.layout.activity_reffect_member_list_item);
			viewHolder.nick_name = (TextView) view.findViewById(R.id.nick_name);
			viewHolder.mobile_number = (TextView) view.findViewById(R.id.mobile);
			viewHolder.reffect_delete_btn = (Button) view.findViewById(R.id.reffect_member_delete);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// item is final, so the click listener below captures the member bound to this row. Each
		// bind replaces the old listener, so a reused row deletes the member it now shows.
		final MessageMemberItem item = data.get(position);
		// Integer.valueOf throws on a null or non-numeric status. Only status 0 fills the name and
		// mobile. Other statuses empty them, so a reused row shows no other member's.
		if(Integer.valueOf(item.getStatus()) == 0) {
			viewHolder.nick_name.setText(item.getName());
			viewHolder.mobile_number.setText(item.getMobile());
		} else {
			viewHolder.nick_name.setText("");
			viewHolder.mobile_number.setText("");
		}
		//删除成员
		viewHolder.reffect_delete_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("删除成员");
                builder.setMessage("确定要删除网关吗?");
                DialogInterface.OnClickListener positiveListner = new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpRequest.getInstance().deleteMember(App.token,"del",item.getMobile(),item.getName(),activity.getHandler());
					}
				};
                builder.setPositiveButton("确定", positiveListner);
                // The dialog is not cancelable, so it closes only through its two buttons, and
                // cancel does nothing further.
                builder.setCancelable(false);
                builder.setNegativeButton("取消", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
			}
		});
		return view;
	}
	
	/**
	 * Holds a row's three widgets in the view tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView nick_name;
		TextView mobile_number;
		Button reffect_delete_btn;
	}

	public List<MessageMemberItem> getData() {
		return data;
	}
	
	public void setData(List<MessageMemberItem> data) {
		// The first call adopts the given list itself, and later calls append to it in place. A
		// null argument on a later call makes addAll throw.
		if(this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
	}

}
