/*
 * Starts the app as the launcher would and checks that the splash screen creates the alarm folder
 * under sdRoot at once. After about four and a half seconds of main-looper time it must start
 * DevList and finish itself.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsSplashThenDeviceList() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pritevio");
		assertEquals(splash.class.getName(), launch.getComponent().getClassName());
		Activity splashScreen = Robolectric.buildActivity(splash.class, launch).setup().get();
		assertTrue(new File(sdRoot, "alarm").isDirectory());

		waitMain(4500);
		Intent next = shadowOf(splashScreen).getNextStartedActivity();
		assertEquals(DevList.class.getName(), next.getComponent().getClassName());
		assertTrue(splashScreen.isFinishing());
		// Building DevList from that Intent checks that the list screen starts from what the
		// splash sent.
		Robolectric.buildActivity(DevList.class, next).setup();
	}
}
