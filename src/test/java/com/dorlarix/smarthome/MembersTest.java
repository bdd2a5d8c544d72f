/*
 * Robolectric UI tests for the family-member, habit-rule, action and SMS-notice screens. Each test
 * logs in with the base class's login, then moves screen to screen with next, which hands back the
 * activity of the named class started from the given one. Asynchronous server replies are awaited
 * with waitFor polling. Results are checked three ways: on-screen texts and toasts, rows in the
 * local DBService database, and the CloudServer's private maps, which some tests also rewrite by
 * reflection to set up server-side conditions.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelix.app.db.DBService;
import com.dorlarix.smarthome.activity.ActionDetailActivity;
import com.dorlarix.smarthome.activity.AddNewMemberActivity;
import com.dorlarix.smarthome.activity.HabitsAct002Activity;
import com.dorlarix.smarthome.activity.HabitsAct004Activity;
import com.dorlarix.smarthome.activity.HabitsActivity;
import com.dorlarix.smarthome.activity.HabitsMemberListActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.MemberHgListActivity;
import com.dorlarix.smarthome.activity.MemberListActivity;
import com.dorlarix.smarthome.activity.MemberSettingActivity;
import com.dorlarix.smarthome.activity.MessageNoticeActivity;
import com.dorlarix.smarthome.activity.MessageNoticeSettingActivity;
import com.dorlarix.smarthome.activity.MorningSportsDetailActivity;
import com.dorlarix.smarthome.activity.ReffectMemberActivity;
import com.dorlarix.smarthome.activity.ReffectMemberDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import cloudstub.CloudServer;

/**
 * Gets login, next, waitFor, pause, emptyReplyTo and the cloud server instance from AppTestBase.
 * Every test method starts again from a login.
 */
public class MembersTest extends AppTestBase {

	private static String text(Activity a, int id) {
		// The cast also covers EditText, which is a TextView, so the member-name field can be read
		// this way; a view of another type throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tapRow(ListView list, int position) {
		// A ListView that was never measured has no size, so it is given an unspecified measure
		// and a 480×2000 box first. The row passed to performItemClick is built fresh with a null
		// convertView, and the position also serves as the row id.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void touch(View slider, float x) {
		// Only an ACTION_DOWN at (x, 1) is sent, with zero times and meta state. The tests that
		// call this expect the slider's value text to change from the down event alone.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
	}

	/** The dots that a slider draws, as "x,y,radius" each. */
	private static String dots(View slider) {
		// A bare Canvas with no bitmap is enough, because Robolectric's shadow records every
		// drawCircle call. The loop turns each recorded circle into " x,y,r" and trim drops the
		// leading space. Locale.ROOT keeps the decimal point a dot, so one circle at (13.2, 20,
		// 20) reads "13.2,20.0,20.0" on any device locale.
		Canvas canvas = new Canvas();
		slider.draw(canvas);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(canvas).getDrawnCircle(i);
			sb.append(String.format(Locale.ROOT, " %.1f,%.1f,%.1f", dot.centerX, dot.centerY, dot.radius));
		}
		return sb.toString().trim();
	}

	@Test
	public void ownerRenamesMemberAndSwitchesAService() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_member).performClick();
		MemberHgListActivity hgs = next(main, MemberHgListActivity.class);
		ListView hgList = hgs.findViewById(R.id.member_hg_list_listview);
		assertEquals(1, hgList.getAdapter().getCount());
		tapRow(hgList, 0);
		MemberListActivity list = next(hgs, MemberListActivity.class);
		ListView members = list.findViewById(R.id.member_list_listview);
		assertEquals(1, members.getAdapter().getCount());
		tapRow(members, 0);
		MemberSettingActivity setting = next(list, MemberSettingActivity.class);
		// The act001 text is filled only after the member's settings reply has arrived. Reading
		// the name field before then would give an empty or stale value.
		waitFor(() -> text(setting, R.id.member_setting_act001EnableTv).length() > 0);
		assertEquals("爸爸", text(setting, R.id.member_setting_memberNameEt));
		((EditText) setting.findViewById(R.id.member_setting_memberNameEt)).setText("老爸");
		// Picking icon 5 here is checked on the reopened screen through seletedIv5 becoming
		// visible.
		setting.findViewById(R.id.member_setting_icon_iv5).performClick();
		// This toggles act003 only. The reopened screen must show its "off" description while
		// act004 keeps its "on" one, so a save that switched every service would fail.
		setting.findViewById(R.id.member_setting_act003EnabeIv).performClick();
		setting.findViewById(R.id.member_setting_saveTv).performClick();
		waitFor(setting::isFinishing);
		assertEquals("设置家庭成员成功", ShadowToast.getTextOfLatestToast());
		// MemberListActivity started the setting screen for a result. Feeding RESULT_OK back by
		// hand plays the return that makes the list reload before the row is tapped again.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		tapRow(members, 0);
		// This second setting screen loads from the server again, so its fields show what the save
		// actually stored.
		MemberSettingActivity again = next(list, MemberSettingActivity.class);
		waitFor(() -> text(again, R.id.member_setting_act001EnableTv).length() > 0);
		assertEquals("老爸", text(again, R.id.member_setting_memberNameEt));
		assertEquals(View.VISIBLE, again.findViewById(R.id.member_setting_icon_seletedIv5).getVisibility());
		assertEquals(again.getString(R.string.urinate_in_night_off_desc), text(again, R.id.member_setting_act003EnabeTv));
		assertEquals(again.getString(R.string.meals_on_desc), text(again, R.id.member_setting_act004EnabeTv));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void refusedMemberSaveKeepsTheScreenOpen() throws Exception {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_member).performClick();
		MemberHgListActivity hgs = next(main, MemberHgListActivity.class);
		tapRow(hgs.findViewById(R.id.member_hg_list_listview), 0);
		MemberListActivity list = next(hgs, MemberListActivity.class);
		tapRow(list.findViewById(R.id.member_list_listview), 0);
		MemberSettingActivity setting = next(list, MemberSettingActivity.class);
		waitFor(() -> text(setting, R.id.member_setting_act001EnableTv).length() > 0);
		// CloudServer keeps its gateways in a private map keyed by gateway id, so reflection is
		// the only way to reach the stored members list.
		Field gateways = CloudServer.class.getDeclaredField("gateways");
		gateways.setAccessible(true);
		((Map<String, JsonObject>) gateways.get(cloud)).get("8C18D9000001").add("members", new JsonArray()); // 成员已在别处删除
		((EditText) setting.findViewById(R.id.member_setting_memberNameEt)).setText("老爸");
		setting.findViewById(R.id.member_setting_saveTv).performClick();
		// The refusal is recognised only by its toast text, because the save reply arrives
		// asynchronously.
		waitFor(() -> "对象不存在".equals(ShadowToast.getTextOfLatestToast()));
		pause(1000); // 服务的设置和查询应答随后到
		// A refused save must leave the setting screen open, even after the later replies counted
		// by the pause above.
		assertFalse(setting.isFinishing());
	}

	@Test
	public void habitCardsShowResultsAndAnEditedRuleComesBack() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_habits).performClick();
		MemberHgListActivity hgs = next(main, MemberHgListActivity.class);
		tapRow(hgs.findViewById(R.id.member_hg_list_listview), 0);
		HabitsMemberListActivity people = next(hgs, HabitsMemberListActivity.class);
		ListView family = people.findViewById(R.id.habits_family_listview);
		View row = family.getAdapter().getView(0, null, family);
		// The row is built straight from the adapter, so its count text comes from the loaded
		// member data and not from a laid-out screen.
		assertEquals("已配置4个", ((TextView) row.findViewById(R.id.habits_family_item_numberTv)).getText().toString());
		tapRow(family, 0);
		HabitsActivity habits = next(people, HabitsActivity.class);
		// The act002 card shows "3次" only once the member's results have loaded. Until then the
		// other cards' texts may still be empty.
		waitFor(() -> text(habits, R.id.habits_act002_timesTv).contains("3次"));
		assertEquals("6:30~7:30", text(habits, R.id.habits_act001_weekdayTimeTv));
		assertEquals("最多每天起夜2次", text(habits, R.id.habits_act003_maxTv));
		assertEquals("18:30~19:00", text(habits, R.id.habits_act004_dinnerTimeTv));
		habits.findViewById(R.id.habits_act002_layout).performClick();
		HabitsAct002Activity edit = next(habits, HabitsAct002Activity.class);
		// Idling the main looper for 300 ms lets the detail screen load the stored rule and lay
		// out its slider before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("2次", text(edit, R.id.habits_act002_detail_timesSetTv));
		View slider = edit.findViewById(R.id.habits_act002_detail_slide_line1);
		// 2 of 40 on the 264 px track between the thumb's centres (304 px wide, 40 high)
		assertEquals("13.2,20.0,20.0", dots(slider));
		// x = 304 − 40 = 264 is the full track length, so the slider goes to its maximum of 40, as
		// the next assertion checks.
		touch(slider, slider.getWidth() - slider.getHeight());
		String chosen = text(edit, R.id.habits_act002_detail_timesSetTv);
		assertEquals("40次", chosen);
		edit.findViewById(R.id.habits_act002_detail_confirmTv).performClick();
		waitFor(edit::isFinishing);
		assertEquals("设置行为规则成功", ShadowToast.getTextOfLatestToast());
		// The rule is also written to the local database. This waits until the ACT002 row there
		// equals "40", the number just chosen without its "次".
		waitFor(() -> chosen.equals(rule("ACT002") + "次"));
		habits.findViewById(R.id.habits_act002_layout).performClick();
		HabitsAct002Activity reopened = next(habits, HabitsAct002Activity.class);
		// The reopened screen must read 40 back, not the original 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(chosen, text(reopened, R.id.habits_act002_detail_timesSetTv));
	}

	@Test
	public void mealSlidersShowTheStoredTimesAndReachTheirEnds() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_habits).performClick();
		MemberHgListActivity hgs = next(main, MemberHgListActivity.class);
		tapRow(hgs.findViewById(R.id.member_hg_list_listview), 0);
		HabitsMemberListActivity people = next(hgs, HabitsMemberListActivity.class);
		tapRow(people.findViewById(R.id.habits_family_listview), 0);
		HabitsActivity habits = next(people, HabitsActivity.class);
		waitFor(() -> text(habits, R.id.habits_act004_dinnerTimeTv).length() > 0);
		habits.findViewById(R.id.habits_act004_layout).performClick();
		HabitsAct004Activity meals = next(habits, HabitsAct004Activity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View breakfast = meals.findViewById(R.id.habits_act004_detail_slideline1);
		View dinner = meals.findViewById(R.id.habits_act004_detail_slideline3);
		// dinner 17:30~19:30 between 16 and 20: 3/8 and 7/8 of the 264 px track
		String stored = "99.0,20.0,20.0 231.0,20.0,20.0";
		assertEquals(stored, dots(dinner));
		// a later layout pass (a resize, say) measures the slider again
		dinner.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stored, dots(dinner));
		// A touch at x 0 moves breakfast's start thumb to the track's left end, which the text
		// shows as 5:00 while the end stays at 8:30.
		touch(breakfast, 0);
		assertEquals("5:00~8:30", text(meals, R.id.habits_act004_detail_timeSetTv1));
		// A touch at 264 px lands nearer the end thumb (231 px) than the start thumb (99 px). Only
		// the end moves, to 20:00, and the start stays at 17:30.
		touch(dinner, dinner.getWidth() - dinner.getHeight());
		assertEquals("17:30~20:00", text(meals, R.id.habits_act004_detail_timeSetTv3));
	}

	private String rule(String actId) {
		// The rule is looked up for member id "1", the member these tests edit. Column 6 holds the
		// value that the tests compare with the chosen count.
		Cursor c = DBService.getInstance(RuntimeEnvironment.getApplication()).selectActionRuleByMemberIdAndActid("1", actId);
		try {
			// An empty cursor gives null, which never equals the chosen text, so waitFor keeps
			// polling until the row exists.
			return c.moveToFirst() ? c.getString(6) : null;
		} finally {
			// The cursor is closed in finally, so it is released even when getString throws.
			c.close();
		}
	}

	@Test
	public void actionTabOpensTheDetailAndMorningSports() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.bottom_action_swtich).performClick();
		// The tab switch posts work to the main looper. Idling runs it so the action layout is in
		// place before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.action_layout_act001).performClick();
		ActionDetailActivity detail = next(main, ActionDetailActivity.class);
		assertEquals("晨练", text(detail, R.id.action_detail_titleTv));
		assertEquals("时间：", text(detail, R.id.action_detail_timeTv));
		detail.findViewById(R.id.action_detail_morningSportsBtn).performClick();
		next(detail, MorningSportsDetailActivity.class);
	}

	@Test
	public void smsMembersAreListedAddedRenamedAndDeleted() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_message).performClick();
		MessageNoticeActivity notice = next(main, MessageNoticeActivity.class);
		notice.findViewById(R.id.message_notice_memberTv).performClick();
		// The SMS member list is built through an ActivityController instead of next, so the test
		// can later pause and resume it to make it reload.
		ActivityController<ReffectMemberActivity> controller = Robolectric.buildActivity(ReffectMemberActivity.class,
				shadowOf(notice).getNextStartedActivity()).setup();
		ReffectMemberActivity sms = controller.get();
		ListView list = sms.findViewById(R.id.reffect_member_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		sms.findViewById(R.id.reffect_member_addTv).performClick();
		AddNewMemberActivity add = next(sms, AddNewMemberActivity.class);
		// The checks run in a fixed order: an empty phone number is reported first, then an empty
		// nickname once a number is present.
		add.findViewById(R.id.send_message_btn).performClick();
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.phone_number)).setText("13600000000");
		add.findViewById(R.id.send_message_btn).performClick();
		assertEquals("成员昵称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.mumber_nick_name)).setText("弟弟");
		add.findViewById(R.id.send_message_btn).performClick();
		waitFor(add::isFinishing);
		// Pausing and resuming the list screen makes it fetch the members again. The added member
		// then appears as a second row.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		tapRow(list, 1);
		ReffectMemberDetailActivity detail = next(sms, ReffectMemberDetailActivity.class);
		assertEquals("13600000000", text(detail, R.id.mobile));
		((EditText) detail.findViewById(R.id.mumber_nick_name)).setText("小弟");
		// Pressing back with a changed nickname saves it, and the "修改成功！" toast confirms the save.
		detail.findViewById(R.id.reffect_member_detail_backIv).performClick();
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().resume();
		waitFor(() -> "小弟".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.nick_name)).getText().toString()));
		// Row 0 is the original member, and its delete button opens a confirm dialog whose
		// positive button does the deletion. Afterwards only the added member (13600000000)
		// remains, at row 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.reffect_member_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13600000000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mobile)).getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.reffect_member_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void unreadableSmsReplyIsASystemError() throws Exception {
		login("13800000000", "abc12345");
		// With the reply to /user_setsmsmem emptied, saving a member cannot read an answer. The
		// screen must report a system error and stay open.
		emptyReplyTo("/user_setsmsmem");
		// The screen is built directly, with no navigation; the earlier login is what it relies
		// on.
		AddNewMemberActivity add = Robolectric.buildActivity(AddNewMemberActivity.class).setup().get();
		((EditText) add.findViewById(R.id.phone_number)).setText("13600000000");
		((EditText) add.findViewById(R.id.mumber_nick_name)).setText("弟弟");
		add.findViewById(R.id.send_message_btn).performClick();
		waitFor(() -> "系统异常！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void smsMemberNotInEffectShowsNoOtherMembersNameOnAReusedRow() {
		// This account has two SMS members, and the second one is not in effect.
		MainActivity main = login("13900000000", "abc12345");
		main.findViewById(R.id.setting_menu_message).performClick();
		MessageNoticeActivity notice = next(main, MessageNoticeActivity.class);
		notice.findViewById(R.id.message_notice_memberTv).performClick();
		ReffectMemberActivity sms = next(notice, ReffectMemberActivity.class);
		ListView list = sms.findViewById(R.id.reffect_member_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0's view is passed as the convertView for row 1, the way a ListView recycles rows.
		// Row 1 must then clear the name and mobile fields instead of keeping row 0's text.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.mobile)).getText().toString());
	}

	@Test
	public void leavingAnSmsMemberUnrenamedKeepsTheName() {
		// Opened directly with the mobile and name extras, the detail screen starts with the name
		// unchanged.
		ReffectMemberDetailActivity detail = Robolectric.buildActivity(ReffectMemberDetailActivity.class,
				new Intent().putExtra("mobile", "13700000000").putExtra("name", "妈妈")).setup().get();
		detail.findViewById(R.id.reffect_member_detail_backIv).performClick();
		assertTrue(detail.isFinishing());
		// With no rename, back closes the screen at once and shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noticeSettingIsChangedOnTheServer() throws Exception {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_message).performClick();
		MessageNoticeActivity notice = next(main, MessageNoticeActivity.class);
		// The notice screen shows a progress dialog while its settings load. Waiting until it
		// hides ensures the stored switches are shown before one is changed.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		notice.findViewById(R.id.fire_lay).performClick();
		MessageNoticeSettingActivity setting = next(notice, MessageNoticeSettingActivity.class);
		assertEquals("已关闭，挺打扰的，不发短信", text(setting, R.id.close_snend_show_msg));
		// Toggling the send switch must flip the description text at once, before anything is
		// saved.
		setting.findViewById(R.id.switch_send).performClick();
		assertEquals("已开启，挺重要的，向短信成员发送", text(setting, R.id.close_snend_show_msg));
		setting.findViewById(R.id.message_notice_setting_backIv).performClick();
		waitFor(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so that the next wait cannot match the first save's toast.
		ShadowToast.reset();
		notice.findViewById(R.id.water_lay).performClick();
		MessageNoticeSettingActivity water = next(notice, MessageNoticeSettingActivity.class);
		// On the water-notice screen the time switch is turned on, and the send switch stays as
		// loaded.
		water.findViewById(R.id.switch_time).performClick();
		water.findViewById(R.id.message_notice_setting_backIv).performClick();
		waitFor(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast()));
		Field accounts = CloudServer.class.getDeclaredField("accounts");
		accounts.setAccessible(true);
		// The account's noticeSettings array on the server is read by reflection. Entry 0 is the
		// fire notice (HOM001) with enable yes; entry 1 is the water notice (HOM004) with time
		// yes, in the order they were saved.
		JsonArray saved = ((Map<String, JsonObject>) accounts.get(cloud)).get("13800000000").getAsJsonArray("noticeSettings");
		assertEquals(2, saved.size());
		assertEquals("{\"hg\":\"8C18D9000001\",\"enable\":\"yes\",\"time\":\"no\",\"svrid\":\"HOM001\"}", saved.get(0).toString());
		assertEquals("{\"hg\":\"8C18D9000001\",\"enable\":\"no\",\"time\":\"yes\",\"svrid\":\"HOM004\"}", saved.get(1).toString());
	}
}
