/*
 * Holds app-wide constants: a sliding menu offset, screen and dialog sizes kept as mutable
 * statics, page sizes, activity request codes and server response codes.
 */
package com.beldelix.app.util;

/**
 * <p>全局一些常量参数以及分页参数</p>
 *
 */
public class Const {

    // 滑动菜单偏移
    public static final float SLIDING_MENU_OFFSET = 0.7f;

    // 屏幕宽高
    public static int screen_height;
    /**
     * These size fields have no initializer and read 0 until code assigns them.
     */
    public static int screen_width;
    public static int dialog_width;

    // 小尺寸的分页参数
    public static final int PAGE_SIZE_SMALL = 2;
    // 正常尺寸的分页参数
    public static final int PAGE_SIZE_NORMAL = 20;
    // 大尺寸的分页参数
    public static final int PAGE_SIZE_LARGE = 5000;

    /**
     * Request codes route activity results; CameraController compares them in onActivityResult, so
     * each must stay distinct.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 4;

    public static final int RESPONSE_CODE_ERROR_SYSTEM_ERROR = -1;
    public static final int RESPONSE_CODE_ERROR_NO_DATA = -2;
    public static final int RESPONSE_CODE_ERROR_PARAMS_NULL = -3;
    public static final int RESPONSE_CODE_ERROR_EOF = -4;

    public static final int RESPONSE_CODE_NETWORK = -200;

    // 返回码
    // 参数错误
    public static final int RESPONSE_CODE_ERROR_PARAMS_ERROR = 0;
    // 用户不存在
    public static final int RESPONSE_CODE_NO_ACCOUNT = 1;
    // 密码错误
    public static final int RESPONSE_CODE_ERROR_PASSWORD = 2;
    // 返回成功 一般操作
    public static final int RESPONSE_CODE_SUCCESS = 0;
}
