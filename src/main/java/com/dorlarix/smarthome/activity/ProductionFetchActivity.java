/*
 * Offers ways to get a product: the existing-product row opens a next screen chosen by App.status,
 * and the back image leaves. The screen pushes itself onto the shared ActivityStack when its views
 * are set up and removes itself on back.
 */
package com.dorlarix.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityStack;
import com.beldelix.app.util.TitleBar;

public class ProductionFetchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout haveFetchedLayout,//已有产品
            fetchByCardLayout,//通过卡片获取
            searchFromMailLayout,//从邮箱搜索
            searchByNetLayout;//通过网络
    private ImageView backIv;

    @Override
    public int rootViewRes() {
        return R.layout.activity_production_fetch;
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

    /**
     * Every row and the back image send their clicks to onClick in this class.
     */
    private void initView() {
        haveFetchedLayout = (RelativeLayout) findView(R.id.production_fetch_haveFetchedLayout);
        fetchByCardLayout = (RelativeLayout) findView(R.id.production_fetch_byCardLayout);
        searchFromMailLayout = (RelativeLayout) findView(R.id.production_fetch_searchMailLayout);
        searchByNetLayout = (RelativeLayout) findView(R.id.prodution_fetch_bynetLayout);
        backIv = (ImageView) findView(R.id.prodution_fetch_backIv);

        haveFetchedLayout.setOnClickListener(this);
        fetchByCardLayout.setOnClickListener(this);
        searchFromMailLayout.setOnClickListener(this);
        searchByNetLayout.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // Registered on the shared stack here and removed in onBackPressed, or in
        // BaseActivity.onDestroy when this screen finishes any other way.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onBackPressed() {
        // The activity is removed before super.onBackPressed, so the stack no longer holds it once
        // it finishes.
        ActivityStack.getInstance().remove(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.production_fetch_haveFetchedLayout://已有产品
                redirect();
                break;
            case R.id.prodution_fetch_backIv:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * 已有产品
     */
    private void redirect() {
        // App.status picks the target: 0 opens GatewayAndHomeActivity, 1 opens
        // GatewayInstallStartActivity and 2 opens DeviceTypeListActivity. Any other value starts
        // nothing and leaves the user on this screen.
        switch (App.status) {
            case 0:
                Intent intent = new Intent(this, GatewayAndHomeActivity.class);
                startActivity(intent);
                break;
            case 1:
                Intent installIntent = new Intent(this, GatewayInstallStartActivity.class);
                startActivity(installIntent);
                break;
            case 2:
                Intent deviceTypeIntent = new Intent(this, DeviceTypeListActivity.class);
                startActivity(deviceTypeIntent);
                break;
        }
    }
}
