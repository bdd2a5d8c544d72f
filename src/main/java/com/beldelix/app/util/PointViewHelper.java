/*
 * Shows a row of indicator dots inside a ViewGroup, one ImageView per dot, and marks one dot with
 * the selected drawable. imgResours and the children of viewGroup are kept in the same order,
 * because every add or remove touches both. currentIndex is the dot that show last highlighted,
 * and addPoint and removeCurrentPoint move it.
 */
package com.beldelix.app.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播点控制器
 *
 */
public class PointViewHelper {
    /**
     * The order here matches the order the views were added to viewGroup, so an index here
     * addresses the same dot on screen.
     */
    List<ImageView> imgResours = new ArrayList<ImageView>();
    Context context;
    ViewGroup viewGroup;
    /**
     * show sets it, addPoint moves it to the new last dot, and removeCurrentPoint steps it back
     * when the last dot is removed.
     */
    int currentIndex;
    int selectedRes;
    int unSelectedRes;

    /**
     * @param context
     * @param views
     *            点的容器
     * @param count
     *            点数量
     * @param selectedRes
     *            选中资源
     * @param unSelectedRes
     *            非选中资源
     */
    public PointViewHelper(Context context, ViewGroup views, int count,
                           int selectedRes, int unSelectedRes) {
        // The other constructor stores the fields first, because init reads context and both
        // resources through createPoint.
        this(context, views, selectedRes, unSelectedRes);
        init(count);
    }

    public PointViewHelper(Context context, ViewGroup views, int selectedRes,
                           int unSelectedRes) {
        super();
        this.viewGroup = views;
        this.context = context;
        this.selectedRes = selectedRes;
        this.unSelectedRes = unSelectedRes;
    }

    public void addPoint() {
        ImageView iv = createPoint();
        // Only the first dot ever added gets the selected image here. Later dots stay unselected,
        // even though currentIndex moves to them.
        if (imgResours.size() == 0) {
            iv.setImageResource(selectedRes);
        }
        imgResours.add(iv);
        viewGroup.addView(iv);
        currentIndex = imgResours.size() - 1;
    }

    /**
     * Needs at least one dot and an in-range currentIndex. Example: with 3 dots and currentIndex
     * 2, dot 2 is removed, dot 1 is highlighted and the index becomes 1. With currentIndex 0, the
     * dot that slides into slot 0 is highlighted and the index stays 0.
     */
    public void removeCurrentPoint() {
        boolean endPoint = false;
        if (currentIndex == imgResours.size() - 1) {
            endPoint = true;
        } else {
            endPoint = false;
        }
        viewGroup.removeView(imgResours.get(currentIndex));
        imgResours.remove(currentIndex);
        if (endPoint) {
            // When the only dot is removed, nothing is highlighted and currentIndex becomes -1.
            if (currentIndex > 0)
                imgResours.get(currentIndex - 1).setImageResource(selectedRes);
            currentIndex--;
        } else {
            imgResours.get(currentIndex).setImageResource(selectedRes);
        }
    }

    /**
     * A count of 0 adds nothing. currentIndex is left at 0.
     */
    private void init(int count) {
        for (int i = 0; i < count; i++) {
            ImageView iv = createPoint();
            if (i == 0) {
                iv.setImageResource(selectedRes);
            }
            imgResours.add(iv);
            viewGroup.addView(iv);
        }
    }

    private ImageView createPoint() {
        ImageView iv = new ImageView(context);
        // 4 pixels on each side space the dots apart.
        iv.setPadding(4, 0, 4, 0);
        iv.setImageResource(unSelectedRes);
        return iv;
    }

    /**
     * An index out of range leaves every dot unselected, but it is still stored in currentIndex.
     */
    public void show(int index) {
        currentIndex = index;
        for (int i = 0; i < imgResours.size(); i++) {
            if (index == i) {
                imgResours.get(i).setImageResource(selectedRes);
            } else {
                imgResours.get(i).setImageResource(unSelectedRes);
            }
        }
    }

}
