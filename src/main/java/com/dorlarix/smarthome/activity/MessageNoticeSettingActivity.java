/*
 * Edits two notice switches for one service and saves them when the user leaves. flag, svrid and
 * hg arrive as extras from MessageNoticeActivity and are sent back with the two values. Tapping a
 * switch flips its boolean and redraws its image and text from that boolean alone. The back icon
 * turns the booleans into "yes" or "no" strings and sends the setting request. onHttpResponse
 * shows a toast for the save reply, chosen by its ecode.
 */
package com.dorlarix.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.AlterPasswordResponseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

public class MessageNoticeSettingActivity extends BaseActivity implements View.OnClickListener{
    ImageView message_notice_setting_backIv;
    String flag;
    String svrid;
    String hg;
    String enable;
    String time;

    ImageView switch_send,switch_time;
    TextView close_send_show_msg,close_time_show_msg;
    /**
     * Both start true, and onCreate does not redraw the switches, so their first look comes from
     * the layout until a tap.
     */
    boolean sendOpen = true;
    boolean timeOpen = true;
    @Override
    public int rootViewRes() {
        return R.layout.activity_message_notice_setting;
    }
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        flag = getIntent().getStringExtra("flag");
        svrid = getIntent().getStringExtra("svrid");
        hg = getIntent().getStringExtra("hg");
        message_notice_setting_backIv = (ImageView)findViewById(R.id.message_notice_setting_backIv);
        message_notice_setting_backIv.setOnClickListener(this);
        close_send_show_msg = (TextView)findViewById(R.id.close_snend_show_msg);
        switch_send = (ImageView)findViewById(R.id.switch_send);
        switch_send.setOnClickListener(this);

        close_time_show_msg = (TextView)findViewById(R.id.close_time_show_msg);
        switch_time = (ImageView)findViewById(R.id.switch_time);
        switch_time.setOnClickListener(this);
    }

    @Override
    public void onHttpResponse(int cmd, String result) {
        super.onHttpResponse(cmd, result);
        hideProgressDialog();
        // Only ecode and emsg are read from the reply, parsed as AlterPasswordResponseBean.
        AlterPasswordResponseBean responseBean;
        String ecode;
        switch (cmd) {
            case CMD.setting_message_notice:
                if (result != null) {
                    responseBean = JsonUtil.objectFromJson(result, AlterPasswordResponseBean.class);
                    ecode = responseBean.getEcode();
                    if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
                        showToast("设置保存成功");
                    } else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
                        showToast("系统繁忙");
                    } else if ("-200".equals(ecode)) {
                        showToast("网络异常，请检查您的网络设置");
                    } else {
                        if(responseBean.getEmsg() !=null){
                            showToast(responseBean.getEmsg());
                        }
                    }
                }
                break;
        }
    }
    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    public void onClick(View view){
        if(view == message_notice_setting_backIv){
            // The save request is sent first, then the screen leaves without waiting for the cmd
            // 16 reply. sendOpen and timeOpen true are shown as closed.
            enable = sendOpen ? "no" : "yes";
            // One tap on switch_time makes timeOpen false, so time is sent as "yes".
            time = timeOpen ? "no" : "yes";
            HttpRequest.getInstance().settingMessageNotice(App.token,flag,svrid,hg,enable,time,getHandler());
            onBackPressed();
        }
        if(view == switch_send){
            // The flip happens before switchSend so the redraw shows the new state.
            if(sendOpen){
                sendOpen = false;
            }else{
                sendOpen = true;
            }
            switchSend();

        }
        if(view == switch_time){
            if(timeOpen){
                timeOpen = false;
            }else{
                timeOpen = true;
            }
            switchTime();

        }
    }

    /**
     * Image and text depend only on timeOpen, so calling it repeatedly gives the same result.
     */
    private void switchTime(){
        if(timeOpen){
            switch_time.setImageResource(R.drawable.close_login);
            close_time_show_msg.setText("已关闭，短信发送不受时间限制");
        }else{
            switch_time.setImageResource(R.drawable.open_login);
            close_time_show_msg.setText("已开启，夜间免打扰量");

        }
    }
    private void switchSend(){
        if(sendOpen){
            switch_send.setImageResource(R.drawable.close_login);
            close_send_show_msg.setText("已关闭，挺打扰的，不发短信");
        }else{
            switch_send.setImageResource(R.drawable.open_login);
            close_send_show_msg.setText("已开启，挺重要的，向短信成员发送");

        }
    }
}
