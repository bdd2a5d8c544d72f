/*
 * Tests the main screen after login: the home page and scene switch, the perception, action and
 * notification tabs fed by live cloud events, the settings menu entries, the SOS alarm popup,
 * recreation, and an offline event read from a file. logIn and mainController reach the screen
 * through LoginActivity and StartActivity, and the controller is kept so the screen can be
 * recreated. texts turns a view tree, including every adapter row, into a string of '|'-ended
 * texts that assertions search. tab and drag switch tabs and simulate pull gestures.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldelix.app.net.HttpRequest;
import com.dorlarix.smarthome.activity.AboutActivity;
import com.dorlarix.smarthome.activity.AccountActivity;
import com.dorlarix.smarthome.activity.CustomRuleHgListActivity;
import com.dorlarix.smarthome.activity.DefaultRuleActivity;
import com.dorlarix.smarthome.activity.GatewayAndHomeActivity;
import com.dorlarix.smarthome.activity.LoginActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.MemberHgListActivity;
import com.dorlarix.smarthome.activity.MessageNoticeActivity;
import com.dorlarix.smarthome.activity.SmartDeviceHouseListActivity;
import com.dorlarix.smarthome.activity.StartActivity;
import com.dorlarix.smarthome.response.PerceptionItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppTestBase {

	/** Logs in on LoginActivity; the screen when it moved on to StartActivity, else null. */
	static LoginActivity logIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phoneNumberEt)).setText(account);
		((EditText) login.findViewById(R.id.login_passwordEt)).setText(password);
		// The dialog present before the click is remembered, so only a new dialog from this login
		// that is not a progress dialog ends the wait.
		Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.login_loginTv).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// peek keeps the started intent for next().
		return shadowOf(login).peekNextStartedActivity() != null ? login : null;
	}

	static ActivityController<MainActivity> mainController(String account, String password) {
		StartActivity start = next(logIn(account, password), StartActivity.class);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		// Taken with get so the intent can be checked and reused to build MainActivity under a
		// controller that allows recreate.
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Texts under a view; a list or grid gives those of all its rows. */
	static String texts(View v) {
		// Each text ends with '|', so a search for "name|" matches the whole text of one view. An
		// invisible view adds nothing.
		StringBuilder s = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		} else if (v instanceof TextView) {
			s.append(((TextView) v).getText()).append('|');
		} else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				s.append(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	private static String tab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		// Idling runs the fragment switch queued by the click before the content is read.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(main.findViewById(R.id.fragment_content));
	}

	private static void drag(View v, int fromY, int toY) {
		// All three events share one timestamp and x = 50, so only y changes: 10 to 400 is a pull
		// down and 400 to 10 a pull up.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, fromY }, { MotionEvent.ACTION_MOVE, toY }, { MotionEvent.ACTION_UP, toY } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void homeSwitchesTheSceneAndTabsShowSensorsMembersAndNotices() {
		for (int i = 0; i < 6; i++) { // 12 more notices: the first page of 10 leaves the seed's two for load more
			cloud.event("{\"offline\":\"8C18D9000001\"}{\"online\":\"8C18D9000001\"}");
		}
		MainActivity main = login("13800000000", "abc12345");
		String home = texts(main.findViewById(R.id.fragment_content));
		assertTrue(home, home.contains("我的住宅|") && home.contains("紧急呼叫|") && home.contains("在家，已撤防|"));
		ListView services = main.findViewById(R.id.home_listview);
		// blank is the view for the last position. Passing it as convertView for row 0 checks that
		// a row built on a recycled view is still visible.
		View blank = services.getAdapter().getView(services.getCount() - 1, null, services);
		assertEquals(View.VISIBLE, services.getAdapter().getView(0, blank, services).getVisibility());

		main.findViewById(R.id.home_fragment_sceneSwitchIv).performClick();
		TextView arm = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_iknowTv);
		// The button label follows the current scene: the arming label first, then the disarming
		// label after the switch.
		assertEquals("开启手工设防", arm.getText().toString());
		arm.performClick();
		waitFor(() -> texts(main.findViewById(R.id.fragment_content)).contains("外出，已设防|"));
		main.findViewById(R.id.home_fragment_sceneSwitchIv).performClick();
		TextView disarm = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_iknowTv);
		assertEquals("关闭手工设防", disarm.getText().toString());

		String perception = tab(main, R.id.bottom_perception_swtich);
		assertTrue(perception, perception.contains("卧室温湿度|") && perception.contains("24.5℃|") && perception.contains("45%|"));
		// A reading for one sensor replaces both shown values, 24.5 with 30.5 and 45 with 60.
		cloud.event("{\"reading\":{\"sid\":\"0A040001\",\"datapoints\":[{\"type\":\"wd\",\"v\":\"30.5\",\"state\":\"0\"},{\"type\":\"sd\",\"v\":\"60\",\"state\":\"0\"}]}}");
		waitFor(() -> texts(main.findViewById(R.id.fragment_content)).contains("30.5℃|60%|"));

		String action = tab(main, R.id.bottom_action_swtich);
		assertTrue(action, action.contains("爸爸|") && action.contains("工作日06:30-07:30晨练|") && action.contains("三餐规律|"));

		tab(main, R.id.bottom_notification_swtich);
		waitFor(() -> texts(main.findViewById(R.id.fragment_content)).contains("恢复连接|"));
		// The door notice is among the older ones beyond the first page.
		assertFalse(texts(main.findViewById(R.id.fragment_content)).contains("大门门磁打开|"));
		cloud.event("{\"alarm\":{\"hg\":\"8C18D9000001\",\"svrid\":\"HOM001\",\"desc\":\"客厅烟感告警\"}}");
		drag(main.findViewById(R.id.notification_refreshable_view), 10, 400);
		// After the pull-down refresh the new alarm heads the list, right after the home name.
		waitFor(() -> texts(main.findViewById(R.id.fragment_content)).startsWith("我的住宅|客厅烟感告警|"));
		idleFor(1000);
		ListView notices = main.findViewById(R.id.notification_listview);
		// Scrolling to the last row puts the list at its end, so the pull-up asks for the next
		// page.
		notices.setSelection(notices.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag((View) notices.getParent(), 400, 10); // the live update rebuilt the pages
		waitFor(() -> texts(notices).contains("大门门磁打开|"));
		// 15 notices: the seed's 2, the 12 from the loop and the new alarm.
		assertEquals(15, notices.getCount());
	}

	@Test
	public void settingsMenuOpensEachEntry() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.settingIv).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_menu).getVisibility());
		// Each group starts with the level-one header that opens it, followed by the entries it
		// shows. screens gives the expected target of each entry in the same order, nine in all,
		// with two entries opening MemberHgListActivity.
		int[][] entries = { { R.id.setting_memu_installLevel1, R.id.setting_menu_hg, R.id.setting_menu_device },
				{ R.id.setting_memu_ruleLevel1, R.id.setting_menu_custom_rule, R.id.setting_menu_pre_rule },
				{ R.id.setting_memu_actionLevel1, R.id.setting_menu_member, R.id.setting_menu_habits, R.id.setting_menu_message },
				{ R.id.setting_memu_aboutLevel1, R.id.setting_menu_accout, R.id.setting_menu_version } };
		Class<?>[] screens = { GatewayAndHomeActivity.class, SmartDeviceHouseListActivity.class, CustomRuleHgListActivity.class,
				DefaultRuleActivity.class, MemberHgListActivity.class, MemberHgListActivity.class, MessageNoticeActivity.class, AccountActivity.class,
				AboutActivity.class };
		int n = 0;
		for (int[] group : entries) {
			main.findViewById(group[0]).performClick();
			for (int i = 1; i < group.length; i++) {
				assertTrue(main.findViewById(group[i]).isShown());
				main.findViewById(group[i]).performClick();
				// get consumes the intent, so each check sees only this click's start.
				Intent intent = shadowOf(main).getNextStartedActivity();
				assertEquals(screens[n++].getName(), intent.getComponent().getClassName());
			}
		}
		// No click started more than one screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void sosAlarmPopsUpAndIsClearedAndNamesReachTheScreen() {
		MainActivity main = login("13800000000", "abc12345");
		cloud.event("{\"alarm\":{\"hg\":\"8C18D9000001\",\"svrid\":\"HOM006\",\"desc\":\"紧急按钮呼救\"}}");
		waitFor(() -> {
			// Each poll advances the looper 300 ms so delayed main-thread work can run.
			idleFor(300);
			PopupWindow sos = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return sos != null && sos.isShowing();
		});
		PopupWindow sos = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(main.findViewById(R.id.fragment_content)).contains("紧急按钮呼救|"));
		// Tapping the popup icon opens a dialog whose own icon clears the alarm.
		sos.getContentView().findViewById(R.id.sos_iconIv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sos_iconIv).performClick();
		waitFor(() -> "清除告警成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> {
			idleFor(300);
			return !sos.isShowing();
		});
		assertFalse(texts(main.findViewById(R.id.fragment_content)).contains("紧急按钮呼救|"));

		// A rename sent straight through HttpRequest with main's handler must reach the home name
		// view.
		HttpRequest.getInstance().userSetApp(App.token, "hg", "8C18D9000001", "101", "新家", "", main.getHandler());
		waitFor(() -> texts(main.findViewById(R.id.home_fragment_hgNameTv)).equals("新家|"));
	}

	@Test
	public void sosButtonWithAnEmptyAlarmIsTappedWithoutACall() {
		MainActivity main = login("13800000000", "abc12345");
		cloud.event("{\"reading\":{\"sid\":\"0A080001\",\"alarm\":\"\"}}");
		tab(main, R.id.bottom_perception_swtich);
		waitFor(() -> {
			AdapterView<?> grid = main.findViewById(R.id.perception_gridview);
			// Position 7 of the perception grid must be the emergency button, with its alarm set
			// to an empty string by the event above.
			PerceptionItem sos = (PerceptionItem) grid.getAdapter().getItem(7);
			return "紧急按钮".equals(sos.getDeviceItem().getName()) && "".equals(sos.getInfoItem().getAlarm());
		});
		AdapterView<?> grid = main.findViewById(R.id.perception_gridview);
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		// No dialog may be showing after the tap.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void recreatedMainScreenHoldsOneSetOfTabs() {
		ActivityController<MainActivity> main = mainController("13800000000", "abc12345");
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> fragments = main.get().getFragmentManager().getFragments();
		// Exactly one fragment with one child fragment remains, so recreation did not add a second
		// set of tabs.
		assertEquals(1, fragments.size());
		assertEquals(1, fragments.get(0).getChildFragmentManager().getFragments().size());
		assertTrue(texts(main.get().findViewById(R.id.fragment_content)).contains("我的住宅|"));
	}

	@Test
	public void gatewayGoingOfflineFromTheEventsFileShowsTheNotice() throws Exception {
		File events = new File("target", "issue3-events.json");
		// Removes a file left by an earlier run, so the only event is the one written after login.
		events.delete();
		// The property is set only while the cloud restarts and is cleared in finally, so later
		// clouds don't watch this file.
		System.setProperty("cloud.events", events.getPath());
		try {
			cloud.stop();
			startCloud();
		} finally {
			System.clearProperty("cloud.events");
		}
		MainActivity main = login("13800000000", "abc12345");
		// The event is written only once main is up; the test then waits for the headline dialog,
		// and the home name must carry the lost-contact suffix.
		Files.write(events.toPath(), "{\"offline\":\"8C18D9000001\"}".getBytes(StandardCharsets.UTF_8));
		waitFor(() -> {
			TextView head = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_headlineTv);
			return head != null && "网关(我的住宅)连接中断".equals(head.getText().toString());
		});
		assertEquals("我的住宅(失联)|", texts(main.findViewById(R.id.home_fragment_hgNameTv)));
	}
}
