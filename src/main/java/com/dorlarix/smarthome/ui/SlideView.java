/*
 * Slides an info panel up over a full-size image layer and back down again. Measuring works out
 * two resting tops for the panel: an open one below the top and image views, and a closed one near
 * the bottom edge. openShow and closeShow animate between these two tops with a Scroller, and
 * computeScroll lays the panel out again on each frame. Child 0 must hold the top, image and up
 * views, and child 1 must hold the down view, all found by id.
 */
package com.dorlarix.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dorlarix.smarthome.R;

public class SlideView extends FrameLayout{
	
	private Scroller scroller;
	private View imageView;
	private View infoView;
	private boolean showMsg=false;
	private int upHeight;
	private int downHeight;
	private int MarginHieght;
	private int screenHieght;
	private int screenwidth;
	private View downView;
	private View upView;
	 public SlideView(Context context) {
		super(context);
		 scroller=new Scroller(context);
	}
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 scroller=new Scroller(context);
	}
	
	public boolean isShowMsg(){
		return showMsg;
	}
	
     protected void onFinishInflate(){
		
		super.onFinishInflate();
		imageView=this.getChildAt(0);
		infoView=this.getChildAt(1);
	}
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		View img=imageView.findViewById(R.id.perception_detail_imag);
		upView=imageView.findViewById(R.id.perception_detail_up);
		downView=infoView.findViewById(R.id.perception_detail_msg_down);
		View top=imageView.findViewById(R.id.perception_detail_top);
		
		MarginLayoutParams imagParam=(MarginLayoutParams) img.getLayoutParams();
		MarginLayoutParams topParam=(MarginLayoutParams) top.getLayoutParams();
		MarginLayoutParams upParam=(MarginLayoutParams) upView.getLayoutParams();
		
		// Gives the open panel top. For example, top 100 with margins 10 and 10, plus image 300
		// with top margin 20, gives 100+10+10+300+20+20 = 460.
		upHeight=top.getMeasuredHeight()+topParam.topMargin+topParam.bottomMargin+img.getMeasuredHeight()+imagParam.topMargin+20;
		MarginHieght=upParam.bottomMargin;
		infoView.measure(widthMeasureSpec, heightMeasureSpec-upHeight);
	}
	protected void onLayout(boolean ischanged, int l, int t, int r, int b){
		imageView.layout(0, 0, r, b);
		screenHieght=b;
		screenwidth=r;
		// Gives the closed panel top. For b = 1200 and an up-view bottom margin of 80 this is
		// 1120, so the panel fills only the last 80 pixels.
		downHeight=screenHieght-MarginHieght;
		infoView.layout(0,downHeight , r, b);
	}
	public void closeShow(){
		if(showMsg){
			scroller.startScroll(0, upHeight,0,downHeight-upHeight, 400);
			invalidate();
			showMsg=false;
			downView.setVisibility(View.INVISIBLE);
		}
		
	}
	public void openShow(){
		if(!showMsg){
			// With the numbers above, this moves y from 1120 by -660 to 460 over 400 ms. Because
			// showMsg flips at once, a second call does not restart the animation.
			scroller.startScroll(0, downHeight, 0, upHeight-downHeight, 400);
			invalidate();
			showMsg=true;
			downView.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void computeScroll(){
		super.computeScroll();
		if(scroller.computeScrollOffset()){
			// The Scroller only supplies numbers here; the panel moves because it is laid out
			// again, not because this view scrolls.
			infoView.layout(0, scroller.getCurrY(), screenwidth, screenHieght);
			invalidate();
		}
	}
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		closeShow();
	}

}
