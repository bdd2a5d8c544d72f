/*
 * Draws two orange dots on an image view as the ends of a time range between minTime and maxTime,
 * drags the dot nearer to a touch, and writes the range into a linked TextView. Each dot's
 * position is kept as a ratio of the track width less one dot diameter. setSlide sets the ratios
 * from submit-format times, onTouchEvent sets them from the touch, and onMeasure turns them back
 * into x. Both paths keep the display form (h:mm) and the submit form (hhmm) in step. setMinTime,
 * setMaxTime and setTimeTv are needed before setSlide, which divides by the range and writes to
 * timeTv.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;

public class BaseTimeSectionSlideLine extends ImageView {

	protected Paint paint = new Paint();
	//两端可拖动圆点半径
	protected float radius;
	/**
	 * The measured height. It is also the dot diameter, since radius is half of it.
	 */
	protected float height;
	//最大时间
	protected float maxTime;
	//最小时间
	protected float minTime;
	//圆点位置比例
	protected float ratio1;
	protected float ratio2;
	//显示开始、结束时间文本框
	protected TextView timeTv;
	//左端圆点位置
	protected float currentX1;
	protected float currentY1;
	//右端圆点位置
	protected float currentX2;
	protected float currentY2;
	//开始、结束时间
	protected String beginTime;
	protected String endTime;
	//提交给后台的时间
	protected String beginTimeForSubmit;
	protected String endTimeForSubmit;
	
	public BaseTimeSectionSlideLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dots are drawn after the image so they appear on top of it.
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);
		paint.setColor(this.getResources().getColor(R.color.orange));
		canvas.drawCircle(currentX1, currentY1, radius, paint);
		canvas.drawCircle(currentX2, currentY2, radius, paint);
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The radius is half the measured height. Until times are given or touched the dots sit at
		// x=200 and x=400 px; after that each measure pass places them from their ratios.
		height = this.getMeasuredHeight();
		radius = height / 2;
		currentY1 = height / 2;
        currentX1 = beginTimeForSubmit == null ? 200f : ratio1 * (getMeasuredWidth() - radius*2);
		currentY2 = height / 2;
        currentX2 = beginTimeForSubmit == null ? 400f : ratio2 * (getMeasuredWidth() - radius*2);
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled slider (a habit shown read-only) does not move.
		if (!isEnabled()) {
			return false;
		}
		float left = 0;
		float right = this.getWidth();
		float x = event.getX();
		int[] position = new int[2];
		float y = position[1];
		this.getLocationInWindow(position);
		// Touches beyond the width less one diameter are consumed but ignored, which keeps each
		// ratio between 0 and 1.
		if(x<left || x>right-radius*2){
			return true;
		}
		
		// Moves the dot nearer to the touch; on a tie the right dot moves. The dots may cross, and
		// setText puts them back in order.
		if(Math.abs(x - currentX1) < Math.abs(x - currentX2)){
			currentX1 = x;
			currentY1 = height / 2 + y;
		}else{
			currentX2 = x;
			currentY2 = height / 2 + y;
		}
		
		// Example: width 520 and height 20 give a 500 px track. A touch at x=250 gives ratio 0.5,
		// which with min 0 and max 24 becomes 12:00.
		ratio1 = (currentX1 - left) / (right - radius*2 - left);
		ratio2 = (currentX2 - left) / (right - radius*2 - left);
		//setText中需要ratio1、ratio2
		setText();
		// The submit strings are built from the display strings that setText has just written, so
		// setText must run first. When timeTv is null, beginTime and endTime keep their earlier
		// values.
		beginTimeForSubmit = changeToSubmitFormat(beginTime);
		endTimeForSubmit = changeToSubmitFormat(endTime);
		
		this.invalidate();
		return true;
	}

	/**
	 * 从hh:mm格式转换到提交格式
	 * @param time
	 * @return
	 */
	protected String changeToSubmitFormat(String time) {
		// Example: "9:05" gives hour "09" and minute "05", so the result is "0905". The minutes
		// are used as given.
		String[] times = time.split("\\:");
		String hour = times[0];
		String min = times[1];
		if(hour.length()==1){
			hour = "0"+hour;
		}
		return hour + min;
	}
	/**
	 * 从提交格式（24小时制hhmm）转换成hh:mm格式
	 * @param time 提交格式的时间
	 * @return
	 */
	protected String changeToShowFormat(String time) {
		if(time==null){
			return null;
		}
		String hour = null;
		String minute = null;
		// Drops one leading zero from the hour, so "0630" becomes "6:30" and "2100" becomes
		// "21:00". The input needs at least four characters.
		if("0".equals(time.substring(0, 1))){
			hour = time.substring(1, 2);
		}else{
			hour = time.substring(0, 2);
		}
		minute = time.substring(2, 4);
		return hour + ":" + minute;
	}

	/**
	 * 滑动条显示为beginTime~endTime格式的时间。24小时形式，如2100~0600
	 * @param beginTime
	 * @param endTime
	 */
	public void setSlide(String beginTime, String endTime) {
		beginTimeForSubmit = beginTime;
		endTimeForSubmit = endTime;
		
		float begin = changeToFloat(beginTime);
		float end = changeToFloat(endTime);
		// Example: "2100" with min 0 and max 24 gives 21/24 = 0.875.
		ratio1 = (begin - minTime) / (maxTime - minTime);
		ratio2 = (end - minTime) / (maxTime - minTime);
		
		// Before layout getWidth() is 0, so these x values are provisional. onMeasure later
		// recomputes x from the ratios, because beginTimeForSubmit is now set.
		float zoom = this.getWidth() - radius*2;
		currentX1 = ratio1 * zoom;
		currentX2 = ratio2 * zoom;

		this.beginTime = changeToShowFormat(beginTime);
		this.endTime = changeToShowFormat(endTime);
		timeTv.setText(this.beginTime + "~" + this.endTime);
		
		invalidate();
	}
	
	/**
	 * "hhmm"格式的时间转化为小时数（浮点型）
	 * @param time
	 * @return
	 */
	private float changeToFloat(String time) {
		float hour;
		float minute;
		// Example: "0905" gives 9 + 5/60, about 9.083 hours, and "2130" gives 21.5.
		if("0".equals(time.substring(0, 1))){
			hour = Float.parseFloat(time.substring(1, 2));
		}else{
			hour = Float.parseFloat(time.substring(0, 2));
		}
		if("0".equals(time.substring(2, 3))){
			minute = Float.parseFloat(time.substring(3, 4)) / 60;
		}else{
			minute = Float.parseFloat(time.substring(2, 4)) / 60;
		}
		return hour + minute;
	}

	/**
	 * 设置圆点附近的时间文本框内容
	 */
	protected void setText() {
		if(timeTv!=null){
			float begin;
			float end;
			// The left dot always gives the begin time, so crossed dots still show the begin time
			// before the end time.
			if(ratio1 < ratio2){
				begin = minTime + (maxTime - minTime) * ratio1;
				end = minTime + (maxTime - minTime) * ratio2;
			}else{
				end = minTime + (maxTime - minTime) * ratio1;
				begin = minTime + (maxTime - minTime) * ratio2;
			}
			beginTime = changeToTime(begin);
			endTime = changeToTime(end);
			timeTv.setText(beginTime + "~" + endTime);
		}
	}
	/**
	 * 将浮点型时间转化为时间，分钟单位为5分钟，即hours : XX:00-XX:05; xx:05-xx-10; ...
	 * @param time
	 * @return
	 */
	private String changeToTime(float time) {
		// 时间
		int hour = (int) time;
		String min = null;
		// 分钟
		int minu = Math.round((time - hour) * 60);
		if(minu < 5){
			min = "00";
		}else if(minu < 10){
			min = "05";
		}else if(minu < 60){
			// For 10 to 59 minutes, keeps the tens digit and replaces the units digit with 0 or 5.
			min = String.valueOf(minu).substring(0, 1);
			int minute = Integer.valueOf(String.valueOf(minu).substring(1, 2));
			if(minute < 5){	//X0（1,2,3,4）
				min += "0";
			}else if(minute < 10){	//X5（6,7,8,9）
				min += "5";
			}
		}else if(minu >= 60){
			hour++;
			min = "00";
		}else{
			min = String.valueOf(minu);
		}
		return hour + ":" + min;
	}
	
	/** 滑动条最大值 */
	public float getMaxTime() {
		return maxTime;
	}
	public void setMaxTime(float maxTime) {
		this.maxTime = maxTime;
	}
	
	/** 滑动条最小值 */
	public float getMinTime() {
		return minTime;
	}
	public void setMinTime(float minTime) {
		this.minTime = minTime;
	}
	
	/** 设置显示文本框 */
	public TextView getTimeTv() {
		return timeTv;
	}
	public void setTimeTv(TextView timeTv) {
		this.timeTv = timeTv;
	}
	
	
	/** 返回beginTime */
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	/** 返回endTime */
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/** 返回24小时制格式的字符串，如beginTime=1300对应13H:00M */
	public String getBeginTimeForSubmit() {
		return beginTimeForSubmit;
	}
	public void setBeginTimeForSubmit(String beginTimeForSubmit) {
		this.beginTimeForSubmit = beginTimeForSubmit;
	}

	/** 返回24小时制格式的字符串，如endTime=2000对应20H:00M */
	public String getEndTimeForSubmit() {
		return endTimeForSubmit;
	}
	public void setEndTimeForSubmit(String endTimeForSubmit) {
		this.endTimeForSubmit = endTimeForSubmit;
	}
}
