/*
 * Asks for a home name and passes it on to the icon picker. The gateway id, an optional starting
 * name, an install flag and an integer icon code arrive through the intent. next() checks the name
 * and forwards the name, gateway id and code, converted to a string, as extras to
 * HomeIconActivity. While the install flag is set, back navigation is refused.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.TitleBar;

/*
 * 设置住宅名称
 */
public class HomeNameActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView nextTv;
	private ImageView backIv;

	private EditText homeNameEt;

	private String hg; // 网关id
	private String homeName;
	/**
	 * Icon code, defaulting to 100 when the extra is absent.
	 */
	private int code;

	private boolean isInstall; // 是否处于网关安装流程中

	@Override
	public int rootViewRes() {
		return R.layout.activity_home_name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		nextTv = (TextView) findView(R.id.homeName_nextTv);
		backIv = (ImageView) findView(R.id.homeName_backIv);
		homeNameEt = (EditText) findView(R.id.homeName_nameEt);
		nextTv.setOnClickListener(this);
		backIv.setOnClickListener(this);

		Intent intent = getIntent();
		homeName = intent.getStringExtra("homeName");

		if (homeName != null) {
			// A name passed in is prefilled so the user can edit it.
			homeNameEt.setText(homeName);
		}

		hg = intent.getStringExtra("HGID");

		isInstall = intent.getBooleanExtra("isInstall", false);

		// Read as an int, while HomeIconActivity reads a string, hence the conversion in next().
		code = intent.getIntExtra("code", 100);

		ActivityStack.getInstance().push(this);
	}

	@Override
	public void onBackPressed() {
		// During installation back is blocked with a toast, and the activity stays on the
		// ActivityStack.
		if (isInstall) {
			showToast("网关未配置完成，请继续完成网关配置");
		} else {
			ActivityStack.getInstance().remove(this);
			super.onBackPressed();
		}
	}

	/**
	 * 为titlebar提前入口
	 */
	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeName_backIv:
			onBackPressed();
			break;
		case R.id.homeName_nextTv:
			next();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步：进入选择住宅图标页面
	 */
	private void next() {
		homeName = homeNameEt.getText().toString();

		// TextUtils.isEmpty treats both null and "" as empty; a name made only of spaces still
		// passes.
		if (TextUtils.isEmpty(homeName)) {
			showToast("住宅靓名不能为空，请您给住宅取个靓名吧");
		} else {
			Intent intent = new Intent(HomeNameActivity.this,
					HomeIconActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("homeName", homeName);
			bundle.putString("HGID", hg);
			// Converted so HomeIconActivity can match it against "100" to "106" with getString.
			bundle.putString("code", Integer.toString(code));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
