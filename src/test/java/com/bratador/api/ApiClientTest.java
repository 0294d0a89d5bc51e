/*
 * Checks the order of ApiClient.request's callbacks against three servers: the in-process backend,
 * a local HttpServer whose every reply is a ret 1 refusal, and a port nothing listens on. The
 * callback records each call as a string in calls, and send() pumps the main looper until a
 * finish, a failure or any toast appears. A backend reply runs start, result and finish; a
 * repeated daily sign-in stops after start with the server's message as a toast; a refusing or
 * unreachable server gives start then failure.
 */
package com.bratador.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bratador.TestServer;
import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();

	private final HttpCallback callback = new HttpCallback() {
		public void onStart() {
			calls.add("start");
		}

		public void onResult(JSONObject result, String account, String phone) {
			calls.add("result " + result.optString("ret") + " " + account);
		}

		public void onFinish() {
			calls.add("finish");
		}

		public void onFailure() {
			calls.add("failure");
		}
	};

	private void send(String path) throws Exception {
		calls.clear();
		ApiClient.request(context, new HashMap<String, String>(), path, callback);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A toast also ends the wait, since a refused request shows one and calls neither
				// finish nor failure, as the second call of the first test expects.
				return calls.contains("finish") || calls.contains("failure") || ShadowToast.getLatestToast() != null;
			}
		});
	}

	@Test
	public void replyRunsTheCallbacksInOrderAndRefusalShowsItsMessage() throws Exception {
		TestServer.start();
		send("home/dailysign");
		// The first sign-in gets ret 0, and the result callback receives the current account.
		assertEquals("[start, result 0 " + AppUtils.account + ", finish]", calls.toString());

		send("home/dailysign");
		// A second sign-in is refused: only start runs, and the server's code and info show as a
		// toast.
		assertEquals("[start]", calls.toString());
		assertEquals("code:1 info:今天已经签到过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedTokenGivesOnFailure() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress below.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = "{\"ret\":\"1\",\"data\":\"busy\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		TestServer.start();
		// Set after TestServer.start, which would otherwise point the app back at the backend.
		System.setProperty("bratador.api.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
		send("home/home");
		refusing.stop(0);
		assertEquals("[start, failure]", calls.toString());
	}

	@Test
	public void serverDownGivesOnFailure() throws Exception {
		TestServer.start();
		// Port 1 on the loopback address has nothing listening, so the request cannot connect.
		System.setProperty("bratador.api.url", "http://127.0.0.1:1/");
		send("home/home");
		assertEquals("[start, failure]", calls.toString());
	}
}
