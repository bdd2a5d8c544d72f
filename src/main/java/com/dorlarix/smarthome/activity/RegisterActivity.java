/*
 * Registers a new account with a mobile number, a password and an SMS verification code. The user
 * first requests a code, and only a successful create_v_code reply disables that button and starts
 * a 90-second Timer. Each tick posts to a main-thread Handler, which updates the label and
 * restores the button at zero. register checks its inputs in a fixed order before sending them
 * with App.agent. onHttpResponse turns the reply into a success dialog that leads on to
 * LoginActivity, a duplicate-number dialog, or a toast.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.RegisterResponseBean;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 *@类名称：RegisterActivity
 *@功能描述：注册界面
 */
@SuppressLint({ "InflateParams", "HandlerLeak" }) public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText accountEt;
	private EditText passwordEt;
	private EditText repeatPasswordEt;
	private EditText vcodeEt;
	private ImageView backIv;
	private ImageView isAgreeIv;
	private TextView registerTv;
	private TextView getVCodeTv;
	private String accountValue;
	// Agreement starts accepted; switchAgree flips this flag, and register refuses to send while
	// it is false.
	private boolean isAgreeFlag = true;
	// A new Timer is made for each countdown in setGetVCodeTvUnEnable, and the handler cancels it
	// when num reaches 0.
	private Timer timer;
	// Seconds left in the countdown; the Timer thread decrements it and the handler on the main
	// thread reads it.
	private int num;
	// Created in initViews on the main thread, so messages from the Timer thread are handled where
	// views may be changed.
	private Handler handler;
	// Eleven digits starting with 1: 13812345678 matches, while the ten-digit 1381234567 does not.
	private String mobileCheck = "^(1[0-9][0-9])\\d{8}$";
	// 8 to 12 letters or digits, not all digits and not all letters: "abc12345" passes, "12345678"
	// and "abcdefgh" each fail a lookahead, and "ab1" is too short.
	private String pwdCheck = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$";

	@Override
	public int rootViewRes() {
		return R.layout.activity_register;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		initViews();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		accountEt = (EditText)findView(R.id.register_phoneNumberEt);
		passwordEt = (EditText)findView(R.id.register_passwordEt);
		repeatPasswordEt = (EditText)findView(R.id.register_passwordReEt);
		isAgreeIv = (ImageView)findView(R.id.register_agreeIv);
		isAgreeIv.setOnClickListener(this);
		backIv = (ImageView)findView(R.id.register_backIv);
		backIv.setOnClickListener(this);
		registerTv = (TextView)findView(R.id.register_registerTv);
		registerTv.setOnClickListener(this);
		getVCodeTv = (TextView)findView(R.id.register_verificationTv);
		getVCodeTv.setOnClickListener(this);
		vcodeEt = (EditText)findView(R.id.register_vcodeEt);

		handler = new Handler(){
			@Override public void handleMessage(Message msg) {
				// With num starting at 90, the first tick runs at once and shows 89s. The tick 89
				// seconds later sees 0, restores the enabled look and label, and cancels the
				// timer.
				if (msg.what == 0x123) {
					if (num == 0) {
						getVCodeTv.setEnabled(true);
						getVCodeTv.setBackgroundResource(R.drawable.get_vcode_selector);
						getVCodeTv.setText("获取验证码");
						timer.cancel();
					}
					else {
						getVCodeTv.setText("倒计时" + num + "s");
					}
				}
			}
		};
	}

	/**
	 * 处理View点击事件
	 * @param v
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_backIv:// 返回上一界面
				onBackPressed();
				break;
			case R.id.register_verificationTv:// 获取验证码
				getVerificationCode();
				break;
			case R.id.register_registerTv:// 注册
				register();
				break;
			case R.id.register_agreeIv:// 同意服务协议
				switchAgree();
				break;
			default:
				break;
		}
	}

	/**
	 * 客户端注册
	 */
	private void register() {
		// Checks run in order (agreement, phone format, password rule, matching repeat, non-empty
		// code) and stop at the first failure with its own toast. The phone number is passed both
		// as the account and as the third argument.
		if (!isAgreeFlag) {
			showToast("请阅读《许可及服务协议》，并选择同意");
		}
		else {
			// Kept in a field so that onHttpResponse can pass it to the duplicate-number dialog.
			accountValue = accountEt.getText().toString(); // 获取户号
			if (TextUtils.isEmpty(accountValue) || !accountValue.matches(mobileCheck)) {
				showToast("请输入正确格式的手机号码");
			}
			else {
				String password = passwordEt.getText().toString();
				if (password.equals("") || !password.matches(pwdCheck)) {
					showToast("密码格式不符合要求，请输入正确格式的密码");
				}
				else {
					String passwordRepeat = repeatPasswordEt.getText().toString();
					if (!password.equals(passwordRepeat)) {
						showToast("两次密码不同,请重新输入");
					}
					else {
						String vcode = vcodeEt.getText().toString();
						if(TextUtils.isEmpty(vcode)){
							showToast("请输入验证码");
						}else{
						// 把参数交给服务器处理
						HttpRequest.getInstance().register(accountValue, password, accountValue, vcode, App.agent, getHandler());
						showProgressDialog("正在注册，请稍等...");
						}
					}
				}
			}
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getVerificationCode() {
		// Only the phone format is checked here; the countdown waits for the server's success
		// reply.
		accountValue = accountEt.getText().toString(); // 获取户号
		if (TextUtils.isEmpty(accountValue)||!accountValue.matches(mobileCheck)) {
			showToast("请输入正确格式的手机号码");
		}else {

			HttpRequest.getInstance().createVCode("new", accountValue, App.agent,getHandler());
		}
	}

	/**
	 * 切换同意、不同意协议状态
	 */
	private void switchAgree() {
		// The register button background and the agreement image change together with the flag, so
		// the screen shows the current state.
		if (isAgreeFlag) {
			isAgreeFlag = false;
			registerTv.setBackgroundResource(R.drawable.register_false);
			isAgreeIv.setImageResource(R.drawable.agreement_unagree);
		}
		else {
			isAgreeFlag = true;
			registerTv.setBackgroundResource(R.drawable.login_register_select);
			isAgreeIv.setImageResource(R.drawable.agreement_agree);
		}
	}

	/**
	 * 处理服务器返回数据
	 * @param cmd
	 * @param returnJson
	 */
	@Override public void onHttpResponse(int cmd, String returnJson) {
		super.onHttpResponse(cmd, returnJson);
		// Hidden for every command, including create_v_code, whose request shows no progress
		// dialog.
		hideProgressDialog();
		switch (cmd) {
			case CMD.register:
				if (returnJson != null) {
					RegisterResponseBean registerResponseBean = JsonUtil.objectFromJson(returnJson, RegisterResponseBean.class);
					if (ErrorCode.ECODE_SUCCESS.equals(registerResponseBean.getEcode())) {
						showRegisterSuccessDialog();
					}
					else if (ErrorCode.ECODE_SYSBUSI.equals(registerResponseBean.getEcode())) {
						showToast("系统繁忙");
					}
					else if ("-200".equals(registerResponseBean.getEcode())) {
						showToast("网络异常，请检查网络连接是否正确");
					}
					else if (ErrorCode.ECODE_ACCOUNT_ALREADY_EXISTS.equals(registerResponseBean.getEcode())) {//手机号重复，返回码
						showHasRegisteredDialog(accountValue);
					}
					else if(registerResponseBean.getEmsg()!= null){
						showToast(registerResponseBean.getEmsg());
					}
				}

				break;
			case CMD.create_v_code:

				if (returnJson != null) {
					ResponseBean resposeBean = JsonUtil.objectFromJson(returnJson, ResponseBean.class);
					if (ErrorCode.ECODE_SUCCESS.equals(resposeBean.getEcode())) {
						showToast("获取验证码成功");
						// The button is locked only once the server confirms that a code was sent.
						setGetVCodeTvUnEnable();
					}
					else if (ErrorCode.ECODE_SYSBUSI.equals(resposeBean.getEcode())) {
						showToast("系统繁忙");
					}
					else {
						if (!TextUtils.isEmpty(resposeBean.getEmsg()))
							showToast(resposeBean.getEmsg());
					}
				}
				break;
		}
	}

	private void setGetVCodeTvUnEnable() {
		// The isEnabled check keeps a second success reply during a countdown from starting a
		// second Timer.
		if (getVCodeTv.isEnabled()) {
			getVCodeTv.setBackgroundResource(R.drawable.get_verification_code_bg_gray);
			getVCodeTv.setEnabled(false);
			num = 90;
			timer = new Timer();
			timer.schedule(new TimerTask(){
				@Override public void run() {
					num--;
					// This runs on the Timer's own thread, so the view update goes through the
					// handler.
					handler.sendEmptyMessage(0x123);
				}
			}, 0, 1000);

		}
	}

	/**
	 * 显示户号重复对话框
	 * @param account
	 */
	private void showHasRegisteredDialog(String account) {
		// The view is inflated without a parent and set as the window content after show(),
		// replacing the layout the AlertDialog installs when shown; both close controls only
		// dismiss it.
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
		final AlertDialog registerDialog = new AlertDialog.Builder(getContext()).create();
		ImageView iconIv = (ImageView)dialogView.findViewById(R.id.custom_dialog_iconIv);
		iconIv.setImageResource(R.drawable.number_repeat);
		TextView headlineTv = (TextView)dialogView.findViewById(R.id.custom_dialog_headlineTv);
		headlineTv.setText("手机号码重复");
		headlineTv.setVisibility(View.VISIBLE);
		TextView descTv = (TextView)dialogView.findViewById(R.id.custom_dialog_descriptionTv);
		descTv.setText("您的手机号码已经注册，请直接登录或使用其他号码重新注册");
		ImageView closeIv = (ImageView)dialogView.findViewById(R.id.custom_dialog_closeIv);
		TextView iKonwTv = (TextView)dialogView.findViewById(R.id.custom_dialog_iknowTv);
		closeIv.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				registerDialog.dismiss();
			}
		});
		iKonwTv.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				registerDialog.dismiss();
			}
		});
		registerDialog.show();
		registerDialog.getWindow().setContentView(dialogView);
	}

	/**
	 * 显示注册成功对话框
	 */
	public void showRegisterSuccessDialog() {
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
		final AlertDialog registerDialog = new AlertDialog.Builder(getContext()).create();
		ImageView iconIv = (ImageView)dialogView.findViewById(R.id.custom_dialog_iconIv);
		TextView headlineTv = (TextView)dialogView.findViewById(R.id.custom_dialog_headlineTv);
		TextView descTv = (TextView)dialogView.findViewById(R.id.custom_dialog_descriptionTv);
		ImageView closeIv = (ImageView)dialogView.findViewById(R.id.custom_dialog_closeIv);
		iconIv.setImageResource(R.drawable.dialog_success);
		TextView iKonwTv = (TextView)dialogView.findViewById(R.id.custom_dialog_iknowTv);
		headlineTv.setText("注册成功");
		headlineTv.setVisibility(View.VISIBLE);
		descTv.setText("小总管帐号注册成功\n让我们一起来体验更智慧更幸福的家吧");
		
		closeIv.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				registerDialog.dismiss();
			}
		});
		iKonwTv.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				registerDialog.dismiss();
				moveToLoginActivity();
			}
		});
		registerDialog.show();
		registerDialog.getWindow().setContentView(dialogView);
	}

	/**
	 * 显示登录界面
	 */
	private void moveToLoginActivity() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		// finish() takes this screen off the back stack, so Back from login does not return to
		// registration.
		finish();
	}
}
