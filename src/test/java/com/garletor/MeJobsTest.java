package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.activity.MainActivity;
import com.garletor.activity.SettingAboutActivity;
import com.garletor.activity.SettingQRCodeActivity;
import com.garletor.activity.UserHeadPhotoActivity;
import com.garletor.activity.UserLoginActivity;
import com.garletor.backend.Store;
import com.garletor.common.view.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab: summary, profile, messages, invitation, services, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/** Logs a new doctor in and opens the Me tab. */
	private static Activity meTab(String name) {
		Activity main = Host.loginNewDoctor(name);
		main.findViewById(R.id.btn_setting).performClick();
		Host.waitFor(() -> main.findViewById(R.id.me_layout1_tv1) != null);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Store.User me() {
		return Host.backend().store().byToken(YXHApplication.getCurrentUser().token);
	}

	/** Opens the screen behind the view with the given id and returns it. */
	private static <T extends Activity> T open(Activity a, int id) {
		a.findViewById(id).performClick();
		return Host.next();
	}

	/** Waits for the app's message dialog (not its loading dialog). */
	private static void waitForMessage() {
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	private static void save(Activity a) {
		a.findViewById(R.id.head_layout_right).performClick();
	}

	@Test
	public void summaryAndAvatar() {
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
		Activity settings = open(meTab("赵医生"), R.id.me_layout7);
		Activity about = open(settings, R.id.tv2);
		assertTrue(about instanceof SettingAboutActivity);
		assertTrue(text(about, R.id.about_tv1).startsWith("版本号: v"));
		Activity qr = open(settings, R.id.tv3);
		assertTrue(qr instanceof SettingQRCodeActivity);
		assertEquals(qr.getString(R.string.setting_download_title), text(qr, R.id.head_layout_tv));
	}

	@Test
	public void feedbackIsSentAndEmptyIsRefused() {
		Activity feedback = open(open(meTab("钱医生"), R.id.me_layout7), R.id.tv1);
		feedback.findViewById(R.id.btn1).performClick();
		assertEquals("请填写您的意见反馈", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et1)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn1).performClick();
		waitForMessage();
		String[] stored = Host.backend().store().feedback.get(Host.backend().store().feedback.size() - 1);
		assertEquals(me().id, stored[0]);
		assertEquals("希望增加夜间模式", stored[1]);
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
		Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		((EditText) login.findViewById(R.id.user_login_phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.user_login_code_et)).setText(pwd);
		ShadowToast.reset();
		login.findViewById(R.id.user_login_btn).performClick();
		Intent[] next = new Intent[1];
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		Activity main = meTab("孙医生");
		String phone = YXHApplication.getCurrentUser().phoneNumber;
		Activity screen = passwordScreen(main);
		changePassword(screen, "secret1", "secret2");
		waitForMessage();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(!logsIn(phone, "secret1"));
		assertTrue(logsIn(phone, "secret2"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		Activity screen = passwordScreen(meTab("周医生"));
		String before = me().pwd;
		ShadowToast.reset();
		changePassword(screen, "nope", "secret2");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(before, me().pwd);
		changePassword(screen, "", "secret2");
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		changePassword(screen, "secret1", "");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
