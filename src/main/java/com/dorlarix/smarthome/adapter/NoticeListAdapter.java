/*
 * Shows notices with a style icon, their text and a relative time label. setData appends older
 * pages at the end, and insertData puts newer ones in front. getView labels each notice's
 * yyyyMMddHHmmss timestamp as today, yesterday or a full date, judged against the device clock.
 */
package com.dorlarix.smarthome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.NoticeItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat") public class NoticeListAdapter extends BaseCustomAdapter {
	public NoticeListAdapter(Context context) {
		super(context);
	}

	private List<NoticeItem> data;

	public List<NoticeItem> getData() {
		return data;
	}

	/**
	 * The first call adopts the given list; later calls append to that same list in place.
	 */
	public void setData(List<NoticeItem> data) {
		if(this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
	}

	/**
	 * Prepends by adding the current items to the end of the given list and then holding that
	 * list, so the argument is changed. With [c, d] held, insertData([a, b]) leaves [a, b, c, d].
	 */
	public void insertData(List<NoticeItem> data) {
		if(this.data != null) {
			data.addAll(this.data);
		}
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItem item = data.get(position);
		View v = convertView;
		if(v == null) {
			v = inflateView(R.layout.notice_listview_item);
		}
		//图标ImageView
		ImageView iconIv = ViewHolder.get(v, R.id.notice_type_imgIv);
		String style = item.getStyle();
		// Styles starting with "SYS" use the system icon. Any other style takes its icoMap icon, or
		// the unknown-device icon when it has none. A null style throws.
		if(style.startsWith("SYS")) {
			iconIv.setImageResource(R.drawable.sys_notice);
		} else if(BaseData.icoMap.get(style) != null) {
			iconIv.setImageResource(BaseData.icoMap.get(style));
		} else {
			iconIv.setImageResource(R.drawable.liandong_device_unknown);
		}
		//显示TextView
		TextView contentTv = ViewHolder.get(v, R.id.notice_contentTv);
		contentTv.setText(item.getContent());
		//时间TextView
		TextView timeTv = ViewHolder.get(v, R.id.notice_new_timeTv);
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
		Date beginDate = new Date();  
        Calendar date = Calendar.getInstance();  
        date.setTime(beginDate);                  
        // Calendar is lenient by default, so taking one from the day of month rolls over: on the
        // first of a month, day 0 becomes the last day of the month before.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);  
        Date endDate;
		try {
			// Formatting and reparsing with yyyy-MM-dd cuts yesterday down to midnight; only its
			// day string is compared below.
			endDate = dft.parse(dft.format(date.getTime()));
			String today = dft.format(beginDate);                  
	        String yestoday = dft.format(endDate);
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	        // The timestamp must be 14 digits, year down to seconds. A parse failure is caught and
	        // shows no time.
	        Date tempDate = dateFormat.parse(item.getTimestamp());
	        String showTime = dft.format(tempDate);
	        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        // The label is chosen by comparing day strings. A notice from today reads "今天  " plus
	        // HH:mm, and one from yesterday reads "昨天  " plus HH:mm. Anything else, a future
	        // timestamp included, shows the full yyyy-MM-dd HH:mm.
	        if(showTime.equals(today)) {
	        	timeTv.setText("今天  "+sdf1.format(tempDate));
	        } else if(showTime.equals(yestoday)) {
	        	timeTv.setText("昨天  "+sdf1.format(tempDate));
	        } else {
	        	timeTv.setText(sdf.format(tempDate));
	        }
		} catch (ParseException e) {
			e.printStackTrace();
			timeTv.setText("");
		}
		return v;
	}
}
