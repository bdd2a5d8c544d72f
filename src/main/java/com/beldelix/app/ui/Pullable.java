package com.beldelix.app.ui;

/**
 * Description: 实现这个接口的View可以像系统的AbsListView一样支持下拉和上拉
 * 如果没有接口要求的方法，请实现以下公式:
 *
 * canPullDown        canPullDown = absListView.getCount() == 0 || absListView.getChildAt(0).getTop() >= absListView.getPaddingTop();
 *
 * canPullUp        canPullUp = absListView.getCount() == 0 || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() <= absListView.getMeasuredHeight()
 * - absListView.getPaddingBottom();
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     *
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     *
     * @return true如果可以上拉否则返回false
     */
    boolean canPullUp();
}
