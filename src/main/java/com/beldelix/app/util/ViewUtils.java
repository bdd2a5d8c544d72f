package com.beldelix.app.util;

import android.content.Context;
import android.view.View;

/**
 * View帮助工具类
 */
public class ViewUtils {

    /**
     * 根据导入数字转化为引用分辨率
     *
     * @param context
     *            上下文
     * @param value
     * @return
     */
    public static int dipToPx(Context context, float value) {
        final float densityFactor = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 10 dp becomes 15 px.
        return roundUp(densityFactor * value);
    }

    /**
     * 获取设备显示区域的高度
     *
     * @param context
     * @return
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取设备显示区域的宽度
     *
     * @param context
     * @return
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取显示屏密度
     *
     * @param context
     *            上下文
     * @return
     */
    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds up float values, which is useful for converting dp to px values.
     *
     * @param value
     * @return
     */
    public static int roundUp(float value) {

        // Adds 0.5, then truncates: 2.4 becomes 2 and 2.5 becomes 3. Negative values truncate
        // toward zero, so -2.7 becomes -2.
        return (int) (0.5f + value);
    }

    @SuppressWarnings("unchecked")
    public static <V> V findViewById(View v, int id) {
        // The cast is unchecked; the wrong type for V fails with a ClassCastException where the
        // result is assigned.
        return (V) v.findViewById(id);
    }

}
