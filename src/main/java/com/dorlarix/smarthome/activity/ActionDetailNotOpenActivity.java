/*
 * Shows a detail screen for an action the user cannot use yet, building its title, background,
 * description and bottom button from the "openState" and "actId" intent extras. onCreate first
 * loads the member row named by "memberId" from the local database, and then the owner flag from
 * the row selectHgById returns for that member's Hg value; only after that does it build the
 * views, because initView depends on openState and owner. When openState is 1 the bottom button
 * opens a web page in a browser. Otherwise it starts MemberSettingActivity for the loaded member,
 * and this screen finishes when that activity returns.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

public class ActionDetailNotOpenActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backIv;
	private TextView notOPenDescTv;
	private TextView titleTv;
	private RelativeLayout titleLayout;
	private TextView buttomBtn;
	/**
	 * Defaults to 1 when the extra is absent. Value 1 selects the "buy" description, button text
	 * and click action; any other value selects the setting path.
	 */
	private int openState;
	private String actId;
	private String memberId;
    /**
     * Stays null unless a member row is found. It is passed as an extra to MemberSettingActivity
     * as it stands, so that screen may receive null.
     */
    private QueryMemberItem item=null;
    /**
     * Stays "no" when no member or no owner row is found. Together with an openState other than 1,
     * this value disables the bottom button.
     */
    private String owner="no";
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_action_detail_not_open;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		initData();
		initView();
	}
	
	/**
	 * Reads the intent extras and loads the member and its gateway owner flag.
	 */
	private void initData() {
		Intent intent = getIntent();
		openState = intent.getIntExtra("openState", 1);
		actId = intent.getStringExtra("actId");
		memberId = intent.getStringExtra("memberId");
		
		Cursor cursor=null;
		try{
			// Columns are read by position 1 to 6, so they depend on the column order of
			// selectMemberByMemberId's query. Column 0 is not read.
			cursor=DBService.getInstance(this).selectMemberByMemberId(memberId);
			if(cursor.moveToFirst()){
				item=new QueryMemberItem();
				item.setHg(cursor.getString(1));
				item.setMemberId(cursor.getString(2));
				item.setName(cursor.getString(3));
				item.setIconCode(cursor.getString(4));
				item.setSid(cursor.getString(5));
				item.setEnable(cursor.getString(6));				
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
			// The second query runs only when a member was found, and it reuses the closed cursor
			// variable. Its column is read by name rather than by position.
			if(item!=null){
				try{
					cursor=DBService.getInstance(this).selectHgById(item.getHg());
					if(cursor.moveToFirst()){
						owner=cursor.getString(cursor.getColumnIndex("owner"));
					}
				}finally{
					if(cursor!=null){
						cursor.close();
					}
				}
				
			}
	}


	private void initView() {
		backIv = (ImageView) findView(R.id.action_detail_not_open_backIv);
		backIv.setOnClickListener(this);		
		
		notOPenDescTv = (TextView) findView(R.id.action_detail_not_open_descTv);
		titleTv = (TextView) findView(R.id.action_detail_not_open_titleTv);
		titleLayout = (RelativeLayout) findView(R.id.action_detail_not_open_titleLayout);
		buttomBtn = (TextView) findView(R.id.action_detail_not_open_bottomTv);
		// For example, openState 2 with owner "no" gives a grey background and no click listener,
		// so taps do nothing. openState 2 with any other owner value keeps the button clickable.
		if(openState!=1 && "no".equals(owner)){
			buttomBtn.setBackgroundResource(R.drawable.register_login_button_gary);
		}else{
			buttomBtn.setOnClickListener(this);
		}
		
		// The title comes from a map lookup keyed by actId.
		titleTv.setText(BaseData.serviceName.get(actId));
		setTitleLaout(actId);
		setNotOpenDescTv(openState);
		setButtomText();
	}
	

	/**
	 * Sets the bottom button text.
	 */
	private void setButtomText() {
		if(openState ==1){
			buttomBtn.setText(R.string.buy);
		}else{
			buttomBtn.setText(R.string.open_setting);
		}
		
	}

	private void setNotOpenDescTv(int openState) {
		if(openState == 1){
			notOPenDescTv.setText(R.string.not_open_desc1);
		}else{
			notOPenDescTv.setText(R.string.not_open_desc2);
		}
		
	}

	private void setTitleLaout(String actId) {
		// Any actId outside these four keeps the layout's default background.
		if("ACT001".equals(actId)){
			titleLayout.setBackgroundResource(R.drawable.act001_detail_bg);
		}else if("ACT002".equals(actId)){
			titleLayout.setBackgroundResource(R.drawable.act002_detail_bg);
		}else if("ACT003".equals(actId)){
			titleLayout.setBackgroundResource(R.drawable.act003_detail_bg);
		}else if("ACT004".equals(actId)){
			titleLayout.setBackgroundResource(R.drawable.act004_detail_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_detail_not_open_backIv:
			onBackPressed();
			break;
		case R.id.action_detail_not_open_bottomTv:
			if(openState==1){//buy
				Uri uri=Uri.parse("http://m.vendor.example/pro_list.html");
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else{
				//setting
				Intent intent=new Intent(this,MemberSettingActivity.class);			
				intent.putExtra("item", item);
				intent.putExtra("owner", owner);
				// Request code 2 matches the check in onActivityResult.
				startActivityForResult(intent, 2);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes whatever the resultCode is, so this screen closes even when the settings screen
		// is cancelled.
		if(requestCode == 2){
			finish();
		}
		
	}

}
