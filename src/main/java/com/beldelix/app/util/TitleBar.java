package com.beldelix.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 标题栏：initTitlebar()的返回类型，各页面的标题栏都写在自己的布局里，所以都返回null
 */
public class TitleBar extends RelativeLayout {

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
