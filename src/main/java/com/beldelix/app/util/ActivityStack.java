package com.beldelix.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 安装流程（网关、设备）页面的栈，流程结束时一起关闭
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public void push(Activity activity) {
		activities.push(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllAcitviy() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
