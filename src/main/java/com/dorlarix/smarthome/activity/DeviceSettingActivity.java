/*
 * Lets the user name a device and choose where it is installed, then saves both to the server and
 * to the local database. initView reads the extras style, deviceId, hgId, nickName, code, isFirst
 * and isInstall, fills the header, and picks a default location code for the style when none is
 * given. The arrow buttons step the location code through a per-style array, and save sends
 * userSetApp. onHttpResponse then inserts or updates the local device row, opens the next screen,
 * and finishes the activities registered in ActivityStack. The activity pushes itself onto
 * ActivityStack in initView and removes itself in onBackPressed.
 */
package com.dorlarix.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.Arrays;

public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are location codes used as keys into BaseData.locationCode. changeLocation finds the
     * current code with Arrays.binarySearch, so each array must stay sorted in ascending order.
     */
    private static final int[] LS_LOCATION = {209, 210, 211};
    private static final int[] MC_LOCATION = {100, 101, 102, 103, 212};
    private static final int[] COMMON_LOCATION = {200, 201, 202, 203, 204, 205, 206, 207, 208};

    private ImageView backIv;
    private ImageView deviceLogoIv;
    private TextView typeNameTv;
    private TextView deviceIdTv;
    private EditText nickNameEt;
    private TextView locationTv;
    private TextView locationDescTv;
    private ImageView leftArrowIv;
    private ImageView rightArrowIv;
    private TextView saveTv;

    /**
     * The style string selects the icon, the type name, the default code and which location array
     * the arrows cycle through.
     */
    private String style;
    private String code;
    private String deviceId;
    private String nickName;
    private String hgId;

    /**
     * Set from the intent; after a successful save it picks MainActivity instead of
     * SmartDeviceListActivity.
     */
    private boolean isFirst;

    /**
     * While true, back navigation is refused, so the user cannot leave during installation without
     * saving.
     */
    private boolean isInstall;

    @Override
    public int rootViewRes() {
        return R.layout.activity_device_setting;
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


    @Override
    public void onBackPressed() {
        // The back icon also reaches this method through onClick, so it is blocked during
        // installation too.
        if (isInstall) {
            showToast("智能设备未配置完成，请继续完成智能设备配置");
            return;
        }
        // Undoes the push made in initView.
        ActivityStack.getInstance().remove(this);
        super.onBackPressed();
    }

    private void initView() {
        ActivityStack.getInstance().push(this);

        backIv = (ImageView) findView(R.id.device_setting_backIv);

        deviceLogoIv = (ImageView) findView(R.id.device_setting_logoIv);
        typeNameTv = (TextView) findView(R.id.device_setting_typeNameTv);
        deviceIdTv = (TextView) findView(R.id.device_setting_sidTv);
        nickNameEt = (EditText) findView(R.id.device_setting_deviceNameEt);
        locationTv = (TextView) findView(R.id.device_setting_locationTv);
        locationDescTv = (TextView) findView(R.id.device_setting_locationDescTv);
        leftArrowIv = (ImageView) findView(R.id.device_setting_left_arrowIv);
        rightArrowIv = (ImageView) findView(R.id.device_setting_right_arrowIv);
        saveTv = (TextView) findView(R.id.device_setting_saveTv);

        backIv.setOnClickListener(this);
        leftArrowIv.setOnClickListener(this);
        rightArrowIv.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        Intent intent = getIntent();
        style = intent.getStringExtra("style");
        deviceId = intent.getStringExtra("deviceId");
        hgId = intent.getStringExtra("hgId");
        nickName = intent.getStringExtra("nickName");
        isFirst = intent.getBooleanExtra("isFirst", false);
        isInstall = intent.getBooleanExtra("isInstall", false);

        // The type name comes from BaseData.deveiceMap, keyed by the same style string.
        if (!TextUtils.isEmpty(style)) {
            // A style without an icon shows the unknown-device icon.
            Integer logo = BaseData.icoMap.get(style);
            deviceLogoIv.setImageResource(logo != null ? logo : R.drawable.liandong_device_unknown);
            typeNameTv.setText(BaseData.deveiceMap.get(style));
        }

        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdTv.setText("ID:" + deviceId);
        }

        if (!TextUtils.isEmpty(nickName)) {
            nickNameEt.setText(nickName);
        }

        code = intent.getStringExtra("code");
        // Default codes when none is passed: MC001 gives 100, SF001 gives 213, LS001 gives 209,
        // and any other style gives 200. Each default is the first entry of its array, except 213
        // for SF001, whose arrows are hidden below so the code cannot be changed.
        if (TextUtils.isEmpty(code)) {
            if ("MC001".equals(style)) {
                code = "100";
            } else if ("SF001".equals(style)) {
                code = "213";
            } else if ("LS001".equals(style)) {
                code = "209";
            } else {
                code = "200";
            }
        }
        String location = BaseData.locationCode.get(code);
        locationTv.setText(location);
        // INVISIBLE keeps the space of the arrows in the layout. SF001 shows a
        // carried-on-the-person description instead of an installation place.
        if ("SF001".equals(style)) {
            leftArrowIv.setVisibility(View.INVISIBLE);
            rightArrowIv.setVisibility(View.INVISIBLE);
            locationDescTv.setText("随身携带");
        } else {
            locationDescTv.setText("将设备安装在" + location);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_setting_backIv: {
                onBackPressed();
            }
            break;

            case R.id.device_setting_left_arrowIv: {
                // 1 steps to the previous location and 2 steps to the next one; changeLocation
                // treats any other value as staying put.
                changeLocation(1, style);
            }
            break;

            case R.id.device_setting_right_arrowIv: {
                changeLocation(2, style);
            }
            break;

            case R.id.device_setting_saveTv: {
                save();
            }
            break;

            default:
                break;
        }
    }

    private void save() {
        // The field is refreshed before the request so that onHttpResponse stores the same name
        // that was sent.
        nickName = nickNameEt.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast("请输入设备别名");
        } else {
            // The reply arrives asynchronously in onHttpResponse with cmd CMD.userSetApp, and the
            // progress dialog shown next is hidden there.
            HttpRequest.getInstance().userSetApp(App.token, "dev", deviceId, code, nickName, "", getHandler());
            showProgressDialog("正在提交数据，请稍候...");
        }
    }

    private void changeLocation(int select, String style) {
        // Integer.valueOf throws NumberFormatException if the code passed in the intent is not
        // numeric.
        int codeInt = Integer.valueOf(code);
        int[] array;
        if ("MC001".equals(style)) {
            array = MC_LOCATION;
            Arrays.binarySearch(array, codeInt);
        } else if ("LS001".equals(style)) {
            array = LS_LOCATION;
        } else {
            array = COMMON_LOCATION;
        }

        // binarySearch returns the index of the current code. Only a result of -1 (a code below
        // every entry) is reset to 0. For example, code 100 with MC001 gives index 0; pressing
        // left makes it -1, which wraps to 4, so the code becomes 212.
        int index = Arrays.binarySearch(array, codeInt);

        if (index == -1) {
            index = 0;
        }
        if (select == 1) {
            index--;
        } else if (select == 2) {
            index++;
        }

        // wrap around at both ends of the location list
        if (index < 0) {
            index = array.length - 1;
        }
        // For example, with LS001 and code 211 the index is 2; pressing right gives 3, which wraps
        // to 0, so the code becomes 209.
        if (index >= array.length) {
            index = 0;
        }
        // Storing the new code in the field is what makes save send the chosen location.
        code = String.valueOf(array[index]);
        String location = BaseData.locationCode.get(code);
        locationTv.setText(location);
        locationDescTv.setText("将设备安装在" + location);
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        // The dialog is hidden before dispatching, so every response, whatever its cmd, closes it.
        hideProgressDialog();
        super.onHttpResponse(cmd, json);
        switch (cmd) {
            // response to userSetApp
            case CMD.userSetApp: {
                ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                // JSON that fails to parse into a bean is treated like the system-busy code.
                String ecode = responseBean == null ? ErrorCode.ECODE_SYSBUSI : responseBean.getEcode();
                if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
                    DBService dbService = DBService.getInstance(getContext());
                    // The local record is keyed by deviceId: an existing row is updated, otherwise
                    // a new one is inserted.
                    Cursor cursor = dbService.selectDeviceByDeviceId(deviceId);
                    if (cursor.moveToNext()) {
                        dbService.updateDevice(deviceId, hgId, nickName, code, style);
                    } else {
                        dbService.insertDevice(deviceId, hgId, nickName, code, style);
                    }
                    cursor.close();

                    Intent intent = new Intent();

                    if (isFirst) {
                        intent.setClass(this, MainActivity.class);
                    } else {
                        // The hub id is forwarded so the device list opens for the same hub.
                        intent.setClass(this, SmartDeviceListActivity.class);
                        intent.putExtra("hgId", getIntent().getStringExtra("hgId"));
                    }
                    startActivity(intent);
                    // The next screen is started before the activities registered in ActivityStack
                    // are finished; this one was registered by initView.
                    ActivityStack.getInstance().finishAllAcitviy();

                } else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
                    showToast("系统繁忙");
                } else if ("-200".equals(ecode)) {
                    showToast("网络异常，请稍后重试...");
                } else {
                    // responseBean is non-null here, because a null bean yields ECODE_SYSBUSI,
                    // which is handled above.
                    if (responseBean.getEmsg() != null) {
                        showToast(responseBean.getEmsg());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Enter and D-pad centre are consumed by returning true, so they never reach the focused
        // view, including the name field.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch-down that no child view consumed hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // hideSoftInputFromWindow needs a window token, so both the focused view and its token
            // are checked first.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }

        return super.onTouchEvent(event);
    }
}
