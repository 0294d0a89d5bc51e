package com.bratador;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratador.backend.BackendServer;
import com.bratador.util.AppUtils;

import java.util.concurrent.Callable;

/** Runs the backend replacement for the tests and points the app at it, with a new account each time. */
public final class TestServer {
	private static BackendServer server;

	public static synchronized BackendServer start() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("bratador.api.url", server.baseUrl());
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
