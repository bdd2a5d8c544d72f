/*
 * Entry screen for pairing a smart device under the hg passed in the "hgId" extra. The start
 * button opens PairingSmartDeviceActivity with that id and toSuccess set to true. isFirst is also
 * set to true when App.status is 1 or 2, or when the database holds exactly one owner hg and it
 * has no devices. The back icon goes through onBackPressed, so the ActivityStack entry is removed.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.beldelix.app.db.DBService;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.TitleBar;

/**
 * Pushes itself onto ActivityStack when created. onBackPressed removes that entry, and
 * BaseActivity.onDestroy when it leaves any other way.
 */
public class PairSmartDeviceActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView pairStart;
	private String hgId;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_pair_smart_device;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back = (ImageView) findView(R.id.setting_backIv);
		back.setOnClickListener(this);
		pairStart = (TextView) findView(R.id.startPair);
		pairStart.setOnClickListener(this);
		hgId = getIntent().getStringExtra("hgId");
		ActivityStack.getInstance().push(this);
	}
	
	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().remove(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v == pairStart){
			Intent intent = new Intent(getContext(),PairingSmartDeviceActivity.class);
			intent.putExtra("hgId", hgId);
			intent.putExtra("toSuccess", true);
			// isFirst is tested last, so the database is queried only when App.status is neither 2
			// nor 1.
			if(App.status == 2 || App.status == 1 || isFirst()){
				// Otherwise the extra is not put at all, and the receiving screen uses its own
				// default.
				intent.putExtra("isFirst", true);
			}
			startActivity(intent);
		}
		if(v == back){
			onBackPressed();
		}
	}
	
	
	/**
	 * Returns true only for exactly one owner hg with no device rows. Zero or two owner hgs give
	 * false, and so does one hg that has a device. The finally block closes both cursors on every
	 * return path.
	 */
	private boolean isFirst(){
		Cursor hgCursor = null;
		Cursor deviceCursor = null;
		try {
			hgCursor = DBService.getInstance(this).selectOwnerHgList();
			if(hgCursor.getCount() != 1){
				return false;
			}
			hgCursor.moveToFirst();
			// Column 1 of the owner hg row is taken as the hg id for the device lookup.
			String hg = hgCursor.getString(1);
			deviceCursor = DBService.getInstance(this).selectDeviceByHgId(hg);
			if(deviceCursor.moveToFirst()){
				return false;
			}
		} finally{
			if(hgCursor != null){
				hgCursor.close();
			}
			if(deviceCursor != null){
				deviceCursor.close();
			}
		}
		return true;
	}
	
}
