/*
 * Exercises TaskActivity, the task list reached from the home screen's rl_home_task row, against
 * the local TestServer, the score-wall AdServer and the offers server. Setup starts the program
 * through TestProgram, clicks into the list and waits until its progress layout is gone, so every
 * test starts with the first page loaded. Helpers click a row by task title, follow the activity
 * it starts, simulate a pull gesture, count successful home/list replies in the "zqh" log, and
 * point the API at a closed port to make requests fail. The tests cover the list contents and
 * refresh, each task kind's target screen and extras, the wall buttons, the report form, and the
 * web task's loading and error handling.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.TestProgram;
import com.bratador.TestServer;
import com.bratador.util.AppUtils;
import com.solretix.android.offers.OffersActivity;
import com.solretix.android.offers.TestOffersServer;

import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.view.WallActivity;
import org.calnovia.score.stub.AdServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	private AdServer scoreServer;
	private TaskActivity list;

	/** The score-wall SDK signs in as each task detail opens: its stand-in server is set first. */
	@Before
	public void openTaskList() throws Exception {
		scoreServer = new AdServer(0);
		System.setProperty("calnovia.server.url", scoreServer.url());
		TestOffersServer.start();
		// TestProgram.start() gives the main screen; clicking rl_home_task starts TaskActivity,
		// and follow() returns that started activity.
		TestProgram.start().findViewById(R.id.rl_home_task).performClick();
		list = TestProgram.follow();
		// The progress layout hides once the first list reply has been handled; the extra 100 ms
		// of looper time lets work posted after it run before a test reads the list.
		TestServer.idleUntil(() -> list.progressLayout.getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@After
	public void stopScoreServer() {
		// The server is stopped and its property cleared after every test, so the next setup binds
		// a fresh AdServer and no later test sees this URL.
		scoreServer.stop();
		System.clearProperty("calnovia.server.url");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(String title) {
		// Rows are found by name, not index. The list view counts its header rows first, so task i
		// sits at position header count + i: with one header, the third task (i = 2) is clicked at
		// position 3. Every task with that title is clicked.
		ListView rows = list.listView.getRefreshableView();
		for (int i = 0; i < list.tasks.size(); i++) {
			if (list.tasks.get(i).getName().equals(title)) {
				rows.performItemClick(null, rows.getHeaderViewsCount() + i, i);
			}
		}
	}

	/** Clicks the row of that title and opens the screen it starts. */
	private <T extends Activity> T open(String title) throws Exception {
		// The return type follows the caller's variable, e.g. TaskDetailActivity detail =
		// open(...).
		click(title);
		return TestProgram.follow();
	}

	/** A finger drags the list down from its top by dy and lets go. */
	private void pull(int dy) {
		// All events share one down time and event time. x stays at 100 while y goes 10, 50, 70,
		// then 10 + dy, and the finger lifts there, so pull(600) drags down to y 610.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {10, 50, 70, 10 + dy, 10 + dy};
		for (int i = 0; i < ys.length; i++) {
			list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		// One second of looper time lets the release, and the refresh it starts, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The app logs each successful list reply under "zqh" starting with "home/list 200 ". The
	 * count tells how many list loads have completed: 1 after setup and 2 after one pull.
	 */
	private static int listReplies() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zqh")) {
			n += item.msg.startsWith("home/list 200 ") ? 1 : 0;
		}
		return n;
	}

	/** The program is pointed at a port where no server listens, with no token yet. */
	private static void serverDown() throws Exception {
		// Binding port 0 asks the system for a free port. Closing the socket at once leaves
		// nothing listening there, so requests to that address are refused; the token is cleared
		// as well.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("bratador.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
		AppUtils.token = null;
	}

	@Test
	public void taskListShowsTheThreeKindsAndPullRefreshesWithTheLastUpdatedLabel() throws Exception {
		String[] titles = {"体验应用", "再次体验", "每日资讯", "本周活动", "积分墙一", "积分墙二", "积分墙3", "积分墙4", "积分墙5", "积分墙6"};
		// Titles and order must match the server's list exactly, and the first load must have
		// produced exactly one list reply.
		assertEquals(titles.length, list.tasks.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], list.tasks.get(i).getName());
		}
		assertEquals(View.VISIBLE, list.contentLayout.getVisibility());
		assertEquals(View.GONE, list.picHintLayout.getVisibility());
		assertEquals(1, listReplies());

		pull(600);
		TextView label = (TextView) list.listView.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		// The pull's sub-label is set as the refresh starts: the lastupdate string, then " : ",
		// then a time text checked only by its first two characters.
		assertTrue(label.getText().toString(), label.getText().toString().startsWith(list.getString(R.string.lastupdate) + " : 20"));
		// The refresh counts as done when a second list reply is logged; hasMore stays true
		// afterwards.
		TestServer.idleUntil(() -> listReplies() == 2);
		assertEquals(2, listReplies());
		assertTrue(list.hasMore);
	}

	@Test
	public void emptyRefreshClearsTheRowsAndAFailedOneAsksToPull() throws Exception {
		// Feeds TaskListCallback a page-1 reply directly, with the app, web and integral arrays
		// all empty, without going through the server.
		new TaskListCallback(list, 1).onResult(new JSONObject("{\"data\":{\"app\":[],\"web\":[],\"integral\":[]}}"), "", "");
		ListView rows = list.listView.getRefreshableView();
		// Rows are counted without the list's header and footer views, so 0 means every task row
		// was removed.
		assertEquals(0, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertEquals(list.getString(R.string.notask), list.msgView.getText().toString());
		assertEquals(View.VISIBLE, list.picHintLayout.getVisibility());

		// A refresh against the closed port fails; the message view then shows pullrefresh and
		// hasMore remains true.
		serverDown();
		pull(600);
		TestServer.idleUntil(() -> list.getString(R.string.pullrefresh).equals(list.msgView.getText().toString()));
		assertEquals(list.getString(R.string.pullrefresh), list.msgView.getText().toString());
		assertTrue(list.hasMore);
	}

	@Test
	public void eachKindOfTaskOpensItsScreen() throws Exception {
		// Each row holds the title clicked, the activity class expected, an extra key and its
		// value. App and web tasks carry "type" ("1" and "2"); the integral task carries "id" "2".
		Object[][] rows = {{"体验应用", AppActivity.class, "type", "1"}, {"本周活动", WebActivity.class, "type", "2"},
				{"积分墙二", TaskDetailActivity.class, "id", "2"}};
		for (Object[] row : rows) {
			click((String) row[0]);
			// getNextStartedActivity takes the intent off the queue, so each iteration reads only
			// the activity its own click started.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
			Bundle extras = started.getExtras();
			assertEquals(row[0], extras.getString("title"));
			assertEquals(row[3], extras.getString((String) row[2]));
		}
	}

	@Test
	public void useNowOpensTheWallOfTheTaskSourceAndDestroyReleasesTheSdks() throws Exception {
		// Titles of four wall tasks, each paired with the title of the AlertDialog its use-now
		// button must show.
		String[][] walls = {{"积分墙3", "Youmi offers wall"}, {"积分墙4", "Anwo offers wall"}, {"积分墙5", "Miidi offers wall"},
				{"积分墙6", "Waps offers wall"}};
		for (String[] wall : walls) {
			TaskDetailActivity detail = open(wall[0]);
			assertEquals(wall[0], ((TextView) detail.findViewById(R.id.tv_header_title)).getText().toString());
			detail.findViewById(R.id.rl_task_detail_usenow).performClick();
			idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(wall[1], shadowOf(dialog).getTitle().toString());
			// Dismissed so that the next iteration's getLatestDialog returns that iteration's own
			// dialog.
			dialog.dismiss();
		}

		click("积分墙一");
		// This detail is built with its own controller from the started intent, rather than
		// through open(), so the test can destroy it later.
		ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		TaskDetailActivity detail = controller.get();
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.adLayout)).getChildCount());
		// Waits until the preference file named by DeviceUtil.PREFS holds scoreShow "1"; the
		// default "0" keeps the wait going while the key is missing.
		TestServer.idleUntil(() -> "1".equals(detail.getSharedPreferences(DeviceUtil.PREFS, 0).getString("scoreShow", "0")));
		detail.findViewById(R.id.rl_task_detail_usenow).performClick();
		WallActivity scoreWall = TestProgram.follow();
		// The wall shows its page in a nested WebView; loaded() searches the whole decor view for
		// one whose last URL is the scorewall page on the AdServer.
		assertTrue(loaded(scoreWall.getWindow().getDecorView(), scoreServer.url() + "/EScore_Service/vm1/scorewall.html"));
		// The device uuid is read before destroy, because the AdServer records events per uuid and
		// destroying the detail must send "exit".
		String uuid = DeviceUtil.getUuid(detail);
		controller.destroy();
		TestServer.idleUntil(() -> scoreServer.events(uuid).contains("exit"));
		assertTrue(scoreServer.events(uuid).contains("exit"));

		open("积分墙二").findViewById(R.id.rl_task_detail_usenow).performClick();
		OffersActivity offersWall = TestProgram.follow();
		assertTrue(loaded(offersWall.getWindow().getDecorView(), System.getProperty("solretix.server.url") + "swadrs/index.html"));
	}

	private static boolean loaded(View view, String url) {
		// Depth-first search: a WebView matches when its last loaded URL equals url, and a
		// ViewGroup matches when any child does. The loop condition re-checks instanceof, so any
		// other view returns false without looping.
		if (view instanceof WebView) {
			return url.equals(shadowOf((WebView) view).getLastLoadedUrl());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (loaded(((ViewGroup) view).getChildAt(i), url)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void reportChecksBothFieldsThenSendsItAndCloses() throws Exception {
		TaskDetailActivity detail = open("积分墙一");
		idle();
		// Both buttons must end within the decor view's height, that is, be fully on screen: the
		// top y from getLocationInWindow plus the height must not exceed it.
		for (int id : new int[] {R.id.rl_task_detail_usenow, R.id.rl_task_detail_reportapp}) {
			View button = detail.findViewById(id);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			assertTrue(at[1] + button.getHeight() <= detail.getWindow().getDecorView().getHeight());
		}
		detail.findViewById(R.id.rl_task_detail_reportapp).performClick();
		ReportAppActivity report = TestProgram.follow();
		EditText name = (EditText) report.findViewById(R.id.ev_reportapp_appname);
		EditText reason = (EditText) report.findViewById(R.id.ev_reportapp_content);
		View submit = report.findViewById(R.id.rl_reportapp_suresubmit);
		name.setText("拼图");
		// The name is set but the reason is empty, so insertcontent is toasted.
		submit.performClick();
		assertEquals(report.getString(R.string.insertcontent), ShadowToast.getTextOfLatestToast());
		// new char[121] is 121 '\0' characters replaced with 'x'; that length triggers limitnumber
		// and the screen stays open.
		reason.setText(new String(new char[121]).replace('\0', 'x'));
		submit.performClick();
		assertEquals(report.getString(R.string.limitnumber), ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());

		reason.setText("诱导下载");
		submit.performClick();
		// A valid report is sent and the screen finishes; the toast carries the server's count for
		// this report, the first.
		TestServer.idleUntil(() -> report.isFinishing());
		assertEquals("举报已收到（第1条），我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webTaskLoadsItsPageAndAsksToReloadOnALoadError() throws Exception {
		WebActivity web = open("每日资讯");
		// The WebView is created only after the task request answers, so the test waits for it
		// before reading its URL.
		TestServer.idleUntil(() -> web.webView != null);
		String url = shadowOf(web.webView).getLastLoadedUrl();
		// The page URL is the API base plus home/web with the token, ending with the task's
		// "&type=1".
		assertTrue(url, url.startsWith(System.getProperty("bratador.api.url") + "home/web?token=") && url.endsWith("&type=1"));
		shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 100);
		assertEquals(View.VISIBLE, web.contentLayout.getVisibility());
		assertEquals(View.GONE, web.progressLayout.getVisibility());

		// A second page is loaded so that the reload target differs from the URL that fails.
		web.webView.loadUrl(url + "&page=2");
		// The error fires twice, answered first with the negative button and then with the
		// positive one; -2 is WebViewClient.ERROR_HOST_LOOKUP. Each time webRefresh is hidden and
		// the errreload dialog appears. After the positive answer the progress layout shows and
		// the task's first URL is loaded again, not the failed page=2.
		for (int button : new int[] {R.id.dialog_negative, R.id.dialog_positive}) {
			shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "down", url + "&page=2");
			assertEquals(View.GONE, web.webRefresh.getVisibility());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(web.getString(R.string.errreload), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals(View.VISIBLE, web.progressLayout.getVisibility());
		assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void webTaskWhoseRequestFailsShowsServerBusy() throws Exception {
		// With the API on a closed port, opening the web task toasts serverbusy; the content shows
		// and the progress hides instead of staying visible.
		serverDown();
		WebActivity web = open("本周活动");
		String busy = web.getString(R.string.serverbusy);
		TestServer.idleUntil(() -> ShadowToast.showedToast(busy));
		assertTrue(ShadowToast.showedToast(busy));
		assertEquals(View.VISIBLE, web.contentLayout.getVisibility());
		assertEquals(View.GONE, web.progressLayout.getVisibility());
	}
}
