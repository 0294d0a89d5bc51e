package org.calnovia.score.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.concurrent.Callable;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.net.DownloadInfo2;
import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.calnovia.score.sdk.widget.WallInfo;
import org.calnovia.score.stub.AdServer;
import org.calnovia.score.wall2.WallController;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallSdkTest {

	private AdServer server;
	private Application app;
	private final String[] result = new String[1];
	private final PlaqueCallback callback = new PlaqueCallback() {
		public void onSuccess(int type, int code, int extra, String message) {
			result[0] = "ok";
		}

		public void onError(int type, int code, String message) {
			result[0] = "error " + code;
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new AdServer(0);
		System.setProperty("calnovia.server.url", server.url());
		app = RuntimeEnvironment.getApplication();
		AppLauncher.sessionCache.clear();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("calnovia.server.url");
	}

	/** waits for the SDK's threads, running the main looper meanwhile */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	/** TaskDetailActivity's sign-in, then its score wall */
	private WallActivity openWall() throws Exception {
		SdkManager.init(app, callback).sendRequest("APP_ID", "APP_KEY", "DEV_ID", "google");
		await(() -> result[0] != null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WallController.getInstance(host).showWall();
		Intent started = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(WallActivity.class, started).setup().get();
	}

	private static String pageCall(WallActivity wall) {
		return shadowOf(wall.webView).getLastLoadedUrl();
	}

	@Test
	public void signInKeepsDeviceAndCredentialsAndReportsExit() throws Exception {
		SdkManager sdk = SdkManager.init(app, callback);
		sdk.sendRequest("APP_ID", "APP_KEY", "DEV_ID", "google");
		await(() -> result[0] != null);
		String uuid = DeviceUtil.getUuid(app);
		assertEquals("ok", result[0]);
		assertFalse(uuid.isEmpty());
		assertEquals("1", app.getSharedPreferences(DeviceUtil.PREFS, 0).getString("scoreShow", "0"));

		result[0] = null;
		sdk.sendRequest("", "", "", "");
		await(() -> result[0] != null);
		assertEquals("ok", result[0]);
		assertEquals(uuid, DeviceUtil.getUuid(app));
		assertEquals("APP_ID", DeviceUtil.getAppId(app));
		assertEquals("APP_KEY", DeviceUtil.getAik(app));

		sdk.release();
		await(() -> server.events(uuid).contains("exit"));
	}

	@Test
	public void signInWithoutServerCallsBackTheError() throws Exception {
		server.stop();
		SdkManager.init(app, callback).sendRequest("APP_ID", "APP_KEY", "DEV_ID", "google");
		await(() -> result[0] != null);
		assertEquals("error 400", result[0]);
	}

	@Test
	public void scoreWallLoadsThePageWithItsBridges() throws Exception {
		WallActivity wall = openWall();
		ShadowWebView web = shadowOf(wall.webView);
		assertEquals(server.url() + "/EScore_Service/vm1/scorewall.html", web.getLastLoadedUrl());
		for (String name : new String[] { "listQuery", "noticeList", "detailQuery", "adDetail", "feedback",
				"download", "downloadedFile", "packageCheck", "network", "sdkVersion", "pageFlag", "refresh",
				"statusMessage", "toast", "close", "urlOpen" }) {
			for (Method m : web.getJavascriptInterface(name).getClass().getDeclaredMethods()) {
				assertNotNull(name + "." + m.getName(), m.getAnnotation(JavascriptInterface.class));
			}
		}
		web.getWebViewClient().onPageFinished(wall.webView, web.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onPageReady(0)", pageCall(wall));
	}

	@Test
	public void pageLoadErrorIsLoggedAndShowsTheErrorPage() throws Exception {
		WallActivity wall = openWall();
		shadowOf(wall.webView).getWebViewClient().onReceivedError(wall.webView, -2, "down", "x");
		assertEquals("file:///android_asset/web404.html", pageCall(wall));
		assertNull(shadowOf(app).getNextStartedActivity());
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("event:1099"));
	}

	@Test
	public void downloadFromTheWallOpensTheInstaller() throws Exception {
		WallActivity wall = openWall();
		ShadowWebView web = shadowOf(wall.webView);
		String q = ((ListQueryBridge) web.getJavascriptInterface("listQuery")).getAdList("10", "1", "0", "0");
		JSONObject ad = new JSONObject(new String(HttpClient.read(new URL(server.url()
				+ "/EScore_Service/visit/page_adlistE.do?q=" + q).openStream()), "UTF-8"))
				.getJSONObject("data").getJSONArray("adList").getJSONObject(0);
		DownloadBridge download = (DownloadBridge) web.getJavascriptInterface("download");
		download.startDownload(ad.getString("resourceUrl"), ad.getString("id"), ad.getString("title"),
				ad.getString("packageName"), "0", ad.getLong("resourceSize"), 0, 1);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(ImageLoader.getSavePath(app) + ad.getString("fileName"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(ad.getLong("resourceSize"), apk.length());
		assertEquals("javascript:updateStatus(" + ad.getInt("id") + ",1)", pageCall(wall));

		// a click on the downloaded item opens the installer again without downloading
		download.startDownload(ad.getString("resourceUrl"), ad.getString("id"), ad.getString("title"),
				ad.getString("packageName"), "0", ad.getLong("resourceSize"), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(2, wall.currentInfo.status);
	}

	@Test
	public void failedDownloadIsResetAndToldToThePage() throws Exception {
		WallActivity wall = openWall();
		((DownloadBridge) shadowOf(wall.webView).getJavascriptInterface("download")).startDownload(
				server.url() + "/EScore_Service/apk/missing.apk", "101", "app", "org.calnovia.demo.app101", "0", 10, 0, 1);
		await(() -> "javascript:updateStatus(101,0)".equals(pageCall(wall)));
		assertFalse(AppLauncher.sessionCache.containsKey("101"));
		assertEquals(0, wall.currentInfo.status);
	}

	@Test
	public void installedAppIsCreditedAndToldToThePage() throws Exception {
		WallActivity wall = openWall();
		// the wall's downloaded item, as DownloadStartTask registers it once its file is complete
		WallInfo info = new WallInfo();
		info.id = 102;
		info.packageName = "org.calnovia.demo.app102";
		info.status = 2;
		WallTaskManager.withHandler(wall.handler);
		WallTaskManager.startDownload(wall, info, true);
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		// the system's broadcast, to the receiver the manifest names for it (Robolectric registers
		// manifest receivers without their data scheme, so sendBroadcast would not reach it)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
		String receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, added);
		await(() -> "javascript:onCredit(0,0)".equals(pageCall(wall)));
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("credit:102"));
		assertFalse(AppLauncher.sessionCache.containsKey("102"));
	}

	@Test
	public void notificationBroadcastsCancelTheDownload() throws Exception {
		String[][] cases = { { "com.emar.escore.sdk.NOTIFY_CANCEL", "notify_clear_id" },
				{ "com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL", "notify_downloading_id" } };
		for (String[] c : cases) {
			WallInfo info = new WallInfo();
			info.id = 103;
			info.status = 1;
			info.downloadInfo = new DownloadInfo2();
			info.downloadInfo.dir = ImageLoader.getSavePath(app);
			info.downloadInfo.fileName = "app103.apk";
			File part = new File(info.downloadInfo.dir, "app103.apk");
			new FileOutputStream(part).close();
			WallTaskManager.startDownload(app, info, true);
			app.sendBroadcast(new Intent(c[0]).putExtra(c[1], 103));
			await(() -> !AppLauncher.sessionCache.containsKey("103"));
			assertEquals(0, info.status);
			assertFalse(part.exists());
		}
	}
}
