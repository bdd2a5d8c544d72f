/*
 * Starts a frame animation on the pair image, then after 3000 ms uses delayHandler to call
 * gateway_pair. That method reads the HGID extra and sends one pair request through HttpRequest.
 * The reply arrives in onHttpResponse, which stops the animation, parses the JSON into
 * GatewayPairResponse and branches on its ecode. On success it inserts the gateway locally if it
 * is missing and opens HomeNameActivity. A busy code or "-200" only shows a toast, and any other
 * code shows a dialog whose dismissal goes back. Pressing back within the delay removes the
 * pending message, so no request is sent.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.GatewayPairResponse;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

/**
 * Waits three seconds, sends one pair request for the HGID extra and reacts to the reply; success
 * stores the gateway and opens the home name screen.
 */
public class GatewayPairActivity extends BaseActivity {
	private AnimationDrawable gatewayPairAnim;
	/**
	 * Set to "new" each time gateway_pair runs and passed to the pair request.
	 */
	private String  flag; //配对标志
	/**
	 * Null until the delayed message fires; the success and failure paths read it only after a
	 * reply, which follows the request that set it.
	 */
	private String hg;
	private String re;
	private ImageView gatewayPairIv;
	private ImageView backIv;
	@Override
	public int rootViewRes() {
		
		return R.layout.activity_gateway_pair;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must follow initView, because showAnim reads the background of gatewayPairIv, which
		// initView looks up.
		showAnim();
		delay();
	}
	private void delay() {
		Message message = new Message();
		// The what value 1 is checked in handleMessage and removed in onBackPressed, so all three
		// must stay the same.
		message.what = 1;
		delayHandler.sendMessageDelayed(message, 3000);
	}
	@SuppressWarnings("deprecation")
	private void showAnim() {
		//开始旋转动画
		gatewayPairAnim = (AnimationDrawable) gatewayPairIv.getBackground();
		gatewayPairAnim.start();
	}
	private void initView() {
		backIv = findView(R.id.gateway_pair_backIv);
		backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		gatewayPairIv = findView(R.id.gateway_pair_Iv);
		ActivityStack.getInstance().push(this);
	}
	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().remove(this);
		// Drops the delayed message if it has not fired yet, so leaving within the three seconds
		// sends no pair request.
		delayHandler.removeMessages(1);
		super.onBackPressed();
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	@Override
	public void onHttpResponse(int cmd, String json) {
		// Stopped on every reply before the command is checked, so it also stops for commands
		// other than pair.
		gatewayPairAnim.stop();
		//停止旋转动画
		switch (cmd) {
		case CMD.pair:
			GatewayPairResponse resp = JsonUtil.objectFromJson(json, GatewayPairResponse.class);
				// A null parse result is treated as the busy code, which also guarantees resp is
				// non-null in the final failure branch.
				String ecode = resp == null ? ErrorCode.ECODE_SYSBUSI : resp.getEcode();
				if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
					showToast("网关匹配成功");
					handleGatePairSucesss(resp);
					moveToGatewaySettingActivity();
				}else if(ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
					showToast("系统繁忙");
				}else if("-200".equals(ecode)) {
					showToast("网络异常，请检查您的网络设置");
				}else {
					//更多失败情况
					showPairFailedDialog(ecode, resp);
				}

			break;
		}	
	}
	/**
	 * 匹配成功之后需要把配对好的数据存储到本地
	 */
	private void handleGatePairSucesss(GatewayPairResponse resp) {
		if (resp != null) {
			// Stores the HGID from the response, while the next screen receives the one from the
			// intent extra.
			String hg = resp.getHg();
			DBService dBService = DBService.getInstance(this);
			Cursor cursor = dBService.selectHgById(hg);
			// moveToFirst is false on an empty result, so the row is inserted only when none
			// exists and a repeated success adds no duplicate.
			if(!cursor.moveToFirst()) {
				dBService.insertHg(hg, "我的网关", "100", null, null, "yes");
			} 
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * 配对完成进入网关设置界面
	 */
	private void moveToGatewaySettingActivity() {
		Intent intent = new Intent(this,HomeNameActivity.class);
		intent.putExtra("HGID", hg);
		intent.putExtra("isInstall", true);
		startActivity(intent);
	}
	/**
	 * 网关配对
	 */
	private void gateway_pair() {
		flag = "new";
		hg = getIntent().getStringExtra("HGID");
		re = null;
		// App.token is read when the request is sent, not when the screen opens.
		HttpRequest.getInstance().pair(App.token, flag, hg, re, getHandler());
	}
	/**
	 * 网关配对失败的时候显示对话框
	 */
	private void showPairFailedDialog(String ecode, GatewayPairResponse resp) {
		if (!isFinishing()) {
			View v = inflateView(R.layout.custom_dialog_gateway);
			final AlertDialog pairFailedDialog = new AlertDialog.Builder(this).create();
			ImageView closeIv = (ImageView) v.findViewById(R.id.custom_dialog_gateway_closeIv);
			ImageView iconIv = (ImageView) v.findViewById(R.id.custom_dialog_gateway_iconIv);
			TextView iKnowTv = (TextView) v.findViewById(R.id.custom_dialog_gateway_iknowTv);
			TextView headlineTv = (TextView) v.findViewById(R.id.custom_dialog_gateway_headlineTv);
			//设计描述
			TextView descTv = (TextView) v.findViewById(R.id.custom_dialog_gateway_descriptionTv);
			
			iconIv.setImageResource(R.drawable.gateway);
			//再去判断ecode等等错误编码的使用情况
			if (ErrorCode.ECODE_HG_USED.equals(ecode)) {
				// 1、网关已被使用
				descTv.setText("网关"+hg+"已被使用" + "\n" + getResources().getString(R.string.gateway_have_used_alert) );
			} else if (ErrorCode.ECODE_HG_INVALID.equals(ecode)) {
				// 2、网关未连接上网络或不存在
				descTv.setText("网关"+hg+"未连接上网络或不存在" + "\n" + getResources().getString(R.string.gateway_pair_failed_alert));
			} else {
				// If the response has no message, the description keeps the layout's default text.
				if (resp.getEmsg() != null) {
					descTv.setText(resp.getEmsg());
				}
			}
			
			iKnowTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pairFailedDialog.dismiss();
				}
			});
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pairFailedDialog.dismiss();
				}
			});
			pairFailedDialog.show();
			pairFailedDialog.getWindow().setContentView(v);
			// Both buttons only dismiss, and this listener turns every dismissal, including
			// cancelling with back, into leaving the pair screen.
			pairFailedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					onBackPressed();
				}
			});
		}
	}
	
	/**
	 * Created during construction on the main thread, so its messages run on the main looper and
	 * may touch views.
	 */
	private Handler delayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				gateway_pair();
			}
		};
	};
}
