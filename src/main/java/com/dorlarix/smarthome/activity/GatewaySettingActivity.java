/*
 * Lets the user rename a gateway and pick one of seven home icons, then saves both to the server.
 * Intent extras supply the gateway ID, current name, icon code and an install flag, and initView
 * fills the screen from them and pushes the activity onto ActivityStack. Icon taps go through
 * homeIconSelect, which keeps the single visible check mark and the code field in step. save sends
 * the name and code with userSetApp. On success onHttpResponse broadcasts a member refresh when
 * installing, then redirect opens the next screen and clears the stack.
 */
package com.dorlarix.smarthome.activity;

import android.content.Context;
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
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.response.UserSetAppResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

/**
 * 网关设置界面
 * 
 */
public class GatewaySettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tappable icons for positions 0 to 6, plus the back icon; each icon click selects its
	 * position through homeIconSelect.
	 */
	private ImageView homeIconIv0, homeIconIv1, homeIconIv2, homeIconIv3,
			homeIconIv4, homeIconIv5, homeIconIv6, backIv;
	/**
	 * Check marks over the icons; homeIconSelect hides all seven before showing the chosen one.
	 */
	private ImageView homeIconSelectIv0, homeIconSelectIv1, homeIconSelectIv2,
			homeIconSelectIv3, homeIconSelectIv4, homeIconSelectIv5,
			homeIconSelectIv6;
	private EditText hgNameEt;
	private TextView hgidTv;
	/**
	 * hg is the gateway ID sent on save and passed on in redirect; code holds "100" to "106" for
	 * icon positions 0 to 6 once an icon is chosen.
	 */
	private String hg,homeName,code;
	/**
	 * Read from the extras; when true, back is refused and a successful save may lead on to device
	 * pairing.
	 */
	private boolean isInstall = false;
	private TextView saveTv;
	@Override
	public int rootViewRes() {

		return R.layout.activity_gateway_setting;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onBackPressed() {
		// During install, back only shows a toast, so the user must save to leave; the back icon
		// also goes through here.
		if(isInstall){
			showToast("请完成网关设置");
		} else {
			// Undoes the push from initView before the normal back handling finishes the activity.
			ActivityStack.getInstance().remove(this);
			super.onBackPressed();
		}		
	}
	
	private void initView(){
		backIv = (ImageView) findView(R.id.gateway_setting_backIv);
		saveTv = (TextView) findView(R.id.gateway_setting_saveTv);
		hgidTv = (TextView) findView(R.id.gateway_setting_hgidTv);
		hgNameEt = (EditText) findView(R.id.gateway_setting_hgNameEt);
		homeIconIv0 = (ImageView) findView(R.id.gateway_setting_iv0);
		homeIconIv1 = (ImageView) findView(R.id.gateway_setting_iv1);
		homeIconIv2 = (ImageView) findView(R.id.gateway_setting_iv2);
		homeIconIv3 = (ImageView) findView(R.id.gateway_setting_iv3);
		homeIconIv4 = (ImageView) findView(R.id.gateway_setting_iv4);
		homeIconIv5 = (ImageView) findView(R.id.gateway_setting_iv5);
		homeIconIv6 = (ImageView) findView(R.id.gateway_setting_iv6);
		homeIconSelectIv0 = (ImageView) findView(R.id.gateway_setting_seletedIv0);
		homeIconSelectIv1 = (ImageView) findView(R.id.gateway_setting_seletedIv1);
		homeIconSelectIv2 = (ImageView) findView(R.id.gateway_setting_seletedIv2);
		homeIconSelectIv3 = (ImageView) findView(R.id.gateway_setting_seletedIv3);
		homeIconSelectIv4 = (ImageView) findView(R.id.gateway_setting_seletedIv4);
		homeIconSelectIv5 = (ImageView) findView(R.id.gateway_setting_seletedIv5);
		homeIconSelectIv6 = (ImageView) findView(R.id.gateway_setting_seletedIv6);
		
		saveTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		homeIconIv0.setOnClickListener(this);
		homeIconIv1.setOnClickListener(this);
		homeIconIv2.setOnClickListener(this);
		homeIconIv3.setOnClickListener(this);
		homeIconIv4.setOnClickListener(this);
		homeIconIv5.setOnClickListener(this);
		homeIconIv6.setOnClickListener(this);
		
		// Extras may be absent; then hg, homeName and code stay null and the default icon is
		// chosen below.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			hg = bundle.getString("HGID");
			homeName = bundle.getString("homeName");
			code = bundle.getString("code");
			isInstall = bundle.getBoolean("isInstall", false);
			hgidTv.setText("ID:" + hg);
			hgNameEt.setText(homeName);
		}
		
		// No code, or "0", falls back to icon 0, which also sets code to "100", so save sends
		// "100" rather than null or "0".
		if(code == null || "0".equals(code)) {
			homeIconSelect(0);
		} else {
			showSelect();
		}
		// Pushed so that redirect can clear this screen together with the rest of ActivityStack.
		ActivityStack.getInstance().push(this);
		
		
	}
	
	/**
	 * Maps a stored code back to its icon position, e.g. "103" marks icon 3. Any other value
	 * leaves the check marks as the layout set them and keeps code unchanged, so that value is
	 * what save sends.
	 */
	private void showSelect(){
		if("100".equals(code)){
			homeIconSelect(0);
		} else if("101".equals(code)){
			homeIconSelect(1);
		} else if("102".equals(code)){
			homeIconSelect(2);
		} else if("103".equals(code)){
			homeIconSelect(3);
		} else if("104".equals(code)){
			homeIconSelect(4);
		} else if("105".equals(code)){
			homeIconSelect(5);
		} else if("106".equals(code)){
			homeIconSelect(6);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gateway_setting_backIv:
			onBackPressed();
			break;
		case R.id.gateway_setting_iv0:
			homeIconSelect(0);
			break;
		case R.id.gateway_setting_iv1:
			homeIconSelect(1);
			break;
		case R.id.gateway_setting_iv2:
			homeIconSelect(2);
			break;
		case R.id.gateway_setting_iv3:
			homeIconSelect(3);
			break;
		case R.id.gateway_setting_iv4:
			homeIconSelect(4);
			break;
		case R.id.gateway_setting_iv5:
			homeIconSelect(5);
			break;
		case R.id.gateway_setting_iv6:
			homeIconSelect(6);
			break;
		case R.id.gateway_setting_saveTv:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every check mark, shows the one for pos and records its code as "10" followed by pos,
	 * e.g. pos 4 gives "104"; positions outside 0 to 6 change nothing.
	 */
	private void homeIconSelect(int pos) {
		switch (pos) {
		case 0:
			clearAllSelect();
			homeIconSelectIv0.setVisibility(View.VISIBLE);
			code = "100";			
			break;
		case 1:
			clearAllSelect();
			homeIconSelectIv1.setVisibility(View.VISIBLE);
			code = "101";			
			break;
		case 2:
			clearAllSelect();
			homeIconSelectIv2.setVisibility(View.VISIBLE);
			code = "102";			
			break;
		case 3:
			clearAllSelect();
			homeIconSelectIv3.setVisibility(View.VISIBLE);
			code = "103";			
			break;
		case 4:
			clearAllSelect();
			homeIconSelectIv4.setVisibility(View.VISIBLE);
			code = "104";			
			break;
		case 5:
			clearAllSelect();
			homeIconSelectIv5.setVisibility(View.VISIBLE);
			code = "105";			
			break;
		case 6:
			clearAllSelect();
			homeIconSelectIv6.setVisibility(View.VISIBLE);
			code = "106";			
			break;
		default:
			break;
		}
	}

	private void clearAllSelect() {
		homeIconSelectIv0.setVisibility(View.INVISIBLE);
		homeIconSelectIv1.setVisibility(View.INVISIBLE);
		homeIconSelectIv2.setVisibility(View.INVISIBLE);
		homeIconSelectIv3.setVisibility(View.INVISIBLE);
		homeIconSelectIv4.setVisibility(View.INVISIBLE);
		homeIconSelectIv5.setVisibility(View.INVISIBLE);
		homeIconSelectIv6.setVisibility(View.INVISIBLE);	
	}
	
	private void save(){
		// The name is read from the field at save time, so edits need no listener; an empty name
		// stops the request with a toast.
		homeName = hgNameEt.getText().toString();
		if(TextUtils.isEmpty(homeName)){
			showToast("请输入网关靓名");
		} else {
			showProgressDialog("正在设置网关，请稍候...");
			// Sends type "hg" with the gateway ID, icon code and name; the reply arrives in
			// onHttpResponse through the base handler.
			HttpRequest.getInstance().userSetApp(App.token, "hg", hg, code, homeName, "", getHandler());
		}
		
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// The progress dialog is hidden for every reply, whatever the outcome.
		hideProgressDialog();
		switch (cmd) {
		case CMD.userSetApp:
			UserSetAppResponseBean bean = JsonUtil.objectFromJson(json, UserSetAppResponseBean.class);
			if(bean != null && ErrorCode.ECODE_SUCCESS.equals(bean.getEcode())){
				showToast("设置成功");
				// Only an install run broadcasts the member refresh for this gateway; both paths
				// then redirect.
				if (isInstall) {
					notifyMemberDateRefresh();
				}
				redirect();
			} else if(bean == null || ErrorCode.ECODE_SYSBUSI.equals(bean.getEcode())) {
				showToast("系统繁忙");
			} else if("-200".equals(bean.getEcode())){
				showToast("网络异常，请检查您的网络设置");
			} else {
				// Any other error code shows the server's message, or no toast if it sent none.
				if(bean.getEmsg() != null){
					showToast(bean.getEmsg());
				}
			}
			break;
		}
	}
	
	private void notifyMemberDateRefresh() {
		MyBrodcastSend.memberMainRefresh(this, hg);
	}
	
	private void redirect() {
		// Pairing needs install mode plus either App.status 1 or 2 or exactly one row in the
		// non-shared gateway list; e.g. status 0 with two rows goes to GatewayAndHomeActivity.
		boolean toPairDevice = false;
		if (App.status == 2 || App.status == 1) {
			toPairDevice = true;
		}
		Cursor cursor = DBService.getInstance(this).selectNoShareHgList();
		if (cursor.getCount() == 1) {
			toPairDevice = true;
		}
		cursor.close();
		if (toPairDevice && isInstall) {
			Intent intent = new Intent(this, DeviceTypeListActivity.class);
			intent.putExtra("hgId", hg);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, GatewayAndHomeActivity.class);
			startActivity(intent);

		}
		// Runs after the next screen is started, so the stacked activities, this one included, are
		// cleared behind it.
		ActivityStack.getInstance().finishAllAcitviy();
	}
	
	/**
	 * 屏蔽回车键和确认键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		  // Returning true consumes both press and release, so the focused name field never
		  // receives them; every other key passes on.
		  switch (event.getKeyCode()) {
		    case KeyEvent.KEYCODE_ENTER:
		    case KeyEvent.KEYCODE_DPAD_CENTER:
		     return true;
		    default:
		     return super.dispatchKeyEvent(event);
		  }
		}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only sees touches that no view consumed, so tapping blank
		// space hides the keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
