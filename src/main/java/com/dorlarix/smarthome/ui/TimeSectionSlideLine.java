/*
 * Sets up the BaseTimeSectionSlideLine slider to draw the slide_line image stretched over its full
 * bounds, taking the parent's full width and only the height its content needs.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlarix.smarthome.R;

public class TimeSectionSlideLine extends BaseTimeSectionSlideLine {
	
	public TimeSectionSlideLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageDrawable(getResources().getDrawable(R.drawable.slide_line));
		setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutparam);
	}
	
}
