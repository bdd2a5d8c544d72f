/*
 * Shows the detail screen for one sensor item passed in the launching Intent under "item". It
 * draws the item's current state into the header views, then asks the server for that sensor's
 * history and lists up to eight history entries when the reply arrives. onCreate fixes the order:
 * views are looked up, the item is read, the current state is drawn, and only then is the request
 * sent, since each step reads fields set by the one before. Both the current value and each
 * history row turn data points into text through parseDatapoints, and timestamps go through
 * timestampToShowFormat.
 */
package com.dorlarix.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DataPoint;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.response.SensorInfo;
import com.dorlarix.smarthome.response.UserSensorInfosResponse;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PerceptionDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backIv;
	private TextView titleTv;
	private ImageView iconIv;
	private TextView nickNameTv;
	private TextView timeTv;
	private TextView valueTv; // 当前值
	private TextView battaryTv;
	private TextView wdTv; // 温度
	private TextView locationTv;

	/**
	 * Eight history slots numbered 1 to 8 hold entries 0 to 7 of the reply; each slot has a time
	 * view, a value view and a row layout, and slots 2 to 8 also have a line view that is shown
	 * with the row.
	 */
	private TextView historyTimeTv1;
	private TextView historyTimeTv2;
	private TextView historyTimeTv3;
	private TextView historyTimeTv4;
	private TextView historyTimeTv5;
	private TextView historyTimeTv6;
	private TextView historyTimeTv7;
	private TextView historyTimeTv8;
	private TextView historyValueTv1;
	private TextView historyValueTv2;
	private TextView historyValueTv3;
	private TextView historyValueTv4;
	private TextView historyValueTv5;
	private TextView historyValueTv6;
	private TextView historyValueTv7;
	private TextView historyValueTv8;
	private LinearLayout historyInfoLayout1;
	private LinearLayout historyInfoLayout2;
	private LinearLayout historyInfoLayout3;
	private LinearLayout historyInfoLayout4;
	private LinearLayout historyInfoLayout5;
	private LinearLayout historyInfoLayout6;
	private LinearLayout historyInfoLayout7;
	private LinearLayout historyInfoLayout8;
	private ImageView historyLine2;
	private ImageView historyLine3;
	private ImageView historyLine4;
	private ImageView historyLine5;
	private ImageView historyLine6;
	private ImageView historyLine7;
	private ImageView historyLine8;
	/**
	 * Read from the Intent in initData and dereferenced without a check by setViewWithData and
	 * getHistoryInfo, so the "item" extra must be present.
	 */
	private PerceptionItem item;
	private DataRefeshReceiver dataRefeshReceiver;
	private String sid;

	@Override
	public int rootViewRes() {
		return R.layout.activity_perception_detail;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setViewWithData();
		getHistoryInfo();
	}

	/**
	 * Builds the query from the item's device hgid and id plus its info sn, with the "his"
	 * argument and the app token; onHttpResponse handles the CMD.user_senser_infos reply and
	 * closes the dialog opened here.
	 */
	private void getHistoryInfo() {
		String hgId = item.getDeviceItem().getHgid();
		String deviceId = item.getDeviceItem().getId();
		String sn = item.getInfoItem().getSn();
		HttpRequest.getInstance().userSensorInfos(App.token, "his", hgId,
				deviceId, sn, getHandler());
		// Shown after the request is started; hideProgressDialog at the top of onHttpResponse
		// closes it whatever the response code.
		showProgressDialog("正在获取历史感知数据，请稍候...");
	}

	/**
	 * Fills the header from the item; BaseData lookups that miss give null, so a style absent from
	 * deveiceMap leaves the title empty instead of failing.
	 */
	private void setViewWithData() {
		String style = item.getDeviceItem().getStyle();
		titleTv.setText(BaseData.deveiceMap.get(style));
		// Icon keys are the device style with "D" appended; without one the unknown-device icon shows.
		Integer icon = BaseData.icoMap.get(style + "D");
		iconIv.setImageResource(icon != null ? icon : R.drawable.liandong_device_unknown);
		nickNameTv.setText(item.getDeviceItem().getName());
		timeTv.setText(timestampToShowFormat(item.getInfoItem().getUpdate()));
		locationTv.setText("安装位置：" + BaseData.locationCode.get(item.getDeviceItem().getCode()));
		String online = item.getInfoItem().getOnline();

		// Only an online value of exactly "yes" counts as online here; null or any other value
		// takes the offline branch.
		if ("yes".equals(online)) {
			battaryTv.setText("工作电量：" + item.getInfoItem().getBattery());
			// Only the third character of the alarm string is read; "1" there means the working
			// temperature is abnormal, and a shorter or missing string counts as normal.
			String alarm = item.getInfoItem().getAlarm();
			if (alarm != null && alarm.startsWith("1", 2)) {
				wdTv.setText("工作温度：不正常");
			} else {
				wdTv.setText("工作温度：正常");
			}
			if ("SF001".equals(style)) {
				valueTv.setText("在家");
			} else {
				DataPoint[] datapoints = item.getInfoItem().getDatapoints();
				String value = parseDatapoints(datapoints, style);
				valueTv.setText(value);
			}
		} else {
			// This N/A is replaced just below for SF001, which shows its battery even when
			// offline; the offline SF001 case leaves the temperature view as it was.
			battaryTv.setText("工作电量：N/A");
			if ("SF001".equals(style)) {
				valueTv.setText("外出");
				battaryTv.setText("工作电量：" + item.getInfoItem().getBattery());
			} else {
				valueTv.setText("离网");
				wdTv.setText("工作温度：N/A");
			}
		}
	}

	/**
	 * Returns null for a null or empty array. For WD001, PM001 and HW002 every point is appended,
	 * so points wd=25 and sd=60 give "温度25℃   湿度60%  ", and points of other types, or hw with a
	 * value other than on/off, add nothing. Other styles read only the first point: for ls, yg, mc
	 * and hw, "on" gives the normal, closed or still text and any other value gives the alarm,
	 * open or motion text; an unknown type returns null.
	 */
	private String parseDatapoints(DataPoint[] datapoints, String style) {
		if (datapoints == null || datapoints.length == 0) {
			return null;
		}
		String value = null;
		// Multi-value sensors: combine every data point into one line
		if ("WD001".equals(style) || "PM001".equals(style) || "HW002".equals(style)) {
			StringBuilder sb = new StringBuilder();
			for (DataPoint dp : datapoints) {
				String type = dp.getType();
				String point = dp.getV();
				if ("hw".equals(type)) {
					if ("off".equals(point)) {
						sb.append("运动   ");
					} else if ("on".equals(point)) {
						sb.append("静止   ");
					}
				} else if ("wd".equals(type)) {
					// The value is inserted as received, with no number check or rounding.
					sb.append("温度" + point + "℃" + "   ");
				} else if ("sd".equals(type)) {
					sb.append("湿度" + point + "%" + "  ");
				}
			}
			return sb.toString();
		} else {
			// Only the first data point is consulted; any later points are ignored for these
			// styles.
			String type = datapoints[0].getType();
			String point = datapoints[0].getV();
			if ("ls".equals(type)) {
				if ("on".equals(point)) {
					value = "正常";
				} else {
					value = "漏水";
				}
			} else if ("yg".equals(type)) {
				if ("on".equals(point)) {
					value = "正常";
				} else {
					value = "告警";
				}
			} else if ("mc".equals(type)) {
				if ("on".equals(point)) {
					value = "关闭";
				} else {
					value = "打开";
				}
			} else if ("hw".equals(type)) {
				if ("on".equals(point)) {
					value = "静止";
				} else {
					value = "检测到移动物体";
				}
			}
		}
		return value;
	}

	private void initData() {
		// getSerializableExtra yields null when the extra is absent; the cast assumes the sender
		// put a PerceptionItem under this key.
		item = (PerceptionItem) getIntent().getSerializableExtra("item");
	}

	/**
	 * Must run before setViewWithData and handleSensorInfosResponseSucess, which write to these
	 * fields.
	 */
	private void initView() {
		backIv = (ImageView) findView(R.id.perception_detail_backIv);
		backIv.setOnClickListener(this);

		titleTv = (TextView) findView(R.id.perception_detail_titleTv);
		iconIv = (ImageView) findView(R.id.perception_detail_iconIv);
		nickNameTv = (TextView) findView(R.id.perception_detail_nickNameTv);
		timeTv = (TextView) findView(R.id.perception_detail_timeTv);
		valueTv = (TextView) findView(R.id.perception_detail_valueTv);
		battaryTv = (TextView) findView(R.id.perception_detail_battayTv);
		wdTv = (TextView) findView(R.id.perception_detail_wdTv);
		locationTv = (TextView) findView(R.id.perception_detail_locationTv);

		historyTimeTv1 = (TextView) findView(R.id.perception_detail_history_timeTv1);
		historyTimeTv2 = (TextView) findView(R.id.perception_detail_history_timeTv2);
		historyTimeTv3 = (TextView) findView(R.id.perception_detail_history_timeTv3);
		historyTimeTv4 = (TextView) findView(R.id.perception_detail_history_timeTv4);
		historyTimeTv5 = (TextView) findView(R.id.perception_detail_history_timeTv5);
		historyTimeTv6 = (TextView) findView(R.id.perception_detail_history_timeTv6);
		historyTimeTv7 = (TextView) findView(R.id.perception_detail_history_timeTv7);
		historyTimeTv8 = (TextView) findView(R.id.perception_detail_history_timeTv8);
		historyValueTv1 = (TextView) findView(R.id.perception_detail_history_valueTv1);
		historyValueTv2 = (TextView) findView(R.id.perception_detail_history_valueTv2);
		historyValueTv3 = (TextView) findView(R.id.perception_detail_history_valueTv3);
		historyValueTv4 = (TextView) findView(R.id.perception_detail_history_valueTv4);
		historyValueTv5 = (TextView) findView(R.id.perception_detail_history_valueTv5);
		historyValueTv6 = (TextView) findView(R.id.perception_detail_history_valueTv6);
		historyValueTv7 = (TextView) findView(R.id.perception_detail_history_valueTv7);
		historyValueTv8 = (TextView) findView(R.id.perception_detail_history_valueTv8);

		historyInfoLayout1 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout1);
		historyInfoLayout2 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout2);
		historyInfoLayout3 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout3);
		historyInfoLayout4 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout4);
		historyInfoLayout5 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout5);
		historyInfoLayout6 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout6);
		historyInfoLayout7 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout7);
		historyInfoLayout8 = (LinearLayout) findView(R.id.perception_detail_history_infoLayout8);

		// There is no line view for slot 1; the first history row is shown without one.
		historyLine2 = (ImageView) findView(R.id.perception_detail_history_line2);
		historyLine3 = (ImageView) findView(R.id.perception_detail_history_line3);
		historyLine4 = (ImageView) findView(R.id.perception_detail_history_line4);
		historyLine5 = (ImageView) findView(R.id.perception_detail_history_line5);
		historyLine6 = (ImageView) findView(R.id.perception_detail_history_line6);
		historyLine7 = (ImageView) findView(R.id.perception_detail_history_line7);
		historyLine8 = (ImageView) findView(R.id.perception_detail_history_line8);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back icon registers this listener.
		case R.id.perception_detail_backIv:
			onBackPressed();
			break;
		}
	}

	/**
	 * For user_senser_infos, a reply that fails to parse or lacks the success code shows a toast:
	 * the busy text for ECODE_SYSBUSI, otherwise the server's emsg when non-empty, otherwise a
	 * generic failure text. Other what codes only hide the dialog.
	 */
	@Override
	public void onHttpResponse(int what, String json) {
		hideProgressDialog();
		switch (what) {
		case CMD.user_senser_infos:
			UserSensorInfosResponse userSensorInfosResponse = JsonUtil.objectFromJson(json,
					UserSensorInfosResponse.class);
			if (userSensorInfosResponse != null) {
				String ecode = userSensorInfosResponse.getEcode();
				if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
					handleSensorInfosResponseSucess(userSensorInfosResponse);
				} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
					showToast("系统繁忙");
				} else {
					if (!TextUtils.isEmpty(userSensorInfosResponse.getEmsg())) {
						showToast(userSensorInfosResponse.getEmsg());
					} else {
						showToast("获取感知数据失败");
					}
				}
			} else {
				showToast("获取感知数据失败");
			}
			break;
		}
	}

	private void handleSensorInfosResponseSucess(UserSensorInfosResponse bean) {
		if (bean != null) {
			SensorInfo[] infos = bean.getInfos();
			for (int i = 0; i < infos.length; i++) {
				// Entries from the ninth on have no slot and are skipped.
				if (i < 8) {
					switch (i) {
					case 0:
						historyTimeTv1.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv1.setText(getHistoryValueText(infos[i]));
						historyInfoLayout1.setVisibility(View.VISIBLE);
						break;
					case 1:
						historyTimeTv2.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv2.setText(getHistoryValueText(infos[i]));
						historyInfoLayout2.setVisibility(View.VISIBLE);
						historyLine2.setVisibility(View.VISIBLE);
						break;
					case 2:
						historyTimeTv3.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv3.setText(getHistoryValueText(infos[i]));
						historyInfoLayout3.setVisibility(View.VISIBLE);
						historyLine3.setVisibility(View.VISIBLE);
						break;
					case 3:
						historyTimeTv4.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv4.setText(getHistoryValueText(infos[i]));
						historyInfoLayout4.setVisibility(View.VISIBLE);
						historyLine4.setVisibility(View.VISIBLE);
						break;
					case 4:
						historyTimeTv5.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv5.setText(getHistoryValueText(infos[i]));
						historyInfoLayout5.setVisibility(View.VISIBLE);
						historyLine5.setVisibility(View.VISIBLE);
						break;
					case 5:
						historyTimeTv6.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv6.setText(getHistoryValueText(infos[i]));
						historyInfoLayout6.setVisibility(View.VISIBLE);
						historyLine6.setVisibility(View.VISIBLE);
						break;
					case 6:
						historyTimeTv7.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv7.setText(getHistoryValueText(infos[i]));
						historyInfoLayout7.setVisibility(View.VISIBLE);
						historyLine7.setVisibility(View.VISIBLE);
						break;
					case 7:
						historyTimeTv8.setText(timestampToShowFormat(infos[i].getTimestamp()));
						historyValueTv8.setText(getHistoryValueText(infos[i]));
						historyInfoLayout8.setVisibility(View.VISIBLE);
						historyLine8.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}

	/*
	 * 时间戳转换成显示格式
	 */
	private String timestampToShowFormat(String timestamp) {
		// Expects the yyyyMMddHHmmss form and rewrites it as yyyy/MM/dd HH:mm:ss; null input
		// returns null, and a string that fails to parse is logged and also returns null. Both
		// formatters are built on each call.
		if (timestamp == null) {
			return null;
		}
		SimpleDateFormat fomat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat fomat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String showTime = null;// 显示的时间
		try {
			Date d = fomat.parse(timestamp);
			showTime = fomat2.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTime;
	}

	/**
	 * SF001 rows use the online flag alone: "yes" gives 在家, anything else 外出. For other styles
	 * only an online value of exactly "no" gives 离网; any other value, null included, goes to
	 * parseDatapoints, which can return null. This differs from setViewWithData, where anything
	 * but "yes" counts as offline.
	 */
	private String getHistoryValueText(SensorInfo info) {
		if (info == null)
			return "";
		String style = info.getStyle();
		String result = "";

		if ("SF001".equals(style)) {
			String online = info.getOnline();
			if ("yes".equals(online)) {
				result = "在家";
			} else {
				result = "外出";
			}
		} else {
			if ("no".equals(info.getOnline())) {
				result = "离网";
			} else {
				DataPoint[] datapointInfos = info.getDatapoints();
				result = parseDatapoints(datapointInfos, style);
			}
		}
		return result;
	}

	class DataRefeshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

}
