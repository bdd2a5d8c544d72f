/*
 * Menu panel whose open state is simply its visibility; toggle switches between VISIBLE and GONE,
 * and an INVISIBLE menu counts as closed, so toggle shows it.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 设置菜单：显示即打开，隐藏即关闭
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getOpenState() {
		return getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		setVisibility(getOpenState() ? View.GONE : View.VISIBLE);
	}
}
