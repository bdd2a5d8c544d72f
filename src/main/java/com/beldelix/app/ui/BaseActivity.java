package com.beldelix.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.TitleBar;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;

/**
 * 页面基类：onCreate设置rootViewRes()布局；getHandler()收到的Http响应
 * （what=cmd，obj=json，arg1）交给onHttpResponse
 */
public abstract class BaseActivity extends Activity {

	private ProgressDialog progressDialog;
	private Dialog sosDialog;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHttpResponse(msg.what, msg.arg1, (String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (rootViewRes() != 0) {
			setContentView(rootViewRes());
		}
		initTitlebar();
	}

	/**
	 * 安装流程的页面不论怎样关闭都离开ActivityStack
	 */
	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	/**
	 * 页面布局id，0表示没有布局
	 */
	public abstract int rootViewRes();

	public abstract TitleBar initTitlebar();

	public void onHttpResponse(int cmd, int arg1, String json) {
		onHttpResponse(cmd, json);
	}

	/**
	 * 子类按需覆盖处理响应；基类不处理
	 */
	public void onHttpResponse(int cmd, String json) {
	}

	public Context getContext() {
		return this;
	}

	public Handler getHandler() {
		return handler;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int vId) {
		return (V) findViewById(vId);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V inflateView(int resource) {
		return (V) LayoutInflater.from(this).inflate(resource, null);
	}

	public void showToast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		hideProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 紧急呼叫（SOS）弹窗：show为true时显示网关hg的SOS弹窗，点击图标清除该网关的HOM006告警
	 * （响应为cmd 31）；show为false时关闭弹窗
	 */
	public void showSosDialog(final String hg, boolean show) {
		if (!show) {
			if (sosDialog != null) {
				sosDialog.dismiss();
			}
			return;
		}
		if (sosDialog == null) {
			sosDialog = new Dialog(this);
			sosDialog.setContentView(R.layout.sos_window);
		}
		sosDialog.findViewById(R.id.sos_iconIv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sosDialog.dismiss();
				HttpRequest.getInstance().userCleanAlarm(App.token, "clean", hg, "HOM006", getHandler());
				showProgressDialog("正在清除告警，请稍候...");
			}
		});
		sosDialog.show();
	}
}
