/*
 * Shows the hg entries stored in the local database, each with the number of members the database
 * holds for it. Tapping a row opens MemberListActivity when the "pageType" extra is 0 and
 * HabitsMemberListActivity otherwise, passing that row's hg id and owner. A successful member
 * query reply rebuilds the member table from the server data. The list is then rebuilt from the
 * database and a local refresh broadcast is sent. hgItems and numbers are the state shared by the
 * list, the row click handler and that reply handler.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.MemberHgListAdapter;
import com.dorlarix.smarthome.bean.HgBean;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.QueryMember;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.response.UserQueryMemberResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberHgListActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backIv;
	private ListView memberHgLv;
	private MemberHgListAdapter adapter;
	private List<DeviceHouseItem> hgItems;
	/**
	 * Member count per hg id, filled by initData; an hg with no members is stored as 0 rather than
	 * left out, so every listed hg has an entry.
	 */
	private Map<String,Integer> numbers;
	private int pageType;//0成员管理1成员考核
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_member_hg_list;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it looks up memberHgLv and reads pageType, and initData uses
		// both.
		initView();
		initData();
	}
	
	private void initView(){
		backIv = (ImageView) findView(R.id.memeber_hg_list_backIv);
		backIv.setOnClickListener(this);
		memberHgLv = (ListView) findView(R.id.member_hg_list_listview);
		pageType = getIntent().getIntExtra("pageType", 0);
	}
	
	
	/**
	 * Builds fresh hgItems and numbers lists on every call, so a later call from
	 * handlerUserQueryMemberSuccess replaces the earlier data instead of adding to it.
	 */
	private void initData(){
		hgItems = new ArrayList<DeviceHouseItem>();
		numbers = new HashMap<String,Integer>();
		ArrayList<HgBean> hgList = DBService.getInstance(this).selectHgBeanList();
		for(HgBean hgBean : hgList){
			DeviceHouseItem deviceHouseItem = new DeviceHouseItem();
			String hgid = hgBean.getHgid();
			deviceHouseItem.setId(hgid);
			deviceHouseItem.setName(hgBean.getName());
			// HgBean holds code as an int and the row item holds a string, so 3 becomes "3".
			deviceHouseItem.setCode(Integer.toString(hgBean.getCode()));
			deviceHouseItem.setOwner(hgBean.getOwner());
			hgItems.add(deviceHouseItem);
			Cursor memberCursor = DBService.getInstance(this).selectMembersByHg(hgid);
			// A cursor with 2 rows records 2; an empty cursor fails moveToFirst and records 0.
			if(memberCursor.moveToFirst() && memberCursor.getCount() > 0){
				numbers.put(hgid, memberCursor.getCount());
			}else{
				numbers.put(hgid, 0);
			}
			// Each hg opens its own cursor, so it is closed inside the loop before the next query.
			memberCursor.close();
		}
		// The adapter is created and attached only on the first call; later calls hand it the new
		// lists and ask it to redraw.
		if(adapter == null){
			adapter = new MemberHgListAdapter(this);
			adapter.setItems(hgItems);
			adapter.setNumbers(numbers);
			memberHgLv.setAdapter(adapter);
		}else{
			adapter.setItems(hgItems);
			adapter.setNumbers(numbers);
			adapter.notifyDataSetChanged();
		}
		// Set again on each call, replacing the earlier listener, so it always reads the current
		// hgItems.
		memberHgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				moveToMemberListActivity(position);
			}
		});
		
		
		
	}
	
	/**
	 * position indexes hgItems, the same list handed to the adapter, so a row's position matches
	 * its item.
	 */
	private void moveToMemberListActivity(int position){
		Intent intent = new Intent();
		if(pageType == 0){
			intent.setClass(this, MemberListActivity.class);
		}else{
			intent.setClass(this, HabitsMemberListActivity.class);
		}
		// MemberListActivity reads these "hg" and "owner" extras in its initView.
		intent.putExtra("hg", hgItems.get(position).getId());
		intent.putExtra("owner", hgItems.get(position).getOwner());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memeber_hg_list_backIv:
			onBackPressed();
			break;
		}
		
	}
	
	/**
	 * The progress dialog is hidden for every cmd, but only user_query_members is handled. A null
	 * body shows a failure toast; otherwise the ecode chooses among the success, busy and message
	 * branches.
	 */
	public void onHttpResponse(int cmd, String json) {
		hideProgressDialog();
		UserQueryMemberResponseBean responseBean;
		switch (cmd) {
		case CMD.user_query_members:
             if(json != null){
            	 responseBean = JsonUtil.objectFromJson(json, UserQueryMemberResponseBean.class);
            	 if(ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())){
            		 handlerUserQueryMemberSuccess(responseBean);
            	 }else if(ErrorCode.ECODE_SYSBUSI.equals(responseBean.getEcode())){
  					showToast("系统繁忙");
  				}else{
  					// An error reply with an empty or null emsg shows nothing.
  					if(!TextUtils.isEmpty(responseBean.getEmsg())){
  						showToast(responseBean.getEmsg());
  					}
  				}
             }else{
            	 showToast("获取成员数据失败");
             }
			break;

		default:
			break;
		}
		
		
	}
	
	/**
	 * When the reply has members, the member table is cleared and refilled from them. A null or
	 * empty members array leaves the table as it is, but the list is still rebuilt and the
	 * broadcast still sent.
	 */
	private void handlerUserQueryMemberSuccess(UserQueryMemberResponseBean responseBean){
		if(responseBean != null){
			QueryMember[] members = responseBean.getMembers();
			if(members != null && members.length > 0){
				DBService.getInstance(this).clearMemberTable();
				for(int i=0;i<members.length;i++){
					QueryMember queryMember = members[i];
					QueryMemberItem[] ls = queryMember.getLs();
					// A member group with no ls array adds no rows and is skipped.
					if(ls == null){
						continue;
					}
					for(QueryMemberItem item : ls){
						// The table was just cleared, so this finds a row only when the same
						// memberId appeared earlier in this reply; the later entry then overwrites
						// it.
						Cursor cursor = DBService.getInstance(this).selectMemberByMemberId(item.getMemberId());
						if(cursor.moveToFirst()){
							DBService.getInstance(this).updateMemberByMemberId(item.getMemberId(), item.getName(), item.getIconCode(), item.getHg(), item.getSid(), item.getEnable());
						}else{
							DBService.getInstance(this).insertMember(item.getMemberId(), item.getName(), item.getIconCode(), item.getHg(), item.getSid(), item.getEnable());
						}
						cursor.close();
					}
				}
			}
			// Reloading recounts members per hg from the table just written.
			initData();
			notifyActionRefresh();
		}
	}
	private void notifyActionRefresh(){
		MyBrodcastSend.localRefresh(this);
	}

}
