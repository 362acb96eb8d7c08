package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.activity.APPContentActivity;
import com.garletor.activity.AboutMeInvitationActivity;
import com.garletor.activity.AboutMeManageItemActivity;
import com.garletor.activity.AboutMeMessageContentActivity;
import com.garletor.activity.AboutMeUserCenterClipActivity;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.MainActivity;
import com.garletor.activity.SettingAboutActivity;
import com.garletor.activity.SettingQRCodeActivity;
import com.garletor.activity.UserHeadPhotoActivity;
import com.garletor.activity.UserLoginActivity;
import com.garletor.backend.Store;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.view.CommonDialog;
import com.garletor.service.DbService;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab: summary, profile, messages, invitation, services, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/**
	 * Host.settle queues a no-op on AsyncTask's serial executor and runs the main looper until it
	 * has run, so tasks this test queued before it have finished. codes is static and keyed by
	 * this test's activities, so clearing it stops them from being held into the next test.
	 */
	@After
	public void settle() {
		Host.settle();
		codes.clear();
	}

	/** Logs a new doctor in and opens the Me tab. */
	private static Activity meTab(String name) {
		// Host.loginNewDoctor starts whatever screen the app opens after login, so the assertion
		// checks that this screen is the main screen.
		Activity main = Host.loginNewDoctor(name);
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.btn_setting).performClick();
		// The tab's views are inflated after the click, and findViewById returns null until then,
		// so the wait ends once they exist.
		Host.waitFor(() -> main.findViewById(R.id.me_layout1_tv1) != null);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the user up by the token the app holds, so assertions read what the server stored
	 * rather than the app's own copy of the user.
	 */
	private static Store.User me() {
		return Host.backend().store().byToken(YXHApplication.getCurrentUser().token);
	}

	/** The request code each screen was started with for a result. */
	private static final Map<Activity, Integer> codes = new HashMap<>();

	/** Starts the next screen the parent opens, noting the request code of one opened for a result. */
	private static <T extends Activity> T next(Activity parent) {
		// Host.next takes the intent from the application-wide queue of started activities, while
		// the parent's shadow keeps its own queue of starts made for a result. r is null for a
		// plain start, and then no code is recorded.
		T child = Host.next();
		IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
		if (r != null)
			codes.put(child, r.requestCode);
		return child;
	}

	/** Opens the screen behind the view with the given id and returns it. */
	private static <T extends Activity> T open(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	/** Waits for the app's message dialog (not its loading dialog). */
	private static void waitForMessage() {
		// The type check matters because a loading dialog can also be the latest dialog while a
		// request runs, and it must not end the wait.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	private static void save(Activity a) {
		// On the edit screens the header's right-hand view acts as the save button.
		a.findViewById(R.id.head_layout_right).performClick();
	}

	@Test
	public void summaryAndAvatar() {
		// Header texts are compared with the backend's id and invite code; tapping the avatar must
		// pass the current user's picture URL as the "usericon" extra.
		Activity main = meTab("王医生");
		Store.User u = me();
		assertEquals("王医生", text(main, R.id.me_layout1_tv1));
		assertEquals("医护号：" + u.id, text(main, R.id.me_layout1_tv2));
		assertEquals("邀请码：" + u.invite, text(main, R.id.me_layout6_share));
		Activity photo = open(main, R.id.me_layout1_img);
		assertTrue(photo instanceof UserHeadPhotoActivity);
		assertEquals(YXHApplication.getCurrentUser().userPic, photo.getIntent().getStringExtra("usericon"));
	}

	@Test
	public void settingsAboutAndQr() {
		// About and the QR screen are both opened from the same settings screen, which stays
		// usable after the first child starts.
		Activity settings = open(meTab("赵医生"), R.id.me_layout7);
		Activity about = open(settings, R.id.tv2);
		assertTrue(about instanceof SettingAboutActivity);
		// Only the prefix is checked, so the test does not depend on the app's version.
		assertTrue(text(about, R.id.about_tv1).startsWith("版本号: v"));
		Activity qr = open(settings, R.id.tv3);
		assertTrue(qr instanceof SettingQRCodeActivity);
		assertEquals(qr.getString(R.string.setting_download_title), text(qr, R.id.head_layout_tv));
	}

	@Test
	public void feedbackIsSentAndEmptyIsRefused() {
		Activity feedback = open(open(meTab("钱医生"), R.id.me_layout7), R.id.tv1);
		// An empty submission is refused at once with a toast, so no wait is needed before the
		// assertion.
		feedback.findViewById(R.id.btn1).performClick();
		assertEquals("请填写您的意见反馈", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et1)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn1).performClick();
		waitForMessage();
		// The newest feedback is the last entry in the store's list; element 0 holds the user id
		// and element 1 the text.
		String[] stored = Host.backend().store().feedback.get(Host.backend().store().feedback.size() - 1);
		assertEquals(me().id, stored[0]);
		assertEquals("希望增加夜间模式", stored[1]);
		// Confirming the message dialog is what finishes the feedback screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(feedback.isFinishing());
	}

	private static Activity passwordScreen(Activity main) {
		return open(open(main, R.id.me_layout7), R.id.tv4);
	}

	private static void changePassword(Activity screen, String old, String pwd) {
		((EditText) screen.findViewById(R.id.update_password_et1)).setText(old);
		((EditText) screen.findViewById(R.id.update_password_et2)).setText(pwd);
		save(screen);
	}

	/** Logs in through the login screen; whether the main screen opened. */
	private static boolean logsIn(String phone, String pwd) {
		// The toast is reset so that any toast seen afterwards belongs to this attempt. The wait
		// ends on a toast (refused) or on a started screen, and the result is true only when that
		// screen is MainActivity.
		ShadowToast.reset();
		Host.login(phone, pwd);
		Intent[] next = new Intent[1];
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		Activity main = meTab("孙医生");
		// The phone is read before the change, while the app still holds the logged-in user.
		String phone = YXHApplication.getCurrentUser().phoneNumber;
		Activity screen = passwordScreen(main);
		changePassword(screen, Host.PASSWORD, "secret2");
		waitForMessage();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		// After the change, the old password must fail and the new one must succeed, each through
		// a fresh login screen.
		assertTrue(!logsIn(phone, Host.PASSWORD));
		assertTrue(logsIn(phone, "secret2"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		Activity screen = passwordScreen(meTab("周医生"));
		ShadowToast.reset();
		// A wrong old password is only refused after the request returns, so this case waits; the
		// two empty-field cases below are refused locally and their toasts are already there when
		// the click returns.
		changePassword(screen, "nope", "secret2");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		changePassword(screen, "", "secret2");
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		changePassword(screen, Host.PASSWORD, "");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Kept as a field so profile tests can also check the Me tab, as the nickname test does.
	 */
	private Activity main;

	/** The Me tab, then my homepage, then the profile screen. */
	private Activity center(String name) {
		main = meTab(name);
		// The first click opens my homepage; the second opens its profile screen.
		return open(open(main, R.id.me_layout2), R.id.update_userInfo);
	}

	/** Hands a finished child's result to its parent, as the system does. */
	private static void back(Activity parent, Activity child) {
		// The child must have been opened through next() for a result, because the request code
		// comes from codes. The result code and intent are read from the child only after it is
		// finishing.
		Host.waitFor(child::isFinishing);
		shadowOf(parent).callOnActivityResult(codes.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Clicks row pos of the screen's list once it is filled. */
	private static void row(Activity a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The list can be filled after the screen starts, so the wait lasts until row pos exists;
		// the row view is built from the adapter and pos serves as both position and id.
		Host.waitFor(() -> list.getAdapter().getCount() > pos);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Picks the given row at each level until a level closes with the choice, then hands it back up. */
	private static void pick(Activity parent, Activity screen, int... rows) {
		// For example, pick(center, region, 0, 0, 0) taps row 0, then waits for the screen to
		// either finish or start a deeper level for a result. A deeper level recurses with rows
		// [0, 0]. Results then go back innermost first, each back() waiting for its screen to
		// finish. rows needs at least one entry for each level that opens.
		row(screen, rows[0]);
		// peek does not consume the start, so next(screen) can still take its request code.
		Host.waitFor(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivityForResult() != null);
		if (!screen.isFinishing())
			pick(screen, next(screen), Arrays.copyOfRange(rows, 1, rows.length));
		back(parent, screen);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		Activity center = center("吴医生");
		// A 600×400 red PNG in the cache dir plays the picked photo.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream os = new FileOutputStream(picked)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		center.findViewById(R.id.usercenter_layout1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Takes the gallery intent off the application queue, so the next(center) below starts the
		// clip screen and not the gallery.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Hands the picked file's URI back as a gallery would.
		shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Activity clip = next(center);
		assertTrue(clip instanceof AboutMeUserCenterClipActivity);
		clip.findViewById(R.id.id_action_clip).performClick();
		back(center, clip);
		// Waits first for the backend to store a head photo, then for the app user's picture URL
		// to end with that stored path.
		Host.waitFor(() -> !me().headphoto.isEmpty());
		Host.waitFor(() -> YXHApplication.getCurrentUser().userPic.endsWith(me().headphoto));
	}

	@Test
	public void nicknameIsSavedAndShownAndEmptyIsRefused() {
		Activity center = center("郑医生");
		Activity edit = open(center, R.id.usercenter_layout3);
		type(edit, R.id.update_username_et, "");
		save(edit);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.update_username_et, "小郑");
		save(edit);
		// No result is handed back here; the test still expects the profile screen and the Me tab
		// to show the new nickname.
		Host.waitFor(edit::isFinishing);
		assertEquals("小郑", me().nickname);
		assertEquals("小郑", text(center, R.id.usercenter_layout3_tv));
		assertEquals("小郑", text(main, R.id.me_layout1_tv1));
	}

	@Test
	public void realNameIsSaved() {
		Activity center = center("冯医生");
		Activity edit = open(center, R.id.usercenter_layout13);
		type(edit, R.id.update_username_et, "冯大夫");
		save(edit);
		// Unlike the nickname case, this screen's result is passed to the profile screen before
		// the checks.
		back(center, edit);
		assertEquals("冯大夫", me().realname);
		assertEquals("冯大夫", text(center, R.id.usercenter_layout13_tv));
		assertEquals("冯大夫", YXHApplication.getCurrentUser().realName);
	}

	@Test
	public void sexIsSaved() {
		Activity center = center("陈医生");
		Activity edit = open(center, R.id.usercenter_layout4);
		// The first option is male; the backend stores "male" and the profile shows the local
		// label.
		edit.findViewById(R.id.update_sex_layout1).performClick();
		back(center, edit);
		Host.waitFor(() -> "male".equals(me().sex));
		assertEquals("男", text(center, R.id.usercenter_layout4_tv));
	}

	@Test
	public void regionFromTheLocalCityTable() {
		Activity center = center("褚医生");
		// Takes the first row at each of three levels; the backend must then hold the province,
		// city and area codes expected below.
		pick(center, open(center, R.id.usercenter_layout7), 0, 0, 0);
		Host.waitFor(() -> "211".equals(me().area));
		assertEquals("2", me().province);
		assertEquals("21", me().city);
		assertEquals("北京  东城区", text(center, R.id.usercenter_layout7_tv));
	}

	@Test
	public void hospitalDepartmentAndTitle() {
		Activity center = center("卫医生");
		// Hospital has three levels, department two and title one; each number picks a row at its
		// level.
		pick(center, open(center, R.id.usercenter_layout8), 0, 0, 1);
		Host.waitFor(() -> "北京大学第一医院".equals(me().hospitalName));
		assertEquals("北京大学第一医院", text(center, R.id.usercenter_layout8_tv));
		pick(center, open(center, R.id.usercenter_layout9), 1, 0);
		Host.waitFor(() -> "普外科".equals(me().officeName));
		assertEquals("普外科", text(center, R.id.usercenter_layout9_tv));
		pick(center, open(center, R.id.usercenter_layout10), 0);
		Host.waitFor(() -> "护士".equals(me().levelName));
		assertEquals("护士", text(center, R.id.usercenter_layout10_tv));
	}

	@Test
	public void specialtyAndIntro() {
		Activity center = center("蒋医生");
		Activity adv = open(center, R.id.usercenter_layout12);
		type(adv, R.id.update_adv_et, "冠心病介入");
		save(adv);
		back(center, adv);
		Activity intro = open(center, R.id.usercenter_layout11);
		// An empty intro is refused locally with a toast, and the screen stays open for the second
		// try.
		type(intro, R.id.update_intro_et, "");
		save(intro);
		assertEquals("请输入您的介绍", ShadowToast.getTextOfLatestToast());
		type(intro, R.id.update_intro_et, "二十年临床经验");
		save(intro);
		back(center, intro);
		Host.waitFor(() -> "冠心病介入".equals(me().beGoodAt) && "二十年临床经验".equals(me().intro));
		assertEquals("冠心病介入", text(center, R.id.usercenter_layout12_tv));
		assertEquals("二十年临床经验", text(center, R.id.usercenter_layout11_tv));
	}

	@Test
	public void messagesFromAPushOpenTheirPost() {
		Activity main = meTab("沈医生");
		// A received CMD message with these attributes stands for a push; delivering it makes the
		// app store one row in its local message table.
		EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		push.setAttribute("type", "2");
		push.setAttribute("id", "7");
		push.setAttribute("headphoto", "");
		push.setAttribute("nickname", "韩医生");
		push.setAttribute("title", "赞了你的动态");
		push.setAttribute("post_id", "42");
		push.setAttribute("post_content", "今日门诊");
		push.setAttribute("post_img", "");
		push.setAttribute("time", String.valueOf(System.currentTimeMillis() / 1000));
		EMChatManager.getInstance().deliverMessage(push);
		Host.waitFor(() -> DbService.getInstance().selectAllMessageInfo().size() == 1);
		Activity messages = open(main, R.id.me_layout3);
		ListView list = (ListView) messages.findViewById(R.id.listView);
		// Lays out the list rows so getChildAt returns the first message.
		shadowOf(list).populateItems();
		View item = list.getChildAt(0);
		assertEquals("韩医生", ((TextView) item.findViewById(R.id.tv1)).getText().toString());
		assertEquals("赞了你的动态", ((TextView) item.findViewById(R.id.tv2)).getText().toString());
		// The stored message's state must be "1" once the list has been shown.
		assertEquals("1", DbService.getInstance().selectAllMessageInfo().get(0).state);
		list.performItemClick(item, 0, 0);
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DynamicMainItemMessageActivity.class.getName(), post.getComponent().getClassName());
		// The post is opened by the post_id attribute ("42"), not by the message id ("7").
		assertEquals("42", post.getStringExtra("id"));
	}

	/** A doctor registers on the backend with the given invite code, as the register screen sends it. */
	private static void registerInvitee(String code) {
		// First asks for an SMS code so the backend records one, then registers with that code,
		// the hash of PASSWORD and the invite code. The same map is reused, so the register
		// request also carries mobile_No.
		String phone = Host.newPhone();
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("mobile_No", phone);
		HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Main/get_sms_captcha", map);
		map.put("pwd", Host.PASSWORD_HASH);
		map.put("captcha", Host.backend().lastCaptcha(phone));
		map.put("invite", code);
		HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/register", map);
	}

	@Test
	public void inviteStatsListAndShareLink() {
		Activity main = meTab("韩医生");
		// One invitee registers before the screen opens, so the stats must read one invited and
		// none certified.
		registerInvitee(me().invite);
		// Emptying the recorded shares makes index 0 the share made by this test.
		ShareAction.shared.clear();
		Activity invite = open(main, R.id.me_layout6);
		assertTrue(invite instanceof AboutMeInvitationActivity);
		assertEquals(me().invite, text(invite, R.id.myshareid));
		Host.waitFor(() -> text(invite, R.id.inivtationcount).length() > 0);
		assertEquals("已邀请  1  人 / 已认证  0 人", text(invite, R.id.inivtationcount));
		assertEquals("已获得  0.00  元", text(invite, R.id.inivtationmoney));
		ListView lv = (ListView) invite.findViewById(R.id.lv);
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(1);
		assertEquals("", ((TextView) row.findViewById(R.id.checkis)).getText().toString());
		invite.findViewById(R.id.weixin).performClick();
		ShareAction share = ShareAction.shared.get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
		// The shared link is built from the share path and my user id, and the text ends with my
		// invite code.
		assertEquals(AppConfig.getSharePath() + "/?s=Share/invite&id=" + me().id, share.getShareContent().mTargetUrl);
		assertTrue(share.getShareContent().mText.endsWith(me().invite));
	}

	@Test
	public void servicesSwitchPriceAndConsultNotes() {
		Activity main = meTab("杨医生");
		Activity manage = open(main, R.id.me_layout8);
		// The service starts switched off; the switch sets isService to "1" on the backend.
		assertEquals("未开启", text(manage, R.id.manager_layout1_tv));
		Activity item = open(manage, R.id.manager_layout1);
		assertTrue(item instanceof AboutMeManageItemActivity);
		item.findViewById(R.id.switch_btn).performClick();
		Host.waitFor(() -> item.findViewById(R.id.iv_switch_open).getVisibility() == View.VISIBLE);
		assertEquals("1", me().isService);
		Activity price = open(item, R.id.manager_layout2);
		// An empty price is refused locally before any request.
		save(price);
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		type(price, R.id.update_username_et, "30");
		save(price);
		back(item, price);
		Host.waitFor(() -> "30元/次".equals(text(item, R.id.manager_layout2_tv)));
		assertEquals("30", me().fee);
		// Opens a new management screen from the Me tab to read the summary after the price
		// change.
		assertEquals("已开启 30元/次", text(open(main, R.id.me_layout8), R.id.manager_layout1_tv));
		Activity notes = open(item, R.id.tv_manage_rule);
		assertTrue(notes instanceof APPContentActivity);
		assertEquals("咨询须知", text(notes, R.id.head_layout_tv));
	}

	@Test
	public void logoutGoesBackToLoginAndClearsTheUser() {
		Activity settings = open(meTab("朱医生"), R.id.me_layout7);
		// Quitting asks for confirmation; OK opens the login screen, finishes settings, clears the
		// current user and logs out of the chat client.
		settings.findViewById(R.id.quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(Host.next() instanceof UserLoginActivity);
		assertTrue(settings.isFinishing());
		assertEquals(null, YXHApplication.getCurrentUser());
		assertFalse(EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void systemMessageOpensItsContent() {
		Activity main = meTab("秦医生");
		EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		// Type "1" is a system message; opening its row starts the content screen, which shows the
		// title.
		push.setAttribute("type", "1");
		push.setAttribute("id", "0");
		push.setAttribute("headphoto", "");
		push.setAttribute("nickname", "系统消息");
		push.setAttribute("title", "您的认证已通过");
		push.setAttribute("time", String.valueOf(System.currentTimeMillis() / 1000));
		push.setAttribute("check_status", "3");
		EMChatManager.getInstance().deliverMessage(push);
		Host.waitFor(() -> DbService.getInstance().selectAllMessageInfo().size() == 1);
		Activity messages = open(main, R.id.me_layout3);
		ListView list = (ListView) messages.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity content = Host.next();
		assertTrue(content instanceof AboutMeMessageContentActivity);
		assertEquals("您的认证已通过", text(content, R.id.msg_content_tv));
	}
}
