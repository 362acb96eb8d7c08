/*
 * Robolectric tests that drive the app's start and account screens through their real views. They
 * check both the screen that opens next and the user records in Host.backend().store() afterwards.
 * startServices runs before each test and settle after it. Replies arrive asynchronously, so most
 * steps pair a click with Host.waitFor on a toast, dialog or store value. The helpers at the end
 * type into fields, find the shown CommonDialog, run register step 1, walk nested pickers and
 * write picture files. Gallery answers media queries with one picture path.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.GuideActivity;
import com.garletor.activity.MainActivity;
import com.garletor.activity.UserFindPassWordActivity;
import com.garletor.activity.UserLoginActivity;
import com.garletor.activity.UserRegister01Activity;
import com.garletor.activity.UserRegister02Activity;
import com.garletor.activity.UserRegister03Activity;
import com.garletor.activity.WebViewActivity;
import com.garletor.backend.Store;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.photo.ImageGridActivity;
import com.garletor.common.view.photo.PhotoActivity;
import com.garletor.common.view.photo.util.Bimp;
import com.garletor.service.DbService;

import java.io.File;
import java.time.Duration;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.util.Arrays;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the account jobs: splash, guide, login, register 1-3, find password, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@After
	public void settle() {
		Host.settle();
	}

	@Before
	public void startServices() {
		// Called before runStartedServices, so the backend is in place before any request those
		// services send.
		Host.backend();
		Host.runStartedServices();
	}

	// ---- jobs ----

	@Test
	public void firstRunShowsTheGuideOnceThenLogin() {
		// The first launch in this test is expected to pass from the splash to the guide.
		Host.launch();
		Activity guide = Host.next();
		assertTrue(guide instanceof GuideActivity);
		// The guide pager holds exactly 4 pages.
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		// Leaving the guide stores isFirst as "1". The second launch below relies on that value to
		// skip the guide.
		Host.enterFromGuide(guide);
		assertTrue(Host.next() instanceof UserLoginActivity);
		assertEquals("1", DbService.getInstance().getConfigItem("isFirst"));

		// Second launch: with isFirst stored, login opens directly.
		Host.launch();
		assertTrue(Host.next() instanceof UserLoginActivity);
	}

	@Test
	public void splashTakesALoggedInUserWithAFullProfileToTheMainScreen() {
		// A logged-in user is left behind, so the splash goes straight to MainActivity instead of
		// login.
		Host.loginNewDoctor("王医生");
		Host.launch();
		assertTrue(Host.next() instanceof MainActivity);
	}

	@Test
	public void loginShowsTheServersMessageForAWrongPasswordAndOpensMainWhenRight() {
		String phone = Host.newDoctor("李医生").mobile;
		// The returned login screen is reused below for the second attempt.
		Activity login = Host.login(phone, "wrong-pwd");
		// The wrong-password message comes from the server's reply, so the test waits for the
		// toast instead of asserting at once.
		Host.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		Host.login(login, phone, Host.PASSWORD);
		assertTrue(Host.next() instanceof MainActivity);
	}

	@Test
	public void registerStep1GetsACaptchaAndCreatesTheAccount() {
		Activity reg = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister01Activity.class));
		reg.findViewById(R.id.user_register_bottom_tv).performClick();
		// The agreement link starts WebViewActivity carrying a title extra.
		Intent agreement = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("用户协议", agreement.getStringExtra("title"));

		String phone = Host.newPhone();
		// Types the phone, fetches and enters the captcha, then submits; success moves on to step
		// 2.
		register01(reg, phone);
		assertTrue(Host.next() instanceof UserRegister02Activity);
		Store.User u = Host.backend().store().byMobile(phone);
		// The backend keeps only the hash, so the comparison is with PASSWORD_HASH, not PASSWORD.
		assertEquals(Host.PASSWORD_HASH, u.pwd);
		// The new user's id is saved as the uid config item right after step 1.
		assertEquals(u.id, DbService.getInstance().getConfigItem("uid"));
	}

	@Test
	public void registerStep2ChoosesAvatarHospitalDepartmentTitleAndOpensMain() throws Exception {
		String phone = Host.newPhone();
		// Step 1 runs first, so step 2 starts with a registered uid.
		Activity reg1 = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister01Activity.class));
		register01(reg1, phone);
		Activity reg2 = Host.next();

		// avatar: the album hands back a picture file, the crop screen cuts it
		reg2.findViewById(R.id.user_register_layout1_img).performClick();
		// The avatar click shows a popup window; its album item starts the album for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult album = shadowOf(reg2).getNextStartedActivityForResult();
		// The album answers with a file URI to a real 600x400 PNG, so the app can decode it before
		// cropping.
		shadowOf(reg2).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("album.png"))));
		// Receiving the album result makes reg2 start the crop screen for a result. That intent is
		// then run as a real activity.
		IntentForResult clip = shadowOf(reg2).getNextStartedActivityForResult();
		Activity clipper = Host.start(clip.intent);
		clipper.findViewById(R.id.id_action_clip).performClick();
		// The crop screen's own result code and intent are handed back to reg2, which completes
		// the avatar pick.
		shadowOf(reg2).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());

		type(reg2, R.id.user_register_name_et, "赵医生");
		reg2.findViewById(R.id.user_register_layout3).performClick();
		// pick walks three nested lists, taking row 0 at each level.
		pick(reg2, 0, 0, 0); // 北京 > 北京 > 北京协和医院
		reg2.findViewById(R.id.user_register_layout4).performClick();
		pick(reg2, 0, 0); // 内科 > 心血管内科
		reg2.findViewById(R.id.user_register_layout5).performClick();
		// A single list here, from which row 4 is taken.
		pick(reg2, 4); // 主治医师
		// Each picker result shows its label in the matching row of step 2.
		assertEquals("北京协和医院", text(reg2, R.id.user_register_layout3_tv));
		assertEquals("心血管内科", text(reg2, R.id.user_register_layout4_tv));
		assertEquals("主治医师", text(reg2, R.id.user_register_layout5_tv));

		// the pickers were followed above; what the app opens next is the main screen
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Submitting only after the queue of started activities was drained means the next
		// Host.next() sees what the submit opens, not a leftover picker intent.
		reg2.findViewById(R.id.user_register_btn).performClick();
		assertTrue(Host.next() instanceof MainActivity);
		Store.User u = Host.backend().store().byMobile(phone);
		// The store holds ids, not labels: row 0 hospital gives "1", the department "11", row 4
		// title "2". issetFullInfo "1" marks the profile complete.
		assertEquals("1", u.issetFullInfo);
		assertEquals("赵医生", u.realname);
		assertEquals("1", u.hospital);
		assertEquals("11", u.office);
		assertEquals("2", u.level);
		// headphoto is a "/files/<name>" path. Stripping the prefix gives the key of the uploaded
		// bytes, which must be non-empty.
		assertTrue(Host.backend().store().files.get(u.headphoto.substring("/files/".length())).length > 0);
	}

	@Test
	public void aFullNameIsReplacedByTheTextTypedOverIt() {
		Activity reg1 = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister01Activity.class));
		register01(reg1, Host.newPhone());
		EditText name = Host.next().findViewById(R.id.user_register_name_et);
		// The existing text fills the limit, so the replacement is typed into a full field.
		name.setText("欧阳医生欧阳医生"); // 8 Chinese chars fill the 16 units
		// Replacing the full range 0..length checks that the field accepts the shorter text and
		// keeps none of the old.
		name.getText().replace(0, name.length(), "赵医生");
		assertEquals("赵医生", name.getText().toString());
	}

	@Test
	public void identityVerificationUploadsPhotosSubmitsAndShowsThem() throws Exception {
		Bimp.getInstance().close(); // no photos picked yet, as in a new process
		Activity main = Host.loginNewDoctor("孙医生");
		String uid = DbService.getInstance().getConfigItem("uid");
		File photo = picture("card.png");
		// Registering under the "media" authority makes every MediaStore image query return
		// card.png's path through Gallery.
		ShadowContentResolver.registerProviderInternal("media", new Gallery(photo.getAbsolutePath()));
		// The verification link is shown only after MainActivity has loaded the profile.
		Host.waitFor(() -> main.findViewById(R.id.top_tips_tv2).isShown());
		main.findViewById(R.id.top_tips_tv2).performClick();
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A controller is used so the test can pause and resume this screen around the picker, as
		// when another activity covers it.
		ActivityController<UserRegister03Activity> ctl = Robolectric.buildActivity(UserRegister03Activity.class, it).setup();
		UserRegister03Activity reg3 = ctl.get();
		Host.waitFor(() -> reg3.findViewById(R.id.check_commit_btn) != null);

		// Both photo grids get the same steps. Item 0 opens the popup, its album item opens
		// ImageGridActivity, and the first image is picked and confirmed.
		for (int grid : new int[] { R.id.noScrollgridview1, R.id.noScrollgridview2 }) {
			AdapterView<?> gv = reg3.findViewById(grid);
			gv.performItemClick(null, 0, 0);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.item_popupwindows_Photo).performClick();
			ctl.pause();
			Activity picker = Host.next();
			assertTrue(picker instanceof ImageGridActivity);
			((AdapterView<?>) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
			picker.findViewById(R.id.bt).performClick();
			ctl.resume();
			// Grid 1 fills Bimp slot 0 and grid 2 slot 1. The wait ends once that slot's first
			// photo has an upload path.
			int slot = grid == R.id.noScrollgridview1 ? 0 : 1;
			Host.waitFor(() -> Bimp.getInstance().selectBitmap.get(slot).get(0).upLoadPath != null);
		}
		// a picked photo opens in the photo viewer
		((AdapterView<?>) reg3.findViewById(R.id.noScrollgridview1)).performItemClick(null, 0, 0);
		Activity viewer = Host.next();
		assertTrue(viewer instanceof PhotoActivity);
		// The viewer pages through the picked photos of that grid, here just 1.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());

		// Submission completes when the CommonDialog appears, after which the store is read.
		reg3.findViewById(R.id.check_commit_btn).performClick();
		Host.waitFor(() -> commonDialog() != null);
		Store.User u = Host.backend().store().user(uid);
		// checkStatus is "1", with one entry in ranks and one in identity, one per grid.
		assertEquals("1", u.checkStatus);
		assertEquals(1, u.ranks.size());
		assertEquals(1, u.identity.size());
		// Confirming the dialog opens the verification screen again, titled as shown below.
		commonDialog().findViewById(R.id.ok).performClick();
		Activity review = Host.next();
		assertEquals("身份认证", text(review, R.id.head_layout_tv));
		review.findViewById(R.id.user_register03_item2_btn).performClick();
		Activity look = Host.next();
		// The title changes only after the submitted data has loaded, so it is waited for.
		Host.waitFor(() -> "查看认证资料".equals(text(look, R.id.head_layout_tv)));
		assertEquals(1, ((AdapterView<?>) look.findViewById(R.id.noScrollgridview1)).getAdapter().getCount());
	}

	@Test
	public void findPasswordSetsANewPasswordThatLogsIn() {
		String phone = Host.newDoctor("周医生").mobile;
		Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		type(login, R.id.user_login_phone_et, phone);
		// The phone is typed on login before opening find-password. The captcha request below is
		// made without typing it again on that screen.
		login.findViewById(R.id.user_login_bottom_layout_tv2).performClick();
		Activity find = Host.next();
		assertTrue(find instanceof UserFindPassWordActivity);
		find.findViewById(R.id.user_register_codeBtn).performClick();
		// lastCaptcha gives the code the backend generated for that phone once the request
		// arrived.
		Host.waitFor(() -> Host.backend().lastCaptcha(phone) != null);
		type(find, R.id.user_register_codeEt, Host.backend().lastCaptcha(phone));
		find.findViewById(R.id.user_register_btn).performClick();
		// Layout 3, holding the two password fields, appears only after the captcha is accepted.
		Host.waitFor(() -> find.findViewById(R.id.user_register_layout3).isShown());
		type(find, R.id.user_pwd1_phoneEt, "newpass1");
		type(find, R.id.user_pwd2_phoneEt, "newpass1");
		// The same button now submits the new password.
		find.findViewById(R.id.user_register_btn).performClick();
		Host.waitFor(() -> commonDialog() != null);
		commonDialog().findViewById(R.id.ok).performClick();
		// Confirming the success dialog finishes the find-password screen.
		assertTrue(find.isFinishing());

		// The old login screen is reused, now with the new password.
		Host.login(login, phone, "newpass1");
		assertTrue(Host.next() instanceof MainActivity);
	}

	@Test
	public void aRejectedTokenTakesTheUserBackToLogin() {
		Host.loginNewDoctor("吴医生");
		// Changing the stored token makes the app's saved token no longer match the backend's.
		Host.backend().store().user(DbService.getInstance().getConfigItem("uid")).token = "elsewhere";
		// Opening Register03 triggers a request with the stale token. MainActivity then comes up
		// with the conflict extra set.
		Host.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister03Activity.class));
		Activity main = Host.next();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.getIntent().getBooleanExtra("conflict", false));
		Host.waitFor(() -> commonDialog() != null);
		Dialog d = commonDialog();
		assertEquals(main.getString(R.string.connect_conflict), ((TextView) d.findViewById(R.id.content)).getText().toString());
		d.findViewById(R.id.ok).performClick();
		assertTrue(Host.next() instanceof UserLoginActivity);
		// Confirming the conflict dialog logs out: uid goes back to "0" and login opens.
		assertEquals("0", DbService.getInstance().getConfigItem("uid"));
	}

	// ---- checks the jobs rest on ----

	@Test
	public void anEmptyPhoneOrPasswordIsRefusedBeforeAnyRequest() {
		Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		// The empty, short and password-less cases are each refused by an immediate toast, with no
		// waiting.
		login.findViewById(R.id.user_login_btn).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the 11-digit check.
		type(login, R.id.user_login_phone_et, "1390000");
		login.findViewById(R.id.user_login_btn).performClick();
		assertEquals("请输入正确的手机号码(11位)", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_login_phone_et, Host.newPhone());
		login.findViewById(R.id.user_login_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// a login goes out 300 ms after the tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(com.garletor.service.MainService.allTask.isEmpty());
	}

	@Test
	public void aUsedPhoneCannotRegisterTwiceAndAWrongCaptchaIsRefused() {
		String phone = Host.newDoctor("郑医生").mobile;
		Activity reg = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister01Activity.class));
		// This phone already belongs to a doctor, so submitting step 1 shows a dialog whatever
		// captcha is typed.
		type(reg, R.id.user_register_phoneEt, phone);
		type(reg, R.id.user_register_codeEt, "000000");
		type(reg, R.id.user_pwd1_phoneEt, Host.PASSWORD);
		reg.findViewById(R.id.user_register_btn).performClick();
		Host.waitFor(() -> commonDialog() != null);
		commonDialog().findViewById(R.id.ok).performClick();
		// Confirming that dialog finishes step 1 with RESULT_OK and the phone as a result extra.
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("phone"));

		String other = Host.newPhone();
		Activity reg2 = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister01Activity.class));
		type(reg2, R.id.user_register_phoneEt, other);
		reg2.findViewById(R.id.user_register_codeBtn).performClick();
		Host.waitFor(() -> Host.backend().lastCaptcha(other) != null);
		// The wrong code always differs from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		String wrong = Host.backend().lastCaptcha(other).equals("000000") ? "111111" : "000000";
		type(reg2, R.id.user_register_codeEt, wrong);
		type(reg2, R.id.user_pwd1_phoneEt, Host.PASSWORD);
		reg2.findViewById(R.id.user_register_btn).performClick();
		Host.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		// step 1 stays open
		assertTrue(!reg2.isFinishing());
		// No activity was started, so registration did not move on to step 2.
		assertNull(shadowOf(reg2).getNextStartedActivity());
	}

	// ---- helpers ----

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Reads a TextView's current text as a String.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The app's own dialog (CommonDialog) now showing, or null. */
	private static Dialog commonDialog() {
		// getShownDialogs also lists dialogs that were later dismissed, hence the isShowing check;
		// the first showing CommonDialog is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CommonDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	/** Step 1 with the captcha the server "sent" and the password. */
	private static void register01(Activity reg, String phone) {
		type(reg, R.id.user_register_phoneEt, phone);
		reg.findViewById(R.id.user_register_codeBtn).performClick();
		// The null check matters because no toast may exist yet. The get-code toast marks the
		// server's reply, after which lastCaptcha is set.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().equals(reg.getString(R.string.get_code_message)));
		type(reg, R.id.user_register_codeEt, Host.backend().lastCaptcha(phone));
		type(reg, R.id.user_pwd1_phoneEt, Host.PASSWORD);
		// Returns without waiting; callers check what opens next.
		reg.findViewById(R.id.user_register_btn).performClick();
	}

	/** Picks the given rows through the nested pickers the caller opened, handing each result back up. */
	private static void pick(Activity caller, int... rows) {
		// Each call takes the caller's next started-for-result intent and runs it as a real
		// activity.
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		Activity child = Host.start(r.intent);
		ListView list = child.findViewById(R.id.listView);
		// Waits until the list holds the wanted row; rows[0] = 4 needs at least 5 items.
		Host.waitFor(() -> list.getAdapter().getCount() > rows[0]);
		list.performItemClick(null, rows[0], rows[0]);
		// A picker still open after the click has started a deeper one, which takes the remaining
		// rows. pick(a, 0, 0, 0) recurses twice, and each result is passed up one level.
		if (!child.isFinishing()) {
			pick(child, Arrays.copyOfRange(rows, 1, rows.length));
		}
		// by request code: Robolectric's receiveResult cannot tell apart intents that differ in extras only
		shadowOf(caller).callOnActivityResult(r.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A real picture file, as the camera or the album leaves it on the device. */
	private static File picture(String name) throws Exception {
		// The file goes in the app's cache dir.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// No pixel is set, so the 600x400 RGB image is all black, yet it is a valid PNG to decode.
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** The device's media store holding one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * The one file path every query reports.
		 */
		private final String path;

		public Gallery(String path) {
			this.path = path;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns one row with the DATA column holding path, whatever the uri,
			// projection or selection.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Always PNG, matching what picture() writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes store nothing: insert gives no uri and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
