package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 布局里用的GridView（服务详情、感知页的格子）
 */
public class LineGridView extends GridView {

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
