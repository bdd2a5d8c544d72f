/*
 * Fetches the custom rules of every home gateway stored locally and lists those gateways so the
 * user can pick one. On create it sends one query per gateway, and the shared handler passes each
 * reply, with its gateway id, to the response method. A successful reply replaces that gateway's
 * stored rules and rebuilds the list. The progress dialog opened before the queries is closed by
 * the reply for the last gateway sent, or at once when there are no gateways.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.SmartDeviceHouseListAdapter;
import com.dorlarix.smarthome.bean.HgBean;
import com.dorlarix.smarthome.response.CustomRuleSet;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.QueryHgSetResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class CustomRuleHgListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ListView listView;
	private ImageView back;
	private TextView title;
	private SmartDeviceHouseListAdapter adapter;
	private DBService dbService;
	
	/**
	 * Gateway id of the last query sent; the reply carrying this id closes the progress dialog,
	 * even if replies for other gateways arrive after it.
	 */
	private String lastHg;
	
	
	/**
	 * Messages with what 27 carry the JSON text in obj, which the response method treats as a
	 * failure when null, and the gateway id under "hg" in the data bundle; other codes are
	 * ignored.
	 */
	private Handler hanlder=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 27:
					String json=(String) msg.obj;
					String hg=(String) msg.getData().get("hg");
					handleQueryHgSetResponse(json,hg);
			}
		}
	};
	
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_smart_device_list;
	}
	
	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
		getCustomRule();
	}

	/**
	 * Queries go out in the order of the stored gateway list; with gateways A then B, lastHg ends
	 * as B, so only B's reply hides the dialog.
	 */
	private void getCustomRule(){
		showProgressDialog("正在获取自定义规则数据，请稍候...");
		
		ArrayList<String> hgList=DBService.getInstance(this).selectHgList();
		String temp="";
		for (String hg : hgList) {
			temp=hg;
			HttpRequest.getInstance().query_hg_set(App.token, "hg", hg, null, hanlder);
		}
		lastHg=temp;
		// no gateway means no response will ever hide the dialog
		if (hgList.isEmpty()) {
			hideProgressDialog();
		}
	}
	
	/**
	 * The dialog check runs before parsing, so it closes even when the last reply fails. Only a
	 * success code stores rules and rebuilds the list; the other codes just show a message, and an
	 * unknown code shows one only when the reply carries message text.
	 */
	private void handleQueryHgSetResponse(String json,String hg){
		if(hg.equals(lastHg)){
			hideProgressDialog();
		}
		if (json != null) {
			QueryHgSetResponseBean responseBean = JsonUtil.objectFromJson(json, QueryHgSetResponseBean.class);
			if (responseBean == null) {
				showToast("获取自定义规则失败");
				return;
			}
			String ecode = responseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				showToast("获取自定义规则成功");
				saveCustomRule(responseBean, hg);
				initData();
			} else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
				showToast("系统繁忙");
			} else if ("-200".equals(ecode)) {
				showToast("网络异常，请检查您的网络设置");
			} else {
				if (!TextUtils.isEmpty(responseBean.getEmsg())) {
					showToast(responseBean.getEmsg());
				}
			}
		} else {
			showToast("获取自定义规则失败");
		}
	}

	/**
	 * Replaces this gateway's stored rules: its rows are deleted first, then each returned set is
	 * updated if a row with its cnum is found, else inserted, with ext stored as JSON text. Each
	 * cursor is closed before the next set.
	 */
	private void saveCustomRule(QueryHgSetResponseBean responseBean, String hg) {
		if(responseBean!=null){
			DBService dbService = DBService.getInstance(this);

			dbService.deleteCustomRuleByHg(hg);
			
			CustomRuleSet[] sets = responseBean.getSets();
			for (CustomRuleSet set : sets) {
				//查询该cnum是否已存在，存在则update,不存在则insert
				Cursor cursor = dbService.selectCustomRuleByCnum(set.getCnum());
				String ext = JsonUtil.jsonFromObject(set.getExt());
				if (cursor.moveToFirst()) {
					dbService.updateCustomRule(hg, set.getSid(), set.getCnum(), set.getName(), set.getScene(),
							set.getCond(), set.getEid(), set.getDelay(), set.getEnable(), set.getNotification(), ext);
				} else {
					dbService.insertCustomRule(hg, set.getSid(), set.getCnum(), set.getName(), set.getScene(),
							set.getCond(), set.getEid(), set.getDelay(), set.getEnable(), set.getNotification(), ext);
				}
				cursor.close();
			}
		}
	}
	
	private void initView(){
		listView=(ListView) findView(R.id.house_listView);
		listView.setOnItemClickListener(this);
		back = (ImageView) findView(R.id.setting_backIv);
		back.setOnClickListener(this);
		
		title=(TextView) findView(R.id.title);
		title.setText("家庭网关");
	}
	
	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}
	
	/**
	 * Rebuilds the list from the gateway table with a new adapter each time it runs, on resume and
	 * after each successful reply; the numeric code is turned into text for the row item.
	 */
	private void initData(){
		List<DeviceHouseItem> deviceHouseItems = new ArrayList<>();

		dbService = DBService.getInstance(getContext());
		
		ArrayList<HgBean> hgBeanList = dbService.selectHgBeanList();
		for (HgBean hgBean : hgBeanList) {
			DeviceHouseItem deviceHouseItem = new DeviceHouseItem();
			deviceHouseItem.setId(hgBean.getHgid());
			deviceHouseItem.setName(hgBean.getName());
			deviceHouseItem.setCode(Integer.toString(hgBean.getCode()));
			deviceHouseItem.setOwner(hgBean.getOwner());
			deviceHouseItems.add(deviceHouseItem);
		}
		
		adapter = new SmartDeviceHouseListAdapter(getContext());
		adapter.setItems(deviceHouseItems);
		adapter.setType("自定义规则");
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	

	/**
	 * Positions index the adapter's items, built in gateway-table order, so the id and owner sent
	 * on belong to the tapped gateway.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getContext(),CustomRuleListActivity.class);
		String hgId = adapter.getItems().get(position).getId();
		String owner = adapter.getItems().get(position).getOwner();
		intent.putExtra("HGID", hgId);
		intent.putExtra("owner", owner);
		startActivity(intent);
	}

	public void onClick(View v) {
		if(v==back){
			this.onBackPressed();
		}
	}
	
	
	
}
