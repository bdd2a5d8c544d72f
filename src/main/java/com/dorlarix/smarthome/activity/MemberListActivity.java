/*
 * Lists the members of one hg, read from the local database using the "hg" extra. Tapping a member
 * opens MemberSettingActivity with that member and the "owner" extra, using request code 1. When
 * that screen returns, the list is reloaded from the database.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.MemberListAdapter;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backIv;
	private ListView memberLv;
	private List<QueryMemberItem> memberList;
	private MemberListAdapter memberListAdapter;
	private String hg;
	private String owner;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_member_list;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it sets hg, which initData uses in its query.
		initView();
		initData();
	}
	
	/**
	 * Builds a new list and a new adapter on every call. The finally block closes the cursor even
	 * if a read throws.
	 */
	private void initData(){
		Cursor cursor = null;
		try {
			memberList = new ArrayList<QueryMemberItem>();
			memberListAdapter = new MemberListAdapter(this);
			cursor = DBService.getInstance(this).selectMembersByHg(hg);
			while(cursor.moveToNext()){
				QueryMemberItem item = new QueryMemberItem();
				// Columns 1 to 6 are read by position and column 0 is skipped, so this depends on
				// the column order returned by selectMembersByHg.
				item.setHg(cursor.getString(1));
				item.setMemberId(cursor.getString(2));
				item.setName(cursor.getString(3));
				item.setIconCode(cursor.getString(4));
				item.setSid(cursor.getString(5));
				item.setEnable(cursor.getString(6));
				memberList.add(item);
			}
			memberListAdapter.setItems(memberList);
			memberListAdapter.notifyDataSetChanged();
			memberLv.setAdapter(memberListAdapter);
			memberLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					moveToMemberSettingActivity(position);
				}
			});
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	private void moveToMemberSettingActivity(int position){
		Intent intent = new Intent(this,MemberSettingActivity.class);
		intent.putExtra("item", memberList.get(position));
		intent.putExtra("owner", owner);
		// Request code 1 is the value onActivityResult checks before reloading.
		startActivityForResult(intent,1);
	}
	
	private void initView(){
		backIv = (ImageView) findView(R.id.memeber_list_backIv);
		memberLv = (ListView) findView(R.id.member_list_listview);
		backIv.setOnClickListener(this);
		hg = getIntent().getStringExtra("hg");
		owner = getIntent().getStringExtra("owner");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memeber_list_backIv:
			onBackPressed();
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for any result code, including a cancelled one, so edits saved on the setting
		// screen show up here.
		if(requestCode == 1){
			initData();
		}
	}
	
	

}
