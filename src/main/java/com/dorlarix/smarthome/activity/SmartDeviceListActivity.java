/*
 * Lists the smart devices stored locally for the gateway id in the "hgId" extra, and lets the user
 * open one device's settings or delete one. initData reads the rows from DBService into DeviceItem
 * objects and gives them to the adapter. It runs again whenever a LOCAL_REFRESH broadcast arrives.
 * Deletion is a mode: the popup menu switches the adapter to a second row layout, a tap picks one
 * row, and the bottom bar opens a confirm dialog that sends the server request. Only after
 * onHttpResponse sees a success code are the local rows removed, the mode left and a refresh
 * broadcast sent.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.SmartDeviceListAdapter;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the buttons and both popup entries, dispatched in onClick by
 * view id, and as the list's item listener.
 */
public class SmartDeviceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backIv;// back button
    private ListView deviceLv;// device list
    private PopupWindow menuWindow;// popup menu
    private ImageView menuIv;// menu button
    private TextView addDeviceTv, delDeviceTv;// popup menu entries: add / delete device
    private TextView cancelTv;// leaves delete mode
    private RelativeLayout bottomLayout;// bottom bar shown in delete mode

    private LinearLayout delLayout;// delete button

    private SmartDeviceListAdapter deviceListadapter;
    /**
     * Decides in onItemClick whether a tap selects a row for deletion or opens its settings; set
     * by changeToDeleteState and cleared by cancelDeleteState.
     */
    private boolean isDeleteState;// whether the list is in delete mode
    /**
     * Rebuilt as a new list on every initData call; positions from onItemClick index into it, so
     * it must stay the same list the adapter was last given.
     */
    private List<DeviceItem> items;// devices shown in the list
    private DeviceListReceiver deviceListReceiver;
    /**
     * Gateway id from the launching intent; sent with the delete request and passed on to the
     * pairing and settings screens.
     */
    private String hgId;
    private DBService dbService;

    @Override
    public int rootViewRes() {
        return R.layout.activity_smart_device_detail_list;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field for the delete path and the dialog; initData looks up its own local
        // instance instead.
        dbService = DBService.getInstance(SmartDeviceListActivity.this);
        initView();
        initData();
        // The receiver is registered here and only unregistered in onDestroy, so a refresh also
        // reloads this list while another screen is in front.
        registerDeviceListReceiver();
    }

    private void initView() {
        backIv = (ImageView)findView(R.id.device_list_backIv);
        backIv.setOnClickListener(this);
        deviceLv = (ListView)findView(R.id.device_list_listview);
        deviceLv.setOnItemClickListener(this);
        menuIv = (ImageView)findView(R.id.device_list_menu);
        menuIv.setOnClickListener(this);
        cancelTv = (TextView)findView(R.id.device_list_cancel);
        cancelTv.setOnClickListener(this);
        bottomLayout = (RelativeLayout)findView(R.id.device_list_bottom);
        delLayout = (LinearLayout)findView(R.id.device_list_del);
        delLayout.setOnClickListener(this);

        // popup menu and its entries
        View menuView = inflateView(R.layout.device_list_popup_menu);
        addDeviceTv = (TextView)menuView.findViewById(R.id.device_list_popup_addDeviceTv);
        delDeviceTv = (TextView)menuView.findViewById(R.id.device_list_popup_delDeviceTv);
        addDeviceTv.setOnClickListener(this);
        delDeviceTv.setOnClickListener(this);
        // Focusable, with a background drawable and outside touches enabled, so a tap outside the
        // popup or the back key dismisses it.
        menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setOutsideTouchable(true);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(deviceListReceiver);
        super.onDestroy();
    }

    private void registerDeviceListReceiver() {
        deviceListReceiver = new DeviceListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyCustomAction.LOCAL_REFRESH);
        registerReceiver(deviceListReceiver, intentFilter);
    }

    class DeviceListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reload the list when a refresh broadcast arrives
            initData();
        }
    }

    private void initData() {
        // The id is read from the intent again on every call, so a refresh reloads the same
        // gateway.
        hgId = getIntent().getStringExtra("hgId");
        items = new ArrayList<DeviceItem>();
        DBService dbService = DBService.getInstance(getContext());
        // load the devices of this gateway from the local database
        Cursor cursor = null;
        try {
            cursor = dbService.selectDeviceByHgId(hgId);
            while (cursor.moveToNext()) {
                DeviceItem item = new DeviceItem();
                // Column 0 is skipped; columns 1 to 5 are read as id, gateway id, name, code and
                // style, so this depends on the column order that selectDeviceByHgId returns.
                String id = cursor.getString(1);
                String hgid = cursor.getString(2);
                String name = cursor.getString(3);
                String code = cursor.getString(4);
                String style = cursor.getString(5);
                item.setId(id);
                item.setHgid(hgid);
                item.setName(name);
                item.setCode(code);
                item.setStyle(style);
                items.add(item);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            if (cursor != null)
                cursor.close();
        }
        // The adapter is created only on the first call. Later calls from refresh broadcasts swap
        // in the new list and redraw, keeping whichever row layout the adapter currently holds, so
        // delete mode survives a refresh.
        if (deviceListadapter == null) {
            deviceListadapter = new SmartDeviceListAdapter(SmartDeviceListActivity.this);
            deviceListadapter.setResourceId(R.layout.item_of_smart_device_detail_listview);
            deviceListadapter.setItems(items);
            deviceLv.setAdapter(deviceListadapter);
        } else {
            deviceListadapter.setItems(items);
            deviceListadapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.device_list_backIv:
            onBackPressed();
            break;
        case R.id.device_list_menu:
            switchMenuShow();
            break;
        case R.id.device_list_cancel:
            cancelDeleteState();
            break;
        case R.id.device_list_del:
            showDelDevicedDialog();
            break;
        case R.id.device_list_popup_addDeviceTv:
            moveToPairSmartDeviceActivity();
            break;
        case R.id.device_list_popup_delDeviceTv:
            changeToDeleteState();
            break;
        default:
            break;
        }
    }

    /**
     * The popup is closed first, then pairing opens for the same gateway.
     */
    private void moveToPairSmartDeviceActivity() {
        menuWindow.dismiss();
        Intent intent = new Intent(SmartDeviceListActivity.this, PairSmartDeviceActivity.class);
        intent.putExtra("hgId", hgId);
        startActivity(intent);
    }

    /**
     * Looked up when the delete is confirmed and cleared once its lock is released. delDeviceId
     * and delDeviceStyle come from the last row tapped in delete mode.
     */
    private HyDevice device;
    private String delDeviceId;
    private String delDeviceStyle;

    /**
     * Builds the dialog with show() before setContentView on its window, so the custom layout
     * replaces the default content. Only the confirm button acts; cancel and close just dismiss.
     */
    private void showDelDevicedDialog() {
        View dialogView = inflateView(R.layout.custom_dialog_delete);
        final AlertDialog alertDialog = new AlertDialog.Builder(SmartDeviceListActivity.this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialogView);
        ImageView closeIv = (ImageView)dialogView.findViewById(R.id.custom_dialog_delete_closeIv);
        TextView confirmTv = (TextView)dialogView.findViewById(R.id.custom_dialog_delete_confirmTv);
        TextView cancelTv = (TextView)dialogView.findViewById(R.id.custom_dialog_delete_cancelTv);
        confirmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressDialog("\u6b63\u5728\u5220\u9664\u8bbe\u5907\uff0c\u8bf7\u7a0d\u5019...");
                alertDialog.dismiss();
                // remember the HY device so it can be unlocked once the server confirms the deletion
                device = dbService.queryHYDeviceBySid(delDeviceId);
                // The request deletes delDeviceId; the reply is handled in onHttpResponse under
                // CMD.delDevice.
                HttpRequest.getInstance().delDevice(App.token, hgId, "del", delDeviceId, 0, getHandler());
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

    /**
     * Restores normal mode: clears the adapter's selected row with -1 and switches rows back to
     * the normal layout.
     */
    private void cancelDeleteState() {
        cancelTv.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // The bar color is reset so that the next entry into delete mode starts with the
        // unselected look until setItemSelect recolors it.
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.delete_bg));
        delLayout.setClickable(false);
        menuIv.setVisibility(View.VISIBLE);
        deviceListadapter.setDelPosition(-1);
        deviceListadapter.setResourceId(R.layout.item_of_smart_device_detail_listview);
        deviceListadapter.notifyDataSetChanged();
        isDeleteState = false;
    }

    /**
     * Enters delete mode with the delete bar not clickable until a row is picked. The adapter
     * draws the second row layout while this mode lasts.
     */
    private void changeToDeleteState() {
        menuWindow.dismiss();
        menuIv.setVisibility(View.GONE);
        cancelTv.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        delLayout.setClickable(false);
        deviceListadapter.setResourceId(R.layout.item_of_smart_device_detail_listview2);
        deviceListadapter.notifyDataSetChanged();
        isDeleteState = true;
    }

    /**
     * The menu button toggles the popup, anchored below the button.
     */
    private void switchMenuShow() {
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        } else {
            menuWindow.showAsDropDown(menuIv);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isDeleteState) {// delete mode
            setItemSelect(view, position);
        } else {// normal mode
            moveToDeviceSettingActivity(position);
        }
    }

    /**
     * Marks the tapped row in the adapter and records its id and style for the dialog and for
     * deleteLocalDeviceData. Tapping another row replaces both. The bar switches to the selected
     * color and becomes clickable once the adapter reports a position other than -1.
     */
    private void setItemSelect(View view, int position) {
        deviceListadapter.setDelPosition(position);
        deviceListadapter.notifyDataSetChanged();
        DeviceItem deviceItem = items.get(position);
        delDeviceId = deviceItem.getId();
        delDeviceStyle = deviceItem.getStyle();
        if (deviceListadapter.getDelPosition() != -1) {// an item is selected
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.login_bg));
            delLayout.setClickable(true);
        }
    }

    /**
     * Passes the row's id, style, name and code, along with the gateway id, to the settings
     * screen.
     */
    private void moveToDeviceSettingActivity(int position) {
        DeviceItem deviceItem = items.get(position);
        Intent intent = new Intent(SmartDeviceListActivity.this, DeviceSettingActivity.class);
        intent.putExtra("deviceId", deviceItem.getId());
        intent.putExtra("hgId", hgId);
        intent.putExtra("style", deviceItem.getStyle());
        intent.putExtra("nickName", deviceItem.getName());
        intent.putExtra("code", deviceItem.getCode());
        startActivity(intent);
    }

    @Override
    public void onHttpResponse(int cmd, String responseMsg) {
        // Hides the progress dialog that was shown when the delete was confirmed.
        hideProgressDialog();
        switch (cmd) {
        case CMD.delDevice:// delete device
            ResponseBean responseBean = JsonUtil.objectFromJson(responseMsg, ResponseBean.class);
            // On success the order matters: the local rows are removed using delDeviceId and
            // delDeviceStyle before cancelDeleteState resets the mode, and the refresh broadcast
            // then makes initData reload the list without the deleted row. On failure the server's
            // message is shown and delete mode stays on.
            if (ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())) {
                deleteLocalDeviceData();
                cancelDeleteState();
                notifyRefresh();
                showToast("\u5220\u9664\u8bbe\u5907\u6210\u529f");
            } else {
                showToast(responseBean.getEmsg());
            }
            break;
        default:
            break;
        }
    }

    private void notifyRefresh() {
        MyBrodcastSend.localRefresh(SmartDeviceListActivity.this);
    }

    /**
     * Removes the device's custom rules, device row and perception rows from the local database.
     * If a HY device was found at confirm time, it is marked unlocked with no LAN address and
     * passed to BLUtil.deviceLock. Clearing device afterwards stops a later delete from reusing
     * it.
     */
    private void deleteLocalDeviceData() {
        if (delDeviceId != null) {
            dbService.deleteCustomRuleByDeviceId(delDeviceId);
            dbService.deleteDeviceById(delDeviceId);
            dbService.deletePerceptionByDeviceId(delDeviceId);
            // release the lock held on the HY device
            if (device != null) {
                // The type depends only on the style prefix: a style starting with "HY" gives 1,
                // and any other style, such as one starting with "YS", gives 0.
                boolean isHeyu = delDeviceStyle.startsWith("HY");
                int deviceType = isHeyu ? 1 : 0;
                device.setLock(false);
                device.setLanaddr(null);
                BLUtil.getInstance().deviceLock(device, deviceType);
                device = null;
            }
            // cameras are also removed from the Ezviz account
            if (delDeviceStyle.startsWith("YS")) {
                // The Ezviz call runs off the UI thread. The local camera row is removed only when
                // Ezviz reports success; a BaseException is only logged. The id is kept here, as a
                // later selection changes delDeviceId.
                final String cameraId = delDeviceId;
                new Thread() {
                    public void run() {
                        try {
                            Boolean deleteResult = EzvizAPI.getInstance().deleteDevice(cameraId);
                            KLog.i("\u6444\u50cf\u5934\u5220\u9664\u7ed3\u679c", "\u6444\u50cf\u5934\u5220\u9664\u7ed3\u679c" + deleteResult);
                            if (deleteResult) {
                                // 数据库在主线程上删，免得这里关库时主线程的查询失败
                                getHandler().post(new Runnable() {
                                    public void run() {
                                        dbService.deleteYSCamera(cameraId);
                                    }
                                });
                            }
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }
}
