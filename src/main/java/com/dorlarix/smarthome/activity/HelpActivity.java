/*
 * Help screen with a back button and three rows, each opening a fixed web address through an
 * ACTION_VIEW intent. The views are bound and given this activity as click listener in onCreate.
 * onClick compares the clicked view by reference with the stored fields rather than by id. Its
 * checks are separate ifs, but a view matches at most one.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlarix.smarthome.R;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	ImageView help_backIv;// 返回
	/**
	 * Package-private fields bound in onCreate, and onClick compares against them by identity.
	 */
	RelativeLayout cloud_website, unicon_websit, use_help;

	@Override
	public int rootViewRes() {
		return R.layout.activity_help;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		help_backIv = (ImageView) findView(R.id.help_backIv);
		help_backIv.setOnClickListener(this);

		cloud_website = (RelativeLayout) findView(R.id.cloud_website);
		cloud_website.setOnClickListener(this);

		unicon_websit = (RelativeLayout) findView(R.id.unicon_websit);
		unicon_websit.setOnClickListener(this);

		use_help = (RelativeLayout) findView(R.id.use_help);
		use_help.setOnClickListener(this);
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View v) {

		// Later checks still run after going back, but none can match the back icon.
		if (v == help_backIv) {
			onBackPressed();
		}

		if (v == cloud_website) {// 云平台
			// Whatever app handles a web view intent opens the page; this screen stays on the back
			// stack.
			Uri uri = Uri.parse("http://www.baidu.com");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
		if (v == unicon_websit) {// 联通宽带
			Uri uri = Uri
					.parse("http://s.10010.com/SearchApp/chseBroadbandList/init");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
		if (v == use_help) {// 使用帮助
			Uri uri = Uri.parse("http://203.0.113.10:80");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}

	}

}
