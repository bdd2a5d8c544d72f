/*
 * Draws a single-thumb slider over a stretched line image and shows its value in a separate
 * TextView as a count, a temperature or a percentage. The thumb position is kept as ratio, which
 * runs from 0 at the left end to 1 where the circle meets the right edge. Measuring, touching and
 * setSlideline each turn ratio into a pixel x or back again. setShowTv must be called before any
 * touch or setSlideline call, because both write the label. type, plus max or the min and max
 * range, should be set first too.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;

import java.math.BigDecimal;

public class TimesSlideLine extends ImageView {

	/**
	 * TIMES shows a whole count and WD a value in ℃. Any other type, SD included, falls through to
	 * the percentage branch.
	 */
	public static final int TIMES = 0;
	public static final int WD = 1;
	public static final int SD = 2;
	
	private TextView showTv;
	private int max;
	private Paint paint = new Paint();
	private int color;
	private float currentX;
	private float currentY;
	private float radius;
	private float ratio;
	private float height;
	private int times;
	private int type;

	private float minTemprature;
	private float maxTemprature;
	private float temprature;
	
	public TimesSlideLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageDrawable(getResources().getDrawable(R.drawable.slide_line));
		setScaleType(ScaleType.FIT_XY);
		ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutparam);
		color = getResources().getColor(R.color.orange);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		paint.setAntiAlias(true); // 抗锯齿
		paint.setColor(color);
		canvas.drawCircle(currentX, currentY, radius, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = this.getMeasuredHeight();
		// Thumb diameter equals view height. Every measure pass places the thumb from its ratio.
		radius = height / 2;
		currentY = height / 2;
		// For example, ratio 0.5 on a 400 by 40 view gives radius 20 and x = 0.5 * 360 = 180.
		currentX = ratio * (getMeasuredWidth() - radius * 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled slider (a habit shown read-only) does not move.
		if (!isEnabled()) {
			return false;
		}

		float height = this.getHeight();
		float myleft = 0;
		float myright = this.getWidth();
		float x = event.getX();
		int location[] = new int[2];
		float posy = location[1];
		this.getLocationInWindow(location);
		// Touches past the last full-thumb position are ignored, which keeps ratio between 0 and
		// 1.
		if (x >= myleft &&  x<= myright - radius * 2) {

			currentX = x;
			currentY = height / 2 + posy;
			setCurrentX(currentX);
			setCurrentY(currentY);
			ratio = (currentX - myleft)
					/ (myright - radius * 2 - myleft);
			invalidate();
			setText();
		}

		return true;
	}

	public void setPaintColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setText() {

		if (type == TIMES) {
			// For example, max 10 at ratio 0.46 rounds to 5, shown as 5次.
			times = Math.round((ratio * max));
			showTv.setText(times + "次");
		} else {
			temprature = (maxTemprature - minTemprature) * ratio + minTemprature;
			// Rounds half up to one decimal place, so a range of 16 to 30 at ratio 0.5 gives 23.0.
			BigDecimal bigDecimal = new BigDecimal(temprature);
			temprature = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();
			if (type == WD) {
				showTv.setText(temprature + "℃");
			} else {
				showTv.setText(temprature + "%");
			}
		}
	}
	
	public void setSlideline(String value){
		if(type == TIMES){
			// Integer.parseInt throws NumberFormatException on text that is not a whole number,
			// such as 5.0.
			times = Integer.parseInt(value);
			showTv.setText(times + "次");
			ratio = (float) times / max;
		} else {
			temprature = Float.parseFloat(value);
			if (type == WD) {
				showTv.setText(temprature + "℃");
			} else {
				showTv.setText(temprature + "%");
			}
			// Equal min and max here, or a zero max in the TIMES branch, divide by zero in float
			// and give a non-finite ratio instead of an exception.
			ratio = (temprature - minTemprature) / (maxTemprature - minTemprature);
		}
		// Before the first layout getWidth() is 0, but the next onMeasure recomputes currentX from
		// ratio.
		currentX = (getWidth() - radius*2) * ratio;
		Log.e("slide setSlideline ratio", ratio+"");
		Log.e("slide setSlideline currentX", currentX+"");
		invalidate();
	}

	public float getCurrentX() {
		return currentX;
	}

	public void setCurrentX(float currentX) {
		this.currentX = currentX;
	}

	public float getCurrentY() {
		return currentY;
	}

	public void setCurrentY(float currentY) {
		this.currentY = currentY;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public TextView getShowTv() {
		return showTv;
	}

	public void setShowTv(TextView showTv) {
		this.showTv = showTv;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	
	public float getMinTemprature() {
		return minTemprature;
	}

	public void setMinTemprature(float minTemprature) {
		this.minTemprature = minTemprature;
	}

	public float getMaxTemprature() {
		return maxTemprature;
	}

	public void setMaxTemprature(float maxTemprature) {
		this.maxTemprature = maxTemprature;
	}

	public float getTemprature() {
		return temprature;
	}

	public void setTemprature(float temprature) {
		this.temprature = temprature;
	}

}
