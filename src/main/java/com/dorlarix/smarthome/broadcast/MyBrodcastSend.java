/*
 * Sends the app's custom broadcasts: each static helper builds an Intent for one action constant
 * from MyCustomAction and delivers it through the given Context's sendBroadcast. pageChange,
 * sosRefresh and memberMainRefresh also attach one string extra, under the keys "page", "name" and
 * "hg".
 */
package com.dorlarix.smarthome.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 发送广播的方法类
 *
 */
public class MyBrodcastSend {

	
	/**
	 * 联网刷新
	 * @param context
	 */
	public static void localRefresh(Context context){
		// Receivers registered for LOCAL_REFRESH handle this; ActionFragment, for one, rereads the
		// member table and rebuilds its pages when it arrives.
		Intent intent = new Intent(MyCustomAction.LOCAL_REFRESH);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 联网刷新动作列表
	 * @param context
	 */
	public static void actionRefresh(Context context){
		Intent intent = new Intent(MyCustomAction.ACTION_REFRESH);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 状态刷新
	 * @param context
	 */
	public static void statusRefresh(Context context){
		Intent intent = new Intent(MyCustomAction.STATUS_REFRESH);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 页面切换
	 * @param context
	 * @param name
	 */
	public static void pageChange(Context context,String name){
		Intent intent = new Intent(MyCustomAction.PAGE_CHANGE);
		// Receivers must read the page name under this same "page" key; a mismatch on either side
		// makes the extra come back as null.
		intent.putExtra("page", name);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 切换共享设备
	 * @param context 上下文
	 */
	public static void shareRefresh(Context context){
		Intent intent = new Intent(MyCustomAction.ShARE_REFRESH);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 提醒刷新
	 * @param context 上下文
	 */
	public static void warningRefresh(Context context){
		Intent intent = new Intent(MyCustomAction.SERVICE_WARNING);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 成员刷新
	 * @param context 上下文
	 */
	public static void memberRefresh(Context context){
		Intent intent = new Intent(MyCustomAction.MEMBER_REFRESH);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 规则刷新
	 * @param context 上下文
	 */
	public static void ruleRefresh(Context context){
		Intent intent = new Intent(MyCustomAction.RULE_REFRESH);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 演示模式刷新
	 * @param context 上下文
	 */
	public static void sosRefresh(Context context,String name){
		Intent intent = new Intent(MyCustomAction.SOS_REFRESH);
		intent.putExtra("name", name);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts MEMBER_MAIN_REFRESH and carries the supplied id under the extra key "hg".
	 */
	public static void memberMainRefresh(Context context,String hg_id){
        Intent intent = new Intent(MyCustomAction.MEMBER_MAIN_REFRESH);
        intent.putExtra("hg", hg_id);
        context.sendBroadcast(intent);
	}

}
