/*
 * Form for sharing a gateway with another user by the id typed in. The gateway comes as the "item"
 * extra. Confirm sends a "new" userShareHG request, and onHttpResponse reads the reply; on success
 * it broadcasts through MyBrodcastSend.shareRefresh and closes.
 */
package com.dorlarix.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.UserShareHgResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

public class ShareAddActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backIv;
	private EditText xzgIdEt;
	private TextView confirmTv, hgNameTv;

	private String xzgId;

	private DeviceHouseItem item;

	@Override
	public int rootViewRes() {
		return R.layout.activity_share_add;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		backIv = (ImageView) findView(R.id.share_add_backIv);
		xzgIdEt = (EditText) findView(R.id.share_add_shareIdEt);
		confirmTv = (TextView) findView(R.id.share_add_confirmTv);
		hgNameTv = (TextView) findView(R.id.share_add_hgNameTv);

		backIv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);

		// The caller must supply "item"; its name labels the form and its id is sent with the
		// request.
		item = (DeviceHouseItem) getIntent().getSerializableExtra("item");
		hgNameTv.setText(item.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_add_backIv:
			onBackPressed();
			break;

		case R.id.share_add_confirmTv:
			addShare();
			break;
		default:
			break;
		}
	}

	private void addShare() {
		xzgId = xzgIdEt.getText().toString();
		// Only an empty field is rejected; any other text, spaces included, is sent unchanged as
		// the share id.
		if (TextUtils.isEmpty(xzgId)) {
			showToast("请输入小总管ID");
		} else {
			// Same call ShareActivity uses, with the "new" action and the typed id in the share id
			// slot.
			HttpRequest.getInstance().userShareHG(App.token, "new",
					item.getId(), xzgId, getHandler());
			showProgressDialog("正在添加分享，请稍候...");
		}
	}

	@Override
	public void onHttpResponse(int request_mode, String rspJson) {
		hideProgressDialog();
		switch (request_mode) {
		case CMD.user_share_hg:
			UserShareHgResponseBean responseBean = JsonUtil.objectFromJson(rspJson,
					UserShareHgResponseBean.class);
			// On success the refresh broadcast goes out before finish(). The parameter-format code
			// is shown as an id that does not exist, and other codes fall back to the server
			// message if there is one.
			if (ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
				showToast("添加分享成功");
				notifyShareRefresh();
				finish();
			} else if (ErrorCode.ECODE_SYSBUSI.equals(responseBean.getEcode())) {
				showToast("系统繁忙");
			} else if (ErrorCode.ECODE_PARAM_FORMAT_ERR.equals(responseBean.getEcode())) {
				showToast("小总管号不存在");
			} else {
				if (!TextUtils.isEmpty(responseBean.getEmsg())) {
					showToast(responseBean.getEmsg());
				}
			}
			break;

		default:
			break;
		}
	}

	private void notifyShareRefresh() {
		MyBrodcastSend.shareRefresh(this);
	}
}
