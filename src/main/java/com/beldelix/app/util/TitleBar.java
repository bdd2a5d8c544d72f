package com.beldelix.app.util;

/**
 * 标题栏：initTitlebar()的返回类型，各页面的标题栏都写在自己的布局里，所以都返回null
 */
public class TitleBar {
}
