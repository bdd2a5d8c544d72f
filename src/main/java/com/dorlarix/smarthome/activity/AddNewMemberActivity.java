/*
 * Collects a phone number and a nickname and sends them to HttpRequest.sendMessage with the flag
 * "new" and the app token. The reply reaches onHttpResponse through the activity handler, which
 * always hides the progress dialog and then maps the reply's ecode to a toast. A success code also
 * closes the screen.
 */
package com.dorlarix.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.AlterPasswordResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

public class AddNewMemberActivity extends BaseActivity implements View.OnClickListener{
	ImageView add_new_member_backIv;
	EditText phone_number;
	EditText mumber_nick_name;
	Button send_message_btn;
	String phoneNumber;
	String memberNickName;
	String flag;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_add_new_member;
	}
	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		add_new_member_backIv = (ImageView)findViewById(R.id.add_new_member_backIv);
		add_new_member_backIv.setOnClickListener(this);
		phone_number = (EditText)findViewById(R.id.phone_number);
		mumber_nick_name = (EditText)findViewById(R.id.mumber_nick_name);
		send_message_btn = (Button) findViewById(R.id.send_message_btn);
		send_message_btn.setOnClickListener(this);
	}




	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		hideProgressDialog();
		switch (cmd) {
		// 发送短信返回参数
        case CMD.add_send_message:
			// A null reply only hides the progress dialog and shows nothing.
			if(json != null){
				AlterPasswordResponseBean Response = JsonUtil.objectFromJson(json, AlterPasswordResponseBean.class);
				if(Response != null && ErrorCode.ECODE_SUCCESS.equals(Response.getEcode())){					
					onBackPressed();
					showToast("发送短信成功");
				}else if(Response == null || ErrorCode.ECODE_SYSBUSI.equals(Response.getEcode())){
					showToast("系统异常！");
				}else if("-200".equals(Response.getEcode())){
					showToast("网络异常，请检查设置网络连接！");
				}else {
					// Codes the earlier branches do not match show the server message only when
					// one is present. Otherwise the user sees nothing.
					if (Response.getEmsg() != null) {
						showToast(Response.getEmsg());
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == send_message_btn){
			// 发送短信
			phoneNumber = phone_number.getText().toString();
			memberNickName = mumber_nick_name.getText().toString();
			flag = "new";
			// The phone is checked before the nickname, and only empty input is rejected; there is
			// no format check.
			if (!"".equals(phoneNumber)) {
				if (!"".equals(memberNickName)) {
					HttpRequest.getInstance().sendMessage(App.token,flag,phoneNumber,memberNickName, getHandler());
					showProgressDialog("正在发送短信，请稍候...");
				} else {
					showToast("成员昵称不能为空！");
				}

			} else {
				showToast("手机号码不能为空！");
			}
		}
		if(v == add_new_member_backIv){
			onBackPressed();
		}

	}
}
