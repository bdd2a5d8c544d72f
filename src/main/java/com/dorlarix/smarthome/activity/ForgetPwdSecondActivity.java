/*
 * Second step of password recovery. It takes the verification code and a new password typed twice,
 * checks them locally, and submits them with the account received from ForgetPwdActivity. The
 * reply for CMD.find_pswd_second arrives in onHttpResponse. On success it opens a custom dialog
 * whose two buttons both return to LoginActivity; other codes show a toast. Touches that no view
 * consumes hide the soft keyboard.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.ForgetPwdActivityResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

public class ForgetPwdSecondActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the "account" extra in initView; it is null if the activity was started without
	 * that extra.
	 */
	private String account;
	private String vcode;
	private String passwd;
	private String repeatPwd;
	private ImageView forget_pwd_backImage;
	private EditText forget_pwd_check_code;
	private EditText forget_pwd_new_pwd;
	private EditText forget_pwd_repeat_pwd;
	private TextView forget_pwd_submit;
	// 密码格式
	private String pwdCheck = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$";

	@Override
	public int rootViewRes() {
		return R.layout.activity_forget_pwd_second;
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
		forget_pwd_backImage = (ImageView)findView(R.id.forget_pwd2_backIv);
		forget_pwd_check_code = (EditText)findView(R.id.forget_pwd2_vcodeEt);
		forget_pwd_new_pwd = (EditText)findView(R.id.forget_pwd2_pwdEt);
		forget_pwd_repeat_pwd = (EditText)findView(R.id.forget_pwd2_repwdEt);
		forget_pwd_submit = (TextView)findView(R.id.forget_pwd2_submitTv);
		forget_pwd_submit.setOnClickListener(this);
		forget_pwd_backImage.setOnClickListener(this);
		account = getIntent().getStringExtra("account");
	}



	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		// The progress dialog opened by the submit click is closed for every reply, whatever its
		// command.
		hideProgressDialog();
		switch (cmd){
		case CMD.find_pswd_second:
			if (json!=null) {
				final ForgetPwdActivityResponseBean responseBean = JsonUtil.objectFromJson(json, ForgetPwdActivityResponseBean.class);
                // A reply that can't be parsed counts as system-busy, so the final else, which
                // reads getEmsg, only runs with a non-null bean.
                String ecode = responseBean == null ? ErrorCode.ECODE_SYSBUSI : responseBean.getEcode();
                if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
                    showPwdChangeSuccess();
                }else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
                    showToast("系统繁忙");
                }else if ("-200".equals(ecode)) {
                    showToast("网络异常，请检查您的网络设置");
                }else if (ErrorCode.ECODE_VCOE_INVALID.equals(ecode)) {
                	showToast("验证码错误，请重新输入");
				}else {
                    showToast(responseBean.getEmsg());
                }
			}
			break;

		default:
			break;
		}
	}

	private void  showPwdChangeSuccess() {
		// Child views are found on the inflated view before it is attached. It becomes the dialog
		// window's content only after show(), at the end of this method.
		View view = inflateView(R.layout.custom_dialog);
		final AlertDialog myDialog = new AlertDialog.Builder(getContext()).create();
		myDialog.show();
		ImageView iconIv = (ImageView) view.findViewById(R.id.custom_dialog_iconIv);
		TextView headlineTv = (TextView) view.findViewById(R.id.custom_dialog_headlineTv);
		TextView descTv = (TextView) view.findViewById(R.id.custom_dialog_descriptionTv);
		ImageView closeIv = (ImageView)view.findViewById(R.id.custom_dialog_closeIv);
		TextView iKonwTv = (TextView)view.findViewById(R.id.custom_dialog_iknowTv);
		headlineTv.setText("密码重置成功");
		headlineTv.setVisibility(View.VISIBLE);
		iconIv.setImageResource(R.drawable.dialog_success);
		descTv.setText("您的密码已经重置成功，请您用新的密码登录小总管APP，祝您使用愉快！");
		iKonwTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				moveToLoginActivity();
			}
		});
		closeIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				moveToLoginActivity();
			}
		});
		myDialog.getWindow().setContentView(view);
	}

	private void moveToLoginActivity(){
		// 跳转到登录页面
		Intent intent = new Intent(this, LoginActivity.class);
		// With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
		// finished, including both recovery screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(v==forget_pwd_submit){
			vcode = forget_pwd_check_code.getText().toString();
			passwd = forget_pwd_new_pwd.getText().toString();
			repeatPwd = forget_pwd_repeat_pwd.getText().toString();
			// Checks run in order: empty code, then password format, then match with the repeat.
			// Only the first failure is reported. The password must be 8–12 letters or digits and
			// not all digits or all letters. For example, "abc12345" passes, while "12345678" and
			// "abcdefgh" fail.
			if(vcode.equals("")){
				showToast("随机验证码不能为空！");
			}else if(passwd.equals("")||(!passwd.matches(pwdCheck))){
				showToast("密码格式不符合要求，请输入正确格式的密码");
			}else{
				if(!passwd.equals(repeatPwd)){
					showToast("输入密码不一致，请重新输入");
				}else{//向服务器提交修改密码的请求
					// The account from the first step is sent with the code and the new password.
					// The reply is handled in onHttpResponse under CMD.find_pswd_second.
					HttpRequest.getInstance().find_pswd_second(account, vcode, passwd, App.agent, getHandler());
					showProgressDialog("正在请求重置密码，请稍等...");
				}
			}
		}else if(v==forget_pwd_backImage){
			onBackPressed();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial touch-down hides the keyboard. Both null checks are needed because
		// there may be no focused view, or that view may not be attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus()!=null) {
				if (getCurrentFocus().getWindowToken()!=null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
