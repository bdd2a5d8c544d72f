/*
 * Collects a phone number, checks it against a mobile or landline pattern, and asks the server to
 * send a verification code for the "find" flow. The reply comes back in onHttpResponse through the
 * handler passed with the request. On success the checked number goes to ForgetPwdSecondActivity
 * as the "account" extra.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backImage;
	private EditText loginAccount;
	private TextView forgetPwdButton;
	/**
	 * Set when the button is tapped and read later by moveToForgetPwdSecondActivity, so it holds
	 * the number that was actually sent to the server.
	 */
	private String account;
	//手机号码格式
	private String mobileCheck = "^(((13[0-9])|(15([0-3]|[5-9]))|(1[789][0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";


	@Override
	public int rootViewRes() {
		return R.layout.activity_forget_pwd;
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

	private void initView(){
		backImage = (ImageView)findView(R.id.forget_pwd_backIv);
		backImage.setOnClickListener(this);
		loginAccount = (EditText)findView(R.id.forget_pwd_accoutEt);
		// The field is also routed to onClick, but no branch there matches it, so tapping it only
		// focuses the field.
		loginAccount.setOnClickListener(this);
		forgetPwdButton = (TextView)findView(R.id.forget_pwd_forgetTv);
		forgetPwdButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(v==backImage){
			onBackPressed();
		}
		if(v==forgetPwdButton){
			account = loginAccount.getText().toString();
			// The pattern accepts 11-digit mobiles starting 13x, 15x (except 154) or 17x/18x/19x,
			// or landlines written as 0 plus 2 digits, a dash and 8 digits, or 0 plus 3 digits, a
			// dash and 7 digits. For example, "13812345678" passes, while "15412345678" fails on
			// its third digit.
			if(account.equals("")||(!account.matches(mobileCheck))){
				showToast("请输入正确格式的手机号");
			}else{
				// The request is sent before the progress dialog is shown. onHttpResponse hides
				// the dialog for any command once a reply arrives.
				HttpRequest.getInstance().createVCode("find", account, App.agent, getHandler());
				showProgressDialog("正在获取验证码，请稍候...");
			}
		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		hideProgressDialog();
		switch (cmd) {
		case CMD.create_v_code:
			if (json != null) {
				ResponseBean response = JsonUtil.objectFromJson(json,ResponseBean.class);
				// An unparsable reply is treated as system-busy, so the getEmsg branch below is
				// reached only with a parsed response.
				String ecode = response == null ? ErrorCode.ECODE_SYSBUSI : response.getEcode();
				if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
					showToast("获取验证码成功");
					moveToForgetPwdSecondActivity();
				}else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
					showToast("系统繁忙");
				}else if ("-200".equals(ecode)){
					showToast("网络异常，请检查网络连接是否正确");
				}else if (!TextUtils.isEmpty(response.getEmsg())) {
					showToast(response.getEmsg());
				}
			}
			break;

		default:
			break;
		}
	}

	private void moveToForgetPwdSecondActivity(){
		// 跳转到忘记密码第二步页面
		Intent intent = new Intent(this, ForgetPwdSecondActivity.class);
		intent.putExtra("account", account);
		startActivity(intent);
	}



}
