package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldelix.app.db.DBService;
import com.beldelix.app.util.ActivityStack;
import com.dorlarix.smarthome.activity.DeviceSettingActivity;
import com.dorlarix.smarthome.activity.DeviceTypeListActivity;
import com.dorlarix.smarthome.activity.InstallSmartDeviceActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.PairSmartDeviceActivity;
import com.dorlarix.smarthome.activity.PairSmartDeviceSuccessActivity;
import com.dorlarix.smarthome.activity.PairingSmartDeviceActivity;
import com.dorlarix.smarthome.activity.PerceptionDetailActivity;
import com.dorlarix.smarthome.activity.PerceptionDetailActivity2;
import com.dorlarix.smarthome.activity.SmartDeviceHouseListActivity;
import com.dorlarix.smarthome.activity.SmartDeviceListActivity;
import com.dorlarix.smarthome.activity.SmartDevicePairInfoShowActivity;
import com.dorlarix.smarthome.activity.SvrDetailActivity;
import com.dorlarix.smarthome.response.DeviceItem;
import com.dorlarix.smarthome.response.PerceptionItem;
import com.dorlarix.smarthome.response.SvrDetailItem;
import com.dorlarix.smarthome.response.SvrItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miraren.scan.camera.CaptureActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.ui.realplay.RealPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.function.Predicate;

import cloudstub.CloudServer;

public class DeviceFlowsTest extends AppTestBase {

	private static final String HG = "8C18D9000001";
	private boolean withoutCamera, newStyle;

	@Override
	protected String seed() {
		// Without either flag the default seed is returned unchanged.
		if (!withoutCamera && !newStyle) {
			return super.seed();
		}
		try { // 摄像头在萤石账号里，还没有加到网关；或厨房水浸是本应用不认识的新型号
			String json = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
			// The copy goes under target so stubs/seed.json is never changed. When both flags are
			// set, newStyle decides.
			Path path = Paths.get("target", newStyle ? "seed-newstyle.json" : "seed-nocamera.json");
			// Both edits are text matches on the seed's exact spacing. replace needs the style and
			// name keys exactly as written. The regex, with (?s) spanning lines, lazily removes
			// everything from the comma before the object with sid C00000001 up to the first "}
			// }". If the spacing differs, nothing is replaced and the copy equals the seed.
			Files.write(path, (newStyle ? json.replace("\"style\": \"LS001\", \"name\": \"厨房水浸\"", "\"style\": \"LS009\", \"name\": \"厨房水浸\"")
					: json.replaceAll("(?s),\\s*\\{ \"sid\": \"C00000001\".*?\\} \\}", "")).getBytes(StandardCharsets.UTF_8));
			return path.toString();
		} catch (Exception e) {
			// seed() overrides a method without a throws clause, so IO errors are wrapped.
			throw new RuntimeException(e);
		}
	}

	private MainActivity login() {
		return login("13800000000", "abc12345");
	}

	/**
	 * peek leaves the pending intent in place, so next() can still take and check it afterwards.
	 */
	private static void waitForStart(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
	}

	/** 点列表/网格里第一个符合条件的项 */
	private static void clickItem(View root, Predicate<Object> match) {
		// Fails the test when no item anywhere under root matches.
		assertTrue("no such item", clickIn(root, match));
	}

	private static boolean clickIn(View view, Predicate<Object> match) {
		return visit(view, match, true);
	}

	private static boolean shows(Activity activity, Predicate<Object> match) {
		return visit(activity.getWindow().getDecorView(), match, false);
	}

	/**
	 * Depth-first search over the tree. For an AdapterView with an adapter, items are tested in
	 * order, null items skipped, and the first match ends the search. With click set, the result
	 * is performItemClick's, which is true only if a listener handled it; a match whose click goes
	 * unhandled therefore returns false without searching further. When no item in an adapter
	 * matches, the view's children are still searched.
	 */
	private static boolean visit(View view, Predicate<Object> match, boolean click) {
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) != null && match.test(list.getAdapter().getItem(i))) {
					// A fresh row view is built for the click; position and id are both the index.
					return !click || list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (visit(((ViewGroup) view).getChildAt(i), match, click)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * && binds tighter than ||, so this is three alternatives: a perception item with a device, a
	 * device item, or a service-detail item, each matched on the device name.
	 */
	private static Predicate<Object> device(String name) {
		return o -> o instanceof PerceptionItem && ((PerceptionItem) o).getDeviceItem() != null
				&& name.equals(((PerceptionItem) o).getDeviceItem().getName())
				|| o instanceof DeviceItem && name.equals(((DeviceItem) o).getName())
				|| o instanceof SvrDetailItem && name.equals(((SvrDetailItem) o).getDeviceItem().getName());
	}

	/**
	 * Opens the list's menu first, then reads the private menuWindow by reflection, because the
	 * popup's content is not in the activity's view tree and visit() can't reach it.
	 */
	private static void popupClick(SmartDeviceListActivity list, int id) throws Exception {
		list.findViewById(R.id.device_list_menu).performClick();
		Field f = SmartDeviceListActivity.class.getDeclaredField("menuWindow");
		f.setAccessible(true);
		((PopupWindow) f.get(list)).getContentView().findViewById(id).performClick();
	}

	/**
	 * Counts adapter items, not drawn rows, so rows scrolled off screen still count.
	 */
	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	/** 当前账号在云端看到的 user_app 应答 */
	private String userApp() throws Exception {
		return post("/user_app", "{\"flag\":\"total\"}");
	}

	/** 以当前账号直接请求云端，如同另一部手机 */
	private String post(String path, String body) throws Exception {
		// Writing a body switches HttpURLConnection to POST. The Token header is the app's own
		// login token, so the cloud answers for the same account. An HTTP error status makes
		// getInputStream throw, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Token", App.token);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void addSensorFromTypeListAndPairingTimesOut() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AdapterView<?> grid = main.findViewById(R.id.perception_gridview);
		// The click goes straight to the grid, so no row view is needed.
		grid.performItemClick(null, grid.getCount() - 1, 0); // 感知页的“添加”
		DeviceTypeListActivity types = next(main, DeviceTypeListActivity.class);
		ListView typeList = types.findViewById(R.id.device_list_listview);
		typeList.performItemClick(null, 0, 0);
		SmartDevicePairInfoShowActivity guide = next(types, SmartDevicePairInfoShowActivity.class);
		ViewPager pager = guide.findViewById(R.id.smartdevic_pairinfo_show_imageVp);
		// The search button is only reachable on page index 3, the fourth page.
		pager.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View search = null;
		// Pager children are not kept in page order, so every built page is checked and the last
		// one showing its button wins. If none shows it, search stays null and the click below
		// throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.smartdevic_pairinfo_showadapter_searchBtn);
			if (b.getVisibility() == View.VISIBLE) search = b;
		}
		search.performClick();
		PairingSmartDeviceActivity pairing = next(guide, PairingSmartDeviceActivity.class);
		waitForStart(pairing); // 网关报来新加入的水浸
		DeviceSettingActivity setting = next(pairing, DeviceSettingActivity.class);
		// The setting screen shows the joined sensor's id as "ID:" followed by the id.
		assertEquals("ID:0A0A0001", ((TextView) setting.findViewById(R.id.device_setting_sidTv)).getText().toString());
		((EditText) setting.findViewById(R.id.device_setting_deviceNameEt)).setText("卫生间水浸");
		setting.findViewById(R.id.device_setting_right_arrowIv).performClick();
		setting.findViewById(R.id.device_setting_saveTv).performClick();
		waitForStart(setting);
		SmartDeviceListActivity list = next(setting, SmartDeviceListActivity.class);
		assertTrue(shows(list, device("卫生间水浸")));
		// An exact substring match, so it depends on the cloud's key order and on code 210 for
		// this sensor.
		assertTrue(userApp().contains("{\"flag\":\"dev\",\"id\":\"0A0A0001\",\"name\":\"卫生间水浸\",\"code\":\"210\"}"));

		// 再配一次：没有传感器加入，45秒后提示失败
		popupClick(list, R.id.device_list_popup_addDeviceTv);
		PairSmartDeviceActivity pair = next(list, PairSmartDeviceActivity.class);
		pair.findViewById(R.id.startPair).performClick();
		PairingSmartDeviceActivity again = next(pair, PairingSmartDeviceActivity.class);
		// A hand-written loop because waitFor gives up after 15 seconds and the failure prompt
		// needs about 45. The loop never fails by itself; if no dialog shows within 50 seconds,
		// the lines below fail instead.
		long end = System.currentTimeMillis() + 50000;
		while (!(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.setting_smart_device_pair_failed_hint),
				((TextView) failed.findViewById(R.id.custom_dialog_descriptionTv)).getText().toString());
		failed.findViewById(R.id.custom_dialog_iknowTv).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Closing the failure dialog must end the pairing screen without starting any other.
		assertTrue(again.isFinishing());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void unreadableInstallReplyIsASystemError() throws Exception {
		login();
		// Login has to happen first against the real cloud. From here on, /user_setapp gets an
		// empty body and every other path gets the error JSON.
		emptyReplyTo("/user_setapp");
		// The install screen is built directly with a known device, skipping the pairing steps.
		InstallSmartDeviceActivity install = Robolectric.buildActivity(InstallSmartDeviceActivity.class, new Intent().putExtra("deviceId",
				"0A070001").putExtra("hgId", "8C18D9000001").putExtra("style", "LS001").putExtra("deviceName", "厨房水浸")).setup().get();
		install.findViewById(R.id.device_install_complete).performClick();
		// An unparseable install reply must show the system-busy toast and leave the screen open.
		waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(install.isFinishing());
	}

	@Test
	public void pairThroughSuccessScreenThenDeleteCamera() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.setting_menu_device).performClick();
		SmartDeviceHouseListActivity houses = next(main, SmartDeviceHouseListActivity.class);
		ListView houseList = houses.findViewById(R.id.house_listView);
		houseList.performItemClick(null, 0, 0);
		SmartDeviceListActivity list = next(houses, SmartDeviceListActivity.class);
		// Taken before pairing so the count after install can be checked as exactly one more.
		int before = count(list.findViewById(R.id.device_list_listview));
		popupClick(list, R.id.device_list_popup_addDeviceTv);
		PairSmartDeviceActivity pair = next(list, PairSmartDeviceActivity.class);
		pair.findViewById(R.id.startPair).performClick();
		PairingSmartDeviceActivity pairing = next(pair, PairingSmartDeviceActivity.class);
		waitForStart(pairing);
		PairSmartDeviceSuccessActivity success = next(pairing, PairSmartDeviceSuccessActivity.class);
		((EditText) success.findViewById(R.id.device_name)).setText("阳台水浸");
		success.findViewById(R.id.continue_button).performClick();
		InstallSmartDeviceActivity install = next(success, InstallSmartDeviceActivity.class);
		install.findViewById(R.id.device_install_complete).performClick();
		// Without a location the check runs before any request, so the toast is asserted right
		// away without waiting.
		assertEquals("安装位置不能为空，请您给设备选择一个安装位置吧", ShadowToast.getTextOfLatestToast());
		((ListView) install.findViewById(R.id.install_location_list)).performItemClick(null, 1, 1);
		install.findViewById(R.id.device_install_complete).performClick();
		waitForStart(install);
		SmartDeviceListActivity after = next(install, SmartDeviceListActivity.class);
		assertEquals(before + 1, count(after.findViewById(R.id.device_list_listview)));
		assertTrue(userApp().contains("\"id\":\"0A0A0001\",\"name\":\"阳台水浸\""));

		// 删除摄像头：云端和萤石账号里都没有了
		popupClick(after, R.id.device_list_popup_delDeviceTv);
		// The menu item put the list into delete mode, so this click selects the camera rather
		// than opening it.
		clickItem(after.getWindow().getDecorView(), device("客厅摄像头"));
		after.findViewById(R.id.device_list_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_confirmTv).performClick();
		waitFor(() -> "删除设备成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, count(after.findViewById(R.id.device_list_listview)));
		assertFalse(userApp().contains("C00000001"));
		// The camera account may be updated after the cloud reply, so this polls until
		// getCameraInfo throws; a normal return means the camera is still there.
		waitFor(() -> {
			try {
				EzvizAPI.getInstance().getCameraInfo(1, "C00000001");
				return false;
			} catch (BaseException e) {
				return true;
			}
		});
	}

	@Test
	public void deviceOfAStyleWithoutIconIsListedAndShown() throws Exception {
		// startCloud() reuses the port fixed by the first start and clears the app's database and
		// data again, so the login below syncs the LS009 copy.
		newStyle = true;
		cloud.stop();
		startCloud();
		MainActivity main = login();
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(MainActivityTest.texts(main.findViewById(R.id.fragment_content)).contains("厨房水浸|"));
		clickItem(main.getWindow().getDecorView(), device("厨房水浸"));
		// A style the app has no entry for still opens the second detail screen.
		next(main, PerceptionDetailActivity2.class);
		main.findViewById(R.id.setting_menu_device).performClick();
		SmartDeviceHouseListActivity houses = next(main, SmartDeviceHouseListActivity.class);
		((ListView) houses.findViewById(R.id.house_listView)).performItemClick(null, 0, 0);
		SmartDeviceListActivity list = next(houses, SmartDeviceListActivity.class);
		assertTrue(MainActivityTest.texts(list.findViewById(R.id.device_list_listview)).contains("厨房水浸|"));
	}

	@Test
	public void scanCameraLabelAddsTheCamera() throws Exception {
		// Same restart as above, with the camera removed from the seed.
		withoutCamera = true;
		cloud.stop();
		startCloud();
		login();
		DeviceTypeListActivity types = Robolectric.buildActivity(DeviceTypeListActivity.class,
				new Intent().putExtra("hgId", HG)).setup().get();
		((ListView) types.findViewById(R.id.device_list_listview)).performItemClick(null, 1, 1);
		CaptureActivity scan = next(types, CaptureActivity.class);
		// The label's text carries C00000001, which is the id the setting screen must show.
		BitMatrix m = new QRCodeWriter().encode("http://www.ys7.com\nC00000001\nABCDEF\nCS-C1", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap label = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Paints the matrix as opaque black on opaque white so the scanner decodes a real image.
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				label.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		// Hands the bitmap to the scan screen directly, in place of a camera shot.
		scan.successfullyTookPhoto(label);
		waitForStart(scan);
		DeviceSettingActivity setting = next(scan, DeviceSettingActivity.class);
		assertEquals("ID:C00000001", ((TextView) setting.findViewById(R.id.device_setting_sidTv)).getText().toString());
		((EditText) setting.findViewById(R.id.device_setting_deviceNameEt)).setText("门口摄像头");
		setting.findViewById(R.id.device_setting_saveTv).performClick();
		waitForStart(setting);
		SmartDeviceListActivity list = next(setting, SmartDeviceListActivity.class);
		assertTrue(shows(list, device("门口摄像头")));
		assertTrue(userApp().contains("\"id\":\"C00000001\",\"name\":\"门口摄像头\""));

		// 萤石账号里没有的摄像头加不进来
		CaptureActivity other = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("hgId", HG)).setup().get();
		// The existing bitmap is overwritten with a code for an id the camera account lacks.
		BitMatrix m2 = new QRCodeWriter().encode("C99999999", BarcodeFormat.QR_CODE, 200, 200);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				label.setPixel(x, y, m2.get(x, y) ? 0xff000000 : 0xffffffff);
		other.successfullyTookPhoto(label);
		waitFor(() -> "萤石账号中没有这个摄像头".equals(ShadowToast.getTextOfLatestToast()));
		// The rejected scan must not move on to any screen.
		assertEquals(null, shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void sensorDetailServiceAlarmAndCameraView() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickItem(main.getWindow().getDecorView(), device("大门门磁"));
		PerceptionDetailActivity2 detail = next(main, PerceptionDetailActivity2.class);
		ListView history = detail.findViewById(R.id.perception_detail_lv);
		// History rows load from the cloud; row 1 is the second, older entry.
		waitFor(() -> count(history) == 2);
		View row = history.getAdapter().getView(1, null, history);
		assertEquals("打开", ((TextView) row.findViewById(R.id.perception_detail_msg_info)).getText().toString());
		assertEquals("2024/06/01 07:55:00", ((TextView) row.findViewById(R.id.perception_detail_msg_time)).getText().toString());

		// The same intent opens the other detail screen, so both screens are checked on the same
		// sensor.
		PerceptionDetailActivity detail1 = Robolectric.buildActivity(PerceptionDetailActivity.class, detail.getIntent()).setup().get();
		waitFor(() -> detail1.findViewById(R.id.perception_detail_history_infoLayout2).getVisibility() == View.VISIBLE);
		assertEquals("关闭", ((TextView) detail1.findViewById(R.id.perception_detail_history_valueTv1)).getText().toString());
		assertEquals("工作电量：90", ((TextView) detail1.findViewById(R.id.perception_detail_battayTv)).getText().toString());

		clickItem(main.getWindow().getDecorView(), device("客厅摄像头"));
		RealPlayActivity camera = next(main, RealPlayActivity.class);
		String info = ((TextView) camera.findViewById(R.id.realplay_cameraInfoTv)).getText().toString();
		assertTrue(info, info.contains("C00000001") && info.contains("在线"));
		// The video button on the main screen must open the same camera with the same info text.
		main.findViewById(R.id.video_btn).performClick();
		RealPlayActivity video = next(main, RealPlayActivity.class);
		assertEquals("客厅摄像头", ((TextView) video.findViewById(R.id.realplay_deviceNameTv)).getText().toString());
		assertEquals(info, ((TextView) video.findViewById(R.id.realplay_cameraInfoTv)).getText().toString());

		// 网关报来火警，首页服务详情里清除
		cloud.event("{\"alarm\":{\"hg\":\"" + HG + "\",\"svrid\":\"HOM001\",\"desc\":\"客厅烟雾\"}}");
		main.findViewById(R.id.bottom_home_swtich).performClick();
		// Matches the HOM001 service only once its status is alarm, so the wait below covers the
		// pushed event reaching the home list.
		Predicate<Object> fire = o -> o instanceof SvrItem && "HOM001".equals(((SvrItem) o).getSvrid())
				&& "alarm".equals(((SvrItem) o).getStatus());
		// clickIn inside waitFor retries until the item exists and its click is handled.
		waitFor(() -> clickIn(main.getWindow().getDecorView(), fire));
		SvrDetailActivity svr = next(main, SvrDetailActivity.class);
		TextView content = svr.findViewById(R.id.svr_detail_svrContentTv);
		assertEquals("客厅烟雾", content.getText().toString());
		assertEquals(View.VISIBLE, svr.findViewById(R.id.svr_detail_clearTv).getVisibility());
		clickItem(svr.getWindow().getDecorView(), device("客厅烟感"));
		// getNextStartedActivity consumes the intent, so the logo click below is checked only
		// through toasts and views.
		assertEquals(PerceptionDetailActivity2.class.getName(), shadowOf(svr).getNextStartedActivity().getComponent().getClassName());
		svr.findViewById(R.id.svr_detail_logoLayout).performClick();
		waitFor(() -> "清除告警成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> svr.findViewById(R.id.svr_detail_clearTv).getVisibility() != View.VISIBLE);
		// After clearing, the content text turns back to the normal one-device summary and the
		// background to the normal drawable.
		assertEquals("1个设备运行正常", content.getText().toString());
		assertEquals(R.drawable.svr_detail_normal_bg,
				shadowOf(svr.findViewById(R.id.svr_detail_logoLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void emptyAlarmCodesStillMotionAndAServiceGoneMeanwhile() throws Exception {
		// Adds an HW001 device with an empty alarm code to the running cloud's gateway before
		// login, so the app's sync picks it up.
		Field gateways = CloudServer.class.getDeclaredField("gateways");
		gateways.setAccessible(true);
		((Map<String, JsonObject>) gateways.get(cloud)).get(HG).getAsJsonArray("devices").add(JsonParser.parseString(
				"{\"sid\":\"0A0B0001\",\"style\":\"HW001\",\"name\":\"走廊红外\",\"code\":\"200\",\"reading\":{\"online\":\"yes\","
				+ "\"battery\":\"90\",\"wt\":\"24\",\"alarm\":\"\",\"update\":\"20240601080000\",\"datapoints\":[{\"type\":\"hw\",\"v\":\"on\"}]}}"));
		MainActivity main = login();
		main.findViewById(R.id.bottom_perception_swtich).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickItem(main.getWindow().getDecorView(), device("走廊红外"));
		PerceptionDetailActivity2 detail = next(main, PerceptionDetailActivity2.class);
		// An empty alarm code with an hw datapoint of "on" must still read 静止 on both detail
		// screens.
		assertEquals("静止", ((TextView) detail.findViewById(R.id.perception_detail_info)).getText().toString());
		PerceptionDetailActivity detail1 = Robolectric.buildActivity(PerceptionDetailActivity.class, detail.getIntent()).setup().get();
		assertEquals("静止", ((TextView) detail1.findViewById(R.id.perception_detail_valueTv)).getText().toString());

		main.findViewById(R.id.bottom_home_swtich).performClick();
		waitFor(() -> clickIn(main.getWindow().getDecorView(), o -> o instanceof SvrItem && "HOM006".equals(((SvrItem) o).getSvrid())));
		SvrDetailActivity svr = next(main, SvrDetailActivity.class);
		AdapterView<?> grid = svr.findViewById(R.id.svr_detail_gridview);
		cloud.event("{\"reading\":{\"sid\":\"0A080001\",\"alarm\":\"\"}}"); // 紧急按钮报来空的告警码
		// Waits until the pushed empty code reaches grid item 0, which the test reads as the
		// button's alarm.
		waitFor(() -> "".equals(((SvrDetailItem) grid.getAdapter().getItem(0)).getInfoSensorItem().getAlarm()));
		clickItem(svr.getWindow().getDecorView(), device("紧急按钮")); // 没有告警：不弹 SOS，也不进详情
		assertEquals(null, shadowOf(svr).getNextStartedActivity());

		post("/hg_pair", "{\"flag\":\"del\",\"hg\":\"" + HG + "\",\"sid\":\"0A080001\"}"); // 另一部手机删掉了紧急按钮
		// Polls the local database until the gateway's HOM006 row is gone; each cursor is closed
		// before the next poll.
		waitFor(() -> {
			Cursor c = DBService.getInstance(svr).selectServiceByHgIdAndServiceId(HG, "HOM006");
			boolean gone = !c.moveToFirst();
			c.close();
			return gone;
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The open service screen must survive its service disappearing.
		assertFalse(svr.isFinishing());
	}

	@Test
	public void pairingScreensClosedWithoutBackStopTheirTimerAndLeaveTheStack() throws Exception {
		login();
		Intent intent = new Intent().putExtra("hgId", HG);
		// Both screens are built and destroyed directly, not left through back, which is the path
		// under test.
		ActivityController<SmartDevicePairInfoShowActivity> guide = Robolectric.buildActivity(SmartDevicePairInfoShowActivity.class, intent).setup();
		ActivityController<PairingSmartDeviceActivity> pairing = Robolectric.buildActivity(PairingSmartDeviceActivity.class, intent).setup();
		TextView time = pairing.get().findViewById(R.id.pairing_time);
		guide.pause().stop().destroy();
		pairing.pause().stop().destroy();
		// The 200 ms pause lets pending main-looper work settle before the first read. The text
		// must then stay the same for 1.5 seconds, which rules out a countdown still ticking each
		// second.
		pause(200);
		String shown = time.getText().toString();
		pause(1500);
		assertEquals(shown, time.getText().toString());
		// The stack's list is private, so it is read by reflection; neither destroyed screen may
		// remain in it.
		Field f = ActivityStack.class.getDeclaredField("activities");
		f.setAccessible(true);
		Collection<?> stack = (Collection<?>) f.get(ActivityStack.getInstance());
		assertFalse(stack.contains(guide.get()) || stack.contains(pairing.get()));
	}
}
