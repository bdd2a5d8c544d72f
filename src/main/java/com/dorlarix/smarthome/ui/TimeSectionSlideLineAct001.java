/*
 * Swaps the slider image for slide_line_act001. The parent constructor has already set slide_line,
 * FIT_XY and identical layout params, so only the drawable changes.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlarix.smarthome.R;

public class TimeSectionSlideLineAct001 extends TimeSectionSlideLine {
	
	public TimeSectionSlideLineAct001(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageDrawable(getResources().getDrawable(R.drawable.slide_line_act001));
		setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutparam);
	}
	
}
