package com.garletor;

import android.app.Activity;

import com.garletor.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend stand-in, launches the manifest's launcher activity and follows the
 * app's own flow (splash, first-run guide, login, the main screen's tabs), writing a PNG of each
 * screen it reaches under target/screenshots/.
 * Run with: mvn -B -q test -Dtest=AppScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreens {

	@Test
	public void start() throws Exception {
		Activity splash = Host.launch();
		Host.screenshot(splash, "app_1_" + splash.getClass().getSimpleName());
		Activity guide = Host.next();
		Host.screenshot(guide, "app_2_" + guide.getClass().getSimpleName());
		// the guide's last page has the button that goes on to login
		Host.enterFromGuide(guide);
		Activity login = Host.next();
		Host.screenshot(login, "app_3_" + login.getClass().getSimpleName());

		Host.login(login, Host.newDoctor("张医生").mobile, Host.PASSWORD);
		Activity main = Host.next();
		Host.screenshot(main, "app_4_" + main.getClass().getSimpleName());
		// the main screen's other tabs, as the user taps them
		int n = 5;
		for (int tab : new int[] { R.id.btn_dynamic, R.id.btn_address_list, R.id.btn_discover_list, R.id.btn_setting }) {
			main.findViewById(tab).performClick();
			Host.waitFor(() -> MainService.allTask.isEmpty());
			Host.screenshot(main, "app_" + n++ + "_MainActivity_" + main.getResources().getResourceEntryName(tab));
		}
	}
}
