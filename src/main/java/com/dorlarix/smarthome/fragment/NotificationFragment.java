/*
 * Shows notifications per hub in a swipeable pager, with one pull-to-refresh list page per hub
 * loaded from the local database, plus a dot indicator and the hub's name. Each hub's list adapter
 * lives in a map keyed by hub id. Notice-list requests fetch either the newest notices or history,
 * and onHttpResponse merges each reply into the adapter of the hub named in that reply. The
 * selected hub is shared through App.currentHgIndex and kept in step with other pages by
 * page-change broadcasts, with a flag that stops this fragment echoing a switch it was told about.
 * A local-refresh broadcast rebuilds the hub list and views; both receivers are registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.dorlarix.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.adapter.HomePagerAdapter;
import com.dorlarix.smarthome.adapter.NoticeListAdapter;
import com.dorlarix.smarthome.bean.HgBean;
import com.dorlarix.smarthome.broadcast.MyBrodcastSend;
import com.dorlarix.smarthome.broadcast.MyCustomAction;
import com.dorlarix.smarthome.response.DeviceHouseItem;
import com.dorlarix.smarthome.response.NoticeResponseBean;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.ui.PullToRefreshLayout;
import com.beldelix.app.ui.PullableListView;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class NotificationFragment extends BaseFragment implements View.OnClickListener{
    
    private View notificationView;
    private ViewPager notificationViewPager;
    /**
     * Index of the page whose dot is enabled; onPageSelected disables this dot before enabling the
     * new one, so it must match what setPointLayout enabled.
     */
    private int lastPosition;
    private LinearLayout pointGroup;
    /**
     * One inflated pull-to-refresh page per hub, in the same order as hgItems, handed to the pager
     * adapter.
     */
    private List<LinearLayout> listviews;
    private TextView hgNameTv;
    
    private NotificationReceiver notifictaionReceiver;
    private PageChangeReceiver pageChangeReceiver;
    
    private String flag; //区分请求通知列表时的状态
    /**
     * Positions in this list are pager positions and App.currentHgIndex values.
     */
    private List<DeviceHouseItem> hgItems;
    /**
     * Never cleared, so a hub's notices survive view rebuilds in initData, and a new adapter (with
     * its first fetch) is made only for hub ids not seen before.
     */
    private Map<String, NoticeListAdapter>adapterMap = new HashMap<String, NoticeListAdapter>();
    /**
     * True when the current page switch came from another page's broadcast, so notifyPageChange
     * does not send one back.
     */
    private boolean isReceivePageChange;
    
    @Override
    public int rootViewRes() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent, which the class-level lint suppression
        // covers. Receivers are registered before the views exist, so a broadcast may arrive as
        // soon as this returns.
        notificationView = inflater.inflate(R.layout.fragment_notification, null);
        registerAllReceiver();
        initViews();
        initData();
        return notificationView;
    }
    
    private void registerAllReceiver() {
        registerNotificationReceiver();
        registerPageChangeReceiver();
    }
    
    private void registerPageChangeReceiver() {
        pageChangeReceiver = new PageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyCustomAction.PAGE_CHANGE);
        getActivity().registerReceiver(pageChangeReceiver, filter);
    }

    private void initViews() {
        hgNameTv = (TextView) notificationView.findViewById(R.id.notification_fragment_hgNameTv);
        pointGroup = (LinearLayout) notificationView.findViewById(R.id.notification_fragment_pointLayout);
        notificationViewPager = (ViewPager) notificationView.findViewById(R.id.notification_fragment_viewpager);
    }
    
    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        notifictaionReceiver = new NotificationReceiver();
        filter.addAction(MyCustomAction.LOCAL_REFRESH);
        getContext().registerReceiver(notifictaionReceiver, filter);
    }

    /* init the data on page*/
    private void initData() {

   // use HgBean to set the HgItem
        hgItems = new ArrayList<DeviceHouseItem>();
        List<HgBean> hgBeanList = DBService.getInstance(getContext()).selectHgBeanList();
        for(HgBean hgBean:hgBeanList) {
            DeviceHouseItem hgItem = new DeviceHouseItem();
            hgItem.setId(hgBean.getHgid());
            hgItem.setName(hgBean.getName());
            // The hub code is stored as an int in the database and converted to a string here.
            hgItem.setCode(Integer.toString(hgBean.getCode()));
            hgItem.setScene(hgBean.getSence());
            hgItem.setStatus(hgBean.getStatus());
            hgItems.add(hgItem);
        }
        
        // Views are filled only under this condition and with a hub to show; otherwise the pager
        // keeps its previous contents.
        if((App.status == 0 || !App.navigateShowFlag) && !hgItems.isEmpty()) {
            // Clamps a stale index, e.g. index 3 with only two hubs left becomes 1, so
            // setViewWithData never reads past the end of hgItems.
            if(App.currentHgIndex >= hgItems.size()) {
                App.currentHgIndex = hgItems.size() -1;
            }
            setViewWithData(App.currentHgIndex);
        }
    }
    
    /**
     * Order matters: setPullRefreshLayout builds listviews, and setNotificationViewPager then
     * wraps that list in a new adapter.
     */
    private void setViewWithData(int position) {
        setHgNameTv(position);
        setPointLayout(position);
        setPullRefreshLayout();
        setNotificationViewPager(position);
    }
    
    private void setNotificationViewPager(final int position) {
        // Starts dot tracking at the initial page, the same index setPointLayout enabled.
        lastPosition = position;
        HomePagerAdapter notificationPagerAdapter = new HomePagerAdapter(listviews);
        notificationPagerAdapter.notifyDataSetChanged();
        notificationViewPager.setAdapter(notificationPagerAdapter);
        notificationViewPager.setCurrentItem(position);
        notificationViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                setHgNameTv(position);
                pointGroup.getChildAt(lastPosition).setEnabled(false);
                pointGroup.getChildAt(position).setEnabled(true);
                lastPosition = position;
                App.currentHgIndex = position;
                // Reading the hub id through App.currentHgIndex right after assigning it ties the
                // fetch below to the page just selected.
                String hgid = hgItems.get(App.currentHgIndex).getId();
                
                // Fetches from message id "0" only when this hub has no adapter yet; the progress
                // dialog is hidden by onHttpResponse when any reply arrives.
                if(adapterMap.get(hgid) == null) {
                    getNoticeFromServer(hgid,"0");
                    showProgressDialog("正在获取通知数据，请稍候...");
                }
                notifyPageChange();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    
    private void notifyPageChange() {
        // Resets the flag after every selection, so only the one selection caused by a received
        // broadcast goes unannounced.
        if(!isReceivePageChange) {
            MyBrodcastSend.pageChange(getContext(), "notification");
            KLog.e("pageChange  通知页面发送页面切换广播");
        }
        isReceivePageChange =false;
    }

    
    private void setPullRefreshLayout() {
        listviews = new ArrayList<LinearLayout>();
        for(int i=0;i<hgItems.size();i++) {
            LinearLayout refreshLayout =(LinearLayout) inflateView(R.layout.notification_listview);
            final PullableListView noticeListView = (PullableListView) refreshLayout.findViewById(R.id.notification_listview);
            noticeListView.setDivider(null);
            final String hgId = hgItems.get(i).getId();
            // Ensures an adapter exists for this hub before the next line reads it; creating one
            // also starts a fetch of the newest notices.
            setNoticeAdapaterMap(hgId);
            NoticeListAdapter noticeAdapter = adapterMap.get(hgId);
            noticeListView.setAdapter(noticeAdapter);
            noticeAdapter.notifyDataSetChanged(); 
            
            final PullToRefreshLayout refreshableView = (PullToRefreshLayout) refreshLayout.findViewById(R.id.notification_refreshable_view);
             refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {  
                 
                 @Override
                 public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                     // 下拉刷新操作
                     String hgid =  hgItems.get(App.currentHgIndex).getId();
                     String msgid = getMsgid(hgid,0);
                     getNoticeFromServer(hgid,msgid);
                     // The spinner is closed after 1000 ms whether or not the reply has come; the
                     // list itself changes only when onHttpResponse handles the reply.
                     new Handler() {
                         @Override
                         public void handleMessage(Message msg) {
                             // 千万别忘了告诉控件刷新完毕了哦！
                             refreshableView.refreshFinish(0);
                         }
                     }.sendEmptyMessageDelayed(0, 1000);
                 }
                 
                 @Override
                 public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                     // 加载操作
                     String hgid = hgItems.get(App.currentHgIndex).getId();
                     // Uses the oldest shown message id as the anchor for the history request.
                     String msgid = getMsgid(hgid,1);
                     getNoticeHistoryFromServer(hgid,msgid);
                     
                     new Handler() {
                         @Override
                         public void handleMessage(Message msg) {
                             // 千万别忘了告诉控件加载完毕了哦！
                             refreshableView.loadmoreFinish(0);
                         }
                     }.sendEmptyMessageDelayed(0, 1000);
                 }
                 
             });
             
             listviews.add(refreshLayout);

        }
    }
    
    // flag 0: newest message id, 1: oldest message id
    private String getMsgid(String hgid, int flag) {
        // The adapter for hgid must already exist, because it is dereferenced without a check.
        // With 5 notices, flag 0 reads index 0 and flag 1 reads index 4; an empty list or any
        // other flag value gives "0".
        if(adapterMap.get(hgid).getData() != null && adapterMap.get(hgid).getCount() > 0) {
            switch (flag) {
            case 0:
                return adapterMap.get(hgid).getData().get(0).getMsgid();
            case 1:
                return adapterMap.get(hgid).getData().get(adapterMap.get(hgid).getCount()-1).getMsgid();
            }
        }
            
        return "0";
    }
    
    private void getNoticeFromServer(String hg,String msgid) {
        // Stores the request kind in the shared field. onHttpResponse reads whatever value the
        // field holds when any notice-list reply arrives.
        flag = "new";
        HttpRequest.getInstance().getNoticeList(flag,hg,msgid, App.token, getHandler());
    }
    
    private void getNoticeHistoryFromServer(String hg,String msgid) {
        flag = "his";
        HttpRequest.getInstance().getNoticeList(flag,hg,msgid, App.token, getHandler());
    }
    
    private void setNoticeAdapaterMap(String hg) {
        NoticeListAdapter noticeListAdapter = adapterMap.get(hg);
        if(noticeListAdapter == null) {
            adapterMap.put(hg, new NoticeListAdapter(getContext()));
            // The adapter was just created and is empty, so getMsgid yields "0" and the first
            // request asks for the newest notices.
            String msgid = getMsgid(hg, 0);
            getNoticeFromServer(hg, msgid);
        }
  }

    /**
     * index is the selected hub; each hub gets one dot, and only the selected dot is enabled.
     */
    private void setPointLayout(int index) {
        // Clears old dots so that a rebuild after a refresh broadcast does not add a second set.
        pointGroup.removeAllViews();
        for(int i=0;i<hgItems.size();i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, giving a 20 px gap between neighbouring dots.
            lp.rightMargin = 10;
            lp.leftMargin = 10;
            point.setLayoutParams(lp);
            point.setBackgroundResource(R.drawable.point_bg);
            if(i == index) { 
                point.setEnabled(true);
            }else {
                point.setEnabled(false);
            }
            pointGroup.addView(point);
        }
    }
    
    private void setHgNameTv(int currentPosition) {
        DeviceHouseItem hgItem = hgItems.get(currentPosition);
        // Only the exact status "offline" adds the lost-contact suffix to the name.
        if("offline".equals(hgItem.getStatus())) {
            hgNameTv.setText(hgItem.getName() + "(失联)");
        }else {
            hgNameTv.setText(hgItem.getName());
        }
    }
    
    @Override
    public void onHttpResponse(int reqCode, String response) {
        super.onHttpResponse(reqCode, response);
        // Hidden for every request code, including the first fetches started while the pages are
        // built.
        hideProgressDialog();
        switch (reqCode) {
        case CMD.noticeList:
            if(response != null) {
                 NoticeResponseBean noticeBean = JsonUtil.objectFromJson(response, NoticeResponseBean.class);
                 if(ErrorCode.ECODE_SUCCESS.equals(noticeBean.getEcode())) {
                     if(noticeBean.getNotices()!= null && noticeBean.getNotices().size() > 0) {
                         // The adapter is chosen by the hub id in the reply rather than by the
                         // selected hub, so a reply for a hub that is off screen still lands in
                         // that hub's list.
                         String hg = noticeBean.getHg();
                         // "new" replies go through insertData; any other flag value goes through
                         // setData. Empty or missing notice lists change nothing.
                         if(flag.equals("new")) {
                             adapterMap.get(hg).insertData(noticeBean.getNotices());
                         }else {
                             adapterMap.get(hg).setData(noticeBean.getNotices());
                         }
                         adapterMap.get(hg).notifyDataSetChanged();
                     }
                 } else if(ErrorCode.ECODE_SYSBUSI.equals(noticeBean.getEcode())) {
                    showToast("系统异常！");
                 } else if("-200".equals(noticeBean.getEcode())) {
                     // The literal code -200 is reported to the user as a network failure.
                     showToast("网络异常，请检查设置网络连接！");
                 } else {
                     // Other error codes show the server's message and stay silent when it is
                     // null.
                     if(noticeBean.getEmsg() != null)
                         showToast(noticeBean.getEmsg());
                 }
            }
            break;
        default:
            break;
        }
        
    }
    
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads hubs from the database and, if the guard in initData passes, rebuilds the
            // name, dots, list pages and pager.
            initData();
        }
        
    }
    
    class PageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String page = intent.getStringExtra("page");
                // Skips broadcasts this fragment sent itself, which notifyPageChange tags with the
                // page "notification".
                if("notification".equals(page)) {
                    return;
                }
            }

            // Set before setCurrentItem so the resulting onPageSelected skips its own broadcast;
            // a pager already on that page fires none, so then it is not set.
            isReceivePageChange = notificationViewPager.getCurrentItem() != App.currentHgIndex;
            notificationViewPager.setCurrentItem(App.currentHgIndex);
            if(lastPosition != App.currentHgIndex) {
                // Keeps dot tracking on the shared index even when the pager did not report a
                // selection.
                lastPosition = App.currentHgIndex;
            }
            
            KLog.e("pageChange  Notification --->currentIndex" + App.currentHgIndex);
        }
        
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Receivers are unregistered before the base class tears down the view, while the context
        // and activity are still reachable.
        unregisterAllReceiver();
        super.onDestroyView();
    }

    private void unregisterAllReceiver() {
        // Each receiver is unregistered on the same object it was registered on: the context for
        // the refresh receiver and the activity for the page-change receiver.
        getContext().unregisterReceiver(notifictaionReceiver);
        getActivity().unregisterReceiver(pageChangeReceiver);
    }
    
    @Override
    public void onClick(View v) {
        
    }
}
