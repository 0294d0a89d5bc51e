/*
 * Drives the score-wall SDK end to end under Robolectric against an AdServer started on a free
 * port for each test. Tests sign in through SdkManager, then exercise the score wall's WebView
 * bridges, downloads and installs, the banner, the interstitial, score queries, the recommend
 * badge and the ad-list managers. They check PlaqueCallback results, started activities, the
 * javascript: URL the wall's WebView loaded last, and the events the server records per device
 * uuid. The SDK works on its own threads, so await polls a condition while idling the main looper,
 * and most steps wait on it before asserting.
 */
package org.calnovia.score.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.calnovia.score.banner.BannerController;
import org.calnovia.score.banner.BannerModel;
import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.plaque.PlaqueDispatcher;
import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.net.DownloadInfo;
import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.calnovia.score.sdk.widget.WallInfo;
import org.calnovia.score.stub.AdServer;
import org.calnovia.score.wall.AdListManager;
import org.calnovia.score.wall.BadgeView;
import org.calnovia.score.wall.WallLauncher;
import org.calnovia.score.wall2.WallController;
import org.calnovia.score.wall2.WallManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallSdkTest {

	/**
	 * A fresh server for every test, stopped in stopServer so its port and threads do not leak
	 * into the next test.
	 */
	private AdServer server;
	private Application app;
	/**
	 * result[0] is "ok" or "error <code>" for the last callback and stays null until one arrives;
	 * result[1] is the last success message.
	 */
	private final String[] result = new String[2];
	/** the callbacks as "type:code", in order */
	private final List<String> calls = new Vector<String>();
	private final PlaqueCallback callback = new PlaqueCallback() {
		public void onSuccess(int type, int code, int extra, String message) {
			// result[0] is written last, so a waiter that sees it non-null also sees the message
			// and the call entry.
			result[1] = message;
			calls.add(type + ":" + code);
			result[0] = "ok";
		}

		public void onError(int type, int code, String message) {
			calls.add(type + ":" + code);
			result[0] = "error " + code;
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new AdServer(0);
		// Set before any SDK call and cleared in stopServer, so each test gets its own server's
		// URL.
		System.setProperty("calnovia.server.url", server.url());
		app = RuntimeEnvironment.getApplication();
		// The static cache would otherwise carry downloads registered in earlier tests.
		AppLauncher.sessionCache.clear();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("calnovia.server.url");
	}

	/** waits for the SDK's threads, running the main looper meanwhile */
	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 250 rounds of 20 ms, about five seconds, stopping as soon as the condition holds.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle delivers anything posted at the last moment, and the assertion fails the
		// test on timeout instead of returning silently.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	/** TaskDetailActivity's sign-in; returns an activity of the app */
	private Activity signIn() throws Exception {
		SdkManager.init(app, callback).sendRequest("APP_ID", "APP_KEY", "DEV_ID", "google");
		await(() -> result[0] != null);
		// A fresh activity is built after sign-in so it can host the SDK's views and start its
		// activities.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** TaskDetailActivity's sign-in, then its score wall */
	private WallActivity openWall() throws Exception {
		Activity host = signIn();
		WallController.getInstance(host).showWall();
		// showWall only starts an intent; the wall activity is built from it.
		Intent started = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(WallActivity.class, started).setup().get();
	}

	private static String pageCall(WallActivity wall) {
		// Page calls are seen only as the last URL the wall's WebView loaded, so each check reads
		// it right after the call under test.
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
		// Empty credentials still succeed, and the stored uuid, app id and key from the first
		// sign-in are kept.
		sdk.sendRequest("", "", "", "");
		await(() -> result[0] != null);
		assertEquals("ok", result[0]);
		assertEquals(uuid, DeviceUtil.getUuid(app));
		assertEquals("APP_ID", DeviceUtil.getAppId(app));
		assertEquals("APP_KEY", DeviceUtil.getAik(app));

		sdk.release();
		// release reports an exit event for this device.
		await(() -> server.events(uuid).contains("exit"));
	}

	@Test
	public void signInWithoutServerCallsBackTheError() throws Exception {
		// With the server stopped, sign-in reports error 400 through onError.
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
			// Every declared method of each bridge must carry @JavascriptInterface, since WebView
			// exposes only annotated methods to the page.
			for (Method m : web.getJavascriptInterface(name).getClass().getDeclaredMethods()) {
				assertNotNull(name + "." + m.getName(), m.getAnnotation(JavascriptInterface.class));
			}
		}
		// Finishing the page load makes the wall call onPageReady(0) once the looper runs.
		web.getWebViewClient().onPageFinished(wall.webView, web.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onPageReady(0)", pageCall(wall));
	}

	@Test
	public void pageLoadErrorIsLoggedAndShowsTheErrorPage() throws Exception {
		WallActivity wall = openWall();
		// Error code -2 swaps in the bundled web404 page, starts no activity and logs event 1099
		// to the server.
		shadowOf(wall.webView).getWebViewClient().onReceivedError(wall.webView, -2, "down", "x");
		assertEquals("file:///android_asset/web404.html", pageCall(wall));
		assertNull(shadowOf(app).getNextStartedActivity());
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("event:1099"));
	}

	@Test
	public void downloadFromTheWallOpensTheInstaller() throws Exception {
		WallActivity wall = openWall();
		ShadowWebView web = shadowOf(wall.webView);
		// getAdList returns the query string; the test fetches the list itself with it to learn
		// the first ad's fields.
		String q = ((ListQueryBridge) web.getJavascriptInterface("listQuery")).getAdList("10", "1", "0", "0");
		JSONObject ad = new JSONObject(new String(HttpClient.read(new URL(server.url()
				+ "/EScore_Service/visit/page_adlistE.do?q=" + q).openStream()), "UTF-8"))
				.getJSONObject("data").getJSONArray("adList").getJSONObject(0);
		DownloadBridge download = (DownloadBridge) web.getJavascriptInterface("download");
		download.startDownload(ad.getString("resourceUrl"), ad.getString("id"), ad.getString("title"),
				ad.getString("packageName"), "0", ad.getLong("resourceSize"), 0, 1);
		// The download runs on SDK threads; its end is seen as the installer activity being
		// started.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(ImageLoader.getSavePath(app) + ad.getString("fileName"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved file must be exactly resourceSize bytes, and the page is told status 1.
		assertEquals(ad.getLong("resourceSize"), apk.length());
		assertEquals("javascript:updateStatus(" + ad.getInt("id") + ",1)", pageCall(wall));

		// a click on the downloaded item opens the installer again without downloading
		download.startDownload(ad.getString("resourceUrl"), ad.getString("id"), ad.getString("title"),
				ad.getString("packageName"), "0", ad.getLong("resourceSize"), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		// The second click finds the complete file, starts the installer at once and leaves the
		// item at status 2.
		assertEquals(2, wall.currentInfo.status);
	}

	@Test
	public void failedDownloadIsResetAndToldToThePage() throws Exception {
		WallActivity wall = openWall();
		((DownloadBridge) shadowOf(wall.webView).getJavascriptInterface("download")).startDownload(
				server.url() + "/EScore_Service/apk/missing.apk", "101", "app", "org.calnovia.demo.app101", "0", 10, 0, 1);
		// A missing apk resets the page to status 0 and drops the ad from the session cache.
		await(() -> "javascript:updateStatus(101,0)".equals(pageCall(wall)));
		assertFalse(AppLauncher.sessionCache.containsKey("101"));
		assertEquals(0, wall.currentInfo.status);
	}

	@Test
	public void downloadThatDoesNotStartIsNotMarkedDownloading() throws Exception {
		// an ad without download url: the download manager starts nothing
		WallInfo info = new WallInfo();
		info.id = 104;
		info.downloadInfo = new DownloadInfo();
		// Without a download URL the task starts nothing, so the status stays 0.
		WallTaskManager.withHandler(null).startTask(app, info);
		assertEquals(0, info.status);
	}

	@Test
	public void downloadWithScoreTypeAndOneParameterStarts() throws Exception {
		WallActivity wall = openWall();
		((DownloadBridge) shadowOf(wall.webView).getJavascriptInterface("download")).startDownload(
				server.url() + "/EScore_Service/apk/app101.apk", "101", "app", "org.calnovia.demo.app101", "0,7", 4096, 0, 1);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(apk("app101.apk"), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void installedAppIsCreditedAndToldToThePage() throws Exception {
		WallActivity wall = openWall();
		// the wall's downloaded item, as DownloadStartTask registers it once its file is complete
		WallInfo info = new WallInfo();
		info.id = 102;
		info.packageName = "org.calnovia.demo.app102";
		info.status = 2;
		// The wall's handler is passed in so the credit can reach this wall's page.
		WallTaskManager.withHandler(wall.handler);
		WallTaskManager.startDownload(wall, info, true);
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		// the system's broadcast, to the receiver the manifest names for it (Robolectric registers
		// manifest receivers without their data scheme, so sendBroadcast would not reach it)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
			if (receiver.activityInfo.name.startsWith("org.calnovia.")) {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
			}
		}
		// The install credit shows up as onCredit(0,0) on the page and as a credit:102 event on
		// the server, and the item leaves the session cache.
		await(() -> "javascript:onCredit(0,0)".equals(pageCall(wall)));
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("credit:102"));
		assertFalse(AppLauncher.sessionCache.containsKey("102"));
	}

	@Test
	public void notificationBroadcastsCancelTheDownload() throws Exception {
		// Each pair is a broadcast action and the extra that carries the ad id.
		String[][] cases = { { "com.emar.escore.sdk.NOTIFY_CANCEL", "notify_clear_id" },
				{ "com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL", "notify_downloading_id" } };
		for (String[] c : cases) {
			WallInfo info = new WallInfo();
			info.id = 103;
			info.status = 1;
			info.downloadInfo = new DownloadInfo();
			info.downloadInfo.dir = ImageLoader.getSavePath(app);
			info.downloadInfo.fileName = "app103.apk";
			File part = new File(info.downloadInfo.dir, "app103.apk");
			// An empty partial file, which the cancel must delete.
			new FileOutputStream(part).close();
			WallTaskManager.startDownload(app, info, true);
			app.sendBroadcast(new Intent(c[0]).putExtra(c[1], 103));
			// Cancelling removes the ad from the session cache, resets the status to 0 and deletes
			// the partial file.
			await(() -> !AppLauncher.sessionCache.containsKey("103"));
			assertEquals(0, info.status);
			assertFalse(part.exists());
		}
	}

	private Uri apk(String fileName) {
		// The Uri the installer intent is expected to carry for a downloaded file name.
		return Uri.fromFile(new File(ImageLoader.getSavePath(app) + fileName));
	}

	@Test
	public void bannerShowsTheFirstAdAndItsClickDownloads() throws Exception {
		Activity host = signIn();
		// the running task BannerModel looks at: the app's activity on top
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = host.getComponentName();
		// With the host activity as the top task, BannerModel treats the app as in the foreground.
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		BannerController banner = BannerController.getInstance(host, callback);
		BannerFlipper view = banner.createView();
		banner.show(view);
		// Code 4:0 marks the banner as loaded.
		await(() -> calls.contains("4:0"));
		BannerModel.threadCount++; // ends the refresh loop
		// The first child of the flipper's current view holds the ad image.
		ImageView ad = (ImageView) ((ViewGroup) view.getCurrentView()).getChildAt(0);
		assertNotNull(ad.getDrawable());
		// Showing the banner reports ad 101 as event 6.
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("report:6:101"));
		// ad 101 is an app download
		ad.performClick();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(apk("app101.apk"), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void interstitialPreloadsThenShowsAndCloses() throws Exception {
		Activity host = signIn();
		PlaqueDispatcher plaque = PlaqueDispatcher.getInstance(host, callback);
		plaque.showPlaque(0);
		// 5:1000 reports that the interstitial has been preloaded; showCachedPlaque then shows it
		// without another fetch.
		await(() -> calls.contains("5:1000"));
		plaque.showCachedPlaque(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The ad image is found by the view id 123.
		ImageView ad = dialog.findViewById(123);
		assertNotNull(ad.getDrawable());
		ViewGroup frame = (ViewGroup) ad.getParent();
		assertNotNull(frame.getBackground()); // plaquebg.png
		frame.getChildAt(1).performClick(); // the close button
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The full callback order: sign-in, preload, shown, closed.
		assertEquals("[0:0, 5:1000, 5:1001, 5:1002]", calls.toString());
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("report:6:101"));
	}

	@Test
	public void scoreQueryAndSpendAnswerFromTheServer() throws Exception {
		signIn();
		WallController.getInstance(app).queryScore(app, callback);
		// The query answers with 1:0, and the message it carries is compared with the expected
		// text.
		await(() -> calls.contains("1:0"));
		assertEquals("积分", result[1]);
		WallController.getInstance(app).consumeScore(app, callback, 5);
		await(() -> calls.contains("2:1002")); // not enough points
	}

	@Test
	public void recommendWallOpensWithItsBadgeOncePerDay() throws Exception {
		Activity host = signIn();
		FrameLayout parent = new FrameLayout(host);
		View button = new View(host);
		parent.addView(button);
		WallLauncher launcher = WallLauncher.getInstance(host);
		launcher.showBadge(host, button);
		// showBadge re-parents the button, so the badge sits next to it as child 1 of the new
		// parent.
		BadgeView badge = (BadgeView) ((ViewGroup) button.getParent()).getChildAt(1);
		assertTrue(badge.isShown());
		// The badge shows a single digit from 5 to 9.
		assertTrue(badge.getText().toString().matches("[5-9]"));
		// Opening the wall hides the badge and starts WallActivity with pageType 1 and the
		// recommend page URL.
		launcher.openWallWithAnimation(0, 0, 0);
		assertFalse(badge.isShown());
		Intent wall = shadowOf(host).getNextStartedActivity();
		assertEquals(WallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(1, wall.getIntExtra("pageType", 0));
		assertTrue(wall.getStringExtra("url").endsWith("/EScore_Service/vm1/recommendwall.html"));
		assertTrue(wall.getStringExtra("url").startsWith("https://")); // WallActivity points it at the test server
		launcher.openWall();
		assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("pageType", 0));
		View other = new View(host);
		parent.addView(other);
		launcher.showBadge(host, other);
		// A second showBadge on another view leaves it in its parent, so no second badge is added.
		assertEquals(parent, other.getParent());
	}

	@Test
	public void adListsGiveAPageAndOpenTheClickedAd() throws Exception {
		Activity host = signIn();
		List<Integer> what = new Vector<Integer>();
		// Records the what of every message the managers post, in order.
		Handler handler = new Handler(Looper.getMainLooper(), m -> what.add(m.what));
		AdListManager reco = AdListManager.getInstance(host);
		// stop clears any state left over from earlier tests before start.
		reco.stop();
		reco.start(2, 1, handler);
		// what 4 is waited on as the signal that the list has arrived.
		await(() -> what.contains(4));
		List page = reco.flushReports();
		// Asking for 2 items gives a page of 2 ads and a page count of 2.
		assertEquals(2, page.size());
		assertEquals(2, reco.getPageCount());
		// Flushing reports the shown ids 101 and 102 in a single event.
		await(() -> server.events(DeviceUtil.getUuid(app)).contains("report:6:101,102"));
		assertNull(reco.flushReports()); // nothing shown since: no report without ids

		WallManager score = WallManager.getInstance(host);
		score.reset();
		what.clear();
		score.start(3, 1, handler);
		await(() -> what.contains(4));
		// The third ad of the score list, ad 103, is a web page, so clicking it starts WebActivity
		// on its URL.
		WallInfo webAd = (WallInfo) score.flushAdList().get(2);
		score.onAdClick(webAd); // ad 103 is a web page
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		assertEquals(server.url() + "/EScore_Service/ad/103.html", shadowOf(web.webView).getLastLoadedUrl());

		reco.openDetail((WallInfo) page.get(0));
		// openDetail passes the ad itself as the wallInfo extra.
		assertEquals(page.get(0), shadowOf(host).getNextStartedActivity().getParcelableExtra("wallInfo"));

		reco.onAdClick((WallInfo) page.get(1)); // ad 102 downloads
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(apk("app102.apk"), shadowOf(app).getNextStartedActivity().getData());
		// what 1 is posted when the download starts.
		assertTrue(what.contains(1));
	}

	@Test
	public void adListStoppedWhileLoadingKeepsNoAds() throws Exception {
		Activity host = signIn();
		List<Integer> what = new Vector<Integer>();
		AdListManager reco = AdListManager.getInstance(host);
		reco.start(2, 1, new Handler(Looper.getMainLooper(), m -> what.add(m.what)));
		// Stopped right after start, while the list is still on its way.
		reco.stop(); // the list is still on its way
		Field loader = AdListManager.class.getDeclaredField("fetchThread");
		loader.setAccessible(true);
		((Thread) loader.get(reco)).join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		// No list message is delivered after a stop, and no ads are kept.
		assertFalse(what.contains(4));
		List left = reco.flushReports();
		assertTrue(left == null || left.isEmpty());
	}

	@Test
	public void adDetailShowsTheAdAndDownloadsIt() throws Exception {
		Activity host = signIn();
		List<Integer> what = new Vector<Integer>();
		WallManager list = WallManager.getInstance(host);
		list.reset();
		list.start(3, 1, new Handler(Looper.getMainLooper(), m -> what.add(m.what)));
		await(() -> what.contains(4));
		list.openDetail((WallInfo) list.flushAdList().get(0));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The detail image loads asynchronously.
		await(() -> detail.image.getDrawable() != null);
		assertEquals("下载", detail.download.getText().toString());
		for (int i = 0; i < 2; i++) { // a downloaded ad (status 2) downloads and installs again
			detail.download.performClick();
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(apk("app101.apk"), shadowOf(app).getNextStartedActivity().getData());
			// After each click the item ends at status 2, which the next loop turn then clicks
			// again.
			await(() -> detail.info.status == 2);
		}
	}
}
