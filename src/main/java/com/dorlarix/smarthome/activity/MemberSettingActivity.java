/*
 * Shows one household member's settings, taken from the 'item' intent extra, and lets the owner
 * change the member's on/off state, name, one of twelve icons and four action-service switches
 * (ACT001 to ACT004). On create, initView binds the views and wires edit clicks only for an owner;
 * initData then fills the fields and sends four service-state queries. Replies come back through
 * onHttpResponse. Query results are stored in the local database, and once no reply is pending the
 * switches are reloaded from it. Saving sends the member update plus one set request per available
 * service, and sendCount and isSave decide when the screen closes.
 */
package com.dorlarix.smarthome.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.response.ResponseBean;
import com.dorlarix.smarthome.response.SvrItem;
import com.dorlarix.smarthome.response.UserPresvrResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

/**
 * Expects the extras 'item' (a QueryMemberItem) and 'owner'. findView, the progress dialog, toasts
 * and getHandler are inherited, and replies to requests sent with getHandler() are handled in
 * onHttpResponse.
 */
public class MemberSettingActivity extends BaseActivity implements View.OnClickListener {

    // 成员id
    private String memberId;

    private ScrollView sl;
    private ImageView backIv;
    private TextView sidTv;// 成员设备sid
    private TextView memberEnableTv;// 成员开启/关闭标识
    private ImageView memberEnableIv;
    private EditText memberNameEt;// 成员名称
    private TextView act001EnableTv;// 晨动开关描述
    private TextView act002EnableTv;// 进出开关描述
    private TextView act003EnableTv;// 夜尿开关描述
    private TextView act004EnableTv;// 一日三餐开关描述
    private ImageView act001EnableIv;
    private ImageView act002EnableIv;
    private ImageView act003EnableIv;
    private ImageView act004EnableIv;
    /**
     * memberIconIvN is tappable icon N and iconSelectIvN is its selection mark. memberIconSelect
     * pairs index N with code 200+N, so N runs from 0 to 11.
     */
    private ImageView memberIconIv0;
    private ImageView memberIconIv1;
    private ImageView memberIconIv2;
    private ImageView memberIconIv3;
    private ImageView memberIconIv4;
    private ImageView memberIconIv5;
    private ImageView memberIconIv6;
    private ImageView memberIconIv7;
    private ImageView memberIconIv8;
    private ImageView memberIconIv9;
    private ImageView memberIconIv10;
    private ImageView memberIconIv11;
    private ImageView iconSelectIv0;
    private ImageView iconSelectIv1;
    private ImageView iconSelectIv2;
    private ImageView iconSelectIv3;
    private ImageView iconSelectIv4;
    private ImageView iconSelectIv5;
    private ImageView iconSelectIv6;
    private ImageView iconSelectIv7;
    private ImageView iconSelectIv8;
    private ImageView iconSelectIv9;
    private ImageView iconSelectIv10;
    private ImageView iconSelectIv11;

    private TextView saveTv;

    /**
     * Device sid from the item. The value "-1" marks a member without a configured device.
     */
    private String sid;
    // 判断ACT001开关是否打开
    private boolean isOpenACT001 = true;
    // 判断ACT002(进出)开关是否打开
    private boolean isOpenACT002 = true;
    // 判断ACT003(夜尿)开关是否打开
    private boolean isOpenACT003 = true;
    // 判断ACT004(一日三餐)开关是否打开
    private boolean isOpenACT004 = true;
    /**
     * True from a valid save until any reply to it fails; only while it is set can the last reply
     * close the screen.
     */
    private boolean isSave = false;
    // 保存成员后要发的请求数
    private int sendCount = 0;

    // act001状态,yes代表打开,no代表关闭
    private String act001Enable;
    // act002状态,yes代表打开,no代表关闭
    private String act002Enable;
    // ACT003状态,yes代表打开,no代表关闭
    private String act003Enable;
    // ACT004状态,yes代表打开,no代表关闭
    private String act004Enable;
    // 成员状态
    private boolean memberEnable;
    /**
     * Intent extra. Only the exact string "yes" makes the screen editable; any other value, or a
     * missing extra, gives a read-only view.
     */
    private String owner;
    /**
     * Icon code of the current selection, "200" to "211". memberIconSelect rewrites it on every
     * pick, and saveMemberSetting copies it for the request and the database.
     */
    private String memberIconCode;

    // 保存到数据库
    private String savememberEnable;
    /**
     * memberName, savememberEnable and saveMemberIcon are snapshots taken when save is pressed.
     * saveMember writes these, not the live fields, so changes made after pressing save are not
     * stored unless save is pressed again.
     */
    private String memberName;
    private String saveMemberIcon;

    // 是否有ACT001
    private boolean hasACT001;
    // 是否有ACT002
    private boolean hasACT002;
    // 是否有ACT003
    private boolean hasACT003;
    // 是否有ACT004
    private boolean hasACT004;
    // 家庭id
    private String hg;

    @Override
    public int rootViewRes() {
        return R.layout.activity_member_setting;
    }

    @Override
    public TitleBar initTitlebar() {
        // No TitleBar is built; the layout's own back image, backIv, handles leaving the screen.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initData, because initData writes into the views that
        // initView looks up; reversed, those fields would still be null.
        initView();
        initData();
    }

    private void initView() {
        sl = (ScrollView) findView(R.id.member_setting_sl);
        backIv = (ImageView) findView(R.id.member_setting_backIv);
        sidTv = (TextView) findView(R.id.member_setting_sidTv);
        memberEnableTv = (TextView) findView(R.id.member_setting_memberEnableTv);
        memberEnableIv = (ImageView) findView(R.id.member_setting_memberEnableIv);
        memberNameEt = (EditText) findView(R.id.member_setting_memberNameEt);
        act001EnableTv = (TextView) findView(R.id.member_setting_act001EnableTv);
        act002EnableTv = (TextView) findView(R.id.member_setting_act002EnabeTv);
        act003EnableTv = (TextView) findView(R.id.member_setting_act003EnabeTv);
        act004EnableTv = (TextView) findView(R.id.member_setting_act004EnabeTv);
        act001EnableIv = (ImageView) findView(R.id.member_setting_act001EnableIv);
        act002EnableIv = (ImageView) findView(R.id.member_setting_act002EnabeIv);
        act003EnableIv = (ImageView) findView(R.id.member_setting_act003EnabeIv);
        act004EnableIv = (ImageView) findView(R.id.member_setting_act004EnabeIv);
        memberIconIv0 = (ImageView) findView(R.id.member_setting_icon_iv0);
        memberIconIv1 = (ImageView) findView(R.id.member_setting_icon_iv1);
        memberIconIv2 = (ImageView) findView(R.id.member_setting_icon_iv2);
        memberIconIv3 = (ImageView) findView(R.id.member_setting_icon_iv3);
        memberIconIv4 = (ImageView) findView(R.id.member_setting_icon_iv4);
        memberIconIv5 = (ImageView) findView(R.id.member_setting_icon_iv5);
        memberIconIv6 = (ImageView) findView(R.id.member_setting_icon_iv6);
        memberIconIv7 = (ImageView) findView(R.id.member_setting_icon_iv7);
        memberIconIv8 = (ImageView) findView(R.id.member_setting_icon_iv8);
        memberIconIv9 = (ImageView) findView(R.id.member_setting_icon_iv9);
        memberIconIv10 = (ImageView) findView(R.id.member_setting_icon_iv10);
        memberIconIv11 = (ImageView) findView(R.id.member_setting_icon_iv11);
        iconSelectIv0 = (ImageView) findView(R.id.member_setting_icon_seletedIv0);
        iconSelectIv1 = (ImageView) findView(R.id.member_setting_icon_seletedIv1);
        iconSelectIv2 = (ImageView) findView(R.id.member_setting_icon_seletedIv2);
        iconSelectIv3 = (ImageView) findView(R.id.member_setting_icon_seletedIv3);
        iconSelectIv4 = (ImageView) findView(R.id.member_setting_icon_seletedIv4);
        iconSelectIv5 = (ImageView) findView(R.id.member_setting_icon_seletedIv5);
        iconSelectIv6 = (ImageView) findView(R.id.member_setting_icon_seletedIv6);
        iconSelectIv7 = (ImageView) findView(R.id.member_setting_icon_seletedIv7);
        iconSelectIv8 = (ImageView) findView(R.id.member_setting_icon_seletedIv8);
        iconSelectIv9 = (ImageView) findView(R.id.member_setting_icon_seletedIv9);
        iconSelectIv10 = (ImageView) findView(R.id.member_setting_icon_seletedIv10);
        iconSelectIv11 = (ImageView) findView(R.id.member_setting_icon_seletedIv11);
        saveTv = (TextView) findView(R.id.member_setting_saveTv);

        // Back works for every viewer; the edit listeners below are attached only for an owner.
        backIv.setOnClickListener(this);

        owner = getIntent().getStringExtra("owner");
        // A non-owner gets no listeners on the switches, icons or save, so taps on them do
        // nothing. The save text is removed from the layout and the name field cannot be edited.
        if ("yes".equals(owner)) {
            memberEnableIv.setOnClickListener(this);
            act001EnableIv.setOnClickListener(this);
            act002EnableIv.setOnClickListener(this);
            act003EnableIv.setOnClickListener(this);
            act004EnableIv.setOnClickListener(this);
            memberIconIv0.setOnClickListener(this);
            memberIconIv1.setOnClickListener(this);
            memberIconIv2.setOnClickListener(this);
            memberIconIv3.setOnClickListener(this);
            memberIconIv4.setOnClickListener(this);
            memberIconIv5.setOnClickListener(this);
            memberIconIv6.setOnClickListener(this);
            memberIconIv7.setOnClickListener(this);
            memberIconIv8.setOnClickListener(this);
            memberIconIv9.setOnClickListener(this);
            memberIconIv10.setOnClickListener(this);
            memberIconIv11.setOnClickListener(this);
            saveTv.setOnClickListener(this);
        } else {
            saveTv.setVisibility(View.GONE);
            memberNameEt.setEnabled(false);
        }

        // Hides the soft keyboard when a touch starts in the scroll view; onTouchEvent does the
        // same for touches that no view consumes.
        sl.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the event to the ScrollView's own handling, so scrolling
                // still works.
                return false;
            }
        });
    }

    private void initData() {
        // The intent must carry the 'item' extra. Without it item is null and the next line
        // throws.
        QueryMemberItem item = (QueryMemberItem) getIntent().getSerializableExtra("item");
        memberId = item.getMemberId();
        sid = item.getSid();
        hg = item.getHg();
        // A sid of "-1" changes the label and also makes a missing enable value default to off
        // instead of on.
        if ("-1".equals(sid)) {
            sidTv.setText("未配置");
            // All hasACTxxx flags are still false here, so setMemberEnable only sets the member
            // switch; the service switches wait for the database reload.
            setMemberEnable(item.getEnable(), false);
        } else {
            sidTv.setText("ID:" + sid);
            setMemberEnable(item.getEnable(), true);
        }
        memberNameEt.setText(item.getName());

        // Maps the stored code to an icon index: "200" to "211" give 0 to 11, and an empty or
        // unknown code falls back to index 1. For example, "215" selects icon 1, and
        // memberIconSelect replaces memberIconCode with "201", which a later save would send.
        memberIconCode = item.getIconCode();
        if (TextUtils.isEmpty(memberIconCode)) {
            memberIconSelect(1);
        } else if ("200".equals(memberIconCode)) {
            memberIconSelect(0);
        } else if ("201".equals(memberIconCode)) {
            memberIconSelect(1);
        } else if ("202".equals(memberIconCode)) {
            memberIconSelect(2);
        } else if ("203".equals(memberIconCode)) {
            memberIconSelect(3);
        } else if ("204".equals(memberIconCode)) {
            memberIconSelect(4);
        } else if ("205".equals(memberIconCode)) {
            memberIconSelect(5);
        } else if ("206".equals(memberIconCode)) {
            memberIconSelect(6);
        } else if ("207".equals(memberIconCode)) {
            memberIconSelect(7);
        } else if ("208".equals(memberIconCode)) {
            memberIconSelect(8);
        } else if ("209".equals(memberIconCode)) {
            memberIconSelect(9);
        } else if ("210".equals(memberIconCode)) {
            memberIconSelect(10);
        } else if ("211".equals(memberIconCode)) {
            memberIconSelect(11);
        } else {
            memberIconSelect(1);
        }

        // Four queries, each adding one to sendCount, so the service switches are first loaded
        // from the database only when the replies bring the count back to 0.
        getACTEnableFromServer(1);
        getACTEnableFromServer(2);
        getACTEnableFromServer(3);
        getACTEnableFromServer(4);
    }

    /**
     * flage selects the service: 1 to 4 map to ACT001 to ACT004, each queried for this member in
     * home hg. A successful user_setsvr reply also calls this with its arg1 to re-read that one
     * service.
     */
    private void getACTEnableFromServer(int flage) {
        showProgressDialog("正在从服务端获取行为服务开关状态，请稍候...");
        switch (flage) {
            case 1:
                HttpRequest.getInstance().user_presvr(App.token, hg, "svr", "ACT001", memberId, getHandler());
                break;
            case 2:
                HttpRequest.getInstance().user_presvr(App.token, hg, "svr", "ACT002", memberId, getHandler());
                break;
            case 3:
                HttpRequest.getInstance().user_presvr(App.token, hg, "svr", "ACT003", memberId, getHandler());
                break;
            case 4:
                HttpRequest.getInstance().user_presvr(App.token, hg, "svr", "ACT004", memberId, getHandler());
                break;
            default:
                break;
        }
        // sendCount counts the replies still due, these queries and a save's requests. The
        // database reload waits for a cmd 9 reply to bring it to zero, and any closing after a
        // save waits for the last reply.
        sendCount++;
    }

    /**
     * An explicit "yes" or "no" wins. Any other value, null included, switches on for a member
     * with a device and off without one; for example, enable null with sid "-1" gives off.
     */
    private void setMemberEnable(String enable, boolean hasDevice) {
        if ("yes".equals(enable)) {
            openMemberEnable();
        } else if ("no".equals(enable)) {
            closeMemberEnable();
        } else if (hasDevice) {
            openMemberEnable();
        } else {
            closeMemberEnable();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_setting_backIv:
                onBackPressed();
                break;
            case R.id.member_setting_memberEnableIv:
                switchMemberEnable();
                break;
            case R.id.member_setting_act001EnableIv:
                switchActionAnalysisState(1);
                break;
            case R.id.member_setting_act004EnabeIv:
                switchActionAnalysisState(4);
                break;
            case R.id.member_setting_act002EnabeIv:
                switchActionAnalysisState(2);
                break;
            case R.id.member_setting_act003EnabeIv:
                switchActionAnalysisState(3);
                break;
            case R.id.member_setting_icon_iv0:
                memberIconSelect(0);
                break;
            case R.id.member_setting_icon_iv1:
                memberIconSelect(1);
                break;
            case R.id.member_setting_icon_iv2:
                memberIconSelect(2);
                break;
            case R.id.member_setting_icon_iv3:
                memberIconSelect(3);
                break;
            case R.id.member_setting_icon_iv4:
                memberIconSelect(4);
                break;
            case R.id.member_setting_icon_iv5:
                memberIconSelect(5);
                break;
            case R.id.member_setting_icon_iv6:
                memberIconSelect(6);
                break;
            case R.id.member_setting_icon_iv7:
                memberIconSelect(7);
                break;
            case R.id.member_setting_icon_iv8:
                memberIconSelect(8);
                break;
            case R.id.member_setting_icon_iv9:
                memberIconSelect(9);
                break;
            case R.id.member_setting_icon_iv10:
                memberIconSelect(10);
                break;
            case R.id.member_setting_icon_iv11:
                memberIconSelect(11);
                break;
            case R.id.member_setting_saveTv:
                saveMemberSetting();
                break;
            default:
                break;
        }
    }

    // 设置成员和行为服务信息
    private void saveMemberSetting() {
        // The name is taken as typed. TextUtils.isEmpty rejects only null or an empty string, so a
        // name made of spaces is accepted and sent.
        memberName = memberNameEt.getText().toString();
        if (TextUtils.isEmpty(memberName)) {
            // When the name is empty nothing is sent and sendCount and isSave stay as they were.
            showToast("请输入成员名称");
        } else {
            // These values are captured at save time. saveMember writes them to the local database
            // once cmd 7 succeeds. The member save and each service set count as replies due.
            savememberEnable = memberEnable ? "yes" : "no";
            saveMemberIcon = memberIconCode;
            sendCount++;
            // Set before any reply can arrive. A failed reply to any request of this save clears
            // it, and the screen then stays open.
            isSave = true;
            HttpRequest.getInstance().userSetApp(App.token, "user", memberId, saveMemberIcon,
                memberName, savememberEnable, getHandler());
            // Worked count, with ACT001 and ACT002 present and nothing pending: sendCount becomes
            // 3. The userSetApp reply removes one. Each user_setsvr success removes one and its
            // re-query adds one back, and the two re-query replies remove the last two. Whichever
            // reply brings the count to 0 while isSave is still set closes the screen.
            if (hasACT001) {
                sendCount++;
                HttpRequest.getInstance().user_setsvr(1, App.token, "act",
                    "ACT001", hg, memberId, act001Enable, getHandler());
            }
            if (hasACT002) {
                sendCount++;
                HttpRequest.getInstance().user_setsvr(2, App.token, "act",
                    "ACT002", hg, memberId, act002Enable, getHandler());
            }
            if (hasACT003) {
                sendCount++;
                HttpRequest.getInstance().user_setsvr(3, App.token, "act",
                    "ACT003", hg, memberId, act003Enable, getHandler());
            }
            if (hasACT004) {
                sendCount++;
                HttpRequest.getInstance().user_setsvr(4, App.token, "act",
                    "ACT004", hg, memberId, act004Enable, getHandler());
            }
            showProgressDialog("正在设置成员数据,请稍候...");
        }
    }

    /**
     * 开关行为服务
     */
    private void switchActionAnalysisState(int index) {
        // An absent service (hasACTxxx false) ignores the tap. A present one flips by calling
        // setACTEnable with the opposite of isOpenACTxxx, which updates both the view and the
        // value that save sends.
        switch (index) {
            case 1:// ACT001行为开关
                if (hasACT001) {
                    if (isOpenACT001) {
                        setACTEnable(1, false);
                    } else {
                        setACTEnable(1, true);
                    }
                }
                break;
            case 2:// ACT002进出门行为开关
                if (hasACT002) {
                    if (isOpenACT002) {
                        setACTEnable(2, false);
                    } else {
                        setACTEnable(2, true);
                    }
                }
                break;
            case 3:// ACT003夜尿行为开关
                if (hasACT003) {
                    if (isOpenACT003) {
                        setACTEnable(3, false);
                    } else {
                        setACTEnable(3, true);
                    }
                }
                break;
            case 4:// ACT004一日三餐行为开关
                if (hasACT004) {
                    if (isOpenACT004) {
                        setACTEnable(4, false);
                    } else {
                        setACTEnable(4, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 设置成员关闭状态
    private void closeMemberEnable() {
        memberEnable = false;
        memberEnableIv.setImageResource(R.drawable.close_login);
        memberEnableTv.setText("已关闭，所有设置不生效");
        // Turning the member off forces every present service switch off as well. Any per-service
        // choice is overwritten, and only a save sends the result to the server.
        if (hasACT001) {
            setACTEnable(1, memberEnable);
        }
        if (hasACT002) {
            setACTEnable(2, memberEnable);
        }
        if (hasACT003) {
            setACTEnable(3, memberEnable);
        }
        if (hasACT004) {
            setACTEnable(4, memberEnable);
        }
    }

    // 设置成员打开状态
    private void openMemberEnable() {
        memberEnable = true;
        memberEnableIv.setImageResource(R.drawable.open_login);
        memberEnableTv.setText("已开启，所有设置生效");
        // Turning the member on likewise forces every present service on; for example, a member
        // whose ACT003 was off, toggled off and then on, is saved with ACT003 "yes".
        if (hasACT001) {
            setACTEnable(1, memberEnable);
        }
        if (hasACT002) {
            setACTEnable(2, memberEnable);
        }
        if (hasACT003) {
            setACTEnable(3, memberEnable);
        }
        if (hasACT004) {
            setACTEnable(4, memberEnable);
        }
    }

    // 成员状态开关切换
    private void switchMemberEnable() {
        if (memberEnable) {
            closeMemberEnable(); // 关闭开关
        } else {
            openMemberEnable();// 打开开关
        }
    }

    /**
     * All marks are cleared first so at most one is visible. An index outside 0 to 11 leaves every
     * mark hidden and memberIconCode unchanged.
     */
    private void memberIconSelect(int select) {
        clearAllIconSelect();
        switch (select) {
            case 0:
                iconSelectIv0.setVisibility(View.VISIBLE);
                memberIconCode = "200";
                break;
            case 1:
                iconSelectIv1.setVisibility(View.VISIBLE);
                memberIconCode = "201";
                break;
            case 2:
                iconSelectIv2.setVisibility(View.VISIBLE);
                memberIconCode = "202";
                break;
            case 3:
                iconSelectIv3.setVisibility(View.VISIBLE);
                memberIconCode = "203";
                break;
            case 4:
                iconSelectIv4.setVisibility(View.VISIBLE);
                memberIconCode = "204";
                break;
            case 5:
                iconSelectIv5.setVisibility(View.VISIBLE);
                memberIconCode = "205";
                break;
            case 6:
                iconSelectIv6.setVisibility(View.VISIBLE);
                memberIconCode = "206";
                break;
            case 7:
                iconSelectIv7.setVisibility(View.VISIBLE);
                memberIconCode = "207";
                break;
            case 8:
                iconSelectIv8.setVisibility(View.VISIBLE);
                memberIconCode = "208";
                break;
            case 9:
                iconSelectIv9.setVisibility(View.VISIBLE);
                memberIconCode = "209";
                break;
            case 10:
                iconSelectIv10.setVisibility(View.VISIBLE);
                memberIconCode = "210";
                break;
            case 11:
                iconSelectIv11.setVisibility(View.VISIBLE);
                memberIconCode = "211";
                break;
            default:
                break;
        }
    }

    private void clearAllIconSelect() {
        iconSelectIv0.setVisibility(View.INVISIBLE);
        iconSelectIv1.setVisibility(View.INVISIBLE);
        iconSelectIv2.setVisibility(View.INVISIBLE);
        iconSelectIv3.setVisibility(View.INVISIBLE);
        iconSelectIv4.setVisibility(View.INVISIBLE);
        iconSelectIv5.setVisibility(View.INVISIBLE);
        iconSelectIv6.setVisibility(View.INVISIBLE);
        iconSelectIv7.setVisibility(View.INVISIBLE);
        iconSelectIv8.setVisibility(View.INVISIBLE);
        iconSelectIv9.setVisibility(View.INVISIBLE);
        iconSelectIv10.setVisibility(View.INVISIBLE);
        iconSelectIv11.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHttpResponse(int cmd, int arg1, String json) {
        hideProgressDialog();
        switch (cmd) {
            case CMD.user_presvr:
                UserPresvrResponseBean userPresvrResponseBean = JsonUtil.objectFromJson(json,
                    UserPresvrResponseBean.class);
                // Every query reply, whether success, busy or other error, removes one from
                // sendCount, so a failed query still lets the zero check below run.
                String ecode = userPresvrResponseBean.getEcode();
                if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
                    saveSvr(userPresvrResponseBean);
                    sendCount--;
                    KLog.i("setSvr", "count: " + sendCount + " ,boolean: " + isSave);
                    // The screen closes only while a save is pending and no reply is outstanding.
                    if (isSave && sendCount == 0) {
                        finish();
                    }
                } else if (ErrorCode.ECODE_SYSBUSI.equals(ecode)) {
                    showToast("系统繁忙，情稍后再试");
                    // A failed query cancels the automatic close of a pending save; the user stays
                    // on the screen with the toast.
                    isSave = false;
                    sendCount--;
                } else {
                    isSave = false;
                    sendCount--;
                    if (!TextUtils.isEmpty(userPresvrResponseBean.getEmsg())) {
                        showToast(userPresvrResponseBean.getEmsg());
                    }
                }
                // Runs whenever a query reply brings the count of pending replies to zero, at
                // startup as well as after a save. Only here do the hasACTxxx flags first become
                // true, so the action toggles ignore clicks until all four startup replies have
                // arrived.
                if (sendCount == 0) {
                    initServiceEnable();
                    MyBrodcastSend.localRefresh(getContext());
                }
                break;
            case CMD.userSetApp:
                ResponseBean setAppResponseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                // The count drops before the result is checked, so a failed member save is also
                // counted as answered.
                sendCount--;
                if (ErrorCode.ECODE_SUCCESS.equals(setAppResponseBean.getEcode())) {
                    // The local database and the member broadcast are updated only after the
                    // server accepted the change, using the values captured at save time.
                    saveMember();
                    notifyMemberRefresh();
                    showToast("设置家庭成员成功");
                    // Closes here when this is the last reply of the save, as it is with no action
                    // services; otherwise the last cmd 9 reply closes the screen.
                    if (isSave && sendCount == 0) {
                        finish();
                    }
                } else if (ErrorCode.ECODE_SYSBUSI.equals(setAppResponseBean.getEcode())) {
                    // On failure the local member row is left untouched and the screen stays open.
                    isSave = false;
                    showToast("系统繁忙");
                } else {
                    isSave = false;
                    if (!TextUtils.isEmpty(setAppResponseBean.getEmsg())) {
                        showToast(setAppResponseBean.getEmsg());
                    }
                }
                break;
            case CMD.user_setsvr:
                // arg1 为行为服务序号(1~4)
                ResponseBean setSvrResponseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                sendCount--;
                if (ErrorCode.ECODE_SUCCESS.equals(setSvrResponseBean.getEcode())) {
                    // Success re-queries just that service (arg1 is 1 to 4). The query adds one to
                    // sendCount, so the net count is unchanged and the save waits for that reply,
                    // which also stores the new state locally.
                    getACTEnableFromServer(arg1);
                    KLog.i("setSvr", "count: " + sendCount);
                } else if (ErrorCode.ECODE_SYSBUSI.equals(setSvrResponseBean.getEcode())) {
                    // Failure neither re-queries nor closes, so the local database keeps its old
                    // value for this service.
                    isSave = false;
                    showToast("系统繁忙，情稍后再试");
                } else {
                    isSave = false;
                    if (!TextUtils.isEmpty(setSvrResponseBean.getEmsg())) {
                        showToast(setSvrResponseBean.getEmsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void saveMember() {
        // Writes the save-time snapshots, keyed by memberId, rather than the current state of the
        // views.
        DBService.getInstance(this).updateMemberByMemberId(memberId, memberName, saveMemberIcon, null, null,
            savememberEnable);
    }

    private void notifyMemberRefresh() {
        MyBrodcastSend.memberRefresh(this);
    }

    // 初始设备服务状态
    private void initServiceEnable() {
        // Reads all four services back from the database, setting hasACTxxx and each switch. It
        // runs only from the zero check in the query branch, after saveSvr has stored that reply's
        // results.
        setACT001Enable();
        setACT002Enable();
        setACT003Enable();
        setACT004Enable();
    }

    private void setACT004Enable() {
        // ACT003 and ACT004 are looked up by home hg and service id only, while ACT001 and ACT002
        // also match memberId. In every case only the first row is read.
        Cursor cursor = DBService.getInstance(this).selectServiceByHgIdAndServiceId(hg, "ACT004");
        if (cursor.moveToFirst()) {
            hasACT004 = true;
            // Column 9 of the row must equal "yes" for on; any other value, null included, shows
            // off.
            if ("yes".equals(cursor.getString(9))) {
                setACTEnable(4, true);
            } else {
                setACTEnable(4, false);
            }
        } else {
            // No row means the service is absent: the flag is cleared, the switch is shown off and
            // made unclickable, and save sends nothing for it.
            hasACT004 = false;
            setACTEnable(4, false);
            act004EnableIv.setClickable(false);
        }
        cursor.close();
    }

    private void setACT003Enable() {
        // 设置act003开关状态
        Cursor cursor = DBService.getInstance(this).selectServiceByHgIdAndServiceId(hg, "ACT003");
        if (cursor.moveToFirst()) {
            hasACT003 = true;
            if ("yes".equals(cursor.getString(9))) {
                setACTEnable(3, true);
            } else {
                setACTEnable(3, false);
            }
        } else {
            hasACT003 = false;
            setACTEnable(3, false);
            act003EnableIv.setClickable(false);
        }
        cursor.close();
    }

    private void setACT002Enable() {
        // 设置act002开关状态
        Cursor cursor = DBService.getInstance(this).selectServiceByHgAndSidAndMemberId(hg, "ACT002", memberId);
        if (cursor.moveToFirst()) {
            hasACT002 = true;
            if ("yes".equals(cursor.getString(9))) {
                setACTEnable(2, true);
            } else {
                setACTEnable(2, false);
            }
        } else {
            hasACT002 = false;
            setACTEnable(2, false);
            act002EnableIv.setClickable(false);
        }
        cursor.close();
    }

    private void setACT001Enable() {
        // 设置act001开关状态
        Cursor cursor = DBService.getInstance(this).selectServiceByHgAndSidAndMemberId(hg, "ACT001", memberId);
        if (cursor.moveToFirst()) {
            hasACT001 = true;
            // Same rule as the other services: only "yes" in column 9 turns the switch on.
            if ("yes".equals(cursor.getString(9))) {
                setACTEnable(1, true);
            } else {
                setACTEnable(1, false);
            }
        } else {
            hasACT001 = false;
            setACTEnable(1, false);
            act001EnableIv.setClickable(false);
        }
        cursor.close();
    }

    /**
     * 设置Action分析开关
     *
     */
    private void setACTEnable(int index, boolean flag) {
        // Keeps three things in step for one service: isOpenACTxxx, which toggling reads;
        // actxxxEnable, "yes" or "no", which save sends; and the icon and text. An index outside 1
        // to 4 changes nothing.
        switch (index) {
        case 1:
            if (flag) {

                isOpenACT001 = true;
                act001Enable = "yes";
                act001EnableIv.setImageResource(R.drawable.open_login);
                act001EnableTv.setText(getResources().getString(
                    R.string.morning_sport_on_desc));
            } else {
                isOpenACT001 = false;
                act001Enable = "no";
                act001EnableIv.setImageResource(R.drawable.close_login);
                act001EnableTv.setText(getResources().getString(
                    R.string.morning_sport_off_desc));
            }
            break;
        case 2:
            if (flag) {
                isOpenACT002 = true;
                act002Enable = "yes";
                act002EnableIv.setImageResource(R.drawable.open_login);
                act002EnableTv.setText(getResources().getString(
                    R.string.in_or_out_on_desc));
            } else {
                isOpenACT002 = false;
                act002Enable = "no";
                act002EnableIv.setImageResource(R.drawable.close_login);
                act002EnableTv.setText(getResources().getString(
                    R.string.in_or_out_off_desc));
            }
            break;
        case 3:
            if (flag) {
                isOpenACT003 = true;
                act003Enable = "yes";
                act003EnableIv.setImageResource(R.drawable.open_login);
                act003EnableTv.setText(getResources().getString(
                    R.string.urinate_in_night_on_desc));
            } else {
                isOpenACT003 = false;
                act003Enable = "no";
                act003EnableIv.setImageResource(R.drawable.close_login);
                act003EnableTv.setText(getResources().getString(
                    R.string.urinate_in_night_off_desc));
            }
            break;
        case 4:
            if (flag) {
                isOpenACT004 = true;
                act004Enable = "yes";
                act004EnableIv.setImageResource(R.drawable.open_login);
                act004EnableTv.setText(getResources().getString(
                    R.string.meals_on_desc));
            } else {
                isOpenACT004 = false;
                act004Enable = "no";
                act004EnableIv.setImageResource(R.drawable.close_login);
                act004EnableTv.setText(getResources().getString(
                    R.string.meals_off_desc));
            }
            break;
        default:
            break;
        }
    }

    private void saveSvr(UserPresvrResponseBean userPresvrResponseBean) {
        // Stores every returned service. A row matching hg, service id and member id is updated,
        // otherwise a new row is inserted. A null svrs array stores nothing.
        SvrItem[] svrs = userPresvrResponseBean.getSvrs();
        DBService dbService = DBService.getInstance(this);
        if (svrs != null) {
            for (SvrItem svr : svrs) {
                Cursor c = dbService.selectServiceByHgAndSidAndMemberId(
                    svr.getHg(), svr.getSvrid(), svr.getMemberId());
                if (c.moveToNext()) {
                    dbService
                        .updateService(svr.getSvrid(), svr.getHg(),
                            svr.getName(), svr.getStatus(), svr.getDesc(),
                            svr.getScene(), svr.getRule(), svr.getIcon(),
                            svr.getEnable(), svr.getTime(), svr.getFlag(),
                            svr.getMemberId(), null, null);
                } else {
                    dbService
                        .insertService(svr.getSvrid(), svr.getHg(),
                            svr.getName(), svr.getStatus(), svr.getDesc(),
                            svr.getScene(), svr.getRule(), svr.getIcon(),
                            svr.getEnable(), svr.getTime(), svr.getFlag(),
                            svr.getMemberId(), null, null);
                }
                // Each lookup cursor is closed before the next item, so one cursor at a time stays
                // open.
                c.close();
            }
        }
    }

    /**
     * KEYCODE_ENTER and KEYCODE_DPAD_CENTER are consumed here and never reach any view, so Enter
     * cannot add a line to the name field.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            flag = true;
            break;
        default:
            // All other keys, Back included, go through the normal dispatch.
            flag = super.dispatchKeyEvent(event);
            break;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard when a touch starts on an area no view consumed; the event is then
        // passed on unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
