/*
 * Lists families shared with the user, with each row showing the family name, the follow on/off
 * state and when the family was shared. Tapping the state icon sends a request through HttpRequest
 * with App.token, the row's hgId and the opposite state, passing the handler from the constructor
 * so the reply reaches the caller, and shows a progress dialog on the hosting activity. The tap
 * does not change the row; it shows a new state only after fresh items are set and the list is
 * redrawn.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.FollowHGItem;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我关注的家庭适配器
 *
 */
public class FollowHGListAdapter extends BaseCustomAdapter {
	private List<FollowHGItem> items;
	private Handler handler;
	/**
	 * Cast to BaseActivity when the icon is tapped, so the adapter must be built with a
	 * BaseActivity for the tap to work.
	 */
	private Context followContext;
	
	public FollowHGListAdapter(Context context,Handler handler) {
		super(context);
		this.followContext=context;
		this.handler=handler;
	}
	
	public void setItems(List<FollowHGItem> items){
		this.items=items;
	}
	@Override
	public int getCount() {
		return (items==null?0:items.size());
	}

	@Override
	public Object getItem(int position) {
		return (items==null?null:items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return (items==null?0:position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowHGItem item=items.get(position);
		View view=null;
		
		if(convertView==null){
			view=inflateView(R.layout.item_of_follow_list);
		}else{
			view=convertView;
		}
		
		TextView hgNameTv=(TextView) ViewHolder.get(view, R.id.item_of_follow_hgTv);
		hgNameTv.setText(item.getName());
		TextView followEnableTv=(TextView) ViewHolder.get(view, R.id.item_of_follow_enableTv);
		ImageView followEnableIv=(ImageView) ViewHolder.get(view, R.id.item_of_follow_enableIv);
		// Captured per bind, so the listener flips the state the row displayed: "yes" becomes
		// "no", and anything else, null included, becomes "yes".
		final String enable=item.getEnable();
		if("yes".equals(enable)){
			followEnableTv.setText(followContext.getResources().getString(R.string.follow_open));
			followEnableIv.setImageResource(R.drawable.open_login);
		}else{
			followEnableTv.setText(followContext.getResources().getString(R.string.follow_close));
			followEnableIv.setImageResource(R.drawable.close_login);
		}
		final String hg=item.getHgId();
		// A new listener replaces the old one on every bind, so a recycled view never acts on the
		// item it showed earlier.
		followEnableIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newEnable="";
				if("yes".equals(enable))
					newEnable="no";
				else
					newEnable="yes";
				HttpRequest.getInstance().userSetFollowHG(App.token, hg,newEnable, handler);
				((BaseActivity)followContext).showProgressDialog("正在切换关注状态，请稍候...");
			}
		});
		TextView sharedTimeTv=(TextView) ViewHolder.get(view, R.id.item_of_follow_shareTimeTv);
		// When the time is null or fails to parse, changeToShowFormat returns null and the text
		// ends in "null".
		String timeText="被分享的时间："+changeToShowFormat(item.getFollowedTime());
		sharedTimeTv.setText(timeText);
		return view;
	}
	
	private String changeToShowFormat(String time){
		String showTime=null;
		if(time==null)
			return showTime;
		// Converts 14-digit yyyyMMddHHmmss text to yyyy-MM-dd HH-mm, with a hyphen between the
		// hour and the minutes. Both formats are built on each call, so no instance is shared.
		SimpleDateFormat sdfTime1=new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdfTime2=new SimpleDateFormat("yyyy-MM-dd HH-mm");
		try {
			Date shareTime=sdfTime1.parse(time);	
			showTime=sdfTime2.format(shareTime);
		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and null is returned.
			e.printStackTrace();
		} 
		return showTime;
	}
}
