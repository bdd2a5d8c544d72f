/*
 * Lists the members of one home group from the local database and opens the habits screen for a
 * tapped member. The group id and owner come from the launching intent. initMemberList fills
 * memberList once before the adapter is built. The item listener reads the same list by position
 * and passes the HGID, owner, familyCode (the member's icon code) and memberId extras that
 * HabitsActivity reads.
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
import com.dorlarix.smarthome.adapter.HabitsMemberListAdapter;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康成员列表
 * 显示一个家庭，成员列表
 *
 */
public class HabitsMemberListActivity extends BaseActivity implements View.OnClickListener{

	private ListView habitsMemberLv;
	private ImageView backIv;
	
	/**
	 * Loaded only in intView; onStart does not reload it, so database changes appear only after
	 * the screen is recreated.
	 */
	private List<QueryMemberItem> memberList;
	private HabitsMemberListAdapter habitsMemberListAdapter;
	private String hg, owner;
	@Override
	public int rootViewRes() {
		return R.layout.activity_habits_family_list;
	}
	
	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intView();
	}

	private void intView() {
		
		hg = getIntent().getStringExtra("hg");
		owner = getIntent().getStringExtra("owner");
		backIv = (ImageView) findView(R.id.habits_family_list_backIv);
		habitsMemberLv = (ListView) findView(R.id.habits_family_listview);
		
		backIv.setOnClickListener(this);
		memberList = new ArrayList<QueryMemberItem>();
		// Filled before the adapter is attached, so the first layout already shows the rows.
		initMemberList();
		
		habitsMemberListAdapter = new HabitsMemberListAdapter(this, memberList, R.layout.habits_family_item);
		habitsMemberLv.setAdapter(habitsMemberListAdapter);
		
		habitsMemberLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes memberList directly, which matches because the adapter is
				// built on this list and no header view is added here.
				String hgid = memberList.get(position).getHg();
				String familyCode = memberList.get(position).getIconCode();
				String memberId = memberList.get(position).getMemberId();
				Intent intent = new Intent(HabitsMemberListActivity.this, HabitsActivity.class);
				intent.putExtra("HGID", hgid);
				intent.putExtra("owner", owner);
				intent.putExtra("familyCode", familyCode);
				intent.putExtra("memberId", memberId);
				startActivity(intent);
			}
			
		});
	}
	
	private void initMemberList() {
		DBService dbService = DBService.getInstance(this);
		Cursor cursor = dbService.selectMembersByHg(hg);
		// Columns 1 to 6 map to group, member id, name, icon code, sid and enable; column 0 is not
		// read. The enable column is the same column 6 that HabitsActivity checks.
		while(cursor.moveToNext()) {
			QueryMemberItem item = new QueryMemberItem();
			item.setHg(cursor.getString(1));
			item.setMemberId(cursor.getString(2));
			item.setName(cursor.getString(3));
			item.setIconCode(cursor.getString(4));
			item.setSid(cursor.getString(5));
			item.setEnable(cursor.getString(6));
			memberList.add(item);
		}
		cursor.close();//关闭游标
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.habits_family_list_backIv:
			onBackPressed();
			break;
		}
	}

}
