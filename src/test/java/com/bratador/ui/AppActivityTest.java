/*
 * Exercises AppActivity's task lists and AppDetailActivity against the backend replacement: list
 * rows open the detail with the app's fields, a failed load shows the pull-to-refresh hint, an
 * installed or opened app is launched and rewarded, and a download can be paused, resumed, opened
 * and deleted. Type 1 is the app list and type 2 the try-again list. device() plays the phone's
 * part by installing a package with a launcher activity and placing it in the running task, and
 * installed() delivers the PACKAGE_ADDED broadcast the system would send.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.TestServer;
import com.bratador.broadcast.installBroadcast;
import com.bratador.ui.entity.TaskAppEntity;
import com.bratador.ui.service.DownloadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// A new account for each test, with the app pointed at the backend.
		TestServer.start();
	}

	/** AppActivity as the task list opens it, once its list has arrived. */
	private AppActivity open(String type) throws Exception {
		// The title and type extras as the task list passes them; type selects the list.
		Intent intent = new Intent(app, AppActivity.class).putExtra("title", "体验应用").putExtra("type", type);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		// The progress layout hides once the list reply is in.
		TestServer.idleUntil(() -> activity.progressLayout.getVisibility() == View.GONE);
		return activity;
	}

	private Intent click(AppActivity activity, int row) {
		ListView list = activity.listView.getRefreshableView();
		// Positions in the ListView count its header views, so the row index is shifted by them;
		// with one header, row 0 is position 1.
		list.performItemClick(null, list.getHeaderViewsCount() + row, row);
		// The intent the click started, or null when it started none.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The visibility of a row's not-signed marker. */
	private static int marker(AppActivity activity, int row) {
		ListView list = activity.listView.getRefreshableView();
		// A new row view built by the adapter, read only for its marker.
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.item_app_notsign).getVisibility();
	}

	/** The device's part: the package installed with a launcher, and in front. */
	private void device(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The package gets an activity with a MAIN and LAUNCHER filter, so a launch intent for it
		// resolves.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = front.baseActivity = main;
		// The running task list reports that activity as both top and base of the only task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
	}

	private void awaitToast(String text) throws Exception {
		// Up to three rounds of idleUntil, so a toast that takes longer than one round still
		// counts.
		for (int i = 0; i < 3 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appListOpensTheDetailWithTheAppsFields() throws Exception {
		AppActivity list = open("1");
		assertEquals(View.GONE, marker(list, 0));
		Intent detail = click(list, 0);
		// The detail intent carries 16 extras, the package among them.
		assertEquals(16, detail.getExtras().size());
		assertEquals("com.bratador.demo.weather", detail.getStringExtra("pkg"));
		AppDetailActivity screen = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		// The app is not installed, so the button reads download.
		assertEquals(app.getString(R.string.download), ((TextView) screen.findViewById(R.id.tv_download)).getText().toString());
	}

	@Test
	public void failedLoadShowsThePullRefreshHint() throws Exception {
		// The unreachable port, set after setUp's TestServer.start.
		System.setProperty("bratador.api.url", "http://127.0.0.1:1/");
		AppActivity activity = open("1");
		assertEquals(View.VISIBLE, activity.picHintLayout.getVisibility());
		assertEquals(app.getString(R.string.pullrefresh), activity.msgView.getText().toString());
	}

	@Test
	public void installedAppIsLaunchedRecordedAndRewarded() throws Exception {
		open("1");
		device("com.bratador.demo.weather");
		// The broadcast launches the installed package, records it as tried with appid 102, and a
		// reward toast follows.
		installed("com.bratador.demo.weather");
		awaitToast("体验天气成功，获得1.50元");
		assertEquals("com.bratador.demo.weather", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("102", DbUtils.create(app).findAll(TaskAppEntity.class).get(0).getAppid());

		// Rewarded, it is on the try-again list too; installed again, it is launched and timed once.
		open("2");
		installed("com.bratador.demo.weather");
		assertEquals("com.bratador.demo.weather", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void installed(String pkg) {
		// Robolectric registers the manifest's receivers with their actions only: the system's intent, with
		// the package as its data, goes to the receiver registered for PACKAGE_ADDED.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED))) {
			// Only installBroadcast gets the intent; other receivers for the same action are
			// skipped.
			if (receiver instanceof installBroadcast) {
				receiver.onReceive(app, added);
			}
		}
	}

	@Test
	public void detailOpensATriedAppAndRewardsItsExperience() throws Exception {
		// Row 1's detail intent is built before the puzzle package is installed.
		Intent detail = click(open("1"), 1);
		device("com.bratador.demo.puzzle");
		// A saved TaskAppEntity with appid 103 marks the puzzle app as tried, so the detail offers
		// open instead of download.
		TaskAppEntity tried = new TaskAppEntity();
		tried.setAppid("103");
		DbUtils.create(app).save(tried);
		AppDetailActivity screen = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		assertEquals(app.getString(R.string.open), ((TextView) screen.findViewById(R.id.tv_download)).getText().toString());
		// Opening from the detail rewards the experience.
		screen.findViewById(R.id.rl_appdetail_download).performClick();
		awaitToast("体验拼图成功，获得2.00元");
	}

	@Test
	public void tryAgainListLaunchesTheAppAndRewardsIt() throws Exception {
		AppActivity activity = open("2");
		assertEquals(View.VISIBLE, marker(activity, 0)); // not yet tried again
		device("com.bratador.demo.notes");
		// Clicking the row launches the installed app, and a reward toast follows.
		click(activity, 0);
		awaitToast("体验记事本成功，获得0.50元");
	}

	@Test
	public void downloadPausesResumesInstallsAndIsDeleted() throws Exception {
		AppActivity activity = open("1");
		Intent detail = click(activity, 0);
		AppDetailActivity screen = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		// Starting the download closes the detail; the download list is reached from the list
		// screen.
		screen.findViewById(R.id.rl_appdetail_download).performClick();
		assertTrue(screen.isFinishing());
		activity.findViewById(R.id.rl_app_downloads).performClick();
		// The new download is the last entry.
		int last = activity.downloadAdapter.getCount() - 1;
		DownloadInfo info = (DownloadInfo) activity.downloadAdapter.getItem(last);
		View row = activity.downloadAdapter.getView(last, null, null);
		// The first click on the state button pauses the download, leaving it CANCELLED.
		row.findViewById(R.id.btn_download_state).performClick();
		assertEquals(HttpHandler.State.CANCELLED, info.getState());
		// A second click resumes it; wait until the file has fully arrived.
		row.findViewById(R.id.btn_download_state).performClick();
		TestServer.idleUntil(() -> info.getState() == HttpHandler.State.SUCCESS);
		File file = new File(info.getFileSavePath());
		// The saved file's length equals the detail intent's size extra.
		assertEquals(Long.parseLong(detail.getStringExtra("size")), file.length());

		// getView is called again with the same row as convertView, so the row is bound to the
		// finished download.
		activity.downloadAdapter.getView(last, row, null).findViewById(R.id.btn_download_open).performClick();
		// Open starts an installer intent with the APK MIME type.
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		row.findViewById(R.id.btn_download_delete).performClick();
		// Delete asks for confirmation; the positive button removes the file and the entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertFalse(file.exists());
		// One entry fewer, so the count is back to last.
		assertEquals(last, activity.downloadAdapter.getCount());
	}
}
