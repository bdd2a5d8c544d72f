/*
 * Lists the users a gateway is shared with, and lets the user remove one share or open the screen
 * that adds one. The gateway arrives as the "item" extra. Every server call goes through
 * userShareHG with either "query" or "del", and the shared flag field records which was sent last
 * so onHttpResponse knows how to read the reply. Delete mode is entered from the popup menu and
 * left by cancel or by any successful query; it swaps the row layout and lets one row be chosen. A
 * ShARE_REFRESH broadcast, received from onCreate until onDestroy, triggers a fresh query.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.ShareListAdapter;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.FlowItem;
import com.dorlarix.smarthome.response.UserShareHgResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.Arrays;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private ImageView shareBackIv, shareMenu;
	private TextView shareCancel, shareAddShare, shareDelShare;

	/**
	 * nickCode of the row last chosen in delete mode, sent as the share id of a "del" request;
	 * null until a row is chosen.
	 */
	private String delShareId;

	/**
	 * True while rows can be selected; onItemClick ignores taps otherwise.
	 */
	private boolean isDeleteState;

	private RelativeLayout shareBottom;
	private LinearLayout shareDel;

	private DeviceHouseItem item;
	private PopupWindow menuWindow;
	private ListView shareListView;
	private ShareListAdapter shareListAdapter;

	private ShareRefreshReceiver shareRefreshReceiver;

	/**
	 * Action of the last userShareHG call, "query" or "del"; onHttpResponse picks its branch from
	 * it, so it must be set before each request is sent.
	 */
	private String flag;

	@Override
	public int rootViewRes() {
		return R.layout.activity_share;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it reads the gateway item whose id getShareIdFromServer sends,
		// and builds the views the reply handlers touch.
		initView();
		getShareIdFromServer();
		registerShareRefreshReceiver();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterShareRefreshReceiver();
		super.onDestroy();
	}

	private void registerShareRefreshReceiver() {
		shareRefreshReceiver = new ShareRefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(MyCustomAction.ShARE_REFRESH);
		registerReceiver(shareRefreshReceiver, intentFilter);
	}

	private void unregisterShareRefreshReceiver() {
		unregisterReceiver(shareRefreshReceiver);
	}

	private void getShareIdFromServer() {
		// Set before sending so the reply is handled as a list refresh; after a successful delete
		// this also turns "del" back into "query".
		flag = "query";
		// A query passes an empty share id; a delete passes delShareId in the same slot.
		HttpRequest.getInstance().userShareHG(App.token, flag, item.getId(), "",
				getHandler());
		showProgressDialog("正在获取网关分享数据，请稍候...");
	}

	private void initView() {
		shareBackIv = (ImageView) findView(R.id.share_backIv);
		shareBackIv.setOnClickListener(this);

		shareMenu = (ImageView) findView(R.id.share_menu);
		shareMenu.setOnClickListener(this);

		shareCancel = (TextView) findView(R.id.share_cancel);
		shareCancel.setOnClickListener(this);

		shareBottom = (RelativeLayout) findView(R.id.share_bottom);

		shareDel = (LinearLayout) findView(R.id.share_del);
		shareDel.setOnClickListener(this);

		View shareMenuView = inflateView(R.layout.share_popup_menu);
		shareAddShare = (TextView) shareMenuView
				.findViewById(R.id.share_popup_addShareTv);
		shareDelShare = (TextView) shareMenuView
				.findViewById(R.id.share_popup_delShareTv);
		shareAddShare.setOnClickListener(this);
		shareDelShare.setOnClickListener(this);

		// Popup holding the add and delete entries, shown below the menu icon by switchMenuShow.
		menuWindow = new PopupWindow(shareMenuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Gateway passed in by the caller; its id keys every share request, and it is forwarded to
		// ShareAddActivity.
		item = (DeviceHouseItem) getIntent().getSerializableExtra("item");
		shareListView = (ListView) findView(R.id.share_listview);
		// Until the first query reply the menu's delete works on an empty list.
		shareListAdapter = new ShareListAdapter(this);
		shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row taps only select a share while in delete mode.
				if (isDeleteState) {
					setItemSelect(view, position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_backIv:
			onBackPressed();
			break;

		case R.id.share_menu:
			switchMenuShow();
			break;

		case R.id.share_cancel:
			cancelDeleteState();
			break;

		case R.id.share_del:
			showDelShareDialog();
			break;

		case R.id.share_popup_addShareTv:
			moveToShareAddActivity();
			break;

		case R.id.share_popup_delShareTv:
			changeToDeleteState();
			break;

		default:
			break;
		}
	}

	private void setItemSelect(View view, int index) {
		// Store the chosen position in the adapter and redraw the list with it.
		shareListAdapter.setDelPosition(index);
		shareListAdapter.notifyDataSetChanged();

		// The chosen row's nickCode becomes the id the delete dialog sends.
		delShareId = ((FlowItem) shareListAdapter.getItem(index)).getNickCode();
		// The bottom bar takes the active colour and the delete button becomes usable only once a
		// real position is stored; changeToDeleteState leaves it disabled.
		if (shareListAdapter.getDelPosition() != -1) {
			shareBottom.setBackgroundColor(getResources().getColor(
					R.color.login_bg));
			shareDel.setEnabled(true);
		}
	}

	private void showDelShareDialog() {
		View view = inflateView(R.layout.custom_dialog_delete);

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		// The custom layout is put into the window after show(), replacing the dialog's default
		// content.
		alertDialog.getWindow().setContentView(view);
		ImageView closeIv = (ImageView) view
				.findViewById(R.id.custom_dialog_delete_closeIv);
		TextView confirmTv = (TextView) view
				.findViewById(R.id.custom_dialog_delete_confirmTv);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.custom_dialog_delete_cancelTv);
		TextView descTv = (TextView) view
				.findViewById(R.id.custom_dialog_delete_descTv);

		descTv.setText("您确定要删除分享吗？");
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog("正在删除分享，请稍候...");
				alertDialog.dismiss();
				// Mark the reply as a delete before sending; the share removed is delShareId from
				// the last row chosen.
				flag = "del";
				HttpRequest.getInstance().userShareHG(App.token, flag,
						item.getId(), delShareId, getHandler());
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void cancelDeleteState() {
		// Back to normal mode: hide cancel and the bottom bar, restore the inactive colour and the
		// disabled delete button, and show the menu icon again.
		shareCancel.setVisibility(View.GONE);
		shareBottom.setVisibility(View.GONE);
		shareBottom.setBackgroundColor(getResources()
				.getColor(R.color.delete_bg));
		shareDel.setEnabled(false);
		shareMenu.setVisibility(View.VISIBLE);

		// -1 means no row is chosen, and the normal row layout replaces the selectable one.
		shareListAdapter.setDelPosition(-1);
		shareListAdapter.setResourceId(R.layout.share_list_item);
		shareListAdapter.notifyDataSetChanged();

		isDeleteState = false;
	}

	private void changeToDeleteState() {
		// Close the popup that started delete mode.
		menuWindow.dismiss();

		shareMenu.setVisibility(View.GONE);
		shareCancel.setVisibility(View.VISIBLE);
		shareBottom.setVisibility(View.VISIBLE);
		// Delete stays disabled until setItemSelect records a row.
		shareDel.setEnabled(false);

		// Row layout for delete mode; cancelDeleteState switches back to share_list_item.
		shareListAdapter.setResourceId(R.layout.share_list_item2);
		shareListAdapter.notifyDataSetChanged();

		isDeleteState = true;
	}

	private void moveToShareAddActivity() {
		menuWindow.dismiss();

		Intent intent = new Intent(this, ShareAddActivity.class);
		// ShareAddActivity reads the same "item" extra to know which gateway to share.
		intent.putExtra("item", item);
		startActivity(intent);
	}

	private void switchMenuShow() {
		// Tapping the menu icon toggles the popup.
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			menuWindow.showAsDropDown(shareMenu);
		}
	}

	@Override
	public void onHttpResponse(int request_mode, String rspJson) {
		// Hide the progress dialog shown with the request before reading the reply.
		hideProgressDialog();
		switch (request_mode) {
		case CMD.user_share_hg:
			UserShareHgResponseBean userShareHgResponseBean = JsonUtil
					.objectFromJson(rspJson, UserShareHgResponseBean.class);
			// On success the branch follows flag: a query fills the list, while a delete leaves
			// delete mode and queries again so the removed share disappears.
			if (ErrorCode.ECODE_SUCCESS.equals(userShareHgResponseBean.getEcode())) {
				if ("query".equals(flag)) {
					showToast("获取网关分享数据成功");
					handleQuerySucess(userShareHgResponseBean);
				} else if ("del".equals(flag)) {
					showToast("删除分享成功");
					cancelDeleteState();
					getShareIdFromServer();
				}
			} else if (ErrorCode.ECODE_SYSBUSI.equals(userShareHgResponseBean.getEcode())) {
				showToast("系统繁忙");
			} else {
				// Any other error code shows the server message, or nothing when that message is
				// empty.
				if (!TextUtils.isEmpty(userShareHgResponseBean.getEmsg())) {
					showToast(userShareHgResponseBean.getEmsg());
				}
			}
			break;
		default:
			break;
		}
	}

	private void handleQuerySucess(UserShareHgResponseBean responseBean) {
		if (responseBean != null) {
			// A new adapter per reply replaces the one from initView or from any earlier query;
			// with null or zero flows it is attached without setItems being called.
			shareListAdapter = new ShareListAdapter(this);
			FlowItem[] flows = responseBean.getFlows();
			if (flows != null && flows.length > 0) {
				shareListAdapter.setItems(Arrays.asList(flows));
			}
			shareListView.setAdapter(shareListAdapter);
			// Resets delete mode on the new adapter, so each refresh starts with no row chosen and
			// the normal row layout.
			cancelDeleteState();
		}
	}

	class ShareRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any ShARE_REFRESH broadcast re-queries the share list.
			getShareIdFromServer();
		}
	}
}
