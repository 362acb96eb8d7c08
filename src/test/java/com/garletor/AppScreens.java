package com.garletor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend stand-in, launches the manifest's launcher activity and follows the
 * app's own flow, writing a PNG of each screen it reaches under target/screenshots/.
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
		Activity main = Host.loginNewDoctor("张医生");
		Host.screenshot(main, "app_3_" + main.getClass().getSimpleName());
	}
}
