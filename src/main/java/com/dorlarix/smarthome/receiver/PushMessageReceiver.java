/*
 * Handles push broadcasts by the integer "action" extra. A payload action decodes the bytes,
 * parses them into a MessageResponseBean and posts a notification that opens MainActivity. A
 * client-id action stores the id in the static App.cid for other code to read. Actions other than
 * the two handled codes are ignored.
 */
package com.dorlarix.smarthome.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.response.MessageResponseBean;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.ToastUtils;
import com.socks.library.KLog;

/**
 * 推送消息接收
 */
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the key is absent, which matches no case, so such a broadcast does
		// nothing.
		int cmd = bundle.getInt("action");
		switch (cmd) {
		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// The bytes are decoded with the platform default charset before being logged and
				// parsed as JSON.
				String data = new String(payload);
				ToastUtils.showLong(context, "获取透传消息...");
				KLog.e("GetuiSdkDemo", "Got Payload:" + data);
				MessageResponseBean message = JsonUtil.objectFromJson(data,MessageResponseBean.class);
				messageNotification(context, message);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// This is overwritten on each client-id broadcast, so the last id received wins.
			App.cid = cid;
			break;
		}
	}
	
	
	/**
	 * 通知
	 * 
	 * @param message 推送消息
	 */
	private void messageNotification(Context context, MessageResponseBean message) {
		// This is reached when parsing yields no object, and nothing is posted in that case.
		if (message == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.xiaozongguan, "小总管", System.currentTimeMillis());
		Intent launcher = new Intent(context, MainActivity.class);
		launcher.putExtra("flagIndex", 2);// 标识
		launcher.putExtra("messageType", 1);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launcher, PendingIntent.FLAG_UPDATE_CURRENT);
		// Re-creating a channel with an existing id keeps the settings already stored for it.
		notificationManager.createNotificationChannel(new NotificationChannel("push", "小总管", NotificationManager.IMPORTANCE_DEFAULT));
		notification = new Notification.Builder(context, "push").setSmallIcon(R.drawable.xiaozongguan).setTicker("小总管")
				.setContentTitle("小总管").setContentText(message.getContent()).setContentIntent(pendingIntent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// The fixed id 1 means a new message replaces the notification already showing instead of
		// stacking.
		notificationManager.notify(1, notification);
	}
}
