/*
 * Shows two fixed lists of built-in alarm rules, one for system events and one for home safety,
 * each built from parallel static string arrays into SvrItem objects and bound to its own
 * DefaultRuleAdapter. initService fills both item lists during onCreate, and the click listeners
 * later read from those same lists. Tapping a row looks up the item by its position and hands its
 * name, icon, scene and rule to DefaultRuleDetailActivity as intent extras. The back image leaves
 * through onBackPressed.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.DefaultRuleAdapter;
import com.dorlarix.smarthome.response.SvrItem;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.ui.MyListView;
import com.beldelix.app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DefaultRuleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ruleBackIv;
    private MyListView systemRuleListView;
    private MyListView homeRuleListView;

    /**
     * The four system arrays are parallel: index i of names, scenes, descs and icons together
     * describe one rule. initService loops over the length of the names array, so every other
     * array must be at least that long.
     */
    private static final String[] systemServiceNames = new String[]{"网关失联", "传感离网", "电池余量", "工作温度 "};
    private static final String[] systemServiceScenes = new String[]{"设防状态=不限", "设防状态=不限",
            "设防状态=不限", "设防状态=不限"};
    private static final String[] systemServiceDescs = new String[]{"Cloud觉察到SmartHG离线"
            , "Cloud察觉到传感器数量减少", "电池容量低于3%", "工作温度在-15到65℃范围以外"};
    /**
     * Icons are string keys, not resource ids. DefaultRuleDetailActivity resolves them through
     * BaseData.serviceIcoMap, so each key used here needs an entry there.
     */
    private static final String[] systemServiceIcons = new String[]{"201", "202", "203", "204"};

    private static final String[] homeServiceNames = new String[]{"防火安全", "防盗安全", "防水安全", "宜居环境"};
    private static final String[] homeServiceScenes = new String[]{"设防状态=不限", "设防状态=设防开启",
            "设防状态=设防开启", "设防状态=不限"};
    private static final String[] homeServiceDescs = new String[]{"温度>=65℃，烟感=告警", "室外门、室外窗=开", "水浸=告警",
            "平均温度=在0~37℃范围以外，湿度=在30~80%以外"};

    /**
     * Paired by index with homeServiceNames, so the first home rule gets "302" and the second gets
     * "300"; the order is not ascending.
     */
    private static final String[] homeServiceIcons = new String[]{"302", "300", "303", "301"};
    private List<SvrItem> homeSvrItems;
    private List<SvrItem> systemSvrItems;

    @Override
    public int rootViewRes() {
        return R.layout.activity_default_rule;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ruleBackIv = (ImageView) findView(R.id.rule_backIv);
        systemRuleListView = (MyListView) findView(R.id.system_rule_listView);
        // The listeners are instance field initialisers. They are assigned when the object is
        // constructed, so they are already non-null when onCreate runs.
        systemRuleListView.setOnItemClickListener(sysClickListener);

        homeRuleListView = (MyListView) findView(R.id.home_rule_listView);
        homeRuleListView.setOnItemClickListener(homeClickListener);

        ruleBackIv.setOnClickListener(this);

        initService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The item lists are kept in fields because the click listeners index into them by row
     * position; they must be the same lists that are given to the adapters.
     */
    private void initService() {
        systemSvrItems = new ArrayList<SvrItem>();
        for (int i = 0; i < systemServiceNames.length; i++) {
            SvrItem svrItem = new SvrItem();
            svrItem.setName(systemServiceNames[i]);
            svrItem.setIcon(systemServiceIcons[i]);
            svrItem.setScene(systemServiceScenes[i]);
            svrItem.setRule(systemServiceDescs[i]);
            systemSvrItems.add(svrItem);
        }

        homeSvrItems = new ArrayList<SvrItem>();
        for (int i = 0; i < homeServiceNames.length; i++) {
            SvrItem svrItem = new SvrItem();
            svrItem.setName(homeServiceNames[i]);
            svrItem.setIcon(homeServiceIcons[i]);
            svrItem.setScene(homeServiceScenes[i]);
            svrItem.setRule(homeServiceDescs[i]);
            homeSvrItems.add(svrItem);
        }
        DefaultRuleAdapter systemRuleAdapter = new DefaultRuleAdapter(getContext());
        systemRuleAdapter.setItems(systemSvrItems);
        DefaultRuleAdapter homeRuleAdapter = new DefaultRuleAdapter(getContext());
        homeRuleAdapter.setItems(homeSvrItems);
        systemRuleListView.setAdapter(systemRuleAdapter);
        homeRuleListView.setAdapter(homeRuleAdapter);
    }


    /**
     * The row position is used directly as an index into homeSvrItems, which relies on the rows
     * matching the adapter's list one to one.
     */
    AdapterView.OnItemClickListener homeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            SvrItem svrItem = homeSvrItems.get(position);
            forwardToDetail(svrItem);
        }
    };

    AdapterView.OnItemClickListener sysClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            SvrItem svrItem = systemSvrItems.get(position);
            forwardToDetail(svrItem);
        }
    };

    /**
     * The extra keys "name", "icon", "scene" and "rule" must match the keys that
     * DefaultRuleDetailActivity reads back with getStringExtra.
     */
    private void forwardToDetail(SvrItem svrItem) {
        Intent intent = new Intent(getContext(), DefaultRuleDetailActivity.class);
        intent.putExtra("name", svrItem.getName());
        intent.putExtra("icon", svrItem.getIcon());
        intent.putExtra("scene", svrItem.getScene());
        intent.putExtra("rule", svrItem.getRule());
        startActivity(intent);
    }

    /**
     * Only ruleBackIv registers this listener, so any click here means go back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
