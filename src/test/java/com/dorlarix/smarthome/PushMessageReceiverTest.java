/*
 * Checks two jobs of the push receiver: a client id it gets is stored in the server's session for
 * the logged-in account, and a payload it gets becomes notification 1. That notification shows the
 * payload's content and, when tapped, opens MainActivity. The client id is pushed before login, so
 * the test polls the server until the session holds it.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.receiver.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PushMessageReceiverTest extends AppTestBase {

	/**
	 * Sends an explicit broadcast to PushMessageReceiver with the action code and one extra, then
	 * idles the main looper so onReceive has finished before the caller asserts. A byte[] is kept
	 * as bytes; any other value is cast to String, and that cast throws for other types.
	 */
	private static void push(String key, Object value, int action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageReceiver.class);
		intent.putExtra("action", action);
		if (value instanceof byte[]) {
			intent.putExtra(key, (byte[]) value);
		} else {
			intent.putExtra(key, (String) value);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The push client id the stand-in keeps for the app's login token. */
	private String cidOnServer() throws Exception {
		// Reads the server's private sessions map by reflection, keyed by App.token. With no
		// session for the token, the next line throws a NullPointerException.
		Field sessions = cloud.getClass().getDeclaredField("sessions");
		sessions.setAccessible(true);
		Object session = ((Map<?, ?>) sessions.get(cloud)).get(App.token);
		Field cid = session.getClass().getDeclaredField("cid");
		cid.setAccessible(true);
		return (String) cid.get(session);
	}

	@Test
	public void clientIdReachesTheServerAndAPayloadBecomesANotificationOpeningMain() throws Exception {
		push("clientid", "push-cid-1", 10002);
		login("13800000000", "abc12345");
		// The lambda rethrows reflection failures as unchecked exceptions, because it cannot throw
		// checked ones.
		waitFor(() -> {
			try {
				return "push-cid-1".equals(cidOnServer());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		push("payload", "{\"content\":\"大门门磁打开\"}".getBytes(StandardCharsets.UTF_8), 10001);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("大门门磁打开", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}
}
