package com.bratador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bratador.ui.MainActivity;
import com.bratador.ui.R;
import com.bratador.ui.SplashActicity;
import com.bratador.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the program from its launcher against the backend replacement, and follows it from screen to screen. */
public final class TestProgram {

	/** The launcher, followed to the main screen; on a first launch "join now" on the intro's last page leads there. */
	public static MainActivity start() throws Exception {
		TestServer.start();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity next = follow();
		if (next instanceof SplashActicity) {
			((ViewPager) next.findViewById(R.id.vp_splash)).setCurrentItem(5);
			next.findViewById(R.id.rl_joinnow).performClick();
			next = follow();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return (MainActivity) next;
	}

	/** Opens the screen that the program has just started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
