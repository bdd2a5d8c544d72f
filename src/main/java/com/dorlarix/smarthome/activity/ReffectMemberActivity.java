/*
 * Lists the members already in effect. Each onResume refetches the full list through
 * getMemberList, and onHttpResponse puts a successful reply into MessageMemberListAdapter. Tapping
 * a list row opens ReffectMemberDetailActivity with that member's mobile and name, and the add
 * text opens AddNewMemberActivity. Each of the three fixed delete buttons opens a confirmation
 * dialog whose positive choice sends deleteMember. A successful delete calls initData again, so
 * the list reloads.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.MessageMemberListAdapter;
import com.dorlarix.smarthome.response.AlterPasswordResponseBean;
import com.dorlarix.smarthome.response.MessageMemberItem;
import com.dorlarix.smarthome.response.MessageMemberResopnseBean;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 已生效成员列表
 *
 */
public class ReffectMemberActivity extends BaseActivity implements View.OnClickListener {

    ImageView reffect_member_backIv;
    
    private RelativeLayout first_lay;//第一个成员布局
    private RelativeLayout second_lay;//第二个成员布局
    private RelativeLayout third_lay;//第三个成员布局
    
    
    MessageMemberListAdapter adapter;
    
    private Button first_reffect_member_delete;//第一个成员删除按钮
    private Button second_reffect_member_delete;//第二个成员删除按钮
    private Button third_reffect_member_delete;//第三个成员删除按钮
    
    /**
     * Holds the last non-empty member list from the server, and the same list is handed to the
     * adapter.
     */
    List<MessageMemberItem> reffectMemberList;
    
    /**
     * initData sets these before each list request, and leaves mobile empty.
     */
    String flag,mobile;
	String nickName;
	
	
    @Override
    public int rootViewRes() {
        return R.layout.activity_reffect_member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are set up once here, while fetching is left to onResume.
        reffectMemberList = new ArrayList<MessageMemberItem>();
        reffect_member_backIv = (ImageView) findViewById(R.id.reffect_member_backIv);
        reffect_member_backIv.setOnClickListener(this);
        
        first_lay = (RelativeLayout) findViewById(R.id.first_lay);
        first_lay.setOnClickListener(this);
        second_lay = (RelativeLayout) findViewById(R.id.second_lay);
        second_lay.setOnClickListener(this);
        third_lay = (RelativeLayout) findViewById(R.id.third_lay);
        third_lay.setOnClickListener(this);
        
        second_reffect_member_delete= (Button) findViewById(R.id.second_reffect_member_delete);
        second_reffect_member_delete.setOnClickListener(this);
        first_reffect_member_delete= (Button) findViewById(R.id.first_reffect_member_delete);
        first_reffect_member_delete.setOnClickListener(this);
        third_reffect_member_delete= (Button) findViewById(R.id.third_reffect_member_delete);
        third_reffect_member_delete.setOnClickListener(this);
        
        
        adapter = new MessageMemberListAdapter(getContext());
        ListView listView = (ListView) findViewById(R.id.reffect_member_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped member is read from the adapter's current data, so the position
                // matches what the list shows. The detail screen receives it under the keys
                // "mobile" and "name".
                Intent it = new Intent(getContext(),ReffectMemberDetailActivity.class);
                it.putExtra("mobile", adapter.getData().get(position).getMobile());
                it.putExtra("name", adapter.getData().get(position).getName());
                startActivity(it);
            }
        });
        findViewById(R.id.reffect_member_addTv).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list after the user returns from the add or detail
        // screens.
        initData();
    }

    private void initData() {
		
    	flag = "total";// total：列出所有
    	mobile = "";
		
		// The progress dialog shown next is hidden in onHttpResponse when the reply arrives.
		HttpRequest.getInstance().getMemberList(App.token, flag, mobile, getHandler());
        showProgressDialog("正在获取已经生效成员列表，请稍候...");
		
    	
	}

	@Override
    public void onHttpResponse(int cmd, String json) {
        // The base handler runs first, and the dialog is then hidden for every command.
        super.onHttpResponse(cmd, json);
        hideProgressDialog();
        switch (cmd) {
            // 18 is the member-list reply. A null json is ignored. A successful reply replaces
            // the shown list.
            case CMD.get_member_list:
            	if(json!=null){
            		MessageMemberResopnseBean responseBean = JsonUtil.objectFromJson(json, MessageMemberResopnseBean.class);
            		if(ErrorCode.ECODE_SUCCESS.equals(responseBean.getEcode())){//成功
            			// Old rows are cleared first, so a success reply with no members leaves
            			// the list empty and does not show stale entries.
            			if(adapter.getData()!=null){
            				adapter.getData().clear();
            				adapter.notifyDataSetChanged();
            			}
            			if(responseBean.getMembers()!=null&&responseBean.getMembers().size()>0){
            				reffectMemberList = responseBean.getMembers();
                            adapter.setData(reffectMemberList);
                            adapter.notifyDataSetChanged();
            			}
            		}else if("-200".equals(responseBean.getEcode())){
            			showToast("网络异常，请检查网络连接是否正确！");
            		}else{
            			 if (responseBean.getEmsg() != null) {
                                 showToast(responseBean.getEmsg());
                             }
            		}
            	}
                break;
            case CMD.deleteMember:
				AlterPasswordResponseBean bean = JsonUtil.objectFromJson(
						json, AlterPasswordResponseBean.class);
				String code = bean.getEcode();
				if (ErrorCode.ECODE_SUCCESS.equals(code)) {
					showToast("删除成功！");
					// A successful delete fetches the list again, which shows the progress dialog
					// again.
					initData();
				} else if (ErrorCode.ECODE_SYSBUSI.equals(code)) {
					showToast("系统繁忙！");
				} else if ("-200".equals(code)) {
					showToast("网络异常，请检查网络设置是否正常！");
				} else {
					if (bean.getEmsg() != null) {
						showToast(bean.getEmsg());
					}
				}
				break;
            default:
                break;
        }
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onClick(View v) {
       
       // Separate checks compare the clicked view with each stored view, and each view is
       // registered once, so only the matching branch runs. The three member layouts open the
       // detail screen without extras.
       if(v==reffect_member_backIv){
            onBackPressed();
        }
       if(v.getId()==R.id.reffect_member_addTv){
    	   startActivity(new Intent(getContext(),AddNewMemberActivity.class));
        }
       if(v==first_lay){
    	   Intent it = new Intent(getContext(),ReffectMemberDetailActivity.class);
    	   startActivity(it);
        }
       if(v==third_lay){
    	   Intent it = new Intent(getContext(),ReffectMemberDetailActivity.class);
    	   startActivity(it);
        }
       if(v==second_lay){
    	   Intent it = new Intent(getContext(),ReffectMemberDetailActivity.class);
    	   startActivity(it);
         }
       if(v==first_reffect_member_delete){
    	   showMsgTitle(mobile, nickName);
         }
       if(v==second_reffect_member_delete){
    	   showMsgTitle(mobile, nickName);
          }
       if(v==third_reffect_member_delete){
    	   showMsgTitle(mobile, nickName);
        }
    }
    /**
	 * 删除成员
	 * 
	 * @param mobile
	 * @param name
	 */
	private void showMsgTitle(final String mobile, final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除成员");
		builder.setMessage("确定要删除成员吗?");

		DialogInterface.OnClickListener positiveListner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// onHttpResponse handles the reply under CMD.deleteMember.
				HttpRequest.getInstance().deleteMember(App.token, "del",
						mobile, name, getHandler());
			}
		};

		builder.setPositiveButton("确定", positiveListner);
		// The dialog cannot be cancelled, so neither back nor an outside tap dismisses it. The
		// negative button has a null listener and just closes it.
		builder.setCancelable(false);
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}	
    
}
