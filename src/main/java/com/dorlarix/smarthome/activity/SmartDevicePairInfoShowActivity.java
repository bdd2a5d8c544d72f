/*
 * Shows four pairing instruction images in a swipeable pager with a row of dot indicators, and the
 * last image has a button that starts the pairing search. initData builds the image list, adds one
 * dot per image, attaches the adapter and marks the first dot; scrolling then re-marks the dot of
 * the current page. The search button reuses this screen's launching intent, extras included,
 * retargeted to PairingSmartDeviceActivity. The activity is pushed onto ActivityStack on creation
 * and removed on back and again on destroy.
 */
package com.dorlarix.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlarix.smarthome.R;
import com.beldelix.app.util.ActivityStack;

import java.util.ArrayList;

public class SmartDevicePairInfoShowActivity extends Activity implements View.OnClickListener {
    private ViewPager imageVp;
    private LinearLayout portLv;
    private View backView;
    private ArrayList<Integer> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onBackPressed or, at the latest, in onDestroy.
        ActivityStack.getInstance().push(this);
        initView();
        initData();
    }

    private void initView() {
        // requestWindowFeature has to run before setContentView, so the title is removed here,
        // ahead of setting the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pair_smart_device_info_show);
        imageVp = (ViewPager)findViewById(R.id.smartdevic_pairinfo_show_imageVp);
        portLv = (LinearLayout)findViewById(R.id.smartdevic_pairinfo_show_dotlv);
        backView = findViewById(R.id.smartdevic_pairinfo_show_backIv);
        imageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dots are refreshed on each scroll callback from getCurrentItem; onPageSelected
                // does nothing.
                updateDots();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        backView.setOnClickListener(this);
    }

    private void initData() {
        pics = new ArrayList<Integer>();
        pics.add(R.drawable.device_pairinfo_show01);
        pics.add(R.drawable.device_pairinfo_show02);
        pics.add(R.drawable.device_pairinfo_show03);
        pics.add(R.drawable.device_pairinfo_show04);
        // The dots must exist before updateDots runs, because it reads one child of portLv per
        // picture; initDots adds exactly pics.size() children.
        initDots();
        imageVp.setAdapter(new MypagerAdapter());
        updateDots();
    }

    /**
     * Enables only the dot whose index equals the current page, and the selector background shows
     * that state. With four pictures on page 2, children 0, 1 and 3 are disabled and child 2 is
     * enabled.
     */
    private void updateDots() {
        for (int i = 0; i < pics.size(); i++) {
            portLv.getChildAt(i).setEnabled(i == imageVp.getCurrentItem());
        }
    }

    private void initDots() {
        int count = pics.size();
        for (int i = 0; i < count; i++) {
            View view = new View(this);
            // Each dot is 8 by 8 pixels, with a 5-pixel left margin on every dot except the first.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
            if (i != 0) {
                lp.leftMargin = 5;
            }
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.smartdevice_pairinfo_show_dot_selector);
            portLv.addView(view);
        }
    }

    /**
     * Inflates one page per picture on demand and removes it when the pager drops it;
     * isViewFromObject holds because instantiateItem returns the page view itself.
     */
    class MypagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getApplicationContext(), R.layout.activity_pair_smart_device_info_show_adapter, null);
            ImageView image = (ImageView)view.findViewById(R.id.smartdevic_pairinfo_showadapter_image);
            View search = view.findViewById(R.id.smartdevic_pairinfo_showadapter_searchBtn);
            image.setImageResource(pics.get(position));
            // the search button only appears on the last page
            if (position == pics.size() - 1) {
                search.setVisibility(View.VISIBLE);
                // The activity is the listener, and its onClick handles the search button id.
                search.setOnClickListener(SmartDevicePairInfoShowActivity.this);
            }
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.smartdevic_pairinfo_show_backIv:
            onBackPressed();
            break;
        case R.id.smartdevic_pairinfo_showadapter_searchBtn:
            // setClass changes the launching intent in place, so the pairing screen receives all
            // of this screen's extras.
            Intent intent = getIntent();
            intent.setClass(getApplicationContext(), PairingSmartDeviceActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Removed before super.onBackPressed finishes the activity; onDestroy removes it again.
        ActivityStack.getInstance().remove(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
