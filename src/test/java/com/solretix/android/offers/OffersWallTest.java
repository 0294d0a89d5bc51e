/*
 * Drives the offers wall and its big-screen dialog under Robolectric. Each test feeds JSON
 * messages into their callBack methods, the way the web page would. It then checks three kinds of
 * output: the URLs and javascript: calls the WebViews load (captured by the JsLog shadow), the
 * requests the local offers server logs, and Android effects such as dialogs, toasts and started
 * activities. setUp resets the shared log and URL list and makes AsyncTask work run inline on the
 * calling thread, and idle then drains the main looper. openWall goes through
 * AdManager.showAdOffers and builds OffersActivity from the intent that call starts, so the wall
 * sees the app id and user id set on the host.
 */
package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solretix.android.offers.stub.OffersServer;
import com.solretix.android.offers.webView.WebPageLauncher;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The offers wall as TaskDetailActivity opens it, played through the page's callBack against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OffersWallTest.JsLog.class)
public class OffersWallTest {
	/**
	 * Shared by all tests because TestOffersServer hands back the same instance each time, so its
	 * request log is cleared in setUp.
	 */
	static OffersServer server;

	/** Records every URL and javascript: call the WebViews get, in order. */
	@Implements(WebView.class)
	public static class JsLog extends ShadowWebView {
		/**
		 * Static, so it outlives each WebView and the static helpers js and setUp can reach it;
		 * synchronized so appends and reads from different threads do not interleave.
		 */
		static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		@Override
		protected void loadUrl(String url, Map<String, String> headers) {
			// Recorded before delegating, so the list keeps the exact load order and ShadowWebView
			// still tracks the load as usual.
			urls.add(url);
			super.loadUrl(url, headers);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestOffersServer.start();
		// The server lives across tests, so without this, sent() would count requests from earlier
		// tests.
		server.log().clear();
		JsLog.urls.clear();
		// Runs each AsyncTask's background work directly on the caller, so a request triggered by
		// callBack is already in the server log when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ActivityController<OffersActivity> openWall() {
		Activity host = Robolectric.setupActivity(Activity.class);
		TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
		// This device id becomes the user id, which reappears later as userid=860001 and in the pn
		// string ending in _860001.
		shadowOf(tm).setDeviceId("860001");
		AdManager.setAPPID(host, "YOUR_SOLRETIX_APP_ID");
		AdManager.setUserID(host, tm.getDeviceId());
		AdManager.showAdOffers(host);
		// showAdOffers only starts an intent; building the activity from that intent is what
		// actually creates the wall.
		ActivityController<OffersActivity> wall = Robolectric.buildActivity(OffersActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		// Lets the first page load and any posted work run before tests inspect the wall.
		idle();
		return wall;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void page(OffersActivity wall, String type, String data, String tab) {
		// data and data2 both get the same quoted value, data3 the tab, and data4 a fixed "x". For
		// example, page(wall, "page", "first", "first") sends
		// {"type":"page","data":"first","data2":"first","data3":"first","data4":"x"};
		// JSONObject.quote escapes any quotes inside data, such as a whole ad object.
		wall.callBack("{\"type\":\"" + type + "\",\"data\":" + JSONObject.quote(data) + ",\"data2\":"
				+ JSONObject.quote(data) + ",\"data3\":\"" + tab + "\",\"data4\":\"x\"}");
		idle();
	}

	/** The last javascript call of that name, its arguments URL-decoded. */
	private static String js(String name) throws Exception {
		// Scans from the end, so the most recent call of that name wins when the page has been
		// told the same thing several times.
		for (int i = JsLog.urls.size() - 1; i >= 0; i--) {
			if (JsLog.urls.get(i).startsWith("javascript:" + name + "(")) {
				// The arguments are URL-encoded in the loaded URL, so they are decoded to compare
				// them with plain text.
				return URLDecoder.decode(JsLog.urls.get(i), "UTF-8");
			}
		}
		// Returning an empty string instead of null lets contains/startsWith assertions fail
		// cleanly when no such call happened.
		return "";
	}

	private static List<Map<String, String>> sent(String path, String act) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : server.log()) {
			// A null act matches any request on the path. For example, sent("evh5.action", "1")
			// keeps only event requests whose act parameter is "1".
			if (request.get("path").endsWith(path) && (act == null || act.equals(request.get("act")))) {
				found.add(request);
			}
		}
		return found;
	}

	/** The device installs a launchable app. */
	private static ComponentName install(Context context, String pkg) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package, then one activity with a MAIN/LAUNCHER filter, so a launch intent
		// for the package can resolve to pkg + ".Main".
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		return main;
	}

	/** The app's process runs. */
	private static ActivityManager run(Context context, String pkg) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = pkg;
		// Replaces the whole process list with this one entry.
		shadowOf(am).setProcesses(Collections.singletonList(process));
		return am;
	}

	private static Activity host(String user) {
		Activity host = Robolectric.setupActivity(Activity.class);
		AdManager.setAPPID(host, "YOUR_SOLRETIX_APP_ID");
		AdManager.setUserID(host, user);
		return host;
	}

	/** The big-screen page calls back. */
	private static void big(String type, String data) {
		// Big-screen messages carry only type and data, unlike the wall's, which have four data
		// fields.
		WindowScreen.instance.callBack("{\"type\":\"" + type + "\",\"data\":" + JSONObject.quote(data) + "}");
		idle();
	}

	private static String ad(OffersActivity wall, int index) throws Exception {
		// Re-serialises the nth ad of the wall's current list, in the form a download message
		// carries.
		return new JSONArray(wall.ads).getJSONObject(index).toString();
	}

	@Test
	public void appAndUserIdGoWithEachRequestAlsoAfterARestart() throws Exception {
		OffersActivity wall = openWall().get();
		// Blanks the static user_ID by reflection, as a restarted process would have it. The
		// request must still carry 860001, so the id has to come from somewhere other than this
		// field.
		java.lang.reflect.Field memory = AdManager.class.getDeclaredField("user_ID");
		memory.setAccessible(true);
		memory.set(null, "");
		page(wall, "loadingfinsh", "", "");
		Map<String, String> request = sent("swh5.action", null).get(0);
		assertEquals("YOUR_SOLRETIX_APP_ID", request.get("appid"));
		assertEquals("860001", request.get("userid"));
	}

	@Test
	public void wallShowsItsFirstAdPageThenEachTabPageByPage() throws Exception {
		OffersActivity wall = openWall().get();
		// The wall loads its index page first and shows the loading dialog until the page reports
		// loadingfinsh.
		assertTrue(JsLog.urls.contains(server.baseUrl() + "swadrs/index.html"));
		assertTrue(wall.loadingDialog.isShowing());
		page(wall, "loadingfinsh", "", "");
		assertFalse(wall.loadingDialog.isShowing());
		assertTrue(js("getad").contains("News Daily") && js("getad").contains("Puzzle Land"));
		assertTrue(js("rigthjf").startsWith("javascript:rigthjf('{"));
		// Sending the first tab twice moves it on one page: after that the list holds Weather
		// Sign-in and no longer holds News Daily.
		page(wall, "page", "first", "first");
		page(wall, "page", "first", "first");
		assertTrue(js("getad").contains("Weather Sign-in") && !js("getad").contains("News Daily"));
		assertEquals("javascript:forwardNoFun('first','x')", js("forwardNoFun"));
		// Switching to the second tab replaces the list with that tab's ads.
		page(wall, "page", "second", "second");
		assertTrue(js("getad").contains("Shop Guide") && !js("getad").contains("Weather"));
	}

	@Test
	public void backOnTheWallBeforeItsFirstAdPage() throws Exception {
		ActivityController<OffersActivity> controller = openWall();
		// A pause and resume before the page has finished loading must not prevent the first ad
		// page from arriving.
		controller.pause().resume();
		idle();
		page(controller.get(), "loadingfinsh", "", "");
		assertTrue(js("getad").contains("News Daily"));
	}

	@Test
	public void itemDetailDetailDialogAndWebPage() throws Exception {
		OffersActivity wall = openWall().get();
		// pageItem shows the item dialog and passes the URL to the page's showUrl.
		page(wall, "pageItem", server.baseUrl() + "offer.html?ids=104", "");
		assertTrue(wall.itemDialog.isShowing());
		assertEquals("javascript:showUrl('" + server.baseUrl() + "offer.html?ids=104')", js("showUrl"));
		page(wall, "closedItem", "", "");
		assertFalse(wall.itemDialog.isShowing());

		page(wall, "page", "second", "second");
		// On the second tab, ad 0 opens a native detail dialog whose WebView loads offer 104
		// directly.
		page(wall, "download", ad(wall, 0), "");
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertEquals(server.baseUrl() + "offer.html?ids=104", JsLog.urls.get(JsLog.urls.size() - 1));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
		idle();
		assertFalse(detail.isShowing());

		page(wall, "page", "third", "third");
		// On the third tab, ad 0 instead starts WebPageLauncher with offer 105's URL.
		page(wall, "download", ad(wall, 0), "");
		Intent web = shadowOf(wall).getNextStartedActivity();
		assertEquals(WebPageLauncher.class.getName(), web.getComponent().getClassName());
		assertEquals(server.baseUrl() + "offer.html?ids=105", web.getStringExtra("url"));
	}

	@Test
	public void loadingDialogToastsUserKeyAndClosing() throws Exception {
		OffersActivity wall = openWall().get();
		page(wall, "loadingfinsh", "", "");
		// loadingstart shows the dialog whether data is "1" or "0", and a following page message
		// hides it again.
		page(wall, "loadingstart", "1", "");
		assertTrue(wall.loadingDialog.isShowing());
		page(wall, "page", "first", "first");
		assertFalse(wall.loadingDialog.isShowing());
		page(wall, "loadingstart", "0", "");
		assertTrue(wall.loadingDialog.isShowing());
		page(wall, "toast", "hello", "");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		page(wall, "getpn", "", "");
		// The pn value is the app id and the user id joined by an underscore.
		assertEquals("javascript:notifyAllPN('YOUR_SOLRETIX_APP_ID_860001')", js("notifyAllPN"));
		page(wall, "closed", "", "");
		assertTrue(wall.isFinishing());
		assertFalse(wall.loadingDialog.isShowing());
	}

	@Test
	public void noNetworkPageOffersSettingsAndBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the wall shows its offline page instead of the web wall.
		shadowOf(cm).setActiveNetworkInfo(null);
		OffersActivity wall = openWall().get();
		// Child 0 of the offline page is the message, child 1 opens the wireless settings, and
		// child 2 finishes the wall.
		ViewGroup page = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("亲~您的网络未连接！", ((TextView) page.getChildAt(0)).getText().toString());
		page.getChildAt(1).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(wall).getNextStartedActivity().getAction());
		page.getChildAt(2).performClick();
		idle();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void impressionsOnceEachAndClicksButNotForSignIn() {
		OffersActivity wall = openWall().get();
		page(wall, "showids", "101,102", "");
		// The repeated identical showids produces no second impression request.
		page(wall, "showids", "101,102", "");
		assertEquals(1, sent("evh5.action", "1").size());
		assertEquals("101,102", sent("evh5.action", "1").get(0).get("ids"));
		// A type "2" download sends no click event (act 2); only the type "1" one, ids 104, does.
		page(wall, "download", "{\"ids\":\"103\",\"type\":\"2\",\"action\":1}", "");
		page(wall, "download", "{\"ids\":\"104\",\"type\":\"1\",\"action\":1}", "");
		assertEquals(1, sent("evh5.action", "2").size());
		assertEquals("104", sent("evh5.action", "2").get(0).get("ids"));
	}

	@Test
	public void downloadInstallRunActivateThenTellThePage() throws Exception {
		ActivityController<OffersActivity> controller = openWall();
		OffersActivity wall = controller.get();
		page(wall, "loadingfinsh", "", "");
		String news = ad(wall, 0);
		// The same download is sent twice, first without the extra fields; the asserts expect one
		// toast, one installer intent and a single act 3 request.
		wall.callBack("{\"type\":\"download\",\"data\":" + JSONObject.quote(news) + "}");
		page(wall, "download", news, "");
		assertEquals("News Daily正在下载中...", ShadowToast.getTextOfLatestToast());
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer intent points at a non-empty file on disk.
		assertTrue(new File(installer.getData().getPath()).length() > 0);
		assertEquals("javascript:notifyAlter('com.example.news','downLoad')", js("notifyAlter"));
		assertEquals(1, sent("evh5.action", "3").size());

		// the device installs the app: it is reported and launched
		String pkg = "com.example.news";
		ComponentName main = install(wall, pkg);
		// Two seconds of looper time let the installed-package check run: act 4 is reported and
		// the app is launched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, sent("evh5.action", "4").size());
		assertEquals(pkg, shadowOf(wall).getNextStartedActivity().getComponent().getPackageName());

		// its activity runs on top: activated, the score earned
		ActivityManager am = run(wall, pkg);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main;
		// Activation needs the process running and its main activity as the top task; then act 5
		// is sent and the server credits 50 points.
		shadowOf(am).setTasks(Collections.singletonList(task));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, sent("evh5.action", "5").size());
		assertEquals(50, server.score("YOUR_SOLRETIX_APP_ID_860001"));
		assertEquals("获得50积分", ShadowToast.getTextOfLatestToast());

		// back on the wall: the page is told
		controller.pause().resume();
		idle();
		assertEquals("javascript:notifyActive('101#1')", js("notifyActive"));
		assertTrue(js("rigthjf").contains("\"c\":\"50\""));
		// Once the app is installed, a further download message launches it and sends no new act 3
		// request.
		page(wall, "download", news, "");
		assertEquals(pkg, shadowOf(wall).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(1, sent("evh5.action", "3").size());
	}

	@Test
	public void bigScreenShowsTheDaysAdsThenDownloadsInstallsAndActivates() throws Exception {
		Activity host = host("big-1");
		WindowScreen.initWindowScreen(host);
		idle();
		// initWindowScreen loads big.html before anything is shown.
		assertTrue(JsLog.urls.contains(server.baseUrl() + "swadrs/big.html"));
		WindowScreen.showWindowScreen(host);
		idle();
		assertTrue(WindowScreen.dialog.isShowing());
		String shown = js("bigshow");
		// Takes the text from the first '[' to the last ']' of the bigshow call as the JSON ad
		// array.
		JSONArray ads = new JSONArray(shown.substring(shown.indexOf('['), shown.lastIndexOf(']') + 1));
		WindowScreen.initWindowScreen(host);
		// A second init sends no second swh5big request.
		assertEquals(1, sent("swh5big.action", null).size());

		big("showids", "101,102,103");
		assertEquals("bigScreen", sent("evh5.action", "1").get(0).get("source"));
		big("download", ads.getJSONObject(0).toString());
		assertEquals(1, sent("evh5.action", "2").size());
		Intent installer = shadowOf(host).getNextStartedActivity();
		assertTrue(new String(Files.readAllBytes(Paths.get(installer.getData().getPath()))).startsWith("stand-in package"));
		assertEquals("javascript:notifyAlter('com.example.news','downLoad')", js("notifyAlter"));
		assertEquals(1, sent("evh5.action", "3").size());

		String pkg = "com.example.news";
		install(host, pkg);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, sent("evh5.action", "4").size());
		assertEquals(pkg, shadowOf(host).getNextStartedActivity().getComponent().getPackageName());
		run(host, pkg);
		// No top task is set here; with the process running, six seconds of looper time are enough
		// for act 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, sent("evh5.action", "5").size());
		assertEquals(50, server.score("YOUR_SOLRETIX_APP_ID_big-1"));
		assertEquals("获得50积分", ShadowToast.getTextOfLatestToast());
		big("download", ads.getJSONObject(3).toString()); // 104 opens its detail
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(server.baseUrl() + "offer.html?ids=104", JsLog.urls.get(JsLog.urls.size() - 1));
		big("download", ads.getJSONObject(4).toString()); // 105 opens its web page
		assertEquals(server.baseUrl() + "offer.html?ids=105", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
		// closedItem dismisses the whole big-screen dialog.
		big("closedItem", "");
		assertFalse(WindowScreen.dialog.isShowing());
	}

	@Test
	public void bigScreenShownAgainTheSameDayInANewProcessShowsNothing() {
		Activity host = host("big-2");
		// Today's date under window/showDate, with instance cleared as a new process would have
		// it, means the big screen is not requested again that day.
		com.solretix.android.offers.Config.putValue(host, "window", "showDate", AdUtil.getToday());
		WindowScreen.instance = null;
		WindowScreen.initWindowScreen(host);
		WindowScreen.showWindowScreen(host);
		idle();
		assertEquals(0, sent("swh5big.action", null).size());
	}

	@Test
	public void activationEarnsScoreToldToTheAppThenTotalQueriedAndSpent() throws Exception {
		Activity host = host("score-1");
		BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		// The listener records "total+added", e.g. "10+10" for a first credit of 10.
		AdManager.setAddScoreListener(host, (all, added) -> got.add(all + "+" + added));
		WindowScreen.initWindowScreen(host);
		install(host, "com.example.weather");
		// The app is already installed and the message names its package with action 8, so credit
		// arrives synchronously and poll() needs no timeout.
		big("download", "{\"ids\":\"103\",\"type\":\"2\",\"action\":8,\"pkg\":\"com.example.weather\"}");
		assertEquals("10+10", got.poll());

		assertEquals(10, AdManager.getSyncAllScore(host));
		// The synchronous total is also stored under allScore as a string.
		assertEquals("10", com.solretix.android.offers.Config.getString(host, "allScore"));
		AdManager.getAsyncAllScore(host, got::add);
		// The async query answers on another thread, hence the timed poll.
		assertEquals(10, got.poll(10, TimeUnit.SECONDS));
		SpendScoreListener spend = new SpendScoreListener() {
			public void ConsumptionSuccess(int allScore, int spent) {
				got.add(allScore + "-" + spent);
			}

			public void ConsumptionLose(String code) {
				got.add(code);
			}
		};
		// Spending 4 of 10 leaves 6 and reports "6-4".
		AdManager.spendScore(host, 4, spend);
		assertEquals("6-4", got.poll(10, TimeUnit.SECONDS));
		// Spending 7 of the remaining 6 fails with code 500002.
		AdManager.spendScore(host, 7, spend);
		assertEquals("500002", got.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void positionGoesWithRequestsAsTheLocationFields() {
		Activity host = host("pos-1");
		// Position is "latitude,longitude#province,city". Here the requests carry 39.90 and 116.40
		// and, from 110000 and 110100, province 11 and city 11.
		AdManager.setPosition(host, "39.90,116.40#110000,110100");
		AdManager.getSyncAllScore(host);
		Map<String, String> request = sent("csh5.action", null).get(0);
		assertEquals("39.90 116.40 11 11", request.get("latitude") + " " + request.get("longitude") + " "
				+ request.get("position_province") + " " + request.get("position_city"));
	}
}
