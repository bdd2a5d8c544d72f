package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class AlterPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView alter_password_backIv;
	
	private EditText old_password;
	private EditText new_password;
	private EditText reply_new_password;
	private TextView confirm_new_password;
	/**
	 * Accepts 8 to 12 ASCII letters or digits, and the two lookaheads reject strings made only of
	 * digits or only of letters. For example, "abc12345" passes, while "12345678" and "abcdefgh"
	 * fail, "abc_1234" fails on the underscore, and a 13-character string fails on length.
	 */
	private String pwdCheck="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$";
	private String account;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_alter_password;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}
	
	private void initEvent() {
		alter_password_backIv.setOnClickListener(this);
		confirm_new_password.setOnClickListener(this);
	}
	private void initView() {
		account = getIntent().getStringExtra("account");
		alter_password_backIv = (ImageView) findViewById(R.id.alter_password_backIv);
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		reply_new_password = (EditText) findViewById(R.id.reply_new_password);
		confirm_new_password = (TextView) findView(R.id.confirm_new_password);
	}
	
	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		if (v == alter_password_backIv) {
			onBackPressed();
		}
		//判断密码是否符合格式
		if (v == confirm_new_password) {
			String oldPassword = old_password.getText().toString();
			String newPassword = new_password.getText().toString();
			String replyNewPasword = reply_new_password.getText().toString();
			// Checks run in order and the first failure shows its toast without sending a request.
			// The repeated password is only compared for equality with the new one.
			if(oldPassword.equals("")||!oldPassword.matches(pwdCheck)){
				showToast("请输入正确格式的原有密码");
			}else if(newPassword.equals("")||!newPassword.matches(pwdCheck)){
				showToast("请输入正确格式的新密码");
			}else if(!newPassword.equals(replyNewPasword)){
				showToast("输入密码不一致，请重新输入");
			}else {
				// The progress dialog shown here is hidden at the start of onHttpResponse.
				HttpRequest.getInstance().alterPassword(account,oldPassword,newPassword,App.token,getHandler());
				showProgressDialog("正在修改密码，请稍候...");
			}
		}
	}
	
	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		hideProgressDialog();
		switch (cmd) {
		//修改密码
		case CMD.alterPassword:
			// A null reply only hides the progress dialog.
			if (json!=null) {
				AlterPasswordResponseBean bean = JsonUtil.objectFromJson(json,
						AlterPasswordResponseBean.class);
				if (bean!=null && ErrorCode.ECODE_SUCCESS.equals(bean.getEcode())){
					showPwdChangeSuccss();
				}else if(bean!=null && ErrorCode.ECODE_SYSBUSI.equals(bean.getEcode())){
					showToast("系统繁忙");
				}else if(bean!=null && "-200".equals(bean.getEcode())){
					showToast("网络异常，请检查您的网络设置");
				}else {
					// A bean that failed to parse, and any unrecognised code, both end here and
					// show the wrong-password dialog.
					showPwdChangeFailedDialog();
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 显示修改密码成功
	 */
	private void showPwdChangeSuccss() {
		View vlayout = inflateView(R.layout.custom_dialog);
		final AlertDialog myDialog = new AlertDialog.Builder(getContext()).create();
		// The layout is put on the window only after show(), so it replaces the content the
		// AlertDialog installs when it is shown.
		myDialog.show();
		ImageView closeIv = (ImageView) vlayout.findViewById(R.id.custom_dialog_closeIv);
		ImageView iconIv = (ImageView) vlayout.findViewById(R.id.custom_dialog_iconIv);	
		TextView iKnowTv = (TextView) vlayout.findViewById(R.id.custom_dialog_iknowTv);
		TextView descTv = (TextView) vlayout.findViewById(R.id.custom_dialog_descriptionTv);
		iconIv.setImageResource(R.drawable.dialog_success);
		descTv.setText(getResources().getString(R.string.change_password_success));
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		
		iKnowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// Unlike the close icon, which only dismisses the dialog, this button also leaves
				// the screen after a successful change.
				onBackPressed();
			}
		});
		myDialog.getWindow().setContentView(vlayout);
	}
	
	/**
	 * 显示修改密码失败
	 */
	public void showPwdChangeFailedDialog() {
		View vlayout = inflateView(R.layout.custom_dialog);
		final AlertDialog myDialog = new AlertDialog.Builder(getContext()).create();
		myDialog.show();
		ImageView closeIv = (ImageView) vlayout.findViewById(R.id.custom_dialog_closeIv);
		ImageView iconIv = (ImageView) vlayout.findViewById(R.id.custom_dialog_iconIv);	
		TextView iKnowTv = (TextView) vlayout.findViewById(R.id.custom_dialog_iknowTv);
		TextView descTv = (TextView) vlayout.findViewById(R.id.custom_dialog_descriptionTv);
		iconIv.setImageResource(R.drawable.dialog_failed);
		descTv.setText(getResources().getString(R.string.password_wrong));
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		
		// In the failure dialog both buttons only dismiss it, so the user stays on the form to
		// retry.
		iKnowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().setContentView(vlayout);
	}

	/* 
	 * 点击屏幕空白区域隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			// With no focused view or no window token there is no keyboard to hide.
			if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) { 
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}
		
		// The super result is returned, so this method does not consume the touch.
		return super.onTouchEvent(event);
	}
		
}
