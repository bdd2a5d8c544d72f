/*
 * Limits the two-thumb time-section slider so that a touch moves a thumb only inside a band of the
 * track, bounded by a minimum and a maximum ratio.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TimeSectionSlideLineWithRestriction extends TimeSectionSlideLine {
	
	/**
	 * Both bounds start at 0, so until the setters run, only a touch at x = 0 falls inside the
	 * band.
	 */
	private float minSlideRatio;
	private float maxSlileRatio;

	public TimeSectionSlideLineWithRestriction(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled slider (a habit shown read-only) does not move.
		if (!isEnabled()) {
			return false;
		}
		float myleft = 0;
		float myright = this.getWidth();
		float x = event.getX();
		event.getY();
		int location[] = new int[2];
		float posy = location[1];
		this.getLocationInWindow(location);
		// Band edges over the usable track. For example, width 500 and radius 20 give a 460 track,
		// and ratios 0.25 and 0.75 allow x from 115 to 345.
		float mTouchXMin = minSlideRatio * (myright - radius * 2 - myleft) + myleft;
		float mTouchXMax = maxSlileRatio * (myright - radius * 2 - myleft) + myleft;
		if(x>=mTouchXMin && x<=mTouchXMax){
			// The nearer thumb follows the finger, and a tie moves the second thumb, e.g. thumbs
			// at 150 and 250 with a touch at 200.
			if(Math.abs(x - currentX1)<Math.abs(x-currentX2)){
				currentX1 = x;
				currentY1 = height / 2 + posy;
			}else{
				currentX2 = x;
				currentY2 = height / 2 + posy;
			}
			ratio1 = (currentX1 - myleft) / (myright - radius * 2 - myleft);
			ratio2 = (currentX2 - myleft) / (myright - radius * 2 - myleft);
			setText();
			beginTimeForSubmit = changeToSubmitFormat(beginTime);
			endTimeForSubmit = changeToSubmitFormat(endTime);
			invalidate();
		}
		return true;
	}

	public float getMinSlideRatio() {
		return minSlideRatio;
	}

	public void setMinSlideRatio(float minSlideRatio) {
		this.minSlideRatio = minSlideRatio;
	}

	public float getMaxSlileRatio() {
		return maxSlileRatio;
	}

	public void setMaxSlileRatio(float maxSlileRatio) {
		this.maxSlileRatio = maxSlileRatio;
	}
	
}
