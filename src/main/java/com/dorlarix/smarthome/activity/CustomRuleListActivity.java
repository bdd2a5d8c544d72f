/*
 * Shows and edits the custom rules stored locally for one gateway, whose id and owner flag arrive
 * in the launching intent. Rows come from the local database; a refresh broadcast or a successful
 * delete queries the server, and a successful query reply replaces the gateway's rows and reloads
 * the list. A popup menu leads either to a new-rule screen or to delete mode, where tapping a row
 * selects it and the bottom bar opens a confirm dialog that sends a delete command. Replies to
 * both commands arrive through onHttpResponse.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.CustomRuleListAdapter;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.CustomRuleSet;
import com.dorlarix.smarthome.response.QueryHgSetResponseBean;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class CustomRuleListActivity extends BaseActivity implements View.OnClickListener{

	private ListView ruleListView;
	private List<CustomRuleSet> items;
	private CustomRuleListAdapter ruleListAdapter;
	private ImageView backIv;
	private ImageView menuIv;
	private TextView cancelTv;
	private PopupWindow menuWindow;
	private TextView addRuleTv;
	private TextView delRuleTv;
	private RuleRefreshReceiver ruleRefreshReceiver;
	/**
	 * Gateway id from the intent extra "HGID"; it is set in initView, so initView must run before
	 * initData reads the rules for it.
	 */
	private String hg;
	private String owner;
	private QueryHgSetResponseBean queryHgSetResponseBean;
	/**
	 * True while delete mode is on; decides whether a row tap selects the row for deletion or
	 * opens its settings screen.
	 */
	private boolean isDeleteState;
	private RelativeLayout bottomLayout;
	private LinearLayout delLayout;
	/**
	 * Rule chosen in delete mode; the confirm dialog sends it, and it is cleared after a
	 * successful delete reply.
	 */
	private CustomRuleSet delItem;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_add_custom_rule_list;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		registerRefreshReceiver();
	}
	
	/**
	 * Unregisters the receiver registered in onCreate, keeping the pair balanced for each
	 * instance.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(ruleRefreshReceiver);
		super.onDestroy();
	}
	
	private void registerRefreshReceiver(){
		ruleRefreshReceiver=new RuleRefreshReceiver();
		IntentFilter intentFilter=new IntentFilter(MyCustomAction.RULE_REFRESH);
		registerReceiver(ruleRefreshReceiver, intentFilter);
	}
	
	/**
	 * Reuses the list and adapter between calls, clearing the list so a reload replaces rather
	 * than appends. Cursor columns 2 to 10 are read by index into the rule fields in that order,
	 * so the stored column order must match; ext is not read back. Each reload resets the delete
	 * selection to -1.
	 */
	private void initData(){
		if(items==null){
			items=new ArrayList<CustomRuleSet>();
		}
		items.clear();
		
		DBService dbService=DBService.getInstance(this);
		Cursor cursor = dbService.selectCustomRuleByhg(hg);
		while(cursor.moveToNext()){
			CustomRuleSet item=new CustomRuleSet();
			item.setSid(cursor.getString(2));
			item.setCnum(cursor.getString(3));
			item.setName(cursor.getString(4));
			item.setScene(cursor.getString(5));
			item.setCond(cursor.getString(6));
			item.setEid(cursor.getString(7));
			item.setDelay(cursor.getString(8));
			item.setEnable(cursor.getString(9));
			item.setNotification(cursor.getString(10));
			
			items.add(item);
		}
		cursor.close();
		
		if(ruleListAdapter==null){
			ruleListAdapter=new CustomRuleListAdapter(this);
		}
		ruleListAdapter.setDelPosition(-1);
		ruleListAdapter.setResourceId(R.layout.item_of_custom_rule_listview);
		ruleListAdapter.setItems(items);
		ruleListAdapter.notifyDataSetChanged();
		ruleListView.setAdapter(ruleListAdapter);
	}
	
	private void initView(){
		backIv=(ImageView) findView(R.id.rule_list_backIv);
		backIv.setOnClickListener(this);
		menuIv=(ImageView) findView(R.id.rule_list_menu);
		menuIv.setOnClickListener(this);
		cancelTv=(TextView) findView(R.id.rule_list_cancel);
		cancelTv.setOnClickListener(this);
		bottomLayout=(RelativeLayout) findView(R.id.rule_list_bottom);
		delLayout=(LinearLayout) findView(R.id.rule_list_del);
		delLayout.setOnClickListener(this);
		
		View menuView=inflateView(R.layout.rule_list_popup_menu);
		addRuleTv=(TextView) menuView.findViewById(R.id.rule_list_popup_addRuleTv);
		delRuleTv=(TextView) menuView.findViewById(R.id.rule_list_popup_delRuleTv);
		addRuleTv.setOnClickListener(this);
		delRuleTv.setOnClickListener(this);
		menuWindow=new PopupWindow(menuView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ruleListView=(ListView) findView(R.id.rule_listView);
		ruleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(isDeleteState){
					setItemSelect(view,position);
				}else{
					moveToCustomRuleSettingActivity(position);
				}
			}
		});
		
		// An owner flag of "no" hides the menu, so that user reaches neither add nor delete from
		// here.
		Intent intent=getIntent();
		hg=intent.getStringExtra("HGID");
		owner=intent.getStringExtra("owner");
		if("no".equals(owner)){
			menuIv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Marks one row for deletion; once the adapter reports a selection, it colours the bottom bar,
	 * makes the delete button clickable and remembers the rule.
	 */
	private void setItemSelect(View view, int position) {
		ruleListAdapter.setDelPosition(position);
		ruleListAdapter.notifyDataSetChanged();
		
		if(ruleListAdapter.getDelPosition() !=-1){
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.login_bg));
			delLayout.setClickable(true);
			delItem=items.get(position);
		}
	}

	/**
	 * Opens the settings screen with pageType 0 and the tapped rule; the parameterless overload
	 * below opens it with pageType 1 and no rule.
	 */
	private void moveToCustomRuleSettingActivity(int position){
		Intent intent=new Intent(this, CustomRuleSettingActivity.class);
		CustomRuleSet item=items.get(position);
		intent.putExtra("HGID", hg);
		intent.putExtra("owner", owner);
		intent.putExtra("item", item);
		intent.putExtra("pageType", 0);
		startActivity(intent);
	}
	
	private void getCustomRuleFromServer(){
		showProgressDialog("正在获取自定义规则，请稍候...");
		HttpRequest.getInstance().query_hg_set(App.token, "hg", hg, "", getHandler());
	}

	/**
	 * Sends the whole rule with the "del" action; a null item sends nothing.
	 */
	public void delCustomRule(CustomRuleSet item){//del
		if(item!=null){
			showProgressDialog("正在删除自定义规则,请稍候...");
			HttpRequest.getInstance().hg_set(App.token, "del", 
					hg, item.getCnum(), item.getName(), item.getScene(),item.getSid(), item.getCond(), 
					item.getEid(), item.getExt(), item.getNotification(), item.getDelay(), item.getEnable(),
					getHandler());
		}
	}
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rule_list_backIv:
			onBackPressed();
			break;
		case R.id.rule_list_menu:
			switchMenuShow();
			break;
		case R.id.rule_list_cancel:
			cancelDeleteState();
			break;
		case R.id.rule_list_del:
			showDeleteDialog();
			break;
		case R.id.rule_list_popup_addRuleTv:
			moveToCustomRuleSettingActivity();
			break;
		case R.id.rule_list_popup_delRuleTv:
			changeToDeleteState();
			break;
		}
	}
	
	/**
	 * Builds a confirm dialog from a custom layout; the content view is set after show() because
	 * the dialog installs its own layout when shown. Only the confirm button deletes, acting on
	 * delItem; close and cancel just dismiss.
	 */
	private void showDeleteDialog() {
		View dialogView=inflateView(R.layout.custom_dialog_delete);
		
		final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialogView);
		
		TextView descTv=(TextView) dialogView.findViewById(R.id.custom_dialog_delete_descTv);
		descTv.setText("您确认要删除自定义规则吗？");
		ImageView closetIv=(ImageView) dialogView.findViewById(R.id.custom_dialog_delete_closeIv);
		TextView confirmTv=(TextView) dialogView.findViewById(R.id.custom_dialog_delete_confirmTv);
		TextView cancelTv=(TextView) dialogView.findViewById(R.id.custom_dialog_delete_cancelTv);
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog("正在删除自定义规则，请稍候...");
				alertDialog.dismiss();
				delCustomRule(delItem);
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		closetIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
	}

	private void moveToCustomRuleSettingActivity(){
		Intent intent=new Intent(this, CustomRuleSettingActivity.class);
		intent.putExtra("HGID", hg);
		intent.putExtra("owner", owner);
		intent.putExtra("pageType", 1);
		startActivity(intent);
		menuWindow.dismiss();
	}
	
	private void switchMenuShow(){
		if(menuWindow.isShowing()){
			menuWindow.dismiss();
		}else{
			menuWindow.showAsDropDown(menuIv);
		}
	}
	
	/**
	 * Every reply first hides the progress dialog. A successful query reply stores the rules and
	 * reloads the list; a successful hg_set reply leaves delete mode and starts a fresh server
	 * query, which shows a new dialog until its own reply. Failed replies show the server message
	 * when one is given; an unparseable hg_set reply shows nothing.
	 */
	public void onHttpResponse(int cmd, String json) {
		hideProgressDialog();
		KLog.e("rule json", json);
		switch (cmd) {
		case CMD.query_hg_set://获取自定义规则
			queryHgSetResponseBean = JsonUtil.objectFromJson(json, QueryHgSetResponseBean.class);
			if (queryHgSetResponseBean != null) {
				if (ErrorCode.ECODE_SUCCESS.equals(queryHgSetResponseBean.getEcode())) {
					saveCustomRule(queryHgSetResponseBean, hg);
					initData();
				}else{
					if(queryHgSetResponseBean.getEmsg()!=null){
						showToast(queryHgSetResponseBean.getEmsg());
					}
				}
			}else{
				showToast("获取自定义规则失败");
			}
			break;
		case CMD.hg_set://设置家居网关（del,add...）
			ResponseBean responseBean=JsonUtil.objectFromJson(json, ResponseBean.class);
			if(responseBean!=null){
				if(ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())){
					delItem=null;
					
					cancelDeleteState();
					getCustomRuleFromServer();
				}else{
					if(responseBean.getEmsg()!=null){
						showToast(responseBean.getEmsg());
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Same replace step as on the gateway list: the gateway's rows are deleted, then each returned
	 * set is updated by cnum if a row is found, else inserted, with ext stored as JSON.
	 */
	private void saveCustomRule(QueryHgSetResponseBean responseBean, String hg) {
		if(responseBean!=null){
			clearLocalCustomRule(hg);
			
			DBService dbService = DBService.getInstance(this);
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
	
	private void clearLocalCustomRule(String hg) {
		DBService dbService = DBService.getInstance(this);
		dbService.deleteCustomRuleByHg(hg);
	}
	
	/**
	 * Leaves delete mode and resets the bottom bar to its unselected colour with the delete button
	 * unclickable, so the next delete mode starts with nothing chosen. It also clears the
	 * selection and restores the normal row layout.
	 */
	private void cancelDeleteState(){
		cancelTv.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setBackgroundColor(getResources().getColor(R.color.delete_bg));
		delLayout.setClickable(false);
		menuIv.setVisibility(View.VISIBLE);
		
		ruleListAdapter.setDelPosition(-1);
		ruleListAdapter.setResourceId(R.layout.item_of_custom_rule_listview);
		ruleListAdapter.notifyDataSetChanged();
		isDeleteState=false;
	}
	
	/**
	 * Delete mode swaps rows to the second row layout and keeps the delete button unclickable
	 * until setItemSelect picks a row.
	 */
	private void changeToDeleteState(){
		menuWindow.dismiss();
		menuIv.setVisibility(View.GONE);
		cancelTv.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		delLayout.setClickable(false);
		
		ruleListAdapter.setResourceId(R.layout.item_of_custom_rule_listview2);
		ruleListAdapter.notifyDataSetChanged();
		isDeleteState=true;
	}
	
	/**
	 * Any RULE_REFRESH broadcast received while registered triggers a server query for this
	 * gateway.
	 */
	class RuleRefreshReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			getCustomRuleFromServer();
		}
	}
	
}
