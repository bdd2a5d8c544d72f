/*
 * Extends ListView with a loading footer and reports whenever the last row is in view. The footer
 * is inflated and attached in onFinishInflate, so foot, progress and notice are null until the
 * view is inflated from XML. The loading and compeleted flags and the page index are kept here for
 * the caller. The scroll callback itself ignores them, so a listener must check isLoading and
 * isCompeleted to avoid repeated requests.
 */
package com.beldelix.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.socks.library.KLog;

/**
 * Description: 带有脚部加载更多界面的listview
 */
public class FootViewListview extends ListView {

    private OnScrollBottomListener mOnScrollBottomListener;
    private View foot;
    private ProgressBar progress;
    private TextView notice;
    private boolean loading; // 是否正在加载
    private boolean compeleted; // 是否全部加载完成

    /**
     * Page counter that starts at 1; only its accessors change it.
     */
    private int currentIndex = 1;

    public FootViewListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.mOnScrollBottomListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        foot = LayoutInflater.from(getContext()).inflate(R.layout.foot_view, null);
        progress = (ProgressBar) foot.findViewById(R.id.progress);
        notice = (TextView) foot.findViewById(R.id.notice);

        addFooterView(foot);

        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean scrollEnd = false;
                // 判断是否滚动到底部
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    scrollEnd = true;
                }
                KLog.i("firstVisibleItem = " + firstVisibleItem);
                KLog.i("visibleItemCount = " + visibleItemCount);
                KLog.i("totalItemCount = " + totalItemCount);

                if (scrollEnd && mOnScrollBottomListener != null) {
                    mOnScrollBottomListener.onScrollBottom(FootViewListview.this);
                }
            }
        });
    }

    /**
     * Shows the spinner and sets loading, but does not make the footer visible again once
     * setCompeleted has hidden it.
     */
    public void resetFootView() {
        progress.setVisibility(View.VISIBLE);
        notice.setText("加载中...");
        loading = true;
    }

    public void compeleteLoad() {
        progress.setVisibility(View.GONE);
        notice.setText("已是最后一页");
        setCompeleted(true);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isCompeleted() {
        return compeleted;
    }

    public void setCompeleted(boolean compeleted) {
        this.compeleted = compeleted;
        // The footer is hidden for either value of the flag.
        foot.setVisibility(View.GONE);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public static interface OnScrollBottomListener {
        public void onScrollBottom(FootViewListview listView);
    }

}
