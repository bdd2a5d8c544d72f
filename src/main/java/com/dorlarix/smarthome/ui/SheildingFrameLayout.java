/*
 * Once setSheilding(true) is called, this frame layout takes every touch gesture away from its
 * children at the intercept step; with the default false, touches reach the children normally.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SheildingFrameLayout extends FrameLayout {

	private boolean isSheilding;
	
	public SheildingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 屏蔽时拦截所有触摸事件，子视图收不到点击
		return isSheilding;
	}

	public void setSheilding(boolean isSheilding){
		this.isSheilding = isSheilding;
	}
}
