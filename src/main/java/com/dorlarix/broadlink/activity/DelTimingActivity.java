/*
 * Lists a device's timed tasks, weekly periods first and one-off timers after, lets the user tick
 * rows, and sends back the timing configuration without the ticked ones. onCreate puts the
 * "device" and "hgId" extras in inherited fields, attaches the adapter and calls queryDeviceInfo.
 * listener turns the reply's "timeconf" into mTimeconfbean, rebuilds taskList and clears the
 * selection. Row taps toggle positions in delList, and the delete button runs saveSeting.
 * saveSeting maps those positions to entries in a copy, strips them, sends the copy with
 * addTimingTask and queries again on success. delList positions are valid only against the
 * taskList that listener last built.
 */
package com.dorlarix.broadlink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.broadlink.bean.SpminiPeriodBean;
import com.dorlarix.broadlink.bean.SpminiPeriodCfgBean;
import com.dorlarix.broadlink.bean.SpminiTimeInfoBean;
import com.dorlarix.broadlink.bean.SpminiTimerBean;
import com.dorlarix.broadlink.bean.SpminiTimerCfgBean;
import com.dorlarix.broadlink.bean.Spmini_period_tBean;
import com.dorlarix.broadlink.bean.Spmini_timer_tBean;
import com.dorlarix.broadlink.bean.TimeConfbean;
import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.R;
import com.google.gson.JsonObject;
import com.beldelix.app.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时任务删除页面
 */
public class DelTimingActivity extends BLControlActivity implements View.OnClickListener{
	
	private View backV;
	/**
	 * 删除键
	 */
	private View delV;
	/**任务列表*/
	private ListView taskLV;
	/**任务数据*/
	private ArrayList<Object> taskList = new ArrayList<Object>();
	/**
	 * Positions in taskList that the user has ticked, in tap order. Tapping a ticked row removes
	 * its position, so no position appears twice. listener clears this list whenever it rebuilds
	 * taskList, because old positions would point at other rows.
	 */
	private ArrayList<Integer> delList = new ArrayList<Integer>();
	/**配置对象*/
	private TimeConfbean mTimeconfbean;
	/**
	 * Created in initData before the first query, so listener can call notifyDataSetChanged on it
	 * when the reply arrives.
	 */
	private Myadapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_del_bltiming);
		// initView must run first, because initData attaches the adapter to taskLV and both
		// listener and the click handlers use delV.
		initView();
		initData();
		initlistener();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		backV = findViewById(R.id.backIv);
		taskLV = (ListView) findViewById(R.id.del_blTiming_listLV);
		delV = findViewById(R.id.del_blTiming_delTv);
	}
	private void initData(){
		 Intent intent = getIntent();
		 // device and hgid are inherited fields; they are filled here from the launching Intent's
		 // "device" and "hgId" extras before the first query.
		 device = (HyDevice) intent.getSerializableExtra("device");
		 hgid = intent.getStringExtra("hgId");
		 
		 myadapter= new Myadapter();
		 taskLV.setAdapter(myadapter);
		
		// The reply goes to listener, which fills taskList; until then the list shows no rows,
		// because getCount reads taskList.
		queryDeviceInfo(listener);
	}
	private void initlistener(){
		backV.setOnClickListener(this);
		delV.setOnClickListener(this);
		
		taskLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView sets a ViewHolder on every row, so the tag is present here and its
				// selectView is the row's selection icon.
				Myadapter.ViewHolder holder = (Myadapter.ViewHolder) view.getTag();
				ImageView selectIv=(ImageView) holder.getSelectView();
				
				if(delList.contains(position)) {
					selectIv.setBackgroundResource(R.drawable.item_unselect);
					// Integer.valueOf makes this remove the value itself; remove(int) would
					// instead drop whatever sits at index position.
					delList.remove(Integer.valueOf(position));
					
					// With nothing ticked the delete button is disabled, and saveSeting also
					// returns early in that case.
					if(delList.size()<1){
						delV.setEnabled(false);
					}
				}else{
					delV.setEnabled(true);
					
					delList.add(position);
					selectIv.setBackgroundResource(R.drawable.item_selected);
				}
				
			}
		});
	}
	
	@Override
	protected int getControlApiId() {
		return BLUtil.BLAPI;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			onBackPressed();
			break;
		case R.id.del_blTiming_delTv:
			saveSeting();
			break;
		default:
			break;
		}
	}
	private void saveSeting(){
		if(delList.size() < 1) {
			return;
		}else{
			// The entries are cut from a copy, so after a failed or slow request the shown list, the
			// selection and mTimeconfbean still match for another tap.
			TimeConfbean timeconf = JsonUtil.objectFromJson(JsonUtil.jsonFromObject(mTimeconfbean), TimeConfbean.class);
			SpminiPeriodCfgBean periodcfg = timeconf.getSpmini_timeconf_t().getPeriod_cfg().getSpmini_period_cfg_t();
			// The split uses count, not the list size. listener puts all periods first in
			// taskList, so a position below periodCount is a period and any other position is a
			// timer at position minus periodCount. With 2 periods and 3 timers, position 3 maps to
			// timerList index 1.
			int periodCount = periodcfg.getCount();
			List<Spmini_period_tBean> periodList = periodcfg.getPeriod();
			SpminiTimerCfgBean timerCfgBean = timeconf.getSpmini_timeconf_t().getTimer_cfg().getSpmini_timer_cfg_t();
			List<Spmini_timer_tBean> timerList = timerCfgBean.getTimer();
			ArrayList<Spmini_period_tBean> delPeriods = new ArrayList<Spmini_period_tBean>();
			ArrayList<Spmini_timer_tBean> delTimers = new ArrayList<Spmini_timer_tBean>();
			int location;
			// Entries are gathered first and removed afterwards, so taking one out cannot shift
			// the indexes that are still to be looked up.
			for (Integer integer : delList) {
				location = integer;
				if(location<periodCount){
					delPeriods.add(periodList.get(location));
				}else{
					delTimers.add(timerList.get(location-periodCount));
				}
			}
			// removeAll is given the very objects taken from these lists, so each picked entry
			// matches itself.
			periodList.removeAll(delPeriods);
			// Each count is reset to its list's new length, so the configuration that is sent
			// agrees with its own lists.
			periodcfg.setCount(periodList.size());
			timerList.removeAll(delTimers);
			timerCfgBean.setCount(timerList.size());
			
			// The edited copy is serialized and parsed back into the JsonObject that addTimingTask
			// takes.
			JsonObject json = JsonUtil.jsonFromString(JsonUtil.jsonFromObject(timeconf));
			addTimingTask(json, new OnResponseListener() {
				@Override
				public void dealresponse(JsonObject response) {
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					// Querying again lets listener reload mTimeconfbean and the list from the
					// device and clear the selection.
					queryDeviceInfo(listener);
					
				}
			}, "正在删除定时任务");
			
		}
		
	}
	/**
	 * Handles every configuration reply, both the first one and the one after each deletion. It
	 * replaces mTimeconfbean and rebuilds taskList as all periods followed by all timers, and
	 * saveSeting relies on that order.
	 */
	private OnResponseListener listener=new OnResponseListener() {
		@Override
		public void dealresponse(JsonObject response) {
			JsonObject timec = response.get("timeconf").getAsJsonObject();
			mTimeconfbean = JsonUtil.objectFromJson(timec, TimeConfbean.class);
			
			SpminiPeriodCfgBean periodcfg = mTimeconfbean.getSpmini_timeconf_t().getPeriod_cfg().getSpmini_period_cfg_t();
			
			taskList.clear();
			delList.clear();
			taskList.addAll(periodcfg.getPeriod());
			SpminiTimerCfgBean timerCfgBean = mTimeconfbean.getSpmini_timeconf_t().getTimer_cfg().getSpmini_timer_cfg_t();
			taskList.addAll(timerCfgBean.getTimer());
			// The button stays disabled until a row is ticked again.
			delV.setEnabled(false);
			myadapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Draws each taskList entry with one of two row layouts, chosen by whether the entry is a
	 * period or a timer, and keeps each row's views in a ViewHolder tag.
	 */
	class Myadapter extends BaseAdapter{

	    /**
	     * Day names indexed from Sunday at 0, which matches bit i of a period's week mask as read
	     * in getWeek.
	     */
	    final String[] weeks =
			 { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Object object = taskList.get(position);
			View view;
			if(object instanceof Spmini_period_tBean){
				if(convertView!=null&&convertView.getId()==R.layout.item_of_timetask_listview_week_del){
					view = convertView;
				}else{
					view = View.inflate(getApplicationContext(), R.layout.item_of_timetask_listview_week_del, null);
				}
				
				TextView state;TextView week;
				// A tag means the row's views were already looked up, so they are read from the
				// holder instead of being searched again.
				if(view.getTag()!=null){
					ViewHolder holder = (ViewHolder) view.getTag();
					state = (TextView) holder.getStateView();
					week = (TextView) holder.getWeekView();
				}else{
					ViewHolder holder = new ViewHolder();
					state = (TextView)view.findViewById(R.id.item_of_timetask_listview_week_stateTv);
					week = (TextView) view.findViewById(R.id.item_of_timetask_listview_weekTv);
					View delV = view.findViewById(R.id.item_of_timetask_listview_week_select);
					
					holder.setStateView(state);
					holder.setWeekView(week);
					holder.setSelectView(delV);
					view.setTag(holder);
				}
				setdata(state,week,(Spmini_period_tBean) object);
			}else{
				if(convertView!=null&&convertView.getId()==R.layout.item_of_timetask_listview_once_del){
					view = convertView;
				}else{
					view = View.inflate(getApplicationContext(), R.layout.item_of_timetask_listview_once_del, null);
				}
				
				TextView state;
				if(view.getTag()!=null){
					ViewHolder holder = (ViewHolder) view.getTag();
					state = (TextView) holder.getStateView();
				}else{
					ViewHolder holder = new ViewHolder();
					// Timer rows look up their selection icon with the same id as period rows.
					View delV = view.findViewById(R.id.item_of_timetask_listview_week_select);
					state = (TextView)view.findViewById(R.id.item_of_timetask_listview_onceTv);
					holder.setStateView(state);
					holder.setSelectView(delV);
					view.setTag(holder);
				}
				setdata(state,(Spmini_timer_tBean) object);
			}
			// Rows are drawn anew when they scroll back into view, so the icon follows delList.
			((ViewHolder) view.getTag()).getSelectView().setBackgroundResource(delList.contains(position) ? R.drawable.item_selected : R.drawable.item_unselect);
			return view;
		}
		/**
		 * Shows an enabled on time, an enabled off time, or both joined by " ~ ". A side appears
		 * only when its flag is exactly 1. Numbers are not padded: on at 7:05 with off disabled
		 * gives "开：7：5".
		 */
		private void setdata(TextView state,Spmini_timer_tBean object) {
			SpminiTimerBean bean = object.getSpmini_timer_t();
			
			StringBuffer sb = new StringBuffer();
			if(1==bean.getOn_enable()){
				sb.append("开：");
				SpminiTimeInfoBean info_t = bean.getOn().getSpmini_time_info_t();
				sb.append(info_t.getHour());sb.append("：");
				sb.append(info_t.getMinute());
				if(1==bean.getOff_enable()){
					sb.append(" ~ ");
				}
			}
			if(1==bean.getOff_enable()){
				sb.append("关：");
				SpminiTimeInfoBean info_t = bean.getOff().getSpmini_time_info_t();
				sb.append(info_t.getHour());sb.append("：");
				sb.append(info_t.getMinute());
			}
			state.setText(sb);
		}
		/**
		 * Uses the same format as the timer row, but a side is hidden by an hour of 61 rather than
		 * by a flag. For example, on 22:30 with off hour 61 gives "开：22：30". The week mask goes to
		 * the second text view.
		 */
		private void setdata(TextView state,TextView week, Spmini_period_tBean object) {
			StringBuffer sb = new StringBuffer();
			SpminiPeriodBean bean = object.getSpmini_period_t();
			int on_hour = bean.getOn_hour();
			int off_hour = bean.getOff_hour();
			// 61 marks the on/off time as unused
			if(on_hour != 61){
				sb.append("开：");
				sb.append(on_hour);sb.append("：");
				sb.append(bean.getOn_min());
				if(off_hour != 61){
					sb.append(" ~ ");
				}
			}
			if(off_hour != 61){
				sb.append("关：");
				sb.append(off_hour);sb.append("：");
				sb.append(bean.getOff_min());
			}
			state.setText(sb.toString());
			
			
			week.setText(getWeek(bean.getWeek()));
		}
		
		/**
		 * Turns the week bit mask into day names joined by "、". The first loop finds the lowest
		 * set bit and adds it without a separator; the second loop adds the rest. For 42 (bits 1,
		 * 3 and 5) the result is "周一、周三、周五". Bits past 6 are ignored, and zero or a negative mask
		 * gives an empty string.
		 */
		private String getWeek(int week){
			StringBuffer sb = new StringBuffer();
			int i = 0; // 天的序列
			final int length = weeks.length;
			while (week > 0 && i < length) {
				if (week % 2 == 1) {
					sb.append(weeks[i]);
					i++;
					week /= 2;
					break;
				}
				i++;
				week /= 2;
			}
			while (week > 0 && i < length) {
				if (week % 2 == 1) {
					sb.append("、");
					sb.append(weeks[i]);
				}
				i++;
				week /= 2;
			}
			return sb.toString();
		}
		
		
		/**
		 * weekView is set on period rows only.
		 */
		class ViewHolder{
			/**
			 * stateView holds the on/off text; selectView is the tick icon, which both getView and
			 * the item click handler set.
			 */
			private View stateView;
			
			private View weekView;
			private View selectView;
			public View getStateView() {
				return stateView;
			}
			public void setStateView(View stateView) {
				this.stateView = stateView;
			}
			public View getWeekView() {
				return weekView;
			}
			public void setWeekView(View weekView) {
				this.weekView = weekView;
			}
			public View getSelectView() {
				return selectView;
			}
			public void setSelectView(View selectView) {
				this.selectView = selectView;
			}
		}
	}

}
