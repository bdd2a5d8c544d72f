/*
 * Paints divider lines over the cells after the GridView has drawn them, using one shared light
 * gray Paint; the lines follow each visible child's current bounds, so they move with scrolling.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 带细分隔线的GridView：每格画底线，最后一列以外画右边线
 */
public class LineGridView extends GridView {

	private final Paint linePaint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
			// Uses the adapter position, not the child index, so columns stay right after
			// scrolling: with 3 columns and first visible position 6, child i=2 gives
			// (6+2+1)%3==0, the last column, so no right line.
			if ((getFirstVisiblePosition() + i + 1) % columns != 0) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
			}
		}
	}
}
