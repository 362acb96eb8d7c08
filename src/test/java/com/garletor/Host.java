package com.garletor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.garletor.activity.UserLoginActivity;
import com.garletor.backend.Backend;
import com.garletor.backend.Store;
import com.garletor.common.util.MD5;
import com.garletor.service.MainService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for tests and the start: the backend stand-in at the address the build gives the
 * app (garletor.server), the services the app starts, new doctors and their login, following the
 * screens it opens, waiting on the main looper, and screenshots.
 */
public final class Host {
	private static Backend backend;
	private static ServiceController<MainService> service;

	private Host() {
	}

	public static synchronized Backend backend() {
		if (backend == null) {
			try {
				backend = Backend.start(URI.create(System.getProperty("garletor.server")).getPort());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return backend;
	}

	/** Creates the services the app asked for; Robolectric records startService but runs nothing. */
	public static void runStartedServices() {
		Intent it;
		while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (MainService.class.getName().equals(it.getComponent().getClassName())) {
				if (service != null) {
					service.destroy();
				}
				service = Robolectric.buildService(MainService.class, it).create().startCommand(0, 1);
			}
		}
	}

	/** Starts the app as the launcher does, with the backend and the services running. */
	public static Activity launch() {
		backend();
		runStartedServices();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String cls = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0).activityInfo.name;
		try {
			return start(new Intent().setClassName(RuntimeEnvironment.getApplication(), cls));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent it) {
		try {
			Class<T> cls = (Class<T>) Class.forName(it.getComponent().getClassName());
			return Robolectric.buildActivity(cls, it).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the next screen the app opens; returns its intent. */
	public static Intent nextIntent() {
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return it[0];
	}

	/** Waits for the next screen the app opens and starts it. */
	public static <T extends Activity> T next() {
		return start(nextIntent());
	}

	/** Turns the guide to its last page and taps the button shown there, which goes on to login. */
	public static void enterFromGuide(Activity guide) {
		ViewPager pager = guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		View[] enter = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i).findViewById(R.id.btn);
				if (v != null && v.getVisibility() == View.VISIBLE) {
					enter[0] = v;
					return true;
				}
			}
			return false;
		});
		enter[0].performClick();
	}

	/** The password of the doctors made here, and its hash as the app sends it. */
	public static final String PASSWORD = "secret1";
	public static final String PASSWORD_HASH = MD5.getMD5(PASSWORD + "YOUR_PASSWORD_SALT");

	private static int phones;

	/** A phone number no account has yet. */
	public static String newPhone() {
		return String.valueOf(13900000000L + (++phones) + System.nanoTime() % 100000 * 100);
	}

	/** A new doctor with a full profile on the backend, password PASSWORD; returns the user. */
	public static Store.User newDoctor(String name) {
		return backend().store().user(backend().addDoctor(newPhone(), PASSWORD_HASH, name));
	}

	/** Types the phone and password into the login screen and taps login. */
	public static void login(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.user_login_phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.user_login_code_et)).setText(password);
		login.findViewById(R.id.user_login_btn).performClick();
	}

	/** Opens the login screen and logs in with the phone and password; returns the login screen. */
	public static Activity login(String phone, String password) {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		login(login, phone, password);
		return login;
	}

	/** Logs the doctor in through the login screen; returns the main screen. */
	public static <T extends Activity> T login(Store.User doctor) {
		runStartedServices();
		login(doctor.mobile, PASSWORD);
		return next();
	}

	/** A new doctor with a full profile on the backend, logged in through the login screen; returns the main screen. */
	public static Activity loginNewDoctor(String name) {
		return login(newDoctor(name));
	}

	/** Lets the app's background tasks of a test end before the next test lays the database anew. */
	public static void settle() {
		boolean[] done = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor(() -> done[0]);
	}

	/** Runs the main looper, its clock going with the real one, until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Writes a PNG of the activity's window under target/screenshots/. */
	public static void screenshot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
