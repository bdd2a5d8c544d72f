/*
 * Runs the base screen for controlling one device through BLUtil. Subclasses supply
 * getControlApiId, set sid and hgid, and call confirmDeviceStatue before other requests. That call
 * loads the device from the database by sid, checks the network, and marks the device remote when
 * the current Wi-Fi SSID differs from the stored one. It then queries the device state. Each
 * request runs BLUtil on a new thread and passes the JsonObject back on the UI thread to
 * dealControlDeviceResult, which either calls the listener or falls back to an online check, a
 * re-pair dialog or an offline dialog.
 */
package com.dorlarix.broadlink.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.activity.PairDeviceWifiActivity;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.hy.bean.WifiBean;
import com.dorlarix.hy.util.NetworkUtil;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.google.gson.JsonObject;
import com.beldelix.app.db.DBService;

/**
 * 博联控制父类，提供了查询状态和控制状态的方法，以及控制返回结果处理方法
 */
abstract class BLControlActivity extends Activity {
    /**
     * Replaced by confirmDeviceStatue on each call. Its LAN address is set to null when the Wi-Fi
     * flag is down, when the SSID differs, or when the server check reports the device online.
     */
    protected HyDevice device;
    /**
     * Starts true and is set false only in confirmDeviceStatue on an SSID mismatch. It decides
     * whether code -1000 leads to an online check or only a toast.
     */
    private boolean isLocal = true;
    private final String ERROR_DEVICEINFO = "当前设备的信息不完整，重新登录后才能控制该设备";
    private final String ERROR_NETWORK = "网络异常，请检查您的网络设置";
    private ProgressDialog mDialog;
    /**
     * Must be set before confirmDeviceStatue runs, because getMsid throws on null.
     */
    protected String sid;

    /**
     * Receives the "response" object of a result whose code is 0. It is always called on the UI
     * thread.
     */
    public interface OnResponseListener {
        public void dealresponse(JsonObject response);
    }

    /**
     * Throws a RuntimeException rather than passing a null sid to the database lookup.
     */
    private String getMsid() {
        if (sid != null)
            return sid;
        throw new RuntimeException("sid can't be null");
    }

    /**
     * Read only when a re-pair confirm button is tapped, where it is sent as the "hgId" extra.
     */
    protected String hgid;

    private String getMhgid() {
        if (hgid != null)
            return hgid;
        throw new RuntimeException("hgid can't be null");
    }

    protected HyDevice getDevice() {
        return device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before any setContentView, so subclasses have to call super.onCreate
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Example: with Wi-Fi down but App.isNetWorkOk true, the LAN address is cleared and the method
     * returns true. With no network at all, it returns false and shows an error dialog that closes
     * the screen.
     */
    protected boolean checknetWork() {
        boolean ok = true;
        if (device.getLanaddr() != null && !App.isWifiOk)
            device.setLanaddr(null);
        if (!App.isNetWorkOk) {
            showErrorDialog(ERROR_NETWORK, true);
            ok = false;
        }
        return ok;
    }

    /**
     * Sends the refresh command with status and index 0. The progress dialog stays until
     * dealControlDeviceResult hides it.
     */
    protected void queryDeviceInfo(final OnResponseListener listener) {
        showProgressDialog("正在查询设备状态");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JsonObject tempout = BLUtil
                        .getInstance()
                        .controlDevice(device, BLUtil.COMMAND_REFRESH, 0, 0,
                                getControlApiId());
                // The result is handed back on the UI thread because dealControlDeviceResult
                // changes dialogs and starts activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealControlDeviceResult(tempout, listener);
                    }
                });
            }
        }).start();
    }

    /**
     * Follows the same thread-then-UI-thread path as queryDeviceInfo, with a caller-chosen
     * progress message.
     */
    protected void addTimingTask(final JsonObject json,
            final OnResponseListener listener, String msg) {
        showProgressDialog(msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JsonObject tempout = BLUtil.getInstance()
                        .AddTimingtask(device, json, getControlApiId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealControlDeviceResult(tempout, listener);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the control command on a background thread with no progress dialog. The returned
     * object is not given to any listener.
     */
    protected void controlDevice(final int statu, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BLUtil.getInstance().controlDevice(device, BLUtil.COMMAND_CONTROL,
                        statu, index, getControlApiId());
            }
        }).start();
    }

    /**
     * Checks run in a fixed order: device found by sid, then network state, then SSID match, and
     * only then the state query.
     */
    protected void confirmDeviceStatue(final OnResponseListener listener) {
        device = DBService.getInstance(this).queryHYDeviceBySid(
                getMsid());
        if (device == null) {
            showErrorDialog(ERROR_DEVICEINFO, true);
        } else if (!App.isNetWorkOk) {
            showErrorDialog(ERROR_NETWORK, true);
        } else {
            NetworkUtil networkUtil = new NetworkUtil();

            if (networkUtil.isWifiOk(this)) {
                WifiBean wiFiBean = networkUtil.getWiFiBean(this);

                // When the SSID differs from the device's stored Wi-Fi name, the device is treated
                // as remote: the LAN address is cleared and later -1000 results only show a toast.
                // When Wi-Fi is off, no comparison is made and isLocal keeps its value.
                if (!wiFiBean.getSsid().equals(device.getWifi())) {
                    isLocal = false;
                    device.setLanaddr(null);
                }
            }
            queryDeviceInfo(listener);
        }
    }

    protected abstract int getControlApiId();

    /**
     * Counts online-check results in which the server reports the device online. It is reset only
     * when the device is reported not online.
     */
    private int outTimeCount;

    /**
     * The constructor is package-private, so subclasses must sit in this package.
     */
    BLControlActivity() {
        outTimeCount = 0;
    }

    /**
     * Example: the first and second server-confirmed results raise the count to 1 and 2, and each
     * retries queryDeviceInfo. The third raises it to 3 and shows the offline dialog. A not-online
     * result resets the count to 0 and shows the offline dialog straight away.
     */
    protected void deviceOnserver(final OnResponseListener listener) {
        showProgressDialog("查询设备是否在线");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean onserver = BLUtil.getInstance()
                        .deviceOnserver(device, getControlApiId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (onserver) {
                            device.setLanaddr(null);
                            outTimeCount++;
                            if (outTimeCount > 2) {
                                showOffLineDialog();
                            } else {
                                queryDeviceInfo(listener);
                            }
                        } else {
                            outTimeCount = 0;
                            showOffLineDialog();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shown for codes -7 and -2. Confirm opens PairDeviceWifiActivity with flag "update" and
     * request code 10. The quit button finishes the screen, and the close icon only dismisses the
     * dialog.
     */
    protected void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        String desString = "该设备已经在其他地方认证，需要重新配置设备才能控制设备";
        String quitButName = "退出";
        View view = View
                .inflate(this, R.layout.custom_dialog_delete, null);
        View quitVi = view
                .findViewById(R.id.custom_dialog_delete_closeIv);
        TextView tv = (TextView) view
                .findViewById(R.id.custom_dialog_delete_descTv);
        View confirmBt = (View) view
                .findViewById(R.id.custom_dialog_delete_confirmTv);
        TextView quitBt = (TextView) view
                .findViewById(R.id.custom_dialog_delete_cancelTv);
        tv.setText(desString);
        quitBt.setText(quitButName);

        confirmBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("hgId", getMhgid());
                intent.putExtra("flag", "update");
                intent.putExtra("mac", device.getMac());
                intent.putExtra("apiId", getControlApiId());
                intent.setClass(getApplicationContext(),
                        PairDeviceWifiActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        quitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        quitVi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The custom view is set after show(), once the dialog has built its own content, so it
        // replaces that content.
        dialog.getWindow().setContentView(view);
    }

    private AlertDialog offLineDialog = null;

    /**
     * Any visible earlier instance is dismissed first so only one offline dialog shows. Unlike
     * showDialog, the quit button here keeps the screen open.
     */
    protected void showOffLineDialog() {
        if (offLineDialog != null && offLineDialog.isShowing()) {
            offLineDialog.dismiss();
        }
        offLineDialog = new AlertDialog.Builder(this).create();
        String confirmButName = "设备配置";
        String quitButName = "我知道了";
        String desString = "该设备不在线，您不能控制该设备，请检查该设备是否通电及蓝灯闪烁情况，如果设备蓝灯闪烁请点击“设备配置”按钮重新配置网络。";
        View view = View.inflate(this,
                R.layout.custom_dialog_delete, null);
        TextView tv = (TextView) view
                .findViewById(R.id.custom_dialog_delete_descTv);
        View quitVi = view
                .findViewById(R.id.custom_dialog_delete_closeIv);
        TextView confirmBt = (TextView) view
                .findViewById(R.id.custom_dialog_delete_confirmTv);
        TextView quitBt = (TextView) view
                .findViewById(R.id.custom_dialog_delete_cancelTv);
        tv.setText(desString);
        quitBt.setText(quitButName);
        confirmBt.setText(confirmButName);

        confirmBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                offLineDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("hgId", getMhgid());
                intent.putExtra("flag", "update");
                intent.putExtra("mac", device.getMac());
                intent.putExtra("apiId", getControlApiId());
                intent.setClass(getApplicationContext(),
                        PairDeviceWifiActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        quitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                offLineDialog.dismiss();
            }
        });
        quitVi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                offLineDialog.dismiss();
            }
        });
        offLineDialog.show();
        offLineDialog.getWindow().setContentView(view);
    }

    private AlertDialog errorDialog;

    /**
     * When isfinish is true, confirming also finishes the activity.
     */
    protected void showErrorDialog(String msg, final boolean isfinish) {
        errorDialog = new AlertDialog.Builder(this).create();

        View view = View.inflate(BLControlActivity.this,
                R.layout.error_dialog, null);
        TextView msgTv = (TextView) view
                .findViewById(R.id.error_dialog_descriptionTv);
        View confirmBtn = view.findViewById(R.id.error_dialog_iknowTv);

        msgTv.setText(msg);
        // A dialog that closes the screen may not be closed alone by the back key: the screen
        // would stay open after the failed check.
        errorDialog.setCancelable(!isfinish);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                if (isfinish) {
                    BLControlActivity.this.finish();
                }
            }
        });
        errorDialog.show();
        errorDialog.getWindow().setContentView(view);
    }

    /**
     * Expects tempout to contain an integer "code" and, for code 0, an object "response". Example:
     * code 0 calls the listener; -1000 runs an online check only when isLocal is true; -7 or -2
     * opens the re-pair dialog; every other code, including -1001, runs an online check.
     */
    protected void dealControlDeviceResult(JsonObject tempout,
            final OnResponseListener listener) {
        hideProgressDialog();
        int code = tempout.get("code").getAsInt();
        if (code == 0) {
            listener.dealresponse(tempout.get("response").getAsJsonObject());
        } else if (-1000 == code) {
            if (isLocal) {
                deviceOnserver(listener);
            } else {
                Toast.makeText(getApplicationContext(), "操作超时", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (-7 == code || -2 == code) {
            showDialog();
        } else if (-1001 == code) {
            deviceOnserver(listener);
        } else {
            deviceOnserver(listener);
        }
    }

    /**
     * Any dialog already showing is closed and replaced. The dialog cannot be cancelled, so the
     * user waits until the result arrives.
     */
    protected void showProgressDialog(String msg) {
        if (mDialog != null && mDialog.isShowing()) {
            hideProgressDialog();
        }
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(msg);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * The catch block lets this be called when no dialog exists: a second call, after mDialog has
     * been set to null, throws inside the try and is ignored.
     */
    protected void hideProgressDialog() {
        try {
            mDialog.dismiss();
            mDialog = null;
        } catch (Exception e) {
        }
    }
}
