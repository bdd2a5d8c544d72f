/*
 * Reads the current Wi-Fi state from Android system services. It reports whether Wi-Fi is
 * connected, and fills a WifiBean with the SSID and the dotted gateway address.
 */
package com.dorlarix.hy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorlarix.hy.bean.WifiBean;

public class NetworkUtil {
	
	public boolean isWifiOk(Context context){
		NetworkInfo wifiNetinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
			     .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetinfo != null && wifiNetinfo.isConnected();

	}
	
	public WifiBean getWiFiBean(Context context){
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		WifiBean bean = new WifiBean();
		String CurInfoStr = mWifiInfo.toString() + "";
		String CurSsidStr = mWifiInfo.getSSID().toString() + "";
		// getSSID often wraps the name in double quotes. They are stripped unless the SSID appears
		// unchanged in the info string without a leading quote.
		if (CurInfoStr.contains(CurSsidStr) && !CurSsidStr.startsWith("\""))
			bean.setSsid(CurSsidStr);
		else
			bean.setSsid(CurSsidStr.replaceAll("\"", ""));

		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		int gatewayip = dhcpInfo.gateway;
		// The gateway int holds the address with its first octet in the lowest byte, so 0x0101A8C0
		// becomes 192.168.1.1. A zero gateway leaves the bean's gateway unset.
		if (gatewayip != 0) {
			bean.setGateway((gatewayip & 0xff) + "." + (gatewayip >> 8 & 0xff)
					+ "." + (gatewayip >> 16 & 0xff) + "."
					+ (gatewayip >> 24 & 0xff));
		}
		return bean;
	}
}
