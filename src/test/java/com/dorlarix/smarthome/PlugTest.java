/*
 * Robolectric tests for a Broadlink plug screen (switching, timers, deleting timers while the plug
 * is unreachable), a four-socket power strip, and Wi-Fi pairing of a new plug. Device screens are
 * opened by tapping a named tile on the Perception tab's grid and building the started activity.
 * Results are checked on screen and against the plug's own state, read through App.blAPI or
 * through NetworkAPI's private plugs map, which tests also edit to cut the plug off and bring it
 * back. seed() chooses the seed data from the running test's name, and pairing tests first mark
 * the phone as connected to Wi-Fi in the shadowed system services.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorlarix.broadlink.activity.AddTimingOnceActivity;
import com.dorlarix.broadlink.activity.AddTimingWeekActivity;
import com.dorlarix.broadlink.activity.BLSwitchPowerMiniActivity;
import com.dorlarix.broadlink.activity.DelTimingActivity;
import com.dorlarix.hy.activity.HyPowerStripActivity;
import com.dorlarix.hy.activity.PairDeviceWifiActivity;
import com.dorlarix.smarthome.activity.DeviceSettingActivity;
import com.dorlarix.smarthome.activity.DeviceTypeListActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.beldelix.app.db.DBService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import cn.com.broadlink.networkapi.NetworkAPI;

/** Jobs 23-25: the Broadlink plug, the power strip and Wi-Fi pairing of a plug. */
public class PlugTest extends AppTestBase {

	/**
	 * The MAC of the plug that only appears through pairing. Its sid form, B4430D000003, is what
	 * the seed rewrite and the tile lookup use.
	 */
	private static final String NEW_PLUG = "b4:43:0d:00:00:03";

	/**
	 * seed() reads the running test's method name from this rule.
	 */
	@Rule
	public TestName test = new TestName();

	/** Pairing tests: only the strip is on the LAN, the new plug waits for easy config. */
	@Override
	protected String seed() {
		String name = test.getMethodName();
		// Only tests whose names start with "pair" get a rewritten seed; all the others keep the
		// base one.
		if (!name.startsWith("pair")) {
			return super.seed();
		}
		try {
			// The regex removes the whole line, from its newline and two tabs up to the next
			// newline, holding the entry that starts with mac b4:43:0d:00:00:01. It therefore
			// depends on that exact indentation in the seed file.
			String json = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)
					.replaceFirst("\n\t\t\\{ \"mac\": \"b4:43:0d:00:00:01\"[^\n]*", "");
			// For the "Bound" test the gateway named 新网关 gets a device list that already holds
			// B4430D000003, so pairing finds the new plug bound to another gateway.
			if (name.contains("Bound")) {
				json = json.replace("\"name\": \"新网关\",", "\"name\": \"新网关\", \"devices\": [ { \"sid\": \"B4430D000003\", \"style\": \"BL001\" } ],");
			} else if (name.contains("NoPlug")) {
				json = json.replace("\"type\": 10024, \"name\": \"新插座\"", "\"type\": 10019, \"name\": \"新插座\"");
			}
			// Each test writes its own file under target, so two pairing tests never share or
			// overwrite a seed.
			Path path = Paths.get("target", "seed-" + name + ".json");
			Files.write(path, json.getBytes(StandardCharsets.UTF_8));
			return path.toString();
		} catch (Exception e) {
			// seed() declares no checked exceptions, so file errors are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void plugSwitchesOnAndOff() {
		BLSwitchPowerMiniActivity plug = openTile(login("13800000000", "abc12345"), "客厅插座", BLSwitchPowerMiniActivity.class).get();
		TextView state = plug.findViewById(R.id.perception_bl001_switchTV);
		// The add-timing button becomes enabled only after the plug's state has loaded, so the
		// switch text is read after that.
		waitFor(plug.findViewById(R.id.perception_bl001_addTiming)::isEnabled);
		assertEquals("已关闭", state.getText().toString());
		plug.findViewById(R.id.perception_bl001_switchbg).performClick();
		waitFor(() -> "已打开".equals(state.getText().toString()));
		// The plug's own status must follow the screen: 1 after switching on, 0 after switching
		// off.
		assertEquals(1, plugState().get("status").getAsInt());
		plug.findViewById(R.id.perception_bl001_switchbg).performClick();
		waitFor(() -> "已关闭".equals(state.getText().toString()));
		assertEquals(0, plugState().get("status").getAsInt());
	}

	@Test
	public void plugTimersAreAddedListedAndDeleted() throws Exception {
		ActivityController<BLSwitchPowerMiniActivity> screen = openTile(login("13800000000", "abc12345"), "客厅插座",
				BLSwitchPowerMiniActivity.class);
		BLSwitchPowerMiniActivity plug = screen.get();
		AdapterView<?> tasks = plug.findViewById(R.id.perception_bl001_tasksLv);
		View add = plug.findViewById(R.id.perception_bl001_addTiming);
		waitFor(add::isEnabled);

		// Each timer is added through the choice dialog: this one is a one-off timer that switches
		// on at 23:59.
		AddTimingOnceActivity once = chooseTiming(plug, R.id.add_timing_dialog_once, AddTimingOnceActivity.class);
		once.findViewById(R.id.add_timing_switch_open_timeTv).performClick();
		pickTime(once, 23, 59);
		once.findViewById(R.id.add_timing_switch_save).performClick();
		waitFor(once::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming reloads the timer list from the plug.
		screen.pause().resume();
		waitFor(() -> tasks.getCount() == 1);
		// This weekly timer switches off at 22:30 on Monday and Wednesday.
		AddTimingWeekActivity week = chooseTiming(plug, R.id.add_timing_dialog_week, AddTimingWeekActivity.class);
		week.findViewById(R.id.add_timing_switch_monV).performClick();
		week.findViewById(R.id.add_timing_switch_wedV).performClick();
		week.findViewById(R.id.add_timing_switch_close_timeTv).performClick();
		pickTime(week, 22, 30);
		week.findViewById(R.id.save).performClick();
		waitFor(week::isFinishing);

		screen.pause().resume();
		waitFor(() -> tasks.getCount() == 3); // 周任务、一次任务和"添加"行
		// The weekly task is listed first and the one-off task second, with times shown using the
		// full-width colon.
		assertEquals("关：22：30", text(tasks, 0, R.id.item_of_timetask_listview_week_stateTv));
		assertEquals("周一、周三", text(tasks, 0, R.id.item_of_timetask_listview_weekTv));
		assertEquals("开：23：59", text(tasks, 1, R.id.item_of_timetask_listview_onceTv));

		// The list menu's popup item opens the timer-deletion screen.
		plug.findViewById(R.id.list_menu).performClick();
		shadowOf(plug.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.device_list_popup_delDeviceTv).performClick();
		DelTimingActivity del = next(plug, DelTimingActivity.class);
		AdapterView<?> rows = del.findViewById(R.id.del_blTiming_listLV);
		// The deletion list has only the two timers, with no "add" row.
		waitFor(() -> rows.getCount() == 2);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The row is built anew, so the selected mark must come from the list's data, not from a
		// view that kept its state.
		View mark = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_of_timetask_listview_week_select);
		assertEquals(R.drawable.item_selected, shadowOf(mark.getBackground()).getCreatedFromResId()); // 滚出再滚回仍选中
		JsonElement wifi = plugs().get("b4:43:0d:00:00:01").remove("wifi"); // 插座断电，删除失败
		del.findViewById(R.id.del_blTiming_delTv).performClick();
		// Deleting while the plug has no wifi entry fails and shows a dialog. Cancel closes it and
		// keeps the selection.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_cancelTv) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_cancelTv).performClick();
		plugs().get("b4:43:0d:00:00:01").add("wifi", wifi); // 来电后同一选择再删
		// With wifi restored, the same selection is deleted without picking it again.
		del.findViewById(R.id.del_blTiming_delTv).performClick();
		waitFor(() -> rows.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The weekly (period) timer count drops to 0 while the one-off timer count stays 1, so
		// only the selected row was removed from the plug.
		assertEquals(0, timeconf(plugState(), "period_cfg", "spmini_period_cfg_t").get("count").getAsInt());
		assertEquals(1, timeconf(plugState(), "timer_cfg", "spmini_timer_cfg_t").get("count").getAsInt());
	}

	@Test
	public void plugOfflineOnTimerListOffersReconfiguring() throws Exception {
		BLSwitchPowerMiniActivity plug = openTile(login("13800000000", "abc12345"), "客厅插座",
				BLSwitchPowerMiniActivity.class).get();
		waitFor(plug.findViewById(R.id.perception_bl001_addTiming)::isEnabled);
		plugs().get("b4:43:0d:00:00:01").remove("wifi"); // 插座断电
		plug.findViewById(R.id.list_menu).performClick();
		shadowOf(plug.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.device_list_popup_delDeviceTv).performClick();
		DelTimingActivity del = next(plug, DelTimingActivity.class);
		// With the plug unreachable, the deletion screen shows a dialog whose confirm button
		// offers reconfiguring.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_confirmTv) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_confirmTv).performClick();
		Intent intent = shadowOf(del).getNextStartedActivity();
		// Confirming starts Wi-Fi pairing for the same plug, passing its gateway id and MAC as
		// extras.
		assertEquals(PairDeviceWifiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("8C18D9000001", intent.getStringExtra("hgId"));
		assertEquals("b4:43:0d:00:00:01", intent.getStringExtra("mac"));
	}

	@Test
	public void stripSwitchesEachSocket() {
		MainActivity main = login("13800000000", "abc12345");
		HyPowerStripActivity strip = openTile(main, "书房排插", HyPowerStripActivity.class).get();
		int[] sockets = { R.id.perception_hy001_k1_Ll, R.id.perception_hy001_k2_Ll, R.id.perception_hy001_k3_Ll,
				R.id.perception_hy001_usb_Ll };
		int[] texts = { R.id.perception_hy001_k1_Tv, R.id.perception_hy001_k2_Tv, R.id.perception_hy001_k3_Tv,
				R.id.perception_hy001_usb_Tv };
		// Each socket text switches from 关闭 to 开启 right after the click, with no wait.
		for (int i = 0; i < 4; i++) {
			assertEquals("关闭", ((TextView) strip.findViewById(texts[i])).getText().toString());
			strip.findViewById(sockets[i]).performClick();
			assertEquals("开启", ((TextView) strip.findViewById(texts[i])).getText().toString());
		}
		// Socket 2 is switched back off. The reopened screen must show it off and the other three
		// still on, so the state outlives the first screen.
		strip.findViewById(R.id.perception_hy001_k2_Ll).performClick();
		HyPowerStripActivity again = openTile(main, "书房排插", HyPowerStripActivity.class).get();
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 1 ? "关闭" : "开启", ((TextView) again.findViewById(texts[i])).getText().toString());
		}
	}

	/** Prompts that the screen cannot go on without keep the back key from closing them alone. */
	@Test
	public void promptsCloseOnlyByTheirButtons() {
		MainActivity main = login("13800000000", "abc12345");
		DBService.getInstance(main).deleteHYDeviceBySid("B4430D000002"); // 本机没有这个排插的设备信息
		openTile(main, "书房排插", HyPowerStripActivity.class);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Back must leave the prompt showing; it closes only through its buttons.
		prompt.onBackPressed();
		assertTrue(prompt.isShowing());
		openPairing(main); // Wi-Fi未连接
		prompt = ShadowDialog.getLatestDialog();
		prompt.onBackPressed();
		assertTrue(prompt.isShowing());
	}

	@Test
	public void pairNewPlugOverWifi() throws Exception {
		MainActivity main = login("13800000000", "abc12345");
		PairDeviceWifiActivity pair = startPairing(main);
		// The Wi-Fi name field is filled from the connection info set in startPairing.
		assertEquals("HomeWiFi", ((EditText) pair.findViewById(R.id.pair_device_wifi_countEt)).getText().toString());
		((EditText) pair.findViewById(R.id.pair_device_wifi_passwdEt)).setText("secret88");
		pair.findViewById(R.id.pair_device_wifi_confirmBtn).performClick();
		// peekNextStartedActivity looks without taking it, so the following getNextStartedActivity
		// still returns the same intent.
		waitFor(() -> shadowOf(pair).peekNextStartedActivity() != null);
		assertEquals(DeviceSettingActivity.class.getName(),
				shadowOf(pair).getNextStartedActivity().getComponent().getClassName());
		// The new plug's wificonfig records what the pairing sent to it.
		JsonObject sent = plugs().get(NEW_PLUG).getAsJsonObject("wificonfig");
		assertEquals("HomeWiFi", sent.get("ssid").getAsString());
		assertEquals("secret88", sent.get("password").getAsString());
		// Pairing ends with the new plug's tile on the Perception grid, which waitFor polls for.
		waitFor(() -> tile(main, "B4430D000003") >= 0);
	}

	@Test
	public void pairPlugBoundToAnotherGateway() throws Exception {
		PairDeviceWifiActivity pair = startPairing(login("13800000000", "abc12345"));
		pair.findViewById(R.id.pair_device_wifi_confirmBtn).performClick();
		// String.valueOf turns a missing toast into "null" instead of throwing, so the poll can
		// run before any toast appears.
		waitFor(() -> "该设备已经配置到其他网关".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void pairNoPlugFound() throws Exception {
		PairDeviceWifiActivity pair = startPairing(login("13800000000", "abc12345"));
		pair.findViewById(R.id.pair_device_wifi_confirmBtn).performClick();
		waitFor(() -> "未搜索到设备".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Taps the tile named {@code name} on the Perception tab and starts the screen it asks for. */
	private <T extends Activity> ActivityController<T> openTile(MainActivity main, String name, Class<T> type) {
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		// Idling lets the tab switch fill the grid before its items are read.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = main.findViewById(R.id.perception_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			PerceptionItem item = (PerceptionItem) grid.getItemAtPosition(i);
			// Tiles without a device item, such as the add tile, are skipped. A name match is
			// clicked without stopping the loop.
			if (item.getDeviceItem() != null && name.equals(item.getDeviceItem().getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The intent MainActivity started must name the expected screen. That same intent is used
		// to build and set up the screen, and the controller is returned so tests can pause and
		// resume it.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static int tile(MainActivity main, String sid) {
		// Unlike openTile, this does not idle. It is called inside waitFor, which polls it
		// repeatedly.
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		AdapterView<?> grid = main.findViewById(R.id.perception_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			PerceptionItem item = (PerceptionItem) grid.getItemAtPosition(i);
			// The match is on the device id (sid), not the name, and -1 means no tile yet.
			if (item.getDeviceItem() != null && sid.equals(item.getDeviceItem().getId())) {
				return i;
			}
		}
		return -1;
	}

	/** The phone is on the Wi-Fi "HomeWiFi"; then {@link #openPairing}. */
	private PairDeviceWifiActivity startPairing(MainActivity main) {
		// Wi-Fi is marked connected, then the SSID and the DHCP gateway are set, all on the
		// shadowed system services that the pairing screen reads.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeWiFi");
		shadowOf(main.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0101A8C0; // 192.168.1.1
		shadowOf(main.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
		return openPairing(main);
	}

	/** The Perception tab's add tile, then the Broadlink type. */
	private static PairDeviceWifiActivity openPairing(MainActivity main) {
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = main.findViewById(R.id.perception_gridview);
		// The grid's last tile is taken as the add tile.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		DeviceTypeListActivity types = next(main, DeviceTypeListActivity.class);
		AdapterView<?> list = types.findViewById(R.id.device_list_listview);
		list.performItemClick(null, 2, 2);
		return next(types, PairDeviceWifiActivity.class);
	}

	private static <T extends Activity> T chooseTiming(BLSwitchPowerMiniActivity plug, int choice, Class<T> type) {
		plug.findViewById(R.id.perception_bl001_addTiming).performClick();
		// The choice dialog is a DialogFragment, so its view exists only after the main looper
		// runs the pending transaction.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) plug.getFragmentManager().findFragmentByTag("timingSelectDialog");
		dialog.getView().findViewById(choice).performClick();
		return next(plug, type);
	}

	private static void pickTime(Activity screen, int hour, int minute) {
		shadowOf(Looper.getMainLooper()).idle();
		// The time text click is expected to have opened an AlertDialog holding a TimePicker
		// somewhere in its view tree.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = find(dialog.getWindow().getDecorView());
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets the chosen time reach the screen before it is
		// saved.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TimePicker find(View view) {
		// Depth-first search: returns the first TimePicker found, or null when the tree holds
		// none.
		if (view instanceof TimePicker) {
			return (TimePicker) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TimePicker found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(AdapterView<?> list, int position, int id) {
		// The row is built with a null convertView, so its text comes from the adapter's data
		// alone.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** What the plug itself holds, asked through the plug SDK with the stored key. */
	private static JsonObject plugState() {
		// A refresh command is sent for plug b4:43:0d:00:00:01 through App.blAPI, and
		// response.spmini_refresh_res_t is taken from the JSON answer.
		String out = App.blAPI.dnaControl(
				"{\"mac\":\"b4:43:0d:00:00:01\",\"id\":1,\"key\":\"00112233445566778899aabbccddeeff\"}",
				"{\"command\":\"refresh\",\"spmini_refresh_req_t\":{}}");
		return com.beldelix.app.util.JsonUtil.jsonFromString(out).getAsJsonObject("response")
				.getAsJsonObject("spmini_refresh_res_t");
	}

	private static JsonObject timeconf(JsonObject state, String part, String name) {
		// The path is timeconf → spmini_timeconf_t → part → name. A missing level makes
		// getAsJsonObject return null, and the next call then throws.
		return state.getAsJsonObject("timeconf").getAsJsonObject("spmini_timeconf_t").getAsJsonObject(part)
				.getAsJsonObject(name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, JsonObject> plugs() throws Exception {
		// The map is read from App.blAPI's private field and keyed by MAC. The reference itself is
		// returned, so removing or adding an entry's wifi here changes what the plug SDK sees at
		// once.
		Field field = NetworkAPI.class.getDeclaredField("plugs");
		field.setAccessible(true);
		return (Map<String, JsonObject>) field.get(App.blAPI);
	}
}
