/*
 * Covers sharing and following gateways. One test adds a share by id (an unknown id is rejected, a
 * known one is listed), deletes it, adds it again and then checks the home screen of the account
 * it was shared with. Two tests restart the server with a seed in which the first account follows
 * another account's gateway. They check that this gateway is listed and can be switched off, that
 * its scene icon is shown on its home page, and that deleting the account's own gateway empties
 * the action tab even though the followed one remains.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.smarthome.activity.GatewayAndHomeActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.ShareActivity;
import com.dorlarix.smarthome.activity.ShareAddActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import cloudstub.CloudServer;

public class ShareTest extends AppTestBase {

	/**
	 * When set before the server restarts, seed() returns the edited seed instead of the base one.
	 */
	private boolean followSeed;

	/** For the followed gateways: 13900000000 owns 8C18D9000002, away ("out"), and shares it with 13800000000. */
	@Override
	protected String seed() {
		if (!followSeed) {
			return super.seed();
		}
		try {
			// Parses the base seed and edits entry 1 of its gateways array. That entry gets a new
			// owner, the scene "out" and a shares array holding one enabled share to the first
			// test account. Any shares the entry had are replaced. The result is written to
			// target/seed-follow.json.
			JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(super.seed())),
					StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject hg = seed.getAsJsonArray("gateways").get(1).getAsJsonObject();
			hg.addProperty("owner", "13900000000");
			hg.addProperty("scene", "out");
			JsonObject share = new JsonObject();
			share.addProperty("account", "13800000000");
			share.addProperty("followedTime", "20240102030405");
			share.addProperty("enable", "yes");
			hg.add("shares", new JsonArray());
			hg.getAsJsonArray("shares").add(share);
			Path path = Paths.get("target", "seed-follow.json");
			Files.write(path, seed.toString().getBytes(StandardCharsets.UTF_8));
			return path.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the popup menu behind a menu icon and taps one of its entries in the latest popup
	 * window.
	 */
	private static void menu(View menuIv, int item) {
		menuIv.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/**
	 * Returns the add screen still in use, so the caller can check whether it stayed open, as
	 * after a rejected id, or finished.
	 */
	private static ShareAddActivity add(ShareActivity share, String id) {
		menu(share.findViewById(R.id.share_menu), R.id.share_popup_addShareTv);
		ShareAddActivity add = next(share, ShareAddActivity.class);
		((EditText) add.findViewById(R.id.share_add_shareIdEt)).setText(id);
		add.findViewById(R.id.share_add_confirmTv).performClick();
		return add;
	}

	/**
	 * Joins the text of every row with no separator between rows. With no adapter yet it returns
	 * an empty string, as it does for an empty list.
	 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(GatewayInstallTest.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void shareAddRemoveAndTheOtherAccountSeesIt() throws Exception {
		MainActivity main = login("13800000000", "abc12345");
		// While the test holds the monitor of CloudServer's private lock object, server code that
		// synchronizes on it cannot go on. The share screen therefore opens and enters delete mode
		// before the share list's answer arrives.
		Field lock = CloudServer.class.getDeclaredField("lock");
		lock.setAccessible(true);
		ShareActivity share;
		synchronized (lock.get(cloud)) { // 分享列表的应答到来之前就点“删除分享”
			main.findViewById(R.id.home_fragment_shareIv).performClick();
			share = next(main, ShareActivity.class);
			menu(share.findViewById(R.id.share_menu), R.id.share_popup_delShareTv);
		}
		ListView list = share.findViewById(R.id.share_listview);
		// After the lock is released the answer arrives and sets the adapter; this account starts
		// with no shares.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());

		ShareAddActivity add = add(share, "99999999");
		// showedToast looks at every toast shown so far, not only the latest.
		waitFor(() -> ShadowToast.showedToast("小总管号不存在"));
		// A rejected id keeps the add screen open, so a second id can be typed into it.
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.share_add_shareIdEt)).setText("10000002");
		add.findViewById(R.id.share_add_confirmTv).performClick();
		waitFor(add::isFinishing);
		// A known id closes the add screen, and the list then shows the row for the shared
		// account.
		waitFor(() -> rows(list).contains("13900000000\n10000002"));

		menu(share.findViewById(R.id.share_menu), R.id.share_popup_delShareTv);
		// In delete mode the first row is selected, the delete button opens the confirmation
		// dialog, and its confirm button sends the request.
		shadowOf(list).performItemClick(0);
		share.findViewById(R.id.share_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_confirmTv).performClick();
		waitFor(() -> ShadowToast.showedToast("删除分享成功"));
		waitFor(() -> rows(list).isEmpty());

		// Shares the gateway again before logging in as the other account.
		ShareAddActivity again = add(share, "10000002");
		waitFor(again::isFinishing);
		MainActivity other = login("13900000000", "abc12345");
		TextView hgName = other.findViewById(R.id.home_fragment_hgNameTv);
		waitFor(() -> "我的住宅".equals(hgName.getText().toString()));
		assertFalse(other.findViewById(R.id.home_fragment_shareIv).isEnabled());
	}

	@Test
	public void followedGatewaysAreListedAndSwitched() throws Exception {
		followSeed = true;
		cloud.stop();
		startCloud();
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_hg).performClick();
		GatewayAndHomeActivity gateways = next(main, GatewayAndHomeActivity.class);
		ListView follows = gateways.findViewById(R.id.gateway_and_home_followListview);
		// Waits until the followed gateway is listed as enabled, with the time it was shared.
		waitFor(() -> rows(follows).contains("新网关\n已开启\n被分享的时间：2024-01-02 03-04"));
		// The click goes to the enable icon on a row view that getView builds, not one attached to
		// the list.
		follows.getAdapter().getView(0, null, follows).findViewById(R.id.item_of_follow_enableIv).performClick();
		waitFor(() -> rows(follows).contains("新网关\n已关闭"));
		// Switching the follow off must leave no dialog showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void followedGatewayPageShowsItsSceneAndLosingTheOwnGatewayEmptiesTheActionTab() throws Exception {
		followSeed = true;
		cloud.stop();
		startCloud();
		MainActivity main = login("13800000000", "abc12345");
		ImageView scene = main.findViewById(R.id.home_fragment_sceneSwitchIv);
		// Page 0 is the account's own gateway, whose scene icon is the home one. Page 1 is the
		// followed gateway, whose icon matches the "out" scene set in the seed.
		assertEquals(R.drawable.scene_home_btn, shadowOf(scene.getDrawable()).getCreatedFromResId());
		((ViewPager) main.findViewById(R.id.home_fragment_viewpager)).setCurrentItem(1);
		assertEquals("新网关", ((TextView) main.findViewById(R.id.home_fragment_hgNameTv)).getText().toString());
		assertEquals(R.drawable.scene_out_btn, shadowOf(scene.getDrawable()).getCreatedFromResId());

		// Switches to the action tab; idling the looper lets the tab fill in before the member
		// name is read.
		main.findViewById(R.id.bottom_action_swtich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView member = main.findViewById(R.id.action_fragment_memberNameTv);
		assertEquals("爸爸", member.getText().toString());
		main.findViewById(R.id.setting_menu_hg).performClick();
		GatewayAndHomeActivity gateways = next(main, GatewayAndHomeActivity.class);
		// Enters delete mode, selects the first own gateway, confirms, and then waits for the
		// action tab to clear.
		menu(gateways.findViewById(R.id.gateway_and_home_menu), R.id.gateway_and_home_popup_delHgTv);
		shadowOf((ListView) gateways.findViewById(R.id.gateway_and_home_listview)).performItemClick(0);
		gateways.findViewById(R.id.gateway_and_home_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_delete_confirmTv).performClick();
		// The action tab empties once the own gateway is gone, although the followed gateway is
		// still there.
		waitFor(() -> member.getText().length() == 0);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.action_fragment_viewpager)).getAdapter().getCount());
	}
}
