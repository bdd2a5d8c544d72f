/*
 * Lets the user create or edit one one-off on/off timer for a device, and saves it by sending the
 * device's whole timer configuration. initData either builds a new timer with both times set to
 * the moment the screen opened, or takes the existing timer at the given index out of the
 * configuration passed in the intent. Taps on the bulbs and time labels go through setTime and
 * setImage, which write the picked hour, minute and enable flags straight into that timer.
 * saveSeting rolls past times forward to their next valid date, appends a new timer on the first
 * save only, checks the limit of eight, and hands the serialized configuration to addTimingTask.
 * initView must run before initData because initData writes into the views.
 */
package com.dorlarix.broadlink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.broadlink.bean.SpminiTimeInfoBean;
import com.dorlarix.broadlink.bean.SpminiTimeInfoOffBean;
import com.dorlarix.broadlink.bean.SpminiTimerBean;
import com.dorlarix.broadlink.bean.SpminiTimerCfgBean;
import com.dorlarix.broadlink.bean.Spmini_timer_tBean;
import com.dorlarix.broadlink.bean.TimeConfbean;
import com.dorlarix.broadlink.dialog.TimerPickerDialog;
import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.R;
import com.google.gson.JsonObject;
import com.beldelix.app.util.DateUtil;
import com.beldelix.app.util.JsonUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddTimingOnceActivity extends BLControlActivity implements View.OnClickListener {
    private TextView openNoteTv; // 定时开备注（已设置/未设置）
    private TextView closeNoteTv;// 定时关备注（已设置/未设置）
    private ImageView openV; // 定时开灯泡图标
    private ImageView closeV;// 定时关灯泡图标
    private TextView openTimeTv;// 定时开时间
    private TextView closeTimeTv;// 定时关时间
    private View openSecondDayV; // 此时间为明天（定时开）
    private View closeSecondDayV; // 此时间为明天（定时关）  
    private View save;// 保存按钮

	private View back;
	private TextView titleTv;
	
    /**
     * Current enabled state of each side as shown by its bulb; a bulb tap flips it once that side
     * has a time, and setImage mirrors it into the timer's on or off enable field.
     */
    private boolean openFlag = false;
    private boolean closeFlag = false;

    /**
     * True once a time has been picked or loaded for that side; until then a bulb tap opens the
     * time picker instead of toggling.
     */
    private boolean isopentimeset = false;
    private boolean isclosetimeset = false;
    /**
     * Set when isoutofTime judges that side's time to be past; saveSeting reads it to decide
     * whether to roll the time forward.
     */
    private boolean isfixopentime = false;
    private boolean isfixclosetime = false;

    private TimeConfbean mtimeConfbean;
    /**
     * One picker instance serves both sides; setTime replaces its listener before each show, so
     * the callback always writes to the side that opened it.
     */
    private final TimerPickerDialog timeDialog = new TimerPickerDialog();
    /**
     * Guards the append in saveSeting so a new timer is added to the list at most once, even if
     * saving is retried after an error dialog.
     */
    private boolean isFirst = true;
    /**
     * Defaults to true when the intent lacks addFlag; it decides the title, how mTimerTask is
     * built and whether saveSeting appends it.
     */
    private boolean isAddFlag = true;
    /**
     * In edit mode this is the very object held in the configuration list, so every change made on
     * this screen already lands in mtimeConfbean; in add mode it only joins the list on the first
     * save.
     */
    private SpminiTimerBean mTimerTask;
    private int index;
    /**
     * Captured once in initData and never refreshed; setTime takes year, month and day from it, so
     * a picked time is always dated to the day the screen was opened.
     */
    private Calendar calendar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtiming_once);
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected int getControlApiId() {
		return BLUtil.BLAPI;
	}

	private void initView() {
		openNoteTv = (TextView) findViewById(R.id.add_timing_switch_open_noteTv);
        closeNoteTv = (TextView) findViewById(R.id.add_timing_switch_close_noteTv);
        openTimeTv = (TextView) findViewById(R.id.add_timing_switch_open_timeTv);
        closeTimeTv = (TextView) findViewById(R.id.add_timing_switch_close_timeTv);
        openV = (ImageView) findViewById(R.id.add_timing_switch_openIV);
        closeV = (ImageView) findViewById(R.id.add_timing_switch_closeIV);
        openSecondDayV = findViewById(R.id.add_timing_switch_open_seconddayTv);
        closeSecondDayV = findViewById(R.id.add_timing_switch_close_seconddayTv);
        save = findViewById(R.id.add_timing_switch_save);
        back = findViewById(R.id.backIv);
        titleTv = (TextView) findViewById(R.id.title);
	}
	private void initData() {
		Intent intent = getIntent();
        device = (HyDevice) intent.getSerializableExtra("device");
        hgid = intent.getStringExtra("hgId");
        // saveSeting reads the timer list from this bean in both modes, so the intent must carry
        // it even when adding.
        mtimeConfbean = (TimeConfbean) intent.getSerializableExtra("timeconf");
        isAddFlag = intent.getBooleanExtra("addFlag", true);

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1 to store months as 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Add mode: on and off both start at the current hour and minute, with seconds and weekday
        // 0; no enable field is touched here, and setImage sets them once the user picks a time or
        // taps a bulb.
        if (isAddFlag) {
        	titleTv.setText(R.string.add_timing);
            mTimerTask = new SpminiTimerBean();
            SpminiTimeInfoBean on = new SpminiTimeInfoBean();
            SpminiTimeInfoBean off = new SpminiTimeInfoBean();
            on.setYear(year);
            on.setMonth(month);
            on.setDay(day);
            on.setHour(hour);
            on.setMinute(minute);
            on.setSecond(0);
            on.setWeekday(0);
            off.setYear(year);
            off.setMonth(month);
            off.setDay(day);
            off.setHour(hour);
            off.setMinute(minute);
            off.setSecond(0);
            off.setWeekday(0);
            SpminiTimeInfoOffBean offInfo = new SpminiTimeInfoOffBean();
            offInfo.setSpmini_time_info_t(off);
            SpminiTimeInfoOffBean onInfo = new SpminiTimeInfoOffBean();
            onInfo.setSpmini_time_info_t(on);
            mTimerTask.setOn(onInfo);
            mTimerTask.setOff(offInfo);
        } else {
        	titleTv.setText(R.string.update_timing);
            // An index missing from the intent falls back to 0; the timer at that position is used
            // as is, without a copy.
            index = intent.getIntExtra("index", 0);
            mTimerTask = mtimeConfbean.getSpmini_timeconf_t().getTimer_cfg()
                    .getSpmini_timer_cfg_t().getTimer().get(index)
                    .getSpmini_timer_t();
            int off_enable = mTimerTask.getOff_enable();
            int on_enable = mTimerTask.getOn_enable();
            if (1 == on_enable) {
                openFlag = true;
                isopentimeset = true;
                setImage(openFlag, openV, openNoteTv, 0);
                SpminiTimeInfoBean on = mTimerTask.getOn()
                        .getSpmini_time_info_t();
                int onHour = on.getHour();
                int onMinute = on.getMinute();
                // A loaded time that is already past is flagged, so saving rolls it to its next
                // valid date.
                isfixopentime = isoutofTime(on);

                openTimeTv.setText(new StringBuilder(fixTime(onHour)).append(":")
                        .append(fixTime(onMinute)).toString());

                // Shows the next-day marker when the stored time is not later than now on the
                // clock, whatever its stored date: with now at 14:30, 14:31 hides it, while 14:30
                // and 13:00 show it.
                if (onHour >= hour) {
                    if (onHour == hour) {
                        if (onMinute > minute) {
                            openSecondDayV.setVisibility(View.INVISIBLE);
                        } else
                            openSecondDayV.setVisibility(View.VISIBLE);
                    } else {
                        openSecondDayV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    openSecondDayV.setVisibility(View.VISIBLE);
                }
            }
            if (1 == off_enable) {
                closeFlag = true;
                isclosetimeset = true;
                setImage(closeFlag, closeV, closeNoteTv, 1);
                SpminiTimeInfoBean off = mTimerTask.getOff().getSpmini_time_info_t();
                int offHour = off.getHour();
                int offMinute = off.getMinute();
                isfixclosetime = isoutofTime(off);
                closeTimeTv.setText(new StringBuilder(fixTime(offHour)).append(":")
                        .append(fixTime(offMinute)).toString());
                // Same next-day rule as for the on time.
                if (offHour >= hour) {
                    if (offHour == hour) {
                        if (offMinute > minute) {
                            closeSecondDayV.setVisibility(View.INVISIBLE);
                        } else
                            closeSecondDayV.setVisibility(View.VISIBLE);
                    } else {
                        closeSecondDayV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    closeSecondDayV.setVisibility(View.VISIBLE);
                }
            }
        }
	}

    private void initListener() {
        openTimeTv.setOnClickListener(this);
        closeTimeTv.setOnClickListener(this);
        openV.setOnClickListener(this);
        closeV.setOnClickListener(this);
        openSecondDayV.setOnClickListener(this);
        closeSecondDayV.setOnClickListener(this);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.backIv:
			onBackPressed();
			break;
        case R.id.add_timing_switch_openIV:
            // A bulb only toggles once its side has a time; otherwise the tap opens the picker,
            // whose callback turns that side on.
            if (isopentimeset) {
                openFlag = openFlag ? false : true;
                setImage(openFlag, openV, openNoteTv, 0);
            } else {
                setTime(openTimeTv, 0, openV);
            }
            break;
        case R.id.add_timing_switch_open_timeTv:
            setTime(openTimeTv, 0, openV);
            break;
        case R.id.add_timing_switch_closeIV:
            if (isclosetimeset) {
                closeFlag = closeFlag ? false : true;
                setImage(closeFlag, closeV, closeNoteTv, 1);
            } else {
                setTime(closeTimeTv, 1, closeV);
            }
            break;
        case R.id.add_timing_switch_close_timeTv:
            setTime(closeTimeTv, 1, closeV);
            break;
        case R.id.add_timing_switch_save:
            saveSeting(); // 保存定时任务到服务器
            break;
        default:
            break;
        }
    }

    /**
     * 保存定时任务到服务器
     */
    private void saveSeting() {

        // Times picked or stored as already past are moved to their next valid date before the task
        // is sent, once, so that saving again after an error does not move them further; seconds
        // are reset to 0.
        if (isfixclosetime) {
            fixTime(mTimerTask.getOff().getSpmini_time_info_t());
            isfixclosetime = false;
        }
        if (isfixopentime) {
            fixTime(mTimerTask.getOn().getSpmini_time_info_t());
            isfixopentime = false;
        }
        // The enable fields checked here are the ones setImage writes, so a side counts as set
        // only while its bulb is shown on.
        if (mTimerTask.getOn_enable() == 0
                && mTimerTask.getOff_enable() == 0) {// 定时开关的开按钮或定时开关的关按钮至少设置一个才能保存
            showErrorDialog("定时开关的开按钮或定时开关的关按钮至少设置一个才能保存", false);
            return;
        }

        SpminiTimerCfgBean spminiTimerCfgBean = mtimeConfbean
                .getSpmini_timeconf_t().getTimer_cfg().getSpmini_timer_cfg_t();
        List<Spmini_timer_tBean> list = spminiTimerCfgBean.getTimer();

        // The new entry wraps mTimerTask itself, so edits made after a failed save still reach the
        // list on a retry.
        if (isAddFlag && isFirst) {// 只有点击确定按钮以后 才算添加成功所以此处需加标记
            isFirst = false;
            Spmini_timer_tBean mbean = new Spmini_timer_tBean();
            mbean.setSpmini_timer_t(mTimerTask);
            list.add(mbean);
        }

        // The count is taken from the list size before the limit test: with eight timers already
        // saved, adding one gives 9 and is rejected, while editing leaves the size unchanged.
        spminiTimerCfgBean.setCount(list.size());
        spminiTimerCfgBean.setTimer(list);
        if (list.size() > 8) {
            showErrorDialog("最多设置8组定时任务,您已经设置了8组", false);
            return;
        }

        // 设置总实体BEAN
        mtimeConfbean.getSpmini_timeconf_t().getTimer_cfg()
                .setSpmini_timer_cfg_t(spminiTimerCfgBean);

        // The configuration is turned into a JSON string and parsed back into a JsonObject, the
        // form addTimingTask takes.
        JsonObject json = JsonUtil.jsonFromString(JsonUtil
                .jsonFromObject(mtimeConfbean));
        // The listener runs when addTimingTask delivers a response: it shows a toast and closes
        // the screen. The last argument is the progress text.
        addTimingTask(json, new OnResponseListener() {// 添加定时任务
            @Override
            public void dealresponse(JsonObject response) {
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				finish();
            }
        }, "正在添加定时任务");

    }

    /**
     * 格式化时间为yyyyMMddHHmmss String
     */
    private String getFormatTime(SpminiTimeInfoBean time_info_t) {
        // Builds the timestamp handed to DateUtil: the year as is, then month, day, hour and
        // minute padded to two digits, and seconds always "00"; month 3, day 9, hour 7 and minute
        // 5 give "0309070500" after the year.
        StringBuffer sb = new StringBuffer();
        sb.append(time_info_t.getYear());
        sb.append(fixTime(time_info_t.getMonth()));
        sb.append(fixTime(time_info_t.getDay()));
        sb.append(fixTime(time_info_t.getHour()));
        sb.append(fixTime(time_info_t.getMinute()));
        sb.append("00");
        return sb.toString();
    }

    private String fixTime(int time) {
        // Pads single digits: 7 gives "07", while 12 stays "12".
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    /**
     * 设置灯泡以及文字备注（已设置/未设置）
     *
     * @param isopen 状态
     * @param iv     灯泡图标
     * @param tv     备注文本
     * @param flag   0：打开 1：关闭
     */
    private void setImage(boolean isopen, ImageView iv, TextView tv, int flag) {
        // Besides the icon and the note, this writes the side's enable field in mTimerTask: flag 0
        // sets on_enable and any other value sets off_enable, to 1 when isopen is true and to 0
        // otherwise.
        if (isopen) {
            iv.setImageResource(R.drawable.open_login);
            tv.setText(R.string.add_timing_switch_isset_note);
            if (flag == 0)
                mTimerTask.setOn_enable(1);
            else
                mTimerTask.setOff_enable(1);
        } else {
            iv.setImageResource(R.drawable.close_login);
            tv.setText(R.string.add_timing_switch_notset_note);
            if (flag == 0)
                mTimerTask.setOn_enable(0);
            else
                mTimerTask.setOff_enable(0);
        }
    }

    /**
     * 设置定时时间
     *
     * @param v    传递进来的时间view对象
     * @param flag 0：打开 1：关闭
     * @param iv   灯泡view对象
     */
    private void setTime(final TextView v, final int flag, final ImageView iv) {
        // The callback shows the time as HH:mm and stores hour and minute in the chosen side's
        // time info. It dates that time to the calendar field's day, then uses isoutofTime to
        // decide whether to show the next-day marker and flag the time for rolling forward at
        // save.
        final TimerPickerDialog.OnTimeSetListener listener = new TimerPickerDialog.OnTimeSetListener() {
            @Override
            public void OnTimeSet(int hourOfDay, int minute) {
                String hour = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
                String min = minute < 10 ? "0" + minute : String.valueOf(minute);
                v.setText(new StringBuilder(hour).append(":").append(min).toString());
                if (flag == 0) {
                    isopentimeset = true;
                    openFlag = true;
                    SpminiTimeInfoBean info_t = mTimerTask.getOn().getSpmini_time_info_t();
                    info_t.setHour(hourOfDay);
                    info_t.setMinute(minute);
                    // Year, month and day are reset to the screen-opening day on every pick, so a
                    // time rolled forward by an earlier save starts again from that day.
                    info_t.setYear(calendar.get(Calendar.YEAR));
                    info_t.setMonth(calendar.get(Calendar.MONTH) + 1);
                    info_t.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    if (isoutofTime(info_t)) {
                        openSecondDayV.setVisibility(View.VISIBLE);
                        isfixopentime = true;
                    } else {
                        openSecondDayV.setVisibility(View.INVISIBLE);
                        isfixopentime = false;
                    }
                    // Picking a time always enables the side, even if its bulb was off.
                    setImage(true, iv, openNoteTv, flag);
                } else {
                    isclosetimeset = true;
                    closeFlag = true;
                    SpminiTimeInfoBean info_t = mTimerTask.getOff().getSpmini_time_info_t();
                    info_t.setHour(hourOfDay);
                    info_t.setMinute(minute);
                    info_t.setYear(calendar.get(Calendar.YEAR));
                    info_t.setMonth(calendar.get(Calendar.MONTH) + 1);
                    info_t.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    if (isoutofTime(info_t)) {
                        closeSecondDayV.setVisibility(View.VISIBLE);
                        isfixclosetime = true;
                    } else {
                        closeSecondDayV.setVisibility(View.INVISIBLE);
                        isfixclosetime = false;
                    }
                    setImage(true, iv, closeNoteTv, flag);
                }
            }
        };
        timeDialog.setListener(listener);
        timeDialog.show(this.getFragmentManager(), "timeDialog");
    }

    /**
     * 若当前时间有效条件下 该时间判断是否过期（相对于当前时间）
     */
    private boolean isoutofTime(SpminiTimeInfoBean info_t) {
        // yyyyMMddHHmmss
        String formatTime = getFormatTime(info_t);
        // 判断是否为过期时间
        return DateUtil.isOutOfDate(formatTime);
    }

    /**
     * 以当前时间为基准，转换为有效日期（若时间过期将转变为后一天的有效日期）
     */
    private void fixTime(SpminiTimeInfoBean info_t) {

        // Formats the time and asks DateUtil.getNetDayTime for the matching valid Date, then
        // copies its year, month, day, hour and minute back into the bean; the weekday is left as
        // it was.
        String formatTime = getFormatTime(info_t);
        // 获取有效时间
        Date dayTime = DateUtil.getNetDayTime(formatTime);
        // This local Calendar shadows the field, so the field that setTime relies on is not
        // changed here.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dayTime);

        info_t.setYear(calendar.get(Calendar.YEAR));
        info_t.setMonth(calendar.get(Calendar.MONTH) + 1);
        info_t.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        info_t.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        info_t.setMinute(calendar.get(Calendar.MINUTE));
        // Seconds are stored as 0, matching the "00" seconds in the formatted string.
        info_t.setSecond(0);
    }

}
