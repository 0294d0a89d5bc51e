package com.bratador;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bratador.backend.BackendServer;
import com.bratador.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Runs the backend replacement for the tests and points the app at it, with a new account each time. */
public final class TestServer {
	private static BackendServer server;

	public static synchronized BackendServer start() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("bratador.api.url", server.baseUrl());
		// A new device, so a new account: the token requests that race at the program's start all name it.
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("86" + System.nanoTime() % 10000000000000L);
		AppUtils.token = null;
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive from loopj's threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
