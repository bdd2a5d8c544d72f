/*
 * Renames the first gateway from the gateway list, then deletes it. It checks that deletion
 * removes the gateway's rows from each local table queried, its camera from the local config and
 * the camera account, and its plug state from the plug API. The camera's local name is asserted
 * before anything else, so the later null proves a real removal.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.beldelix.app.db.DBService;
import com.dorlarix.smarthome.activity.GatewayAndHomeActivity;
import com.dorlarix.smarthome.activity.GatewaySettingActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GatewayListTest extends AppTestBase {

	@Test
	public void renameThenDeleteTakesTheGatewayItsDevicesCamerasAndPlugs() throws Exception {
		MainActivity main = login("13800000000", "abc12345");
		DBService db = DBService.getInstance(main);
		assertEquals("客厅摄像头", db.getYSconfig("C00000001").getDeviceName());
		main.findViewById(R.id.setting_menu_hg).performClick();
		GatewayAndHomeActivity list = next(main, GatewayAndHomeActivity.class);
		ListView hgs = list.findViewById(R.id.gateway_and_home_listview);
		// Builds row 0 straight from the adapter, so the text is checked whether or not the list
		// has laid it out.
		String row = GatewayInstallTest.texts(hgs.getAdapter().getView(0, null, hgs));
		assertTrue(row, row.contains("我的住宅") && row.contains("ID:8C18D9000001"));

		shadowOf(hgs).performItemClick(0);
		GatewaySettingActivity setting = next(list, GatewaySettingActivity.class);
		EditText name = setting.findViewById(R.id.gateway_setting_hgNameEt);
		assertEquals("我的住宅", name.getText().toString());
		name.setText("Town house");
		setting.findViewById(R.id.gateway_setting_saveTv).performClick();
		// peek leaves the intent for next(); the list row is then re-read until the new name
		// shows.
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		next(setting, GatewayAndHomeActivity.class);
		waitFor(() -> GatewayInstallTest.texts(hgs.getAdapter().getView(0, null, hgs)).contains("Town house"));

		list.findViewById(R.id.gateway_and_home_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gateway_and_home_popup_delHgTv).performClick();
		// In delete mode the delete button stays disabled until a row is picked.
		assertFalse(list.findViewById(R.id.gateway_and_home_del).isClickable());
		shadowOf(hgs).performItemClick(0);
		list.findViewById(R.id.gateway_and_home_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_confirmTv).performClick();
		// showedToast matches any toast shown, so a later toast cannot hide this one.
		waitFor(() -> ShadowToast.showedToast("删除网关成功"));

		// 本地的网关、设备、摄像头和插座随 general_get 送来的配置一起删除
		waitFor(() -> hgs.getAdapter().getCount() == 0);
		assertTrue(db.selectHgList().isEmpty());
		// moveToFirst is false on an empty cursor, meaning no device rows remain.
		assertFalse(db.selectDeviceByHgId("8C18D9000001").moveToFirst());
		assertTrue(db.queryHYDeviceByHgid("8C18D9000001").isEmpty());
		assertNull(db.getYSconfig("C00000001"));
		// getCameraInfo must throw BaseException for the removed camera; reaching the next line
		// fails the test.
		try {
			EzvizAPI.getInstance().getCameraInfo(1, "C00000001");
			throw new AssertionError("camera still in the account");
		} catch (BaseException expected) {
		}
		assertFalse(App.blAPI.deviceProbe("{}").contains("\"lock\":true"));
	}
}
