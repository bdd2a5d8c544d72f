/*
 * Android screen for one smart plug: it shows the plug's name, location and on/off state and lists
 * its timing tasks, weekly ones first and then one-time ones. Every status request
 * (confirmDeviceStatue on create and after a result, queryDeviceInfo on resume and after a toggle)
 * goes to the shared mResponseListener. That listener stores the state and time config, prunes
 * expired one-time timers and then refreshes the switch, the add controls and the list adapter.
 * Rows, the add button and the popup menu open the add, edit or delete screens, passing the
 * device, the loaded time config and the hgid. Back on resume, the list is queried again.
 */
package com.dorlarix.broadlink.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlarix.broadlink.bean.SpminiPeriodBean;
import com.dorlarix.broadlink.bean.SpminiPeriodCfgBean;
import com.dorlarix.broadlink.bean.SpminiTimeInfoBean;
import com.dorlarix.broadlink.bean.SpminiTimerBean;
import com.dorlarix.broadlink.bean.SpminiTimerCfgBean;
import com.dorlarix.broadlink.bean.Spmini_period_tBean;
import com.dorlarix.broadlink.bean.Spmini_timer_tBean;
import com.dorlarix.broadlink.bean.TimeConfbean;
import com.dorlarix.broadlink.dialog.TimingSelectDialog;
import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.google.gson.JsonObject;
import com.beldelix.app.util.DateUtil;
import com.beldelix.app.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BLControlActivity, which supplies the device, sid and hgid fields and the network calls
 * used here (confirmDeviceStatue, queryDeviceInfo, controlDevice, addTimingTask, checknetWork).
 */
public class BLSwitchPowerMiniActivity extends BLControlActivity implements OnClickListener {
    private TextView locationTV, nameTV, switchTV;
    private ImageView swtichIv;
    private ListView taskListView;
    private View timeMenu, addTiming;
    private View backIV;
    private PopupWindow menuWindow;
    /**
     * Holds two element types in a fixed order: every Spmini_period_tBean (weekly) first, then
     * every Spmini_timer_tBean (one-time). The adapter and the row click handler both depend on
     * that order to tell the kinds apart by position.
     */
    private ArrayList<Object> taskList = new ArrayList<Object>();
    private MyAdapter myAdapter;
    private TextView addTimingTv, delTimingTv;
    /**
     * 0 means off and any other value means on, as refershUI shows; a tap flips it between 0 and
     * 1, and each status response overwrites it.
     */
    private int statu;
    /**
     * These three fields are set only by mResponseListener from the latest response and stay null
     * until the first one arrives.
     */
    private SpminiPeriodCfgBean periodcfg;
    private SpminiTimerCfgBean timerCfgBean;
    private TimeConfbean mTimeconfbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perception_bl001);
        initView();
        initData();
        initListener();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        locationTV = (TextView) findViewById(R.id.perception_bl001_location);
        nameTV = (TextView) findViewById(R.id.perception_bl001_name);
        switchTV = (TextView) findViewById(R.id.perception_bl001_switchTV);
        swtichIv = (ImageView) findViewById(R.id.perception_bl001_switchbg);
        taskListView = (ListView) findViewById(R.id.perception_bl001_tasksLv);
        timeMenu = findViewById(R.id.list_menu);
        addTiming = findViewById(R.id.perception_bl001_addTiming);
        backIV = findViewById(R.id.backIv);
        // Inflated without a parent because it becomes the content of a PopupWindow, which is why
        // InflateParams is suppressed.
        View menuView = LayoutInflater.from(this).inflate(R.layout.device_list_popup_menu, null);
        addTimingTv = (TextView) menuView.findViewById(R.id.device_list_popup_addDeviceTv);
        delTimingTv = (TextView) menuView.findViewById(R.id.device_list_popup_delDeviceTv);
        menuWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup dismiss it.
        menuWindow.setFocusable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setOutsideTouchable(true);
    }

    private void initData() {
        // The launching intent must carry a PerceptionItem under "item"; its DeviceItem gives the
        // ids, name and location code.
        PerceptionItem item = (PerceptionItem) getIntent().getSerializableExtra("item");
        DeviceItem deviceItem = item.getDeviceItem();
        // sid and hgid are inherited fields that later requests and the launched screens use; hgid
        // is passed on as the "hgId" extra.
        sid = deviceItem.getId();
        hgid = deviceItem.getHgid();
        nameTV.setText(deviceItem.getName());
        String location = BaseData.commonLocationCode.get(deviceItem.getCode());
        addTimingTv.setText(R.string.add_timing);
        delTimingTv.setText(R.string.del_timing);
        // Stays disabled until the first status response decides, from the task count, whether the
        // button is usable.
        addTiming.setEnabled(false);
        locationTV.setText(location);
        myAdapter = new MyAdapter();
        taskListView.setAdapter(myAdapter);
        confirmDeviceStatue(mResponseListener);
    }

    private void initListener() {
        addTiming.setOnClickListener(this);
        swtichIv.setOnClickListener(this);
        backIV.setOnClickListener(this);
        timeMenu.setOnClickListener(this);
        addTimingTv.setOnClickListener(this);
        delTimingTv.setOnClickListener(this);
        taskListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to taskList.size() is the trailing "add" row, which the adapter
                // appends only when there are two or more tasks.
                if (taskList.size() > 1 && position == taskList.size()) {
                    // 添加定时任务
                    showTimingSelectDialog();
                } else {
                    // Weekly tasks sit first in taskList, so positions below their count are
                    // weekly indexes and later positions are shifted down to timer indexes.
                    // Example: 2 weekly and 1 one-time task, tapping position 2 opens the one-time
                    // editor with index 0.
                    int size = periodcfg.getPeriod().size();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putSerializable("timeconf", mTimeconfbean);
                    intent.putExtras(bundle);
                    intent.putExtra("hgId", hgid);
                    intent.putExtra("addFlag", false);
                    if (position < size) {
                        // 跳转到编辑周任务界面
                        intent.setClass(getApplicationContext(), AddTimingWeekActivity.class);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    } else {
                        // 跳转到编辑一次任务界面
                        intent.putExtra("index", position - size);
                        intent.setClass(getApplicationContext(), AddTimingOnceActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                onBackPressed();
                break;
            case R.id.list_menu:
                switchMenuShow();
                break;
            case R.id.perception_bl001_switchbg:
                if (checknetWork()) {
                    // Flips 0 to 1 or 1 to 0 before sending. The switch stays unclickable until
                    // refershUI runs on the query response, which also replaces this local guess
                    // with the device's reported status.
                    statu = ((statu + 1) % 2);
                    swtichIv.setClickable(false);
                    controlDevice(statu, 0);
                    queryDeviceInfo(mResponseListener);
                }
                break;
            case R.id.perception_bl001_addTiming:
                showTimingSelectDialog();
                break;
            case R.id.device_list_popup_addDeviceTv:
                showTimingSelectDialog();
                menuWindow.dismiss();
                break;
            // The delete screen gets the device and hgid but not the time config.
            case R.id.device_list_popup_delDeviceTv:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                intent.putExtras(bundle);
                intent.putExtra("hgId", hgid);
                intent.setClass(getApplicationContext(), DelTimingActivity.class);
                startActivity(intent);
                menuWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the popup, anchoring it below the menu icon when it is opened.
     */
    private void switchMenuShow() {
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        } else {
            menuWindow.showAsDropDown(timeMenu);
        }
    }

    /**
     * Without a loaded time config it only requests one and shows no dialog, so the user has to
     * tap again after the response. The "once" choice passes addFlag true, while the weekly choice
     * marks a new task with flag "new" instead.
     */
    private void showTimingSelectDialog() {
        if (mTimeconfbean == null) {
            queryDeviceInfo(mResponseListener);
        } else {
            final TimingSelectDialog dialog = new TimingSelectDialog();
            dialog.setResourceId(R.layout.dialog_timing_select);
            dialog.setListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.add_timing_dialog_once:
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", device);
                            bundle.putSerializable("timeconf", mTimeconfbean);
                            intent.putExtras(bundle);
                            intent.putExtra("hgId", hgid);
                            intent.putExtra("addFlag", true);
                            intent.setClass(getApplicationContext(), AddTimingOnceActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            break;
                        case R.id.add_timing_dialog_week:
                            Intent weekIntent = new Intent();
                            Bundle weekBundle = new Bundle();
                            weekBundle.putSerializable("device", device);
                            weekBundle.putSerializable("timeconf", mTimeconfbean);
                            weekIntent.putExtras(weekBundle);
                            weekIntent.putExtra("hgId", hgid);
                            weekIntent.putExtra("flag", "new");
                            weekIntent.setClass(getApplicationContext(), AddTimingWeekActivity.class);
                            startActivity(weekIntent);
                            dialog.dismiss();
                            break;
                        case R.id.add_timing_dialog_quite:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show(getFragmentManager(), "timingSelectDialog");
        }

    }

    /**
     * Handles both the initial status query and later queries. It reads the switch state, rebuilds
     * the task list from the time config, pruning expired one-time tasks before they are listed, and
     * then updates the controls.
     */
    private OnResponseListener mResponseListener = new OnResponseListener() {
        @Override
        public void dealresponse(JsonObject response) {
            // The response must contain "status" and a "timeconf" object. The weekly and one-time
            // lists sit under spmini_timeconf_t, in period_cfg/spmini_period_cfg_t and
            // timer_cfg/spmini_timer_cfg_t.
            statu = response.get("status").getAsInt();
            JsonObject timec = response.get("timeconf").getAsJsonObject();
            mTimeconfbean = JsonUtil.objectFromJson(timec, TimeConfbean.class);
            // 周定时
            periodcfg = mTimeconfbean.getSpmini_timeconf_t().getPeriod_cfg().getSpmini_period_cfg_t();
            taskList.clear();
            taskList.addAll(periodcfg.getPeriod());
            // 一次性定时
            timerCfgBean = mTimeconfbean.getSpmini_timeconf_t().getTimer_cfg().getSpmini_timer_cfg_t();
            // Expired timers are pruned from timerCfgBean's own list before that list is appended,
            // so they never reach the adapter.
            deletOutdatetask();
            taskList.addAll(timerCfgBean.getTimer());
            refershUI();
            // Deleting is offered only when at least one task exists.
            if (taskList.size() < 1) {
                delTimingTv.setClickable(false);
            } else {
                delTimingTv.setClickable(true);
            }
            // With two or more tasks, the adapter's trailing add row replaces the separate add
            // button. With zero or one task the button is shown instead, matching getCount.
            if (taskList.size() > 1) {
                addTiming.setEnabled(false);
                addTiming.setVisibility(View.INVISIBLE);
            } else {
                addTiming.setEnabled(true);
                addTiming.setVisibility(View.VISIBLE);
            }
            myAdapter.notifyDataSetChanged();
        }

        /**
         * 处理过期任务
         */
        private void deletOutdatetask() {
            // Judges each enabled half of a one-time timer with DateUtil.isOutOfDate on its
            // yyyyMMddHHmm00 string and disables any past half. A timer whose halves end up both
            // disabled is dropped. Example: on is enabled at a past time and off is disabled, so
            // on becomes 0 and the timer is removed.
            List<Spmini_timer_tBean> list = timerCfgBean.getTimer();
            ArrayList<Spmini_timer_tBean> outdateList = new ArrayList<Spmini_timer_tBean>();
            for (int i = 0; i < list.size(); i++) {
                Spmini_timer_tBean sBean = list.get(i);
                SpminiTimerBean spmini_timer_t = sBean.getSpmini_timer_t();
                if (1 == spmini_timer_t.getOff_enable()) {
                    SpminiTimeInfoBean time_info_t = spmini_timer_t.getOff().getSpmini_time_info_t();
                    if (DateUtil.isOutOfDate(getFormatTime(time_info_t))) {
                        spmini_timer_t.setOff_enable(0);
                    }
                }
                if (1 == spmini_timer_t.getOn_enable()) {
                    SpminiTimeInfoBean time_info_t = spmini_timer_t.getOn().getSpmini_time_info_t();
                    getFormatTime(time_info_t);
                    if (DateUtil.isOutOfDate(getFormatTime(time_info_t))) {
                        spmini_timer_t.setOn_enable(0);
                    }
                }
                if (spmini_timer_t.getOn_enable() == 0 && spmini_timer_t.getOff_enable() == 0) {
                    outdateList.add(sBean);
                }
            }
            list.removeAll(outdateList);
            // Keeps the stored count equal to the remaining timers, because the whole config is
            // serialized and sent as is.
            timerCfgBean.setCount(list.size());
            // Only when something was removed, the full pruned config is sent back through
            // addTimingTask and the list is queried again. That second pass finds nothing more to
            // remove, so the cycle stops.
            if (outdateList.size() > 0) {
                JsonObject json = JsonUtil.jsonFromString(JsonUtil.jsonFromObject(mTimeconfbean));
                addTimingTask(json, new OnResponseListener() {

                    @Override
                    public void dealresponse(JsonObject response) {
                        queryDeviceInfo(mResponseListener);
                    }
                }, "");
            }
        }
    };

    /**
     * Shows weekly and one-time rows with separate layouts, plus an add row at the end when there
     * are two or more tasks.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Index i names the day for bit i of a weekly mask, with Sunday at bit 0.
         */
        final String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

        @Override
        public int getCount() {
            // Example: 0 tasks give 0 rows, 1 task gives 1 row and 2 tasks give 3 rows, the last
            // being the add row.
            return (taskList.size() < 2 ? taskList.size() : (taskList.size() + 1));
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
            View view;
            if (taskList.size() > 1 && position == taskList.size()) {
                // 最后一排显示添加任务界面
                view = View.inflate(getApplicationContext(), R.layout.item_of_timetask_listview_add, null);
            } else {
                Object object = taskList.get(position);
                TextView state, week;
                if (object instanceof Spmini_period_tBean) {
                    if (convertView != null && convertView.getId() == R.layout.item_of_timetask_listview_week) {
                        view = convertView;
                    } else {
                        view = View.inflate(getApplicationContext(), R.layout.item_of_timetask_listview_week, null);
                    }
                    state = (TextView) view.findViewById(R.id.item_of_timetask_listview_week_stateTv);
                    week = (TextView) view.findViewById(R.id.item_of_timetask_listview_weekTv);
                    setdata(state, week, (Spmini_period_tBean) object);
                } else {
                    if (convertView != null && convertView.getId() == R.layout.item_of_timetask_listview_once) {
                        view = convertView;
                    } else {
                        view = View.inflate(getApplicationContext(), R.layout.item_of_timetask_listview_once, null);
                    }
                    state = (TextView) view.findViewById(R.id.item_of_timetask_listview_onceTv);
                    setdata(state, (Spmini_timer_tBean) object);
                }
            }
            return view;
        }

        /**
         * Builds "开：HH：MM", "关：HH：MM" or both joined by " ~ ", using only enabled halves. Example:
         * on enabled at 7:05 and off disabled gives "开：07：05"; with both disabled the text is
         * empty.
         */
        private void setdata(TextView state, Spmini_timer_tBean object) {
            SpminiTimerBean bean = object.getSpmini_timer_t();
            StringBuffer sb = new StringBuffer();
            if (1 == bean.getOn_enable()) {
                sb.append("开：");
                SpminiTimeInfoBean info_t = bean.getOn().getSpmini_time_info_t();
                sb.append(fixTime(info_t.getHour()));
                sb.append("：");
                sb.append(fixTime(info_t.getMinute()));
                if (1 == bean.getOff_enable()) {
                    sb.append(" ~ ");
                }
            }
            if (1 == bean.getOff_enable()) {
                sb.append("关：");
                SpminiTimeInfoBean info_t = bean.getOff().getSpmini_time_info_t();
                sb.append(fixTime(info_t.getHour()));
                sb.append("：");
                sb.append(fixTime(info_t.getMinute()));
            }
            state.setText(sb);
        }

        /**
         * An hour of 60 or more marks that half as unused, and both unused shows the disabled-rule
         * text. Example: on_hour 8, on_min 30, off_hour 99 gives "开：08：30". The day text is set in
         * every case.
         */
        private void setdata(TextView state, TextView week, Spmini_period_tBean object) {
            // 什么时候开,什么时候关闭
            StringBuffer sb = new StringBuffer();
            SpminiPeriodBean bean = object.getSpmini_period_t();
            int on_hour = bean.getOn_hour();
            int off_hour = bean.getOff_hour();
            if (on_hour > 59 && off_hour > 59) {
                state.setText("已关闭，规则未启用");
            } else {
                if (on_hour < 60) {
                    sb.append("开：");
                    sb.append(fixTime(on_hour));
                    sb.append("：");
                    sb.append(fixTime(bean.getOn_min()));
                    if (off_hour < 60)
                        sb.append(" ~ ");
                }
                if (off_hour < 60) {
                    sb.append("关：");
                    sb.append(fixTime(off_hour));
                    sb.append("：");
                    sb.append(fixTime(bean.getOff_min()));
                }
                state.setText(sb.toString());
            }
            // 周一 周二定时
            week.setText(getWeek(bean.getWeek()));
        }

        // 周定时解析
        private String getWeek(int week) {
            StringBuffer sb = new StringBuffer();
            int i = 0;
            int length = weeks.length;
            while (week > 0 && i < length) {
                if ((week % 2) == 1) {
                    sb.append(weeks[i++]);
                    week = week / 2;
                    break;
                }
                week = week / 2;
                i++;
            }
            while (week > 0 && i < length) {
                if ((week % 2) == 1) {
                    sb.append("、" + weeks[i]);
                }
                week = week / 2;
                i++;
            }
            return sb.toString();
        }
    }

    private void refershUI() {
        // Re-enables the switch that a tap disabled while its command was pending.
        swtichIv.setClickable(true);
        if (statu == 0) {
            switchTV.setText(R.string.bl001_close);
            swtichIv.setImageResource(R.drawable.bl001_swicthbg_off);
        } else {
            switchTV.setText(R.string.bl001_open);
            swtichIv.setImageResource(R.drawable.bl001_swicthbg_on);
        }
    }

    @Override
    protected void onResume() {
        // Runs every time the screen returns, including right after onCreate, so changes made in
        // the add, edit and delete screens appear in the list.
        queryDeviceInfo(mResponseListener);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result triggers a fresh status confirmation through the same listener.
        confirmDeviceStatue(mResponseListener);
    }

    /**
     * The year is appended without padding, while month, day, hour and minute go through fixTime,
     * so the fixed width assumes a four-digit year.
     */
    private String getFormatTime(SpminiTimeInfoBean time_info_t) {
        StringBuffer sb = new StringBuffer();
        sb.append(time_info_t.getYear());
        sb.append(fixTime(time_info_t.getMonth()));
        sb.append(fixTime(time_info_t.getDay()));
        sb.append(fixTime(time_info_t.getHour()));
        sb.append(fixTime(time_info_t.getMinute()));
        sb.append("00");
        // 格式：yyyyMMddHHmm00
        return sb.toString();
    }

    private String fixTime(int time) {
        // Pads single digits to two characters: 5 becomes "05" and 12 stays "12".
        return (time < 10 ? ("0" + time) : String.valueOf(time));
    }

    @Override
    protected int getControlApiId() {
        // Supplies BLUtil.BLAPI for the parent's control API id hook.
        return BLUtil.BLAPI;
    }
}
