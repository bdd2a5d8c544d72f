/*
 * Shows a discovered gateway's HGID and IP, both taken from the launching intent, and lets the
 * user either continue to pairing or go back. On Next it looks the HGID up in the local database
 * through DBService. If a row exists, it shows a dialog whose two buttons both dismiss it and
 * leave the screen. Otherwise it starts GatewayPairActivity with the same HGID. The activity
 * pushes itself on ActivityStack once its views are set up and removes itself in onBackPressed,
 * which the back icon and both dialog buttons all go through.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.beldelix.app.db.DBService;
import com.beldelix.app.util.ActivityStack;

/**
 * 
  * @ClassName: GatewayFaxianActivity
  * @Description: 用户直接发现网关，无需手动添加
  *
 */
public class GatewayFaxianActivity extends Activity implements View.OnClickListener{
	private TextView nextTv;
	private ImageView backIv;
	private TextView hgidTv;
	private TextView ipTv;
	
	/**
	 * Read once in initView and then reused by the local lookup, the pair intent and the dialog
	 * text.
	 */
	private String hg;
	private String ip;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gateway_faxian);
		initView();
	}
	private void initView() {
		nextTv = (TextView) findViewById(R.id.gateway_faxian_nextTv);
		backIv = (ImageView) findViewById(R.id.gateway_faxian_backIv);
		hgidTv = (TextView) findViewById(R.id.gateway_faxian_hgidTv);
		ipTv = (TextView) findViewById(R.id.gateway_faxian_ipTv);
		nextTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		//获取强求数据
		Intent intent = getIntent();
		//获取所搜到的网关HGID
		hg = intent.getStringExtra("HGID");
		hgidTv.setText("HGID:"+hg);
		//获取所搜到的网关IP
		ip = intent.getStringExtra("IP");
		// A missing or empty IP extra hides the IP view instead of leaving a blank line.
		if (TextUtils.isEmpty(ip)) {
			ipTv.setVisibility(View.GONE);
		}else {
			ipTv.setText(ip);
		}
		// Paired with the remove in onBackPressed, which every exit path in this class calls.
		ActivityStack.getInstance().push(this);
	}
	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().remove(this);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gateway_faxian_backIv:
				//返回上一级
				onBackPressed();
				break;
			case R.id.gateway_faxian_nextTv:
				//进入配对阶段
				moveToGatewayPairAcitivity();
				break;
		}
	}
	/**
	 * 进入配对阶段
	 */
	private void moveToGatewayPairAcitivity() {
		// A gateway already stored locally never reaches the pair screen; the user gets the dialog
		// instead.
		if (checkHgidInLocal(hg)) {
			showHasPairedDialog();
		} else {
			Intent intent = new Intent(this, GatewayPairActivity.class);
			intent.putExtra("HGID", hg);
			startActivity(intent);
		}
	}
	/**
	 * 查看本地数据
	 */
	private boolean checkHgidInLocal(String hg) {
		// Returns true when the query yields at least one row; the finally block closes the cursor
		// even if moveToNext throws.
		boolean result = false;
		DBService dbService = DBService.getInstance(this);
		Cursor c = null;
		try {
			c = dbService.selectHgById(hg);
			// On a fresh cursor, moveToNext moves to the first row and returns false for an empty
			// result.
			if(c.moveToNext()) {
				result = true;
			} 
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
	/**
	 * 显示提示对话框
	 */
	@SuppressLint("InflateParams")
	private void showHasPairedDialog() {
		// Skipped while finishing so no dialog is attached to a window that is going away.
		if (!isFinishing()) {
			LayoutInflater mInflater = getLayoutInflater();
			View v = mInflater.inflate(R.layout.custom_dialog_gateway, null);
			// Created without content; the custom view is installed on its window after show()
			// below.
			final AlertDialog pairFailedDialog = new AlertDialog.Builder(this).create();
			ImageView closeIv = (ImageView) v.findViewById(R.id.custom_dialog_gateway_closeIv);
			ImageView iconIv = (ImageView) v.findViewById(R.id.custom_dialog_gateway_iconIv);
			TextView iKnowTv = (TextView) v.findViewById(R.id.custom_dialog_gateway_iknowTv);
			//设计描述
			TextView descTv = (TextView) v.findViewById(R.id.custom_dialog_gateway_descriptionTv);
			
			iconIv.setImageResource(R.drawable.gateway);
			descTv.setText("\t\t\t网关"+hg+"已经添加过了");
			//同时关闭dialog和当前界面
			iKnowTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pairFailedDialog.dismiss();
					// After dismissing, onBackPressed drops this activity from ActivityStack and
					// finishes it through the default back handling.
					onBackPressed();
				}
			});
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pairFailedDialog.dismiss();
					onBackPressed();
				}
			});
			pairFailedDialog.show();
			// Must follow show(), because the dialog builds its own layout when first shown, and
			// that would replace a view set earlier.
			pairFailedDialog.getWindow().setContentView(v);
		}
	}
}
