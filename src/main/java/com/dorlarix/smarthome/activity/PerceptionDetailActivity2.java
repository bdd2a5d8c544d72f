/*
 * Shows one sensing device: the header and the first list row come from the PerceptionItem passed
 * in the launching intent, then a history request replaces the list with up to eight server
 * records. Reading text comes from parseDatapoints and times from timestampToShowFormat, used
 * alike for the current reading and for history rows. A vertical drag on the image area or on the
 * down arrow shows or hides the SlideView. Opening waits for isHistoryOk, which only a successful
 * history reply sets. onCreate must run initView before initData, which writes into the views, and
 * initData before getHistoryInfo, which reads item.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.DataPoint;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.InfoSersorItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.response.SensorInfo;
import com.dorlarix.smarthome.response.UserSensorInfosResponse;
import com.dorlarix.smarthome.ui.BaseData;
import com.dorlarix.smarthome.ui.SlideView;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;

/** 
 * @Description 感知设备-->详情页面 
 */
@SuppressLint("ClickableViewAccessibility")
public class PerceptionDetailActivity2 extends BaseActivity implements View.OnClickListener {

	// 属性 : 返回按钮
	private View backIv,
		parentImage;
	// 属性 : listview 数据源
	private ArrayList<PerceptionDetail> deviceHistory;
	// 属性 : 适配器
	private MyAdapater adapter;
	// 属性 : 感知器数据对象
	private PerceptionItem item;
	private SlideView slideView;
	
	private View dowmImg;
	/*展开布局控件*/
	private TextView titleTv,//名称
		devicename,//名称
		devicelocation,//位置
		devicetime,//时间
		deviceinfo;//数据
	
	private ListView devicelv;
	
	private ImageView deviceImage;//图标
	
	/**
	 * Becomes true only after a successful history reply. Until then, a swipe that would open the
	 * panel shows a loading toast instead.
	 */
	private boolean isHistoryOk = false;
	
	/**
	 * Y position of the last ACTION_DOWN in view coordinates. Both touch listeners share it and
	 * compare each ACTION_MOVE against it.
	 */
	private int downY;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_perception_detail2;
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
        getHistoryInfo();
    }
    
    private void getHistoryInfo() {
    	// Asks for history in "his" mode using the hg id, device id and serial number of the
    	// passed item. onHttpResponse handles the reply under CMD.user_senser_infos.
    	String hg = item.getDeviceItem().getHgid();
		String sid = item.getDeviceItem().getId();
		String sn = item.getInfoItem().getSn();
        HttpRequest.getInstance().userSensorInfos(App.token, "his", hg, sid, sn, getHandler());
    }
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The launching intent must carry a PerceptionItem under "item", because every later step
		// here and in getHistoryInfo dereferences it.
		item = (PerceptionItem) getIntent().getSerializableExtra("item");
		DeviceItem deviceItem = item.getDeviceItem();
		InfoSersorItem infoItem = item.getInfoItem();
		String style = deviceItem.getStyle();
		String info = parseDatapoints(infoItem.getDatapoints(), style, infoItem.getOnline());
		String time = timestampToShowFormat(infoItem.getUpdate());
		// Until history arrives, the current reading is the only row, so the list is not empty
		// when the screen opens.
		deviceHistory = new ArrayList<PerceptionDetail>();
		deviceHistory.add(new PerceptionDetail(time, info));
		// Title text is looked up in BaseData by style, and location text by the device's location
		// code.
		titleTv.setText(BaseData.deveiceMap.get(style));
		// Icon keys are the style code with a "D" suffix, unlike the title map, which is keyed by
		// the bare style. Without an icon the unknown-device icon shows.
		Integer icon = BaseData.icoMap.get(style + "D");
		deviceImage.setImageResource(icon != null ? icon : R.drawable.liandong_device_unknown);
		devicename.setText(deviceItem.getName());
		devicelocation.setText(BaseData.locationCode.get(deviceItem.getCode()));
		devicetime.setText(time);
		deviceinfo.setText(info);
		adapter = new MyAdapater();
		devicelv.setAdapter(adapter);
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		parentImage = findView(R.id.perception_detail_imageparent);
		backIv = findView(R.id.perception_detail_backIv);
		slideView = (SlideView) findView(R.id.perception_detail_sv);
		dowmImg = (ImageView) findViewById(R.id.perception_detail_msg_down);
		titleTv = (TextView) findView(R.id.perception_detail_title);
		deviceImage = (ImageView) findView(R.id.perception_detail_imag);
		devicename = (TextView) findView(R.id.perception_detail_name);
		devicelocation = (TextView) findView(R.id.perception_detail_location);
		devicetime = (TextView) findView(R.id.perception_detail_time);
		deviceinfo = (TextView) findView(R.id.perception_detail_info);
		devicelv = (ListView) findView(R.id.perception_detail_lv);
	
	
		backIv.setOnClickListener(this);
		
		// Returning true consumes the gesture, so this view keeps receiving ACTION_MOVE after its
		// ACTION_DOWN.
		parentImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int) event.getY();
					// When the panel is shown, a downward drag of more than 20 px closes it. When
					// it is hidden, an upward drag of more than 30 px opens it, or shows the
					// loading toast if history has not arrived. Example: down at y=200 and a move
					// to y=160 gives 40 > 30, so the panel opens.
					if(slideView.isShowMsg()){
						if (moveY-downY>20 ) {
							slideView.closeShow();
						}
					} else {
						if (downY-moveY>30) {
							if(isHistoryOk){
								slideView.openShow();
							} else {
								showToast("数据正在加载中...");
							}
						}
					}
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		dowmImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int) event.getY();
					// This view uses smaller 4 px thresholds and acts only while the panel is
					// shown. A drag of more than 4 px down closes it, and more than 4 px up calls
					// openShow once history has loaded. The break after each call keeps both from
					// running on one event.
					if(slideView.isShowMsg()){
						if (moveY-downY>4 ) {
							slideView.closeShow();
							break;
						}
						if (downY-moveY>4) {
							if(isHistoryOk){
								slideView.openShow();
							} else {
								showToast("数据正在加载中...");
							}
							break;
						}
					}
					break;
				default:
					break;
				}
				
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perception_detail_backIv:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	/** 
	 * @Description 适配器
	 */
	private class MyAdapater extends BaseAdapter {

		@Override
		public int getCount() {
			return deviceHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//加载布局
			View view = null;
			// Row 0 uses its own layout, so the first entry looks different. Both layouts must
			// contain perception_detail_msg_info and perception_detail_msg_time.
			if(position==0){
				view = View.inflate(getApplicationContext(), R.layout.item_of_perception_detai_msg_first, null);
			} else {
				view = View.inflate(getApplicationContext(), R.layout.item_of_perception_detai_msg_item, null);
			}
			
			TextView info = (TextView) view.findViewById(R.id.perception_detail_msg_info);
			TextView date = (TextView) view.findViewById(R.id.perception_detail_msg_time);
			info.setText(deviceHistory.get(position).getInfo());
			date.setText(deviceHistory.get(position).getDate());
			return view;
		}
		
	}

	/** 
	 * @Description 感知器详情实体 
	 */
	class PerceptionDetail{
		/*信息*/
		private String info;
		/*时间*/
		private String date;
		
		public PerceptionDetail() {
			super();
		}
		
		public PerceptionDetail(String date, String info) {
			super();
			this.date = date;
			this.info = info;
		}

		public String getDate() {
			return date;
		}
		
		public void setDate(String date) {
			this.date = date;
		}
		
		public String getInfo() {
			return info;
		}
		
		public void setInfo(String info) {
			this.info = info;
		}
		
	}
	
	  @Override
	    public void onHttpResponse(int cmd, String json) {
		  // The dialog is hidden on every reply, whatever the command.
		  hideProgressDialog();
	        switch (cmd) {
	        case CMD.user_senser_infos://获取历史感知数据
	            UserSensorInfosResponse userSensorInfosResponse = JsonUtil.objectFromJson(json, UserSensorInfosResponse.class);
	            // A null parse result and any error code other than busy fall back to a failure
	            // toast, which uses the server's emsg when it is non-empty. In these cases
	            // isHistoryOk stays false, so swipes cannot open the panel.
	            if (userSensorInfosResponse != null) {
	                String ecode = userSensorInfosResponse.getEcode();
	                if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
	                	showToast("获取历史感知数据成功");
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
	        default:
	            break;
	        }
	    }
	  
	  private void handleSensorInfosResponseSucess(UserSensorInfosResponse bean) {
		  if (bean != null) {
			  // Clearing drops the current-reading row added in initData, so the list then holds
			  // server history only.
			  deviceHistory.clear();
			  //加载后台给的数据
			  SensorInfo[] infos = bean.getInfos();
			  //最多取八条记录
			  for (int i = 0; i < infos.length && i < 8; i++) {
				  SensorInfo info = infos[i];
				  String sinfo = parseDatapoints(info.getDatapoints(), info.getStyle(), info.getOnline());
				  String stime = timestampToShowFormat(info.getTimestamp());
				  deviceHistory.add(new PerceptionDetail(stime, sinfo));
			  }
			  // With no records, one placeholder row with an empty date keeps the list from being
			  // blank; it takes the first-row layout.
			  if(deviceHistory.size()<1){
				  deviceHistory.add(new PerceptionDetail("", "无历史数据"));
			  }
			  adapter.notifyDataSetChanged();
			  // Set after the adapter is notified; this is what unlocks opening the panel by
			  // swipe.
			  isHistoryOk = true;
		  }
	  }
	  
	  /**
	   * Expects a compact digit string of at least 12 characters, because shorter input makes
	   * substring throw. Everything from index 12 on is kept as the final field. Example:
	   * "12345678901234" becomes "1234/56/78 90:12:34". A null timestamp returns null.
	   */
	  private String timestampToShowFormat(String timestamp) {
		  if(timestamp == null){
			  return null;
		  }
		  char[] port = new char[] { '/', ':' };
		  StringBuffer sb = new StringBuffer();
		  sb.append(timestamp.substring(0, 4));
		  sb.append(port[0]);
		  sb.append(timestamp.substring(4, 6));
		  sb.append(port[0]);
		  sb.append(timestamp.substring(6, 8));
		  sb.append(' ');
		  sb.append(timestamp.substring(8, 10));
		  sb.append(port[1]);
		  sb.append(timestamp.substring(10, 12));
		  sb.append(port[1]);
		  sb.append(timestamp.substring(12));
		  return sb.toString();
	  }
	  
	  private String parseDatapoints(DataPoint[] datapoints, String style, String online) {
	        // Checks run in order. Style SF001 always reports presence from online ("yes" gives
	        // 在家, anything else 外出), so it never shows offline. Any other style with online "no"
	        // shows 离网. A null array gives an empty string, and everything else goes to the
	        // two-argument overload.
	        if ("SF001".equals(style)) {
	            return "yes".equals(online) ? "在家" : "外出";
	        } else if ("no".equals(online)) {
	            return "离网";
	        } else if (datapoints == null) {
	            return "";
	        }
	        return parseDatapoints(datapoints, style);
	    }
	 
	 
	  private String parseDatapoints(DataPoint[] datapoints, String style) {
	        String watchInfo = null;
	        String info = null;
	        // A null or empty array returns null.
	        if (datapoints != null && datapoints.length != 0) {
	            // These styles carry several readings, so each point is appended with trailing
	            // spaces as a separator, and unknown types add nothing. Example: points wd=23 and
	            // sd=60 give "温度23℃   湿度60%  ".
	            if ("WD001".equals(style) || "PM001".equals(style) || "HW002".equals(style)) {
	                StringBuilder sb = new StringBuilder();
	                for (DataPoint datapoint : datapoints) {
	                    String type = datapoint.getType();
	                    String v = datapoint.getV();
	                    if ("hw".equals(type)) {
	                        if ("off".equals(v)) {
	                            sb.append("运动   ");
	                        } else if ("on".equals(v)) {
	                            sb.append("静止   ");
	                        }
	                    } else if ("wd".equals(type)) {
	                        sb.append("温度" + v + "℃   ");
	                    } else if ("sd".equals(type)) {
	                        sb.append("湿度" + v + "%  ");
	                    }
	                }
	                watchInfo = sb.toString();
	                return watchInfo;
	            } else {//其他
	                // Other styles show only the first point, mapped from its on/off value. An
	                // unrecognised type leaves info null.
	                String type = datapoints[0].getType();
	                String v = datapoints[0].getV();
	                if ("ls".equals(type)) {
	                    info = "on".equals(v) ? "正常" : "漏水";
	                } else if ("yg".equals(type)) {
	                    info = "on".equals(v) ? "正常" : "告警";
	                } else if ("mc".equals(type)) {
	                    info = "on".equals(v) ? "关闭" : "打开";
	                } else if ("hw".equals(type)) {
	                    info = "on".equals(v) ? "静止" : "检测到移动物体";
	                }
	                return info;
	            }
	        }
	        return info;
	    }
	  
	  class DataRefeshReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
			}
	  }
}
