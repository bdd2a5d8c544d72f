package com.dorlarix.smarthome;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldelix.app.net.URL;
import com.dorlarix.hy.util.HyUtil;

import cn.com.broadlink.networkapi.NetworkAPI;

/**
 * 应用：全局会话数据与插座SDK对象
 */
public class App extends Application {

	private static App app;

	/** 登录令牌，未登录/注销后为"" */
	public static String token = "";
	/** 当前选中网关（房间）的序号 */
	public static int currentHgIndex;
	/** 0：有设备，1：没有自己的网关，2：有网关但没有设备 */
	public static int status;
	/** 是否显示新手引导 */
	public static boolean navigateShowFlag;
	/** 发给服务器的代理商（客户端）标识 */
	public static String agent = "android";
	public static boolean isNetWorkOk;
	/** 推送客户端id */
	public static String cid;
	public static boolean isWifiOk;
	public static String account;
	/** 插座（博联/鸿雁）SDK */
	public static NetworkAPI blAPI;
	public static int SERVER_INDEX = URL.ALIYUN;
	/** 萤石开放平台的AppKey */
	public static String APP_KEY = "";

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// 启动时的网络状态，之后由MainActivity的网络广播更新
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		isNetWorkOk = networkInfo != null && networkInfo.isConnected();
		isWifiOk = isNetWorkOk && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		blAPI = new NetworkAPI();
		HyUtil.getInstance().initHyAPI(blAPI);
	}

	public static App getApp() {
		return app;
	}

	/**
	 * 清除会话数据（登录前、注销、退出主页面时）；推送id、网络状态和SDK对象保留
	 */
	public static void clearData() {
		token = "";
		account = null;
		status = 0;
		navigateShowFlag = false;
		currentHgIndex = 0;
	}
}
