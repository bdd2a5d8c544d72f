/*
 * Lets the user pick one of seven home icons and then submits the gateway's settings to the
 * server. Incoming extras supply the gateway id, home name and an icon code. That code becomes a
 * tick on one icon, and each tap on an icon rewrites both the visible tick and the code field. The
 * finish button sends the gateway id, current code and home name through HttpRequest with this
 * activity's handler. onHttpResponse reads the reply and, on success, redirects onward and
 * finishes the activities held by ActivityStack, which this screen joins on creation and leaves on
 * back.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.UserSetAppResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

/**
 * 选择房子图标
 */
public class HomeIconActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView overTv;
	private ImageView backIv;

	/**
	 * Icon buttons indexed 0 to 6; homeIconSelect maps index n to code "10n".
	 */
	private ImageView homeIconIv0, homeIconIv1, homeIconIv2, homeIconIv3,
			homeIconIv4, homeIconIv5, homeIconIv6;
	/**
	 * Tick overlays paired one-to-one with the icon buttons; after each valid selection exactly
	 * one of them is visible.
	 */
	private ImageView homeIconSelectIv0, homeIconSelectIv1, homeIconSelectIv2,
			homeIconSelectIv3, homeIconSelectIv4, homeIconSelectIv5,
			homeIconSelectIv6;

	private String homeName;
	/**
	 * Icon code sent with the request; starts at "100", is replaced by the incoming extra, then by
	 * each selection.
	 */
	private String code = "100";
	/**
	 * Gateway id from the "HGID" extra, sent with the request and forwarded to the next screen on
	 * success.
	 */
	private String hg;

	@Override
	public int rootViewRes() {
		return R.layout.activity_home_icon;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		overTv = (TextView) findView(R.id.HomeIcon_overIv);
		backIv = (ImageView) findView(R.id.HomeIcon_backIv);
		homeIconIv0 = (ImageView) findView(R.id.HomeIcon_iv0);
		homeIconIv1 = (ImageView) findView(R.id.HomeIcon_iv1);
		homeIconIv2 = (ImageView) findView(R.id.HomeIcon_iv2);
		homeIconIv3 = (ImageView) findView(R.id.HomeIcon_iv3);
		homeIconIv4 = (ImageView) findView(R.id.HomeIcon_iv4);
		homeIconIv5 = (ImageView) findView(R.id.HomeIcon_iv5);
		homeIconIv6 = (ImageView) findView(R.id.HomeIcon_iv6);
		homeIconSelectIv0 = (ImageView) findView(R.id.HomeIcon_seletedIv0);
		homeIconSelectIv1 = (ImageView) findView(R.id.HomeIcon_seletedIv1);
		homeIconSelectIv2 = (ImageView) findView(R.id.HomeIcon_seletedIv2);
		homeIconSelectIv3 = (ImageView) findView(R.id.HomeIcon_seletedIv3);
		homeIconSelectIv4 = (ImageView) findView(R.id.HomeIcon_seletedIv4);
		homeIconSelectIv5 = (ImageView) findView(R.id.HomeIcon_seletedIv5);
		homeIconSelectIv6 = (ImageView) findView(R.id.HomeIcon_seletedIv6);
		overTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		homeIconIv0.setOnClickListener(this);
		homeIconIv1.setOnClickListener(this);
		homeIconIv2.setOnClickListener(this);
		homeIconIv3.setOnClickListener(this);
		homeIconIv4.setOnClickListener(this);
		homeIconIv5.setOnClickListener(this);
		homeIconIv6.setOnClickListener(this);

		// Extras are optional; with no bundle the fields keep their defaults, so code stays "100"
		// and the first icon is ticked.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			hg = bundle.getString("HGID");
			homeName = bundle.getString("homeName");
			// getString returns null when the key is absent, so code can become null here; the
			// check below covers that case.
			code = bundle.getString("code");
		}

		// A null or "0" code picks the first icon, which sets code to "100", so neither value is
		// ever submitted.
		if (code == null || "0".equals(code)) {
			homeIconSelect(0);
		} else {
			showSelect();
		}
		// Pushed so that finishAllAcitviy in redirect also closes this screen.
		ActivityStack.getInstance().push(this);
	}

	/**
	 * Maps a code string to its icon index, e.g. "103" ticks the fourth icon (index 3). A code
	 * outside "100" to "106" matches no branch, so no tick is shown and code keeps the
	 * unrecognised value.
	 */
	private void showSelect() {

		if ("100".equals(code)) {
			homeIconSelect(0);
		} else if ("101".equals(code)) {
			homeIconSelect(1);
		} else if ("102".equals(code)) {
			homeIconSelect(2);
		} else if ("103".equals(code)) {
			homeIconSelect(3);
		} else if ("104".equals(code)) {
			homeIconSelect(4);
		} else if ("105".equals(code)) {
			homeIconSelect(5);
		} else if ("106".equals(code)) {
			homeIconSelect(6);
		}
	}

	@Override
	public void onBackPressed() {
		// Removed before the default back handling finishes the activity, so ActivityStack does
		// not keep a finished screen.
		ActivityStack.getInstance().remove(this);
		super.onBackPressed();
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// The back and finish buttons and the seven icons share this listener; the view id picks
		// the action.
		switch (v.getId()) {
		case R.id.HomeIcon_backIv:
			onBackPressed();
			break;
		case R.id.HomeIcon_overIv:
			gatewayInstallOver();
			break;
		case R.id.HomeIcon_iv0:
			homeIconSelect(0);
			break;
		case R.id.HomeIcon_iv1:
			homeIconSelect(1);
			break;
		case R.id.HomeIcon_iv2:
			homeIconSelect(2);
			break;
		case R.id.HomeIcon_iv3:
			homeIconSelect(3);
			break;
		case R.id.HomeIcon_iv4:
			homeIconSelect(4);
			break;
		case R.id.HomeIcon_iv5:
			homeIconSelect(5);
			break;
		case R.id.HomeIcon_iv6:
			homeIconSelect(6);
			break;
		default:
			break;
		}
	}

	/**
	 * Each case first hides all ticks, then shows one and stores its code, e.g. select 2 shows
	 * homeIconSelectIv2 and sets code to "102"; an index outside 0 to 6 changes nothing.
	 */
	private void homeIconSelect(int select) {

		switch (select) {
		case 0:
			clearAllSelect();
			homeIconSelectIv0.setVisibility(View.VISIBLE);
			code = "100";
			break;
		case 1:
			clearAllSelect();
			homeIconSelectIv1.setVisibility(View.VISIBLE);
			code = "101";
			break;
		case 2:
			clearAllSelect();
			homeIconSelectIv2.setVisibility(View.VISIBLE);
			code = "102";
			break;
		case 3:
			clearAllSelect();
			homeIconSelectIv3.setVisibility(View.VISIBLE);
			code = "103";
			break;
		case 4:
			clearAllSelect();
			homeIconSelectIv4.setVisibility(View.VISIBLE);
			code = "104";
			break;
		case 5:
			clearAllSelect();
			homeIconSelectIv5.setVisibility(View.VISIBLE);
			code = "105";
			break;
		case 6:
			clearAllSelect();
			homeIconSelectIv6.setVisibility(View.VISIBLE);
			code = "106";
			break;
		default:
			break;
		}
	}

	private void clearAllSelect() {
		homeIconSelectIv0.setVisibility(View.INVISIBLE);
		homeIconSelectIv1.setVisibility(View.INVISIBLE);
		homeIconSelectIv2.setVisibility(View.INVISIBLE);
		homeIconSelectIv3.setVisibility(View.INVISIBLE);
		homeIconSelectIv4.setVisibility(View.INVISIBLE);
		homeIconSelectIv5.setVisibility(View.INVISIBLE);
		homeIconSelectIv6.setVisibility(View.INVISIBLE);
	}

	/**
	 * 将网关注册到服务器
	 */
	private void gatewayInstallOver() {
		// The dialog stays up until onHttpResponse hides it.
		showProgressDialog("正在设置网关，请稍候...");
		// Reads code at tap time, so the last icon chosen is the one submitted; "hg" and the empty
		// string are fixed arguments of this call.
		HttpRequest.getInstance().userSetApp(App.token, "hg", hg, code,
				homeName, "", getHandler());
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// Hidden before the cmd switch, so any reply closes the progress dialog.
		hideProgressDialog();
		switch (cmd) {
		case CMD.userSetApp:// 注册网关
			UserSetAppResponseBean usaBean = JsonUtil.objectFromJson(json,
					UserSetAppResponseBean.class); // 返回值

			// A reply that fails to parse is reported as system busy instead of being
			// dereferenced.
			if (usaBean != null && ErrorCode.ECODE_SUCCESS.equals(usaBean.getEcode())) {// 成功
				showToast("设置成功");
				redirect();
			} else if (usaBean == null || ErrorCode.ECODE_SYSBUSI.equals(usaBean.getEcode())) {
				showToast("系统繁忙");
			} else if ("-200".equals(usaBean.getEcode())) {
				showToast("网络异常，请检查您的网络设置");
			} else {
				// Any other error code shows the server message, or nothing when that message is
				// null.
				if (usaBean.getEmsg() != null) {
					showToast(usaBean.getEmsg());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 安装注册成功就跳转到指定的页面
	 */
	private void redirect() {
		// An App.status of 1 or 2 opens the device type list for this gateway; any other status
		// opens the gateway and home screen.
		if (App.status == 2 || App.status == 1) {
			Intent intent = new Intent(HomeIconActivity.this,
					DeviceTypeListActivity.class);
			intent.putExtra("hgId", hg);
			startActivity(intent);
		} else {
			Intent i = new Intent(HomeIconActivity.this,
					GatewayAndHomeActivity.class);
			startActivity(i);
		}

		// Called after startActivity, so the next screen is already requested when every tracked
		// activity, this one included, is finished.
		ActivityStack.getInstance().finishAllAcitviy();
	}
}
