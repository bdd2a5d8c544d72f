/*
 * Shows one custom trigger rule for a home gateway, either loaded from an existing rule for
 * viewing or started fresh, and sends it to the server. onCreate must run initView, initData, then
 * setViewWithData in that order: initView reads the intent extras (hg, owner, pageType, ruleItem)
 * and wires listeners, initData uses hg, pageType and ruleItem to load the gateway's
 * detect-capable devices from the local database, and the view step needs both. The fields cond,
 * scene, enableStr and detectDeviceIndex hold the rule being edited. The arrows, the scene rows,
 * the toggle and the parameter screens (their results return through onActivityResult) change
 * these fields, and submit sends them through HttpRequest.hg_set, whose reply is handled in
 * onHttpResponse.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.response.CustomRuleSet;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class CustomRuleSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backIv, ruleEnableIv;
	private LinearLayout ruleSettingLayout;
	private EditText ruleNameEt;
	private ImageView deviceIconIv1, leftArrow1, rightArrow1, leftArrow2, rightArrow2;
	private TextView deviceNameTv1, deviceLocationTv1, parameterDescTv1;
	private RelativeLayout parameterLayout1, parameterLayout2;
	private RelativeLayout preventLayout, unpreventLayout, irrelevantLayout;
	private ImageView sceneSelectIv1, sceneSelectIv2, sceneSelectIv3;
	private EditText noticeEt;
	private TextView saveTv;

	/**
	 * ruleEnable and ruleUnable always change both flags together; the boolean drives the toggle
	 * and the string is the value sent to the server.
	 */
	private boolean enable = true;
	private String enableStr = "yes";

	/**
	 * Any value other than 0 is handled as a new rule; a missing extra defaults to 0, and that
	 * case needs the "item" extra.
	 */
	private int pageType;// 0:查看详情，1：添加新规则

	private String hg;
	private String owner;

	/**
	 * Set only when pageType is 0, and every read of it in this class sits behind that same check.
	 */
	private CustomRuleSet ruleItem;
	
	/**
	 * The trigger condition text, such as "ls==off" or a hw/wd condition with parts joined by " ||
	 * ". Empty or null means no parameter is set, and submit stops there.
	 */
	private String cond;
	/**
	 * Only selectScene sets this, to "out", "home" or "all".
	 */
	private String scene;
	
	private List<DeviceItem> detectDeviceList;//即检测设备或触发器设备
	
	/**
	 * Position in detectDeviceList, not in the full device table; it stays 0 when the list is
	 * empty or no device matches the rule's sid.
	 */
	private int detectDeviceIndex;

	@Override
	public int rootViewRes() {
		return R.layout.activity_custom_rule_setting;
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
	}

	private void initData(){
		// hg must already be read from the intent by initView, otherwise the query runs with null.
		initDeviceList(hg);
	}
	
	private void initDeviceList(String hg){
		detectDeviceList = new ArrayList<DeviceItem>();
		// Columns 1 to 5 are read by position, so they depend on the column order returned by
		// selectDeviceByHgId; column 0 is not used.
		Cursor cursor = DBService.getInstance(this).selectDeviceByHgId(hg);
		while (cursor.moveToNext()) {
			DeviceItem item = new DeviceItem();
			item.setId(cursor.getString(1));
			item.setHgid(cursor.getString(2));
			item.setName(cursor.getString(3));
			item.setCode(cursor.getString(4));
			item.setStyle(cursor.getString(5));
			
			// Only the eight detect styles are kept, so the arrows can only cycle through
			// trigger-capable devices.
			if(isDetectDevice(item.getStyle())){
				detectDeviceList.add(item);
			}
			if (pageType == 0) {
				// When viewing, remembers the list position of the device whose id equals the
				// rule's sid; for example, a match on the third kept device gives index 2.
				if(item.getId().equals(ruleItem.getSid())){
					detectDeviceIndex = detectDeviceList.size() - 1;
				}
			}
		}
		// Closed after the loop so the database cursor is released once all rows are read.
		cursor.close();
	}
	
	private boolean isDetectDevice(String style){
		if ("LS001".equals(style) || "YG001".equals(style)
				|| "MC001".equals(style) || "WD001".equals(style)
				|| "HW001".equals(style)
				|| "SF001".equals(style)
				|| "HW002".equals(style)
				|| "PM001".equals(style)
				) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each step fills only its own views, and setLDDeviceView does nothing.
	 */
	private void setViewWithData(){
		setRuleNameView();
		setRuleEnableView();
		setDetectDeviceView();
		setSceneView();
		setLDDeviceView();
		setNoticeView();
	}

	private void setNoticeView() {
		if(pageType == 0){
			noticeEt.setText(ruleItem.getNotification());
		}
	}
	
	private void setLDDeviceView(){
		
	}

	private void setSceneView() {
		if (pageType == 0) {
			// A saved scene of "out" selects row 1 and "home" selects row 2. Any other value,
			// including null, selects row 3 ("all").
			if ("out".equals(ruleItem.getScene())) {
				selectScene(1);
			} else if ("home".equals(ruleItem.getScene())) {
				selectScene(2);
			} else {
				selectScene(3);
			}
		} else {
			selectScene(1);
		}
	}

	private void setDetectDeviceView() {
		// When viewing, both arrows are made unclickable so the trigger device cannot change, and
		// the saved cond is shown.
		if(pageType == 0){
			switchToCurrentDetectDevice(detectDeviceIndex);
			leftArrow1.setClickable(false);
			rightArrow1.setClickable(false);
			setParameterText(cond);
		} else if(detectDeviceList != null && !detectDeviceList.isEmpty()){
			// A new rule starts on the first device. Only three styles get a default condition;
			// for the others cond stays null, the row reads "未启用" and submit is blocked until a
			// parameter is set.
			detectDeviceIndex = 0;
			//第一个设备的第一个参数
			cond = null;
			String style = detectDeviceList.get(detectDeviceIndex).getStyle();
			if ("LS001".equals(style)) {
				cond = "ls==off";
			} else if ("YG001".equals(style)) {
				cond = "yg==off";
			} else if ("HW001".equals(style)) {
				cond = "hw==off";
			}
			switchToCurrentDetectDevice(detectDeviceIndex);
			setParameterText(cond);
		} else {
			// With no detect devices cond stays null, so submit stops at the parameter check
			// instead of reading an empty list.
			deviceIconIv1.setImageResource(R.drawable.liandong_device_unknown);
			deviceNameTv1.setText("无检测设备");
			deviceLocationTv1.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Picks a label from the prefix and the on/off ending; for example, "mc==off" shows "门磁打开". If
	 * the prefix or ending matches none of the branches, the text view keeps its previous label.
	 */
	private void setParameterText(String cond){
		if(TextUtils.isEmpty(cond)){
			parameterDescTv1.setText("未启用");
		}else{
			if(cond.startsWith("mc")){
				if(cond.endsWith("off")){
					parameterDescTv1.setText("门磁打开");
				}else if(cond.endsWith("on")){
					parameterDescTv1.setText("门磁关闭");
				}
			}else if(cond.startsWith("yg")){
				if(cond.endsWith("off")){
					parameterDescTv1.setText("有烟雾");
				}else if(cond.endsWith("on")){
					parameterDescTv1.setText("无烟雾");
				}
			}else if(cond.startsWith("ls")){
				if(cond.endsWith("off")){
					parameterDescTv1.setText("漏水");
				}else if(cond.endsWith("on")){
					parameterDescTv1.setText("未漏水");
				}
			}else if(cond.startsWith("sf")){
				if(cond.endsWith("off")){
					parameterDescTv1.setText("外出");
				}else if(cond.endsWith("on")){
					parameterDescTv1.setText("在家");
				}
			}else if(cond.startsWith("hw")){
				parameterDescTv1.setText(parseHWCond(cond));
			}else if(cond.startsWith("wd")){
				parameterDescTv1.setText(parseWSDCond(cond));
			}
		}
	}
	
	private String parseHWCond(String cond){
		if(cond == null){
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			
			// Example: for "hw==off || wd>20 || sd<50", "wd" starts at index 11. The part before
			// it contains "off" and gives "物体运动，", and the rest is passed to parseWSDCond, which
			// gives "温度>20℃，湿度<50%".
			if(cond.contains("wd") || cond.contains("sd")){//包含温湿度
				int index = cond.indexOf("wd");
				String subcond = cond.substring(0, index);//hw==off || 
				
				if(subcond.contains("off")){
					sb.append("物体运动，");
				}
				
				String wsdcond = cond.substring(index);
				String wsdDesc = parseWSDCond(wsdcond);
				sb.append(wsdDesc);
			}else{
				// Without a temperature part, only an "off" ending adds text; any other hw
				// condition returns an empty string.
				if(cond.endsWith("off")){
					sb.append("物体运动");
				}
			}
			
			return sb.toString();
		}
	}

	private String parseWSDCond(String cond){
		if(cond == null){
			return null;
		} else {
			// Splits on " || " and uses the first two parts, temperature then humidity. In each
			// part position 2 is the comparison sign and the value starts at position 3. For
			// example, "wd>20 || sd<50" yields "温度>20℃，湿度<50%".
			String[] subconds = cond.split(" \\|\\| ");
			String wd = subconds[0].trim();//wd>20
			String sd = subconds[1].trim();//sd<50
			
			String wdValue = wd.substring(3).trim();//20
			String sdValue = sd.substring(3).trim();//50
			
			String wdLogic = wd.substring(2,3);//>
			String sdLogic = sd.substring(2,3);//<
			
			StringBuffer sb = new StringBuffer();
			sb.append("温度");
			// A sign other than < or > is left out of the text, but its value is still shown.
			if("<".equals(wdLogic)){
				sb.append("<");
			}else if(">".equals(wdLogic)){
				sb.append(">");
			}
			sb.append(wdValue + "℃，湿度");
			if("<".equals(sdLogic)){
				sb.append("<");
			}else if(">".equals(sdLogic)){
				sb.append(">");
			}
			sb.append(sdValue + "%");
			
			return sb.toString();
		}
	}
	
	private void setRuleEnableView() {
		if (pageType == 0) {
			if ("yes".equals(ruleItem.getEnable())) {
				ruleEnable();
			} else {
				ruleUnable();
			}
		} else {
			// A new rule starts enabled.
			ruleEnable();
		}
	}

	private void setRuleNameView() {
		if (pageType == 0) {
			ruleNameEt.setText(ruleItem.getName());
		}
	}

	private void initView() {
		backIv = (ImageView) findView(R.id.rule_setting_backIv);
		ruleSettingLayout = (LinearLayout) findView(R.id.rule_setting_layout);
		ruleNameEt = (EditText) findView(R.id.rule_setting_ruleNameEt);
		ruleEnableIv = (ImageView) findView(R.id.rule_setting_ruleEnableIv);
		deviceIconIv1 = (ImageView) findView(R.id.rule_setting_deviceIconIv1);
		leftArrow1 = (ImageView) findView(R.id.rule_setting_leftArrowIv1);
		rightArrow1 = (ImageView) findView(R.id.rule_setting_rightArrowIv1);
		deviceNameTv1 = (TextView) findView(R.id.rule_setting_deviceNameTv1);
		deviceLocationTv1 = (TextView) findView(R.id.rule_setting_locationTv1);
		parameterDescTv1 = (TextView) findView(R.id.rule_setting_parameterTv1);
		parameterLayout1 = (RelativeLayout) findView(R.id.rule_setting_parameterLayout1);
		leftArrow2 = (ImageView) findView(R.id.rule_setting_leftArrowIv2);
		rightArrow2 = (ImageView) findView(R.id.rule_setting_rightArrowIv2);
		parameterLayout2 = (RelativeLayout) findView(R.id.rule_setting_parameterLayout2);
		preventLayout = (RelativeLayout) findView(R.id.rule_setting_preventLayout);
		unpreventLayout = (RelativeLayout) findView(R.id.rule_setting_unpreventLayout);
		irrelevantLayout = (RelativeLayout) findView(R.id.rule_setting_irrelevantLayout);
		sceneSelectIv1 = (ImageView) findView(R.id.rule_setting_sceneSelectIv1);
		sceneSelectIv2 = (ImageView) findView(R.id.rule_setting_sceneSelectIv2);
		sceneSelectIv3 = (ImageView) findView(R.id.rule_setting_sceneSelectIv3);
		noticeEt = (EditText) findView(R.id.rule_setting_noticeEt);
		saveTv = (TextView) findView(R.id.rule_setting_saveTv);

		// Intent extras are read here, before initData runs, because initData uses hg, pageType
		// and ruleItem.
		Intent intent = getIntent();
		hg = intent.getStringExtra("HGID");
		owner = intent.getStringExtra("owner");
		pageType = intent.getIntExtra("pageType", 0);
		if (pageType == 0) {
			ruleItem = (CustomRuleSet) intent.getSerializableExtra("item");
			// The saved condition becomes the current cond, so both the label and the parameter
			// screen start from it.
			cond = ruleItem.getCond();
		}

		backIv.setOnClickListener(this);
		// Edit controls get listeners only when owner is "yes". Otherwise the save button is
		// hidden and the name field is disabled, and taps on the remaining controls have no
		// effect.
		if ("yes".equals(owner)) {
			ruleEnableIv.setOnClickListener(this);
			leftArrow1.setOnClickListener(this);
			rightArrow1.setOnClickListener(this);
			parameterLayout1.setOnClickListener(this);
			leftArrow2.setOnClickListener(this);
			rightArrow2.setOnClickListener(this);
			parameterLayout2.setOnClickListener(this);
			preventLayout.setOnClickListener(this);
			unpreventLayout.setOnClickListener(this);
			irrelevantLayout.setOnClickListener(this);
			saveTv.setOnClickListener(this);
		} else {
			saveTv.setVisibility(View.GONE);
			ruleNameEt.setEnabled(false);
		}

		ruleSettingLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// On any touch-down on the layout, the soft keyboard is hidden if a focused window
				// exists. Returning false leaves the touch unconsumed, so it keeps propagating.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rule_setting_backIv:
			onBackPressed();
			break;
		case R.id.rule_setting_ruleEnableIv:
			switchRuleEnable();
			break;
		case R.id.rule_setting_leftArrowIv1:
			switchDetectDevice(0);
			break;
		case R.id.rule_setting_rightArrowIv1:
			switchDetectDevice(1);
			break;
		case R.id.rule_setting_parameterLayout1:
			moveToParameterActivity();
			break;
		case R.id.rule_setting_preventLayout:
			selectScene(1);
			break;
		case R.id.rule_setting_unpreventLayout:
			selectScene(2);
			break;
		case R.id.rule_setting_irrelevantLayout:
			selectScene(3);
			break;
		case R.id.rule_setting_saveTv:
			submit();
			break;
		}
	}
	
	//跳转到参数设置页面
	private void moveToParameterActivity(){
		// Guards the get below, since the list can be empty.
		if(detectDeviceList.isEmpty()){
			return;
		}
		DeviceItem item = detectDeviceList.get(detectDeviceIndex);
		String style = item.getStyle();

		// Only these five styles open a parameter screen. For any other style, or with no detect
		// device, tapping the parameter row does nothing.
		if("WD001".equals(style) || "HW002".equals(style) || "PM001".equals(style)){
			// Both screens are expected to return the new condition under "cond"; onActivityResult
			// reads it the same way for request codes 1 and 2.
			Intent intent = new Intent(this, WSDRuleSettingActivity.class);
			intent.putExtra("cond", cond);
			intent.putExtra("style", style);
			this.startActivityForResult(intent, 1);
		}else if("MC001".equals(style) || "SF001".equals(style)){
			Intent intent = new Intent(this, CondSettingActivity.class);
			intent.putExtra("style", style);
			intent.putExtra("cond", cond);
			this.startActivityForResult(intent, 2);
		}
	}
	
	//type 0:上一个 1:下一个
	private void switchDetectDevice(int type){
		if(detectDeviceList.isEmpty()){
			return;
		}
		// The old index is kept to tell whether the device actually changed. With a single device,
		// wrapping lands on the same index, so cond is kept.
		int index = detectDeviceIndex;
		if(type == 0){
			detectDeviceIndex--;
			// Wraps around in both directions; for example, with 3 devices, going left from index
			// 0 gives 2 and going right from index 2 gives 0.
			if(detectDeviceIndex < 0){
				detectDeviceIndex = detectDeviceList.size()-1;
			}
		}else{
			detectDeviceIndex++;
			if(detectDeviceIndex >= detectDeviceList.size()){
				detectDeviceIndex = 0;
			}
		}
		if(index != detectDeviceIndex){
			//当前设备的默认参数
			cond = null;
			String style = detectDeviceList.get(detectDeviceIndex).getStyle();
			if ("LS001".equals(style)) {
				cond = "ls==off";
			} else if ("YG001".equals(style)) {
				cond = "yg==off";
			} else if ("HW001".equals(style)) {
				cond = "hw==off";
			}
		}
		switchToCurrentDetectDevice(detectDeviceIndex);
		setParameterText(cond);
	}
	
	//显示当前索引的设备在UI上
	private void switchToCurrentDetectDevice(int index){
		// Callers pass an index inside the list; the empty case is handled before this is reached.
		DeviceItem item = detectDeviceList.get(index);
		// The icon is looked up by the device style and the location text by the device code in
		// the BaseData maps; a style without an icon shows the unknown-device icon.
		Integer icon = BaseData.icoMap.get(item.getStyle());
		deviceIconIv1.setImageResource(icon != null ? icon : R.drawable.liandong_device_unknown);
		deviceNameTv1.setText(item.getName());
		deviceLocationTv1.setText("安装位置：" + BaseData.locationCode.get(item.getCode()));
	}

	// 1:out 2:home 3:all
	private void selectScene(int type) {
		// All three markers are hidden first so at most one is visible. A type outside 1 to 3
		// leaves none visible and does not change scene.
		sceneSelectIv1.setVisibility(View.INVISIBLE);
		sceneSelectIv2.setVisibility(View.INVISIBLE);
		sceneSelectIv3.setVisibility(View.INVISIBLE);
		switch (type) {
		case 1:
			sceneSelectIv1.setVisibility(View.VISIBLE);
			scene = "out";
			break;
		case 2:
			sceneSelectIv2.setVisibility(View.VISIBLE);
			scene = "home";
			break;
		case 3:
			sceneSelectIv3.setVisibility(View.VISIBLE);
			scene = "all";
			break;
		}
	}
	
	//提交
	private void submit(){
		// Checks run in order: name, then notification, then cond. The first one that fails shows
		// a toast and stops the submit.
		String name = ruleNameEt.getText().toString();
		if(TextUtils.isEmpty(name)){
			showToast("请输入规则名称");
			return;
		}
		
		String notification = noticeEt.getText().toString();//通知内容
		if(TextUtils.isEmpty(notification)){
			showToast("请输入触发时的通知内容");
			return;
		}
		
		if(TextUtils.isEmpty(cond)){
			showToast("请设置参数");
			return;
		}
		
		// A non-empty cond comes from a default, a parameter screen or a viewed rule, and each of
		// those paths has already read this list at the current index.
		DeviceItem item = detectDeviceList.get(detectDeviceIndex);//检测设备/触发器
		String sid = item.getId();
		
		String mode = null;
		String cnum = null;
		// An update sends the saved rule's cnum; a new rule sends null and mode "new".
		if(pageType == 0){//修改
			mode = "up";
			cnum = ruleItem.getCnum();
		}else{//新增
			mode = "new";
		}
		
		// The request runs asynchronously and its reply comes back through onHttpResponse as
		// CMD.hg_set. The toast below appears right away, before the result arrives.
		HttpRequest.getInstance().hg_set(App.token, mode, hg, cnum, name, scene, sid, cond, "", null, notification, "0", enableStr, getHandler());
		showToast("正在设置自定义规则，请稍候...");
	}

	private void switchRuleEnable() {
		// Toggles between the two states, keeping enable, enableStr and the icon in sync.
		if (enable) {
			ruleUnable();
		} else {
			ruleEnable();
		}
	}

	private void ruleEnable() {
		enable = true;
		enableStr = "yes";
		ruleEnableIv.setImageResource(R.drawable.open_login);
	}

	private void ruleUnable() {
		enable = false;
		enableStr = "no";
		ruleEnableIv.setImageResource(R.drawable.close_login);
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case CMD.hg_set:
			
			ResponseBean responseBean = JsonUtil.objectFromJson(json,
					ResponseBean.class);
			// A reply that cannot be parsed is handled as "system busy", so the final else branch
			// only runs with a parsed bean.
			String ecode = responseBean == null ? ErrorCode.ECODE_SYSBUSI : responseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				showToast("设置自定义规则成功");
				// On success the refresh broadcast is sent before finish closes this screen.
				notifyRuleRefresh();
				finish();
			} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
				showToast("系统繁忙");
			} else if ("-200".equals(ecode)) {
				showToast("网络异常，请检查您的网络设置");
			} else {
				// Any other code shows the server's message, or nothing if the message is empty.
				String emsg = responseBean.getEmsg();
				if(!TextUtils.isEmpty(emsg)){
					showToast(emsg);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	private void notifyRuleRefresh(){
		// Sends the rule refresh broadcast through MyBrodcastSend; this is called only after a
		// successful save.
		MyBrodcastSend.ruleRefresh(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any OK result from either parameter screen replaces cond and its label; a cancelled
		// screen leaves both as they were.
		if(resultCode == RESULT_OK){
			cond = data.getStringExtra("cond");
			setParameterText(cond);
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad center and Enter are consumed here and never dispatched, so these keys have no
        // effect on the focused view, including the text fields.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
	
}
