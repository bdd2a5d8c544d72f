/*
 * Adds a new weekly on/off timer period to a device's timer configuration, or edits an existing
 * one, then sends the whole configuration back through the base activity. initData reads the
 * device, hgId and configuration from the launching Intent. In add mode it builds a blank period;
 * in edit mode it loads the period at the given index and shows its times and weekdays. Clicks
 * toggle the on/off switches, open a time picker, and flip weekday bits in week. saveSetting
 * writes week and the unset markers, validates, appends a new period once, serializes the
 * configuration to JSON and calls addTimingTask, finishing on success.
 */
package com.dorlarix.broadlink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.broadlink.bean.SpminiPeriodBean;
import com.dorlarix.broadlink.bean.SpminiPeriodCfgBean;
import com.dorlarix.broadlink.bean.Spmini_period_tBean;
import com.dorlarix.broadlink.bean.TimeConfbean;
import com.dorlarix.broadlink.dialog.TimerPickerDialog;
import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.R;
import com.google.gson.JsonObject;
import com.beldelix.app.util.JsonUtil;

import java.util.List;

public class AddTimingWeekActivity extends BLControlActivity implements View.OnClickListener {
	private TextView openNoteTv, closeNoteTv;
	private TextView openTimeTv, closeTimeTv;
	private ImageView openIv, closeIv;
	private TextView monV, tueV, wedV, thuV, friV, satV, sunV;
	private View backV,saveV;
	private TextView titleTv;
	// 当前开关是否打开
	private boolean openFlag = false,closeFlag = false,isopentimeset = false ,isclosetimeset = false;
	private final TimerPickerDialog timeDialog = new TimerPickerDialog();   //时间设置dialog
	private TimeConfbean mtimeConfbean;   //定时任务集合
	private int week = 0;      //二进制下所代表定时任务星期  如：24  二进制表示成  11000  说明任务在第四、五星期执行 
	private boolean[] weeks;   //判断星期是否设置
	private TextView[] weekViews;   //判断星期是否设置的标记
	/**
	 * Guards the append in saveSetting so pressing save again in add mode does not add the same
	 * period to the list twice.
	 */
	private boolean isFirstAdd = true;
	/**
	 * Comes from the "addFlag" extra, defaulting to add mode; when false, the "timeconf" extra and
	 * a valid "index" are required.
	 */
	private boolean isAddFlag = true;
	private int index;
	/**
	 * The period being edited: freshly built in add mode, or taken from the configuration's period
	 * list at index in edit mode.
	 */
	private SpminiPeriodBean mSpminiPeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtiming_week);
		// initView must run before initData, because initData builds weekViews from the view
		// fields and sets the title.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		openNoteTv = (TextView) findViewById(R.id.add_timing_switch_open_noteTv);
		closeNoteTv = (TextView) findViewById(R.id.add_timing_switch_close_noteTv);
		openTimeTv = (TextView) findViewById(R.id.add_timing_switch_open_timeTv);
		closeTimeTv = (TextView) findViewById(R.id.add_timing_switch_close_timeTv);
		openIv = (ImageView) findViewById(R.id.add_timing_switch_openIV);
		closeIv = (ImageView) findViewById(R.id.add_timing_switch_closeIV);
		monV = (TextView) findViewById(R.id.add_timing_switch_monV);
		tueV = (TextView) findViewById(R.id.add_timing_switch_tueV);
		wedV = (TextView) findViewById(R.id.add_timing_switch_wedV);
		thuV = (TextView) findViewById(R.id.add_timing_switch_thuV);
		friV = (TextView) findViewById(R.id.add_timing_switch_friV);
		satV = (TextView) findViewById(R.id.add_timing_switch_satV);
		sunV = (TextView) findViewById(R.id.add_timing_switch_sunV);
		backV = findViewById(R.id.backIv);
		saveV = findViewById(R.id.save);
		titleTv = (TextView) findViewById(R.id.title);
	}

	private void initListener() {
		openNoteTv.setOnClickListener(this);
		closeNoteTv.setOnClickListener(this);
		openTimeTv.setOnClickListener(this);
		closeTimeTv.setOnClickListener(this);
		openIv.setOnClickListener(this);
		closeIv.setOnClickListener(this);
		monV.setOnClickListener(this);
		tueV.setOnClickListener(this);
		wedV.setOnClickListener(this);
		thuV.setOnClickListener(this);
		friV.setOnClickListener(this);
		satV.setOnClickListener(this);
		sunV.setOnClickListener(this);
		saveV.setOnClickListener(this);
		backV.setOnClickListener(this);
	}
	
	private void initData(){
		Intent intent = getIntent();
		device = (HyDevice) intent.getSerializableExtra("device");
		hgid   = intent.getStringExtra("hgId");
		mtimeConfbean = (TimeConfbean) intent.getSerializableExtra("timeconf");
		isAddFlag = intent.getBooleanExtra("addFlag", true);
		weeks = new boolean[7];
		// Order is Sunday first so that weekViews[i] and weeks[i] match bit i of week, as in
		// onClick (Sunday 1, Monday 2 … Saturday 64).
		weekViews = new TextView[]{sunV,monV,tueV,wedV,thuV,friV,satV};
		if(isAddFlag){
			titleTv.setText(R.string.add_timing);
			mSpminiPeriod = new SpminiPeriodBean();
			mSpminiPeriod.setDone(0);
			mSpminiPeriod.setEnable(0);
			// 61 serves as the "not set" value: the edit branch treats an hour below 61 as set,
			// and saveSetting writes 61 into all three fields of a switch left off.
			mSpminiPeriod.setOff_hour(61);
			mSpminiPeriod.setOff_min(61);
			mSpminiPeriod.setOff_sec(61);
			mSpminiPeriod.setOn_hour(61);
			mSpminiPeriod.setOn_min(61);
			mSpminiPeriod.setOn_sec(61);
			mSpminiPeriod.setReserve(0);
			mSpminiPeriod.setStart(0);
			mSpminiPeriod.setWeek(0);
		}else{
			titleTv.setText(R.string.update_timing);
			index = intent.getIntExtra("index", 0);
			mSpminiPeriod = mtimeConfbean.getSpmini_timeconf_t().getPeriod_cfg().
					getSpmini_period_cfg_t().getPeriod().get(index).getSpmini_period_t();
			int on_hour = mSpminiPeriod.getOn_hour();
			int off_hour = mSpminiPeriod.getOff_hour();
			if(on_hour < 61){
				openFlag = true;
				isopentimeset = true;
				setImage(openFlag, openIv, openNoteTv, 0);
				openTimeTv.setText(new StringBuilder().append(fixTime(on_hour)).append(":")
						.append(fixTime(mSpminiPeriod.getOn_min())));
			}
			if(off_hour<61){
				closeFlag = true;
				isclosetimeset = true;
				setImage(closeFlag, closeIv, closeNoteTv,1);
				closeTimeTv.setText(new StringBuilder().append(fixTime(off_hour)).append(":")
						.append(fixTime(mSpminiPeriod.getOff_min())));
			}
			week = mSpminiPeriod.getWeek();
			int ii = week ;
			// Decodes week one bit per weekday by testing the low bit and halving, stopping at
			// zero or after seven days. For example, 65 marks Sunday (i=0), skips five zero bits,
			// then marks Saturday (i=6). Bits above the seventh are ignored.
			for(int i = 0 ; ii>0&&i<weeks.length;i++,ii/=2){
				if(ii%2==1){
					weeks[i] = true;
					weekViews[i].setBackgroundResource(R.drawable.round_corner_layout_blue_bg);
					weekViews[i].setTextColor(0xffffffff);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			onBackPressed();
			break;
		case R.id.add_timing_switch_openIV:           //滑动按钮，点击后即可打开，也可关闭
			// Once a time exists, the switch only toggles on/off and keeps the stored time.
			// Without a time, it opens the picker, which turns the switch on.
			if (isopentimeset) {
				openFlag = openFlag ? false : true;
				setImage(openFlag, openIv, openNoteTv, 0);
			} else {
				setTime(openTimeTv, 0, openIv);
			}
			break;
		case R.id.add_timing_switch_open_timeTv:     //点击时间，设置时间
			setTime(openTimeTv, 0, openIv);
			break;
		case R.id.add_timing_switch_closeIV:
			if(isclosetimeset){
				closeFlag = closeFlag?false:true;
				setImage(closeFlag, closeIv, closeNoteTv,1);
			}else{
				setTime(closeTimeTv, 1, closeIv);
			}
			break;
		case R.id.add_timing_switch_close_timeTv:
			setTime(closeTimeTv, 1, closeIv);
			break;
		case R.id.add_timing_switch_sunV:          //星期天点开/关闭 对应二进制表示  0 与第一位
			// Each weekday case flips weeks[i] first and then adds or subtracts that day's bit, so
			// week stays equal to the sum of the selected bits. Starting from 0, selecting Sunday
			// and Tuesday gives 1+4=5.
			weeks[0] = weeks[0]?false:true;
			switchWeekBg(sunV, weeks[0]);
			if(weeks[0]){
				week+=1;
			}else{
				week -=1;
			}
			break;
		case R.id.add_timing_switch_monV:
			weeks[1] = weeks[1] ? false : true;
			if(weeks[1]){
				week += 2;
			}else{
				week -= 2;
			}
			switchWeekBg(monV, weeks[1]);
			break;
		case R.id.add_timing_switch_tueV:
			weeks[2] = weeks[2] ? false : true;
			switchWeekBg(tueV, weeks[2]);
			if(weeks[2]){
				week += 4;
			}else{
				week -= 4;
			}
			break;
		case R.id.add_timing_switch_wedV:
			weeks[3] = weeks[3] ? false : true;
			switchWeekBg(wedV, weeks[3]);
			if(weeks[3]){
				week += 8;
			}else{
				week -= 8;
			}
			break;
		case R.id.add_timing_switch_thuV:
			weeks[4] = weeks[4] ? false : true;
			switchWeekBg(thuV, weeks[4]);
			if(weeks[4]){
				week += 16;
			}else{
				week -= 16;
			}
			break;
		case R.id.add_timing_switch_friV:
			weeks[5] = weeks[5] ? false : true;
			switchWeekBg(friV, weeks[5]);
			if(weeks[5]){
				week += 32;
			}else{
				week -= 32;
			}
			break;
		case R.id.add_timing_switch_satV:
			weeks[6] = weeks[6] ? false : true;
			switchWeekBg(satV, weeks[6]);
			if(weeks[6]){
				week += 64;
			}else{
				week -= 64;
			}
			break;
		case R.id.save:
			saveSetting();
			break;
		}
	}
	
	/**
	 * 根据点开状态 改变背景样式
	 * @param tv
	 * @param enable 
	 */
	private void switchWeekBg(TextView tv,boolean enable){
		// Selected days get the same blue background and white text that initData applies to
		// loaded days; unselected days go back to gray.
		if(enable){
			tv.setBackgroundResource(R.drawable.round_corner_layout_blue_bg);
			tv.setTextColor(0xffffffff);
		}else{
			tv.setBackgroundResource(R.drawable.round_corner_layout_gray_bg);
			tv.setTextColor(0xff777777);
		}
	}

	/**
	 * flag 0 targets the on time and any other value the off time. The listener is replaced on
	 * each call, so the shared dialog always writes to the switch that opened it last.
	 */
	private void setTime(final TextView timeTv, final int flag, final ImageView stateIv) {
		timeDialog.setListener(new TimerPickerDialog.OnTimeSetListener() {
			@Override
			public void OnTimeSet(int hourOfDay, int minute) {
				String hour = fixTime(hourOfDay);
				String min = fixTime(minute);
				timeTv.setText(new StringBuilder().append(hour).append(":").append(min));
				// Picking a time both stores it in the period and marks that switch as set and
				// enabled. The on time gets 0 seconds and the off time gets 30.
				if(flag == 0){
					isopentimeset = true;
					openFlag = true;
					mSpminiPeriod.setOn_hour(hourOfDay);
					mSpminiPeriod.setOn_min(minute);
					mSpminiPeriod.setOn_sec(0);
					setImage(true, stateIv, openNoteTv,0);
				}else{
					isclosetimeset = true;
					closeFlag = true;
					mSpminiPeriod.setOff_hour(hourOfDay);
					mSpminiPeriod.setOff_min(minute);
					mSpminiPeriod.setOff_sec(30);
					setImage(true, stateIv, closeNoteTv,0);
				}
			}
		});
		timeDialog.show(getFragmentManager(), "timeDialog");
	}

	private String fixTime(int time) {
		// Pads to two digits for the HH:mm display: 7 gives "07" and 12 stays "12".
		return time < 10 ? "0"+time : String.valueOf(time);
	}
	
	private void setImage(boolean isopen, ImageView iv, TextView tv, int flag) {
		// Only the switch icon and its note text change here; the open and close flags are kept by
		// the callers.
		if (isopen) {
			iv.setImageResource(R.drawable.open_login);
			tv.setText(R.string.add_timing_switch_isset_note);
		} else {
			iv.setImageResource(R.drawable.close_login);
			tv.setText(R.string.add_timing_switch_notset_note);
		}
	}
	
	/**
	 * 设定保存定时任务点击后
	 */
	private void saveSetting(){
		SpminiPeriodCfgBean spmini_period_cfg_t = mtimeConfbean.getSpmini_timeconf_t().getPeriod_cfg().
				getSpmini_period_cfg_t();
		List<Spmini_period_tBean> periodList = spmini_period_cfg_t.getPeriod();
		// These fields are written before the checks below, so a save that stops on an error has
		// already updated the period; a later save writes them again.
		mSpminiPeriod.setWeek(week);
		if(!closeFlag){
			mSpminiPeriod.setOff_hour(61);
			mSpminiPeriod.setOff_min(61);
			mSpminiPeriod.setOff_sec(61);
		}
		if(!openFlag){
			mSpminiPeriod.setOn_hour(61);
			mSpminiPeriod.setOn_min(61);
			mSpminiPeriod.setOn_sec(61);
		}
		// At least one weekday must be selected, whatever the mode.
		if(!weeks[0]&&!weeks[1]&&!weeks[2]&&!weeks[3]&&!weeks[4]&&!weeks[5]&&!weeks[6]){
			showErrorDialog("请设置执行任务的星期", false);
			return;
		}
		if(isAddFlag){
			// A new period needs at least one of the on or off switches; the edit branch skips
			// this check.
			if(!closeFlag && !openFlag){
				showErrorDialog("定时开关的开按钮或定时开关的关按钮至少设置一个才能保存", false);
				return;
			}
			mSpminiPeriod.setEnable(1);
			if(isFirstAdd){
				isFirstAdd = false;
				Spmini_period_tBean spmini_period_tBean = new Spmini_period_tBean();
				spmini_period_tBean.setSpmini_period_t(mSpminiPeriod);
				periodList.add(spmini_period_tBean);
				// count is kept equal to the list size after the append.
				spmini_period_cfg_t.setCount(periodList.size());
			}
		}
		// The check runs after a new period is appended. With 16 periods already stored, adding
		// one makes 17, so the message is shown and nothing is sent.
		if(periodList.size()>16){
			showErrorDialog("最多设置16组周期任务，您已经设置了16组", false);
		}else{
			// The whole configuration, not just this period, is serialized to a string and parsed
			// back into a JsonObject for the request.
			JsonObject json = JsonUtil.jsonFromString(JsonUtil.jsonFromObject(mtimeConfbean));
			addTimingTask(json, new OnResponseListener() {
				@Override
				public void dealresponse(JsonObject response) {
					Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
					// The activity closes only from the success callback, so it stays open while
					// the request is running.
					finish();
				}
			}, "正在添加定时任务");
		}
	}

	@Override
	protected int getControlApiId() {
		// Gives the base activity BLUtil.BLAPI as its control API id.
		return BLUtil.BLAPI;
	}

}
