package com.dorlarix.smarthome.broadcast;

/**
 * 用户自定义的Action类
 *
 */
public class MyCustomAction {

	/**
	 * 添加设备的Action常量
	 */
	public static final String ADD_DEV = "com.dorlarix.smarthome.addDev";
	
	/**
	 * 联网刷新
	 * (ACT)
	 */
	public static final String LOCAL_REFRESH = "com.dorlarix.smarthome.refresh";
	
	/**
	 * 联网刷新
	 * (动作列表)
	 */
	public static final String ACTION_REFRESH = "com.dorlarix.smarthome.action_refresh";
	
	/**
	 * 网络变化广播
	 */
	public static final String NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * 状态刷新广播
	 */
	public static final String STATUS_REFRESH = "com.dorlarix.smarthome.status_change";
	
	/**
	 * 页面切换广播
	 */
	public static final String PAGE_CHANGE = "com.dorlarix.smarthome.page_change";
	
	/**
	 * 切换共享设置
	 */
	public static final String ShARE_REFRESH = "com.dorlarix.smarthome.share_refesh";
	
	/**
	 * 智能提醒刷新
	 */
	public static final String SERVICE_WARNING = "com.dorlarix.smarthome.service_warning";
	
	/**
	 * 成员信息刷新
	 */
	public static final String MEMBER_REFRESH = "com.dorlarix.smarthome.member_refresh";
	
	/**
	 * 规则信息刷新
	 */
	public static final String RULE_REFRESH = "com.dorlarix.smarthome.rule_refresh";
	
	/**
	 * 演示模式报警刷新
	 */
	public static final String SOS_REFRESH = "com.dorlarix.smarthome.sos_refresh";
	
	/**
	 * 聊天模式群成员刷新
	 */
	public static final String MEMBER_MAIN_REFRESH = "com.dorlarix.smarthome.member_main_refresh";
	
}
