/*
 * Pages a ViewPager through a fixed list of prebuilt layouts; each page view is its own key
 * object, so instantiateItem adds the view and returns it, isViewFromObject compares by identity
 * and destroyItem removes that same view.
 */
package com.dorlarix.smarthome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 首页各标签的网关（房间）分页，一个网关一页
 */
public class HomePagerAdapter extends PagerAdapter {

	private final List<LinearLayout> pages;

	public HomePagerAdapter(List<LinearLayout> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
