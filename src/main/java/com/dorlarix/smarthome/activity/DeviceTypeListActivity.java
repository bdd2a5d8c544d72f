/*
 * Offers three device categories, and picking one forwards this screen's own intent to the
 * matching pairing screen. initdata fills typeList before initView builds the ListView, whose
 * adapter takes its row count and labels from typeList and chooses each logo by position. Every
 * branch adds isFirst=true when App.status is 1 or 2, or when the local database shows a first
 * setup. The activity registers itself with ActivityStack on creation and removes itself on back.
 */
package com.dorlarix.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.activity.PairDeviceWifiActivity;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.beldelix.app.db.DBService;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.ViewHolder;
import com.miraren.scan.camera.CaptureActivity;

import java.util.ArrayList;

/**
 * 设备类型列表
 */
public class DeviceTypeListActivity extends Activity {
    private ArrayList<String> typeList;
    private ListView deviceTypeLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is called inside initView,
        // or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.getInstance().push(this);
        // initdata must come first, because the adapter set in initView reads typeList for its
        // count and labels.
        initdata();
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_devicetype_list);
        deviceTypeLv = (ListView) findViewById(R.id.device_list_listview);
        View backIv = findViewById(R.id.devicetype_list_backIv);
        deviceTypeLv.setAdapter(new MyAdapter());
        deviceTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveTodevicepairActivity(position);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initdata() {
        typeList = new ArrayList<String>();
        typeList.add("小总管智能传感器");
        typeList.add("萤石摄像头");
        typeList.add("博联智能硬件");
    }

    /**
     * @param position 所选择的设备类型的position
     */
    private void moveTodevicepairActivity(int position) {
        // Positions follow the order of typeList: 0 pairs a sensor, 1 opens the camera scanner,
        // and 2 starts Wi-Fi pairing with flag "new" and apiId BLUtil.BLAPI.
        switch (position) {
            case 0:
                // getIntent returns this activity's own intent, so setClass retargets it. Extras
                // added here also stay on it for any later tap after coming back.
                Intent intent = getIntent();
                intent.setClass(getApplicationContext(), SmartDevicePairInfoShowActivity.class);
                // Because of short-circuit evaluation, the database check in isFirst() runs only
                // when App.status is neither 2 nor 1.
                if (App.status == 2 || App.status == 1 || isFirst()) {
                    intent.putExtra("isFirst", true);
                }
                startActivity(intent);
                break;
            case 1:
                Intent captureIntent = getIntent();
                captureIntent.setClass(this, CaptureActivity.class);
                if (App.status == 2 || App.status == 1 || isFirst()) {
                    captureIntent.putExtra("isFirst", true);
                }

                startActivity(captureIntent);
                break;
            case 2:
                Intent wifiPairIntent = getIntent();
                if (App.status == 2 || App.status == 1 || isFirst()) {
                    wifiPairIntent.putExtra("isFirst", true);
                }

                wifiPairIntent.putExtra("flag", "new");
                wifiPairIntent.putExtra("apiId", BLUtil.BLAPI);
                wifiPairIntent.setClass(getApplicationContext(), PairDeviceWifiActivity.class);
                startActivity(wifiPairIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Returns true only when the owner hub list has exactly one row and no device is stored for
     * that hub; zero hubs or several hubs give false. Column 1 of the hub cursor is read as the
     * hub id.
     */
    private boolean isFirst() {
        boolean isFirst = true;
        Cursor hgCursor = null;
        Cursor deviceCursor = null;
        try {
            hgCursor = DBService.getInstance(this).selectOwnerHgList();
            if (hgCursor.getCount() == 1) {
                if (hgCursor.moveToFirst()) {
                    String hg_id = hgCursor.getString(1);
                    deviceCursor = DBService.getInstance(this).selectDeviceByHgId(hg_id);
                    if (deviceCursor.moveToFirst()) {
                        isFirst = false;
                    }

                } else {
                    isFirst = false;
                }
            } else {
                isFirst = false;
            }
        } finally {
            if (hgCursor != null) {
                hgCursor.close();
            }

            if (deviceCursor != null) {
                deviceCursor.close();
            }
        }

        return isFirst;

    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().remove(this);
        super.onBackPressed();
    }

    /**
     * getItem returns null and getItemId returns 0, which works because the click handler uses
     * only the position.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;

            // A recycled row view is reused as is; only the logo and label are reset below.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(getApplicationContext(), R.layout.item_of_devicetype, null);
            }
            ImageView imageView = ViewHolder.get(view, R.id.item_of_smart_list_logoIv);
            TextView textView = ViewHolder.get(view, R.id.item_of_smart_list_nameTv);
            // The logo is chosen by position, parallel to the typeList order; any position above 2
            // would keep the recycled view's old image.
            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.xiaozongguan);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.yingshilogo);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.boardlink_logo);
                    break;
                default:
                    break;
            }
            textView.setText(typeList.get(position));

            return view;
        }

    }
}
