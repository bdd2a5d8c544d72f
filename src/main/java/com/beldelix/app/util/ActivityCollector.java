package com.beldelix.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关页面的集合，注销/退出时一起关闭
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
