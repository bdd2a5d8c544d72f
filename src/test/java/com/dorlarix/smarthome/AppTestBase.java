package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorlarix.smarthome.activity.LoginActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.StartActivity;

import com.beldelix.app.db.DBService;
import com.beldelix.app.net.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import com.sun.net.httpserver.HttpServer;
import libstub.LibServer;

/**
 * Runs the app against the cloud and plug library stand-ins on 127.0.0.1. The cloud's port stays the
 * same for the whole JVM because URL reads the server address once; each test gets a fresh server
 * state from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static int port;
	protected CloudServer cloud;
	protected LibServer libs;
	private HttpServer emptyReplies;

	protected String seed() {
		return "stubs/seed.json";
	}

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(port, seed(), 1000);
		if (port == 0) {
			port = cloud.port();
			System.setProperty("smarthome.server", "http://127.0.0.1:" + port);
		}
		System.setProperty("stubs.seed", seed());
		libs = new LibServer(0);
		System.setProperty("blsdk.server", "http://127.0.0.1:" + libs.port());
		Field db = DBService.class.getDeclaredField("dbService");
		db.setAccessible(true);
		db.set(null, null);
		App.clearData();
		HttpRequest.getInstance().newThreadPool();
	}

	@After
	public void stopCloud() {
		cloud.stop();
		libs.stop();
		if (emptyReplies != null) {
			emptyReplies.stop(0);
		}
	}

	/** Puts in the cloud's place a server that answers {@code path} with an empty body and any other call with a network error. */
	protected void emptyReplyTo(String path) throws IOException {
		cloud.stop();
		emptyReplies = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		emptyReplies.createContext("/", ex -> {
			byte[] reply = path.equals(ex.getRequestURI().getPath()) ? new byte[0] : "{\"ecode\":\"-200\",\"emsg\":\"网络异常\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		emptyReplies.start();
	}

	/** Runs the main looper until the condition holds (answers come from worker threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for the given time. */
	protected static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Starts the screen that {@code from} asked for, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in on LoginActivity as a user would and follows StartActivity's sync to the main screen. */
	protected MainActivity login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phoneNumberEt)).setText(mobile);
		((EditText) login.findViewById(R.id.login_passwordEt)).setText(password);
		login.findViewById(R.id.login_loginTv).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		StartActivity start = next(login, StartActivity.class);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		return next(start, MainActivity.class);
	}
}
