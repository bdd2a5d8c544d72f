/*
 * Exercises the rule screens reached from the main screen's settings menu: the preset rule lists
 * and one preset's detail, and adding, editing, switching and deleting custom rules. It also
 * covers incomplete rules and a rule on a second gateway. Helpers open each screen by clicking its
 * views. Parameter screens hand their result back to the rule screen through back(), and list
 * contents are compared as the joined texts of their rows. Tests that need the second gateway in
 * the first account call withGateway2, which rewrites the seed and restarts the server before
 * login.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.smarthome.activity.CondSettingActivity;
import com.dorlarix.smarthome.activity.CustomRuleHgListActivity;
import com.dorlarix.smarthome.activity.CustomRuleListActivity;
import com.dorlarix.smarthome.activity.CustomRuleSettingActivity;
import com.dorlarix.smarthome.activity.DefaultRuleActivity;
import com.dorlarix.smarthome.activity.DefaultRuleDetailActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.WSDRuleSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RuleTest extends AppTestBase {

	/** Devices of gateway 8C18D9000002, which the first account then owns too; null keeps the seed. */
	private String gateway2;

	@Override
	protected String seed() {
		// With the field unset, the base seed is used unchanged, so only tests that call
		// withGateway2 get the rewritten file.
		if (gateway2 == null) {
			return super.seed();
		}
		try {
			String json = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
			Path path = Paths.get("target", "seed-rules.json");
			// A plain text replace that inserts owner and devices right after the second gateway's
			// hg property. It matches only that exact spacing and trailing comma; if the seed is
			// laid out differently, nothing is replaced. For example, withGateway2("[]") gives
			// that gateway an empty devices array.
			Files.write(path, json.replace("\"hg\": \"8C18D9000002\",", "\"hg\": \"8C18D9000002\", \"owner\": \"13800000000\", \"devices\": "
					+ gateway2 + ",").getBytes(StandardCharsets.UTF_8));
			return path.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The devices are stored before the restart so that seed() returns the rewritten file for the
	 * new server instance; a later login then sees both gateways.
	 */
	private void withGateway2(String devices) throws Exception {
		gateway2 = devices;
		cloud.stop();
		startCloud();
	}

	private MainActivity main() {
		return login("13800000000", "abc12345");
	}

	/** Opens the settings menu, its rules entry and then the given rules item. */
	private static void menu(MainActivity main, int item) {
		main.findViewById(R.id.settingIv).performClick();
		main.findViewById(R.id.setting_memu_ruleLevel1).performClick();
		main.findViewById(item).performClick();
	}

	/** The custom rules' gateway list, once the first gateway's rule is counted. */
	private static ListView gateways(MainActivity main) {
		menu(main, R.id.setting_menu_custom_rule);
		ListView list = next(main, CustomRuleHgListActivity.class).findViewById(R.id.house_listView);
		// Row counts arrive from the server after the list opens, so this waits for the first
		// gateway's count before any row text is compared.
		waitFor(() -> rows(list).get(0).contains("已配置1个"));
		return list;
	}

	private static CustomRuleListActivity rules(ListView gateways, int position) {
		click(gateways, position);
		// The gateway list's context is the activity that shows it, which is the one expected to
		// start the rule list.
		return next((Activity) gateways.getContext(), CustomRuleListActivity.class);
	}

	/** The texts of a list's rows as the user reads them, one string per row. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Each row is built with a fresh getView(i, null, list), so the result follows the
		// adapter's data even if the list has not laid out its children.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/**
	 * Reads a view tree depth first. A TextView gives its trimmed text; a ViewGroup joins its
	 * children's texts with one space, adding none before the first piece or around an empty
	 * piece; any other view gives an empty string. For example, children "a", "", "b" give "a b".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = texts(((ViewGroup) view).getChildAt(i));
			sb.append(sb.length() == 0 || t.isEmpty() ? "" : " ").append(t);
		}
		return sb.toString();
	}

	private static void click(ListView list, int position) {
		// Passes the position as the item id too, so handlers that read the id see the row index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps an entry of the rule list's menu. */
	private static void popup(CustomRuleListActivity list, int entry) {
		list.findViewById(R.id.rule_list_menu).performClick();
		// The rule list's menu opens as a popup window, so the entry is looked up in the latest
		// popup the application has shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Saves the rule and waits until the list has shown what the server then answers. */
	private static void save(CustomRuleSettingActivity setting) {
		// Keeps the dialog that was current before saving, so the final wait is for a newer dialog
		// that has appeared and closed again; that is taken as the list having reloaded.
		Dialog before = ShadowDialog.getLatestDialog();
		setting.findViewById(R.id.rule_setting_saveTv).performClick();
		// The setting screen finishes once the server has accepted the rule.
		waitFor(setting::isFinishing);
		assertEquals("设置自定义规则成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Leaves a parameter screen with back, as the user does, and hands its result to the rule. */
	private static void back(Activity rule, Activity parameter) {
		// Robolectric does not deliver a finished activity's result to its caller on its own, so
		// the parameter screen's start intent, result code and result data are passed to the rule
		// screen's onActivityResult by hand.
		parameter.onBackPressed();
		shadowOf(rule).receiveResult(parameter.getIntent(), shadowOf(parameter).getResultCode(), shadowOf(parameter).getResultIntent());
	}

	@Test
	public void presetRulesListAndDetail() {
		MainActivity main = main();
		menu(main, R.id.setting_menu_pre_rule);
		DefaultRuleActivity rules = next(main, DefaultRuleActivity.class);
		assertEquals("[网关失联规则, 传感离网规则, 电池余量规则, 工作温度 规则]", rows(rules.findViewById(R.id.system_rule_listView)).toString());
		ListView home = rules.findViewById(R.id.home_rule_listView);
		assertEquals("[防火安全规则, 防盗安全规则, 防水安全规则, 宜居环境规则]", rows(home).toString());
		// Row 1 of the home list is the second preset rule, whose name, scene and content are
		// checked below.
		click(home, 1);
		DefaultRuleDetailActivity detail = next(rules, DefaultRuleDetailActivity.class);
		assertEquals("防盗安全", text(detail, R.id.rule_name));
		assertEquals("设防状态=设防开启", text(detail, R.id.rule_scene));
		assertEquals("室外门、室外窗=开", text(detail, R.id.rule_content));
	}

	@Test
	public void customRulesAddEditSwitchDelete() {
		ListView gateways = gateways(main());
		assertEquals("[我的住宅 自定义规则: 已配置1个]", rows(gateways).toString());
		CustomRuleListActivity list = rules(gateways, 0);
		ListView ruleList = list.findViewById(R.id.rule_listView);
		assertEquals("[外出门开提醒 启用 门磁打开时触发]", rows(ruleList).toString());

		// add: the temperature/humidity sensor above a temperature, while at home
		popup(list, R.id.rule_list_popup_addRuleTv);
		CustomRuleSettingActivity setting = next(list, CustomRuleSettingActivity.class);
		// Three steps to the right move the device selector from its first device to the bedroom
		// temperature and humidity sensor; the count depends on the seed's device order.
		for (int i = 0; i < 3; i++) {
			setting.findViewById(R.id.rule_setting_rightArrowIv1).performClick();
		}
		assertEquals("卧室温湿度", text(setting, R.id.rule_setting_deviceNameTv1));
		setting.findViewById(R.id.rule_setting_parameterLayout1).performClick();
		WSDRuleSettingActivity wsd = next(setting, WSDRuleSettingActivity.class);
		// Lets the main looper run 300 ms of posted work, so the option is clicked only after
		// anything the screen delays has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		wsd.findViewById(R.id.wsd_rule_setting_wd_select2).performClick();
		back(setting, wsd);
		// Compare the air-quality test, where nothing is picked and the text is
		// "温度<0.0℃，湿度<20.0%": the second temperature option turns the temperature part into
		// ">30.0℃", while humidity keeps its untouched "<20.0%".
		assertEquals("温度>30.0℃，湿度<20.0%", text(setting, R.id.rule_setting_parameterTv1));
		type(setting, R.id.rule_setting_ruleNameEt, "卧室太热");
		type(setting, R.id.rule_setting_noticeEt, "卧室温度过高");
		setting.findViewById(R.id.rule_setting_unpreventLayout).performClick();
		save(setting);
		// The new rule is added after the existing one. Each row reads as name, state, then the
		// parameter text followed by the trigger suffix.
		assertEquals("[外出门开提醒 启用 门磁打开时触发, 卧室太热 启用 温度>30.0℃，湿度<20.0%时触发]", rows(ruleList).toString());

		// edit the door rule: door closed, switched off
		click(ruleList, 0);
		setting = next(list, CustomRuleSettingActivity.class);
		assertEquals("大门被打开了", text(setting, R.id.rule_setting_noticeEt));
		setting.findViewById(R.id.rule_setting_parameterLayout1).performClick();
		CondSettingActivity cond = next(setting, CondSettingActivity.class);
		assertEquals("门磁关闭", text(cond, R.id.cond_setting_conditionTv2));
		cond.findViewById(R.id.cond_setting_conditionLayout2).performClick();
		back(setting, cond);
		// The enable icon toggles the rule, so after saving this row reads as disabled; the next
		// save toggles it back on.
		setting.findViewById(R.id.rule_setting_ruleEnableIv).performClick();
		save(setting);
		assertEquals("[外出门开提醒 禁用 门磁关闭时触发, 卧室太热 启用 温度>30.0℃，湿度<20.0%时触发]", rows(ruleList).toString());

		// switch it on again
		click(ruleList, 0);
		setting = next(list, CustomRuleSettingActivity.class);
		setting.findViewById(R.id.rule_setting_ruleEnableIv).performClick();
		save(setting);
		assertEquals("外出门开提醒 启用 门磁关闭时触发", rows(ruleList).get(0));

		// delete the new rule
		popup(list, R.id.rule_list_popup_delRuleTv);
		click(ruleList, 1);
		list.findViewById(R.id.rule_list_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确认要删除自定义规则吗？", texts(confirm.findViewById(R.id.custom_dialog_delete_descTv)));
		confirm.findViewById(R.id.custom_dialog_delete_confirmTv).performClick();
		// Deletion is confirmed by the server asynchronously, so this waits for the row count to
		// drop to one.
		waitFor(() -> rows(ruleList).size() == 1);
		assertEquals("[外出门开提醒 启用 门磁关闭时触发]", rows(ruleList).toString());
	}

	@Test
	public void incompleteRuleShowsWhatIsMissing() throws Exception {
		// The second gateway gets no devices; it is used only in the second half of this test.
		withGateway2("[]");
		MainActivity main = main();
		CustomRuleListActivity list = rules(gateways(main), 0);
		popup(list, R.id.rule_list_popup_addRuleTv);
		CustomRuleSettingActivity setting = next(list, CustomRuleSettingActivity.class);
		View save = setting.findViewById(R.id.rule_setting_saveTv);
		save.performClick();
		assertEquals("请输入规则名称", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.rule_setting_ruleNameEt, "门开");
		save.performClick();
		assertEquals("请输入触发时的通知内容", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.rule_setting_noticeEt, "门开了");
		save.performClick();
		// Even with a sensor selected, saving fails while the parameter still reads as unset.
		assertEquals("未启用", text(setting, R.id.rule_setting_parameterTv1));
		assertEquals("请设置参数", ShadowToast.getTextOfLatestToast());

		// a gateway without sensors has no condition to set either
		list = rules(gateways(main), 1);
		popup(list, R.id.rule_list_popup_addRuleTv);
		setting = next(list, CustomRuleSettingActivity.class);
		assertEquals("无检测设备", text(setting, R.id.rule_setting_deviceNameTv1));
		type(setting, R.id.rule_setting_ruleNameEt, "门开");
		type(setting, R.id.rule_setting_noticeEt, "门开了");
		// Clears earlier toasts, because the first gateway already left the same message; without
		// this the assertion could pass with no new toast.
		ShadowToast.reset();
		setting.findViewById(R.id.rule_setting_saveTv).performClick();
		assertEquals("请设置参数", ShadowToast.getTextOfLatestToast());
		// On a gateway without sensors, neither the parameter row nor the arrows change the device
		// or open a parameter screen.
		for (int id : new int[] { R.id.rule_setting_parameterLayout1, R.id.rule_setting_leftArrowIv1, R.id.rule_setting_rightArrowIv1 }) {
			setting.findViewById(id).performClick();
		}
		assertEquals("无检测设备", text(setting, R.id.rule_setting_deviceNameTv1));
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void airQualitySensorRuleTakesATemperatureCondition() {
		CustomRuleListActivity list = rules(gateways(main()), 0);
		popup(list, R.id.rule_list_popup_addRuleTv);
		CustomRuleSettingActivity setting = next(list, CustomRuleSettingActivity.class);
		// Two steps to the left of the starting device reach the air-quality sensor.
		setting.findViewById(R.id.rule_setting_leftArrowIv1).performClick();
		setting.findViewById(R.id.rule_setting_leftArrowIv1).performClick();
		assertEquals("空气质量", text(setting, R.id.rule_setting_deviceNameTv1));
		setting.findViewById(R.id.rule_setting_parameterLayout1).performClick();
		WSDRuleSettingActivity wsd = next(setting, WSDRuleSettingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Returns without picking anything, so the rule keeps the parameter screen's initial
		// values.
		back(setting, wsd);
		type(setting, R.id.rule_setting_ruleNameEt, "空气");
		type(setting, R.id.rule_setting_noticeEt, "温湿度越界");
		save(setting);
		// Row 1, because the new rule comes after the first gateway's existing one.
		assertEquals("空气 启用 温度<0.0℃，湿度<20.0%时触发", rows(list.findViewById(R.id.rule_listView)).get(1));
	}

	@Test
	public void newRuleOfAnotherGatewayLeavesTheFirstOnesRules() throws Exception {
		// The second gateway is seeded with a single device.
		withGateway2("[ { \"sid\": \"0A0B0001\", \"style\": \"LS001\", \"name\": \"卫生间水浸\", \"code\": \"102\" } ]");
		MainActivity main = main();
		CustomRuleListActivity list = rules(gateways(main), 1);
		popup(list, R.id.rule_list_popup_addRuleTv);
		CustomRuleSettingActivity setting = next(list, CustomRuleSettingActivity.class);
		type(setting, R.id.rule_setting_ruleNameEt, "漏水");
		type(setting, R.id.rule_setting_noticeEt, "卫生间漏水了");
		save(setting);
		// Saving works here without opening a parameter screen, unlike on the sensorless gateway.
		// The list shows only this gateway's new rule, not the first gateway's.
		assertEquals("[漏水 启用 漏水时触发]", rows(list.findViewById(R.id.rule_listView)).toString());
		ListView gateways = gateways(main);
		// gateways() waits only for row 0, so the second gateway's count is waited for separately.
		waitFor(() -> rows(gateways).get(1).contains("已配置1个"));
		assertEquals("[我的住宅 自定义规则: 已配置1个, 新网关 自定义规则: 已配置1个]", rows(gateways).toString());
	}
}
