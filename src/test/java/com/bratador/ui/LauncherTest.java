/*
 * Starts WelcomeActivity and SplashActicity in Robolectric and checks which activity each one
 * starts and whether it finishes. launch() builds the welcome screen and lets three seconds of
 * main-looper time pass so its startup work can run. nextStarted() then takes the next intent the
 * application started, or null when there is none.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launcher (WelcomeActivity and its startup task) and the intro pages. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private static Activity launch() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return welcome;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOpensTheIntroThenLaterLaunchesOpenTheMainScreen() {
		// The first launch goes to the intro with type 1; a second launch in the same test goes
		// straight to MainActivity, so the first launch leaves state behind that the second one
		// sees.
		assertTrue(launch().isFinishing());
		Intent intro = nextStarted();
		assertEquals(SplashActicity.class.getName(), intro.getComponent().getClassName());
		assertEquals(1, intro.getIntExtra("type", -1));

		assertTrue(launch().isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void emulatorIsRefused() {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// With this device id set, the welcome screen finishes, shows the noemulator toast and
		// starts nothing.
		shadowOf(tm).setDeviceId("000000000000000");
		assertTrue(launch().isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noemulator),
				ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	private static SplashActicity intro(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActicity.class).putExtra("type", type);
		SplashActicity splash = Robolectric.buildActivity(SplashActicity.class, intent).setup().get();
		((ViewPager) splash.findViewById(R.id.vp_splash)).setCurrentItem(5);
		splash.findViewById(R.id.rl_joinnow).performClick();
		return splash;
	}

	@Test
	public void joinNowOnTheLastPageActsByType() {
		// Type 1 finishes and opens the main screen, type 2 only finishes, and type 0 opens the
		// main screen but stays open.
		assertTrue(intro(1).isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		assertTrue(intro(2).isFinishing());
		assertNull(nextStarted());

		assertFalse(intro(0).isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theShownPagesDotIsActive() {
		SplashActicity splash = Robolectric.buildActivity(SplashActicity.class).setup().get();
		ViewGroup dots = (ViewGroup) splash.findViewById(R.id.vp_dot);
		// There is one dot per page; after moving to page 3 only that dot uses dot_active.
		assertEquals(6, dots.getChildCount());
		((ViewPager) splash.findViewById(R.id.vp_splash)).setCurrentItem(3);
		for (int i = 0; i < 6; i++) {
			assertEquals(i == 3 ? R.drawable.dot_active : R.drawable.dot,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}
}
