/*
 * An activity with no layout resource (rootViewRes returns 0) and no title bar, adding nothing to
 * BaseActivity.
 */
package com.dorlarix.smarthome.activity;

import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.TitleBar;

public class MorningSportsDetailActivity extends BaseActivity {

	@Override
	public int rootViewRes() {
		return 0;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

}
