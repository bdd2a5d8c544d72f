/*
 * Eagerly created singleton whose exit finishes the activities held by two registries, then ends
 * the process with status 0.
 */
package com.beldelix.app.util;

/**
 * <p>退出应用程序公共方法</p>
 *
 */
public class ExitAppUtils {
    private static ExitAppUtils instance = new ExitAppUtils();

    private ExitAppUtils() {

    }

    public static ExitAppUtils getInstance() {
        return instance;
    }

    /**
     * 完成退出应用程序操作，释放内存
     */
    public void exit() {
        ActivityStack.getInstance().finishAllAcitviy();
        ActivityCollector.finishAllActivity();
        System.exit(0);
    }

}
