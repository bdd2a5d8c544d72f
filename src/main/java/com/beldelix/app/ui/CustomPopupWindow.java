/*
 * Builds a popup from a layout supplied by a subclass and shows it below an anchor view,
 * optionally fading in a separate dimming view. The constructor inflates and configures the
 * window, then calls the subclass build hook. show applies the subclass size and anchors the
 * popup. Dismissal fades the dimming view out, then informs an optional custom listener.
 */
package com.beldelix.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.dorlarix.smarthome.R;

public abstract class CustomPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	private OnCustomDismissListener mOnCustomDismissListener;
	private View root;
	protected Context context;
	protected View parent;
	protected int animKind;// 动画类型
	protected static final int ANIM_TRANS_UP_DOWN = 1;
	private View blackBackground;

	public CustomPopupWindow(Context context, View parentView, View blackBackground, int animKind) {
		super(context);
		this.context = context;
		this.parent = parentView;
		this.animKind = animKind;
		this.blackBackground = blackBackground;
		// Runs from the constructor, so getViewRes and build execute before any subclass field
		// initializers; subclasses must not rely on their own fields there.
		innerBuild(context);
	}

	private void innerBuild(Context context) {
		root = LayoutInflater.from(context).inflate(getViewRes(), null);
		setContentView(root);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.empty));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
		setOnDismissListener(this);
		// build runs after setContentView, so subclass code can already reach child views through
		// findViewById.
		build(context);

		if (animKind == ANIM_TRANS_UP_DOWN) {
			setAnimationStyle(R.style.PopupAnimation);
		}
	}

	public <V extends View> V findViewById(int res) {
		return (V) root.findViewById(res);
	}

	protected abstract int getPopWidth();

	protected abstract int getPopHeight();

	protected abstract void build(Context context);

	protected abstract int getViewRes();

	public void show() {
		// Width and height are read again on each show, so a subclass may return different sizes
		// between calls.
		setWidth(getPopWidth());
		setHeight(getPopHeight());
		showAsDropDown(parent);
		if (blackBackground != null) {
			blackBackground.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.publish_to_interceptview_show);
			blackBackground.startAnimation(anim);
		}
	}

	@Override
	public void onDismiss() {
		if (blackBackground != null) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.publish_to_interceptview_hide);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding only when the fade ends keeps the dimming view visible for the whole
					// hide animation.
					blackBackground.setVisibility(View.GONE);
				}
			});
			blackBackground.startAnimation(anim);
		}
		if (mOnCustomDismissListener != null)
			mOnCustomDismissListener.onCustomDismiss(this);
	}

	/**
	 * 自定义弹出框消失的监听器
	 */
	public static interface OnCustomDismissListener {
		public void onCustomDismiss(CustomPopupWindow who);
	}

	/**
	 * 设置自定义弹出框消失的监听器
	 */
	public void setOnCustomDismissListener(OnCustomDismissListener l) {
		mOnCustomDismissListener = l;
	}
}
