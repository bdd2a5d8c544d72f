/*
 * Shows one household member's mobile number and nick name, both taken from the launching intent's
 * "mobile" and "name" extras, and lets the user type a new nick name. Pressing the back image
 * either sends an update request with the "up" action through HttpRequest or simply goes back. The
 * reply comes to onHttpResponse, which hides the progress dialog and shows a toast chosen by the
 * error code.
 */
package com.dorlarix.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.AlterPasswordResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

/**
 * 家庭成员查看，管理
 */
public class ReffectMemberDetailActivity extends BaseActivity implements View.OnClickListener{
	ImageView reffect_member_detail_backIv;
	TextView mobile;
	EditText mumber_nick_name;
	/**
	 * Both come from the intent and are null if the extra is absent; nickName is the baseline that
	 * onClick compares the edited text against.
	 */
	String mobileNumber;
	String nickName;

	@Override
	public int rootViewRes() {
		return R.layout.activity_reffect_member_list_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobile=(TextView) findViewById(R.id.mobile);
		mumber_nick_name=(EditText) findViewById(R.id.mumber_nick_name);
		mobileNumber=getIntent().getStringExtra("mobile");
		nickName=getIntent().getStringExtra("name");
		mobile.setText(mobileNumber);
		// The current nick name is set only as a hint, so the field starts empty.
		mumber_nick_name.setHint(nickName);
		reffect_member_detail_backIv=(ImageView) findViewById(R.id.reffect_member_detail_backIv);
		reffect_member_detail_backIv.setOnClickListener(this);

	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onHttpResponse(int cmd, String returnJson) {
		super.onHttpResponse(cmd, returnJson);
		hideProgressDialog();
		// Only the deleteMember command is handled; any other command id just has the progress
		// dialog hidden.
		switch (cmd) {
			case CMD.deleteMember://修改家庭成员
				if (returnJson != null) {
					// Codes are tried in order: success, system busy, "-200", then any server
					// message; an unmatched code with no message shows nothing.
					AlterPasswordResponseBean resposeBean = JsonUtil.objectFromJson(returnJson, AlterPasswordResponseBean.class);
					String code = resposeBean.getEcode();
					if(ErrorCode.ECODE_SUCCESS.equals(code)){
						showToast("修改成功！");
					}else if(ErrorCode.ECODE_SYSBUSI.equals(code)){
						showToast("系统繁忙！");
					}else if("-200".equals(code)){
						showToast("网络异常，请检查网络设置是否正常！");
					}else if(resposeBean.getEmsg()!=null){
						showToast(resposeBean.getEmsg());
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A request goes out only when the text is a new, non-empty name, and then this activity
		// stays open; otherwise it goes back.
		if(v==reffect_member_detail_backIv){
			String newNickName=mumber_nick_name.getText().toString();
			// Example: with the hint "Tom", typing "Tom" or leaving the field empty goes back,
			// while typing "Tim" sends the request keyed by mobileNumber.
			if(!newNickName.equals(nickName)&&newNickName.length()>0){
				 HttpRequest.getInstance().deleteMember(App.token, "up",mobileNumber,newNickName, getHandler());
				 showProgressDialog("正在提交修改请求，请稍候...");
			}else{
				onBackPressed();
			}
		}
	}
}
