/*
 * Builds the notice screen, wires the back icon, the member link and eight category rows, then
 * requests the notice service list with flag "svr". The reply comes back through getHandler into
 * onHttpResponse. That handler hides the progress dialog and either refreshes the adapter or shows
 * a toast chosen by the ecode. Each category row sends a fixed service id string to
 * moveToSettingActivity. That method reads the current hg from the database at the moment of the
 * tap.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.MessageNoticeListAdapter;
import com.dorlarix.smarthome.response.MessageNoticeListResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;

/**
 * Requests the notice service list when opened. Each of the eight category rows opens
 * MessageNoticeSettingActivity with its service id, the current gateway and the flag.
 */
public class MessageNoticeActivity extends BaseActivity implements View.OnClickListener{
    ImageView message_notice_backIv;
    ListView actListView;
    ListView cusListView;
    TextView system_service_title,manager_service_title,action_service_title,custom_service_title;
    MessageNoticeListAdapter adapter;
    /**
     * Set to "svr" in initData and forwarded unchanged to MessageNoticeSettingActivity.
     */
    String flag;
    String svrid;

    private RelativeLayout hg_lay,chuangan_lay,battery_lay,fire_lay,water_lay,gas_lay,security_lay,home_lay;
    @Override
    public int rootViewRes() {
        return R.layout.activity_message_notice;
    }
    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        adapter = new MessageNoticeListAdapter(getContext());
        actListView = (ListView)findView(R.id.action_service_listView);
        cusListView = (ListView)findView(R.id.custom_service_listView);
        message_notice_backIv = (ImageView)findView(R.id.message_notice_backIv);
        message_notice_backIv.setOnClickListener(this);
        findView(R.id.message_notice_memberTv).setOnClickListener(this);
        system_service_title = (TextView)findView(R.id.system_service_title);
        manager_service_title = (TextView)findView(R.id.manager_service_title);
        action_service_title = (TextView)findView(R.id.action_service_title);
        custom_service_title = (TextView)findView(R.id.custom_service_title);
        hg_lay = (RelativeLayout) findViewById(R.id.hg_lay);
        hg_lay.setOnClickListener(this);

        chuangan_lay = (RelativeLayout) findViewById(R.id.chuangan_lay);
        chuangan_lay.setOnClickListener(this);

        battery_lay = (RelativeLayout) findViewById(R.id.battery_lay);
        battery_lay.setOnClickListener(this);

        fire_lay = (RelativeLayout) findViewById(R.id.fire_lay);
        fire_lay.setOnClickListener(this);

        water_lay = (RelativeLayout) findViewById(R.id.water_lay);
        water_lay.setOnClickListener(this);

        gas_lay = (RelativeLayout) findViewById(R.id.gas_lay);
        gas_lay.setOnClickListener(this);

        security_lay = (RelativeLayout) findViewById(R.id.security_lay);
        security_lay.setOnClickListener(this);

        home_lay = (RelativeLayout) findViewById(R.id.home_lay);
        home_lay.setOnClickListener(this);
        // Called after all listeners are set, so the screen is fully wired before the request goes
        // out.
        initData();
    }
    private void initData(){
        flag = "svr";
        // The reply arrives in onHttpResponse as CMD.get_message_notice, which hides the dialog
        // shown on the next line.
        HttpRequest.getInstance().getMessageNotice(App.token,flag,svrid,getHandler());
        showProgressDialog("正在获取短信通知信息，请稍候...");

    }

    @Override
    public void onHttpResponse(int cmd, String result) {
        super.onHttpResponse(cmd, result);
        hideProgressDialog();
        MessageNoticeListResponseBean responseBean;
        String ecode;
        switch (cmd) {
            case CMD.get_message_notice:
                if (result != null) {
                    responseBean = JsonUtil.objectFromJson(result, MessageNoticeListResponseBean.class);
                    ecode = responseBean.getEcode();
                    if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
                        // A null or empty svrs list leaves the adapter untouched, even on success.
                        if(responseBean.getSvrs() != null){
                            if(responseBean.getSvrs().size() >0 ){
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
                        showToast("系统繁忙");
                    } else if ("-200".equals(ecode)) {
                        showToast("网络异常，请检查您的网络设置");
                    } else {
                        // Any other error with a null emsg shows no toast.
                        if(responseBean.getEmsg() !=null){
                            showToast(responseBean.getEmsg());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each check runs separately rather than as an else chain. Most checks compare the view
     * itself; the member link is matched by its id because no field holds it.
     */
    public void onClick(View view){
        if(view == message_notice_backIv){
            onBackPressed();

        }
        if(view.getId() == R.id.message_notice_memberTv){
            startActivity(new Intent(getContext(),ReffectMemberActivity.class));
        }
        // Each category row passes its own fixed service id string; the id becomes the "svrid"
        // extra on the setting screen.
        if(view == hg_lay){
            moveToSettingActivity("SYS001");

        }
        if(view == security_lay){
            moveToSettingActivity("HOM003");

        }
        if(view == battery_lay){
            moveToSettingActivity("SYS003");

        }
        if(view == chuangan_lay){
            moveToSettingActivity("SYS002");

        }
        if(view == water_lay){
            moveToSettingActivity("HOM004");

        }
        if(view == fire_lay){
            moveToSettingActivity("HOM001");

        }
        if(view == home_lay){
            moveToSettingActivity("HOM005");

        }
        if(view == gas_lay){
            moveToSettingActivity("HOM002");

        }
    }

    /**
     * Reads the hg list at the moment of the tap. An empty list sends a null "hg" extra. Otherwise
     * App.currentHgIndex picks the entry, so an index of 1 in a three-item list sends the second
     * hg. The index must be within the list's size.
     */
    private void moveToSettingActivity(String svrid){
        Intent intent = new Intent(getContext(),MessageNoticeSettingActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("svrid", svrid);
        ArrayList<String> hgList = DBService.getInstance(getContext()).selectHgList();
        intent.putExtra("hg", hgList.isEmpty() ? null : hgList.get(App.currentHgIndex));
        startActivity(intent);
    }
}
