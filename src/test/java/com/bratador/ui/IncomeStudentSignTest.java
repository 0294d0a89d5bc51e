/*
 * Runs the income-record pages, the students screen and the daily sign-in screen from a started
 * program, checking views, toasts, the clipboard and dialogs against the test server's account.
 * start() runs before each test and reads base from bratador.api.url after TestProgram.start(), so
 * base is the server the program is using. Tests redirect that property to DEAD, or to
 * emptyServer()'s own server, to reach the failure and empty states. stop() shuts that extra
 * server after each test. until() is the shared wait-and-assert step, used by toast() and
 * throughout the tests.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bratador.TestProgram;
import com.bratador.TestServer;
import com.bratador.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;

/** Income records (menu row), students and daily sign-in (home shortcuts), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class IncomeStudentSignTest {
	/**
	 * The two income lists: task awards, which show first, and student detail.
	 */
	private static final int AWARDS = R.id.incomerecord_pulltorefresh_taskaward, STUDENTS = R.id.incomerecord_pulltorefresh_studentdetail;
	private static final String DEAD = "http://127.0.0.1:1/";
	private MainActivity main;
	private String base;
	/**
	 * Set only by emptyServer(); it stays null otherwise, which stop() checks.
	 */
	private HttpServer empty;

	@Before
	public void start() throws Exception {
		main = TestProgram.start();
		base = System.getProperty("bratador.api.url");
	}

	@After
	public void stop() {
		if (empty != null) {
			empty.stop(0);
		}
	}

	/** Points the app at a server that answers every path with an empty list. */
	private void emptyServer() throws Exception {
		// Port 0 lets the system choose a free loopback port, which is read back below to build
		// the address.
		empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			// Every path answers 200 with ret "0" and an empty data array; the tests expect that
			// to produce empty hints and a failed share.
			byte[] body = "{\"ret\":\"0\",\"data\":[]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		System.setProperty("bratador.api.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// The plain assertion after idleUntil makes a condition that is still false after the wait
		// fail the test here.
		TestServer.idleUntil(condition);
		assertTrue(condition.call());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void toast(int id) throws Exception {
		String expected = main.getString(id);
		until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Adapter rows(int id) {
		// Unwraps the HeaderViewListAdapter so counts and positions refer to the app's own rows,
		// without header views; null means the list has not been loaded yet.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) ((PullToRefreshListView) main.findViewById(id)).getRefreshableView().getAdapter();
		return rows == null ? null : rows.getWrappedAdapter();
	}

	/** A finger drawn from (x0, y0) to (x1, y1). */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// i = -1 is ACTION_DOWN at the start, 0 to 10 are moves at fraction i/10 of the way, and
		// 11 is ACTION_UP at the end, where f clamps to 1: 13 events in all.
		for (int i = -1; i <= 11; i++) {
			int action = i < 0 ? MotionEvent.ACTION_DOWN : i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = Math.max(0, Math.min(i, 10)) / 10f;
			// Uses down time 0 and the current uptime as event time; the main looper is idled
			// after each event so the views react between moves.
			view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Pulls the list down past its header and lets go; the header shows when it was last updated. */
	private void pull(int id) {
		View list = main.findViewById(id);
		// Drags from y = 40 down by 90% of the list's height; for a 1000-pixel list that is y = 40
		// to 940.
		drag(list, 100, 40, 100, 40 + list.getHeight() * 0.9f);
		assertTrue(text(list, R.id.pull_to_refresh_sub_text).startsWith(main.getString(R.string.lastupdate) + " : "));
	}

	private void call(String path) throws Exception {
		// The path has to end in ? or &, because the token is appended directly, as in
		// "home/dailysign?"; the response is only opened and closed.
		new URL(base + path + "token=" + AppUtils.token).openStream().close();
	}

	private void openIncomeRecords() {
		main.findViewById(R.id.rl_menu).performClick();
		main.findViewById(R.id.bh_rl_incomerecord).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void incomeRecordsLoadEachTabRefreshAndHandTheSwipeToThePager() throws Exception {
		openIncomeRecords();
		until(() -> rows(AWARDS) != null);
		Adapter awards = rows(AWARDS);
		// A new account has two task awards, and the first row carries the date header.
		assertEquals(2, awards.getCount());
		View row = awards.getView(0, null, null);
		assertEquals("应用体验-首次体验-记事本", text(row, R.id.tv_incomerecord_name));
		assertEquals("1.00", text(row, R.id.tv_incomerecord_money));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_incomerecord_header).getVisibility());
		// The student list has no adapter until its tab is first shown.
		assertNull(rows(STUDENTS));

		// The student tab loads when first shown, and is marked.
		int red = main.getResources().getColor(R.color.red_text);
		main.findViewById(R.id.rl_incomerecord_studentdetail).performClick();
		until(() -> rows(STUDENTS) != null);
		row = rows(STUDENTS).getView(0, null, null);
		assertEquals("徒弟100000", text(row, R.id.tv_incomerecord_money));
		assertEquals(red, ((TextView) main.findViewById(R.id.tv_incomerecord_studentdetail)).getCurrentTextColor());
		assertEquals(View.GONE, main.findViewById(R.id.ll_incomerecord_line_taskaward).getVisibility());

		// Past the first page the pager takes a swipe to the right; on the first page the menu does.
		View pager = main.findViewById(R.id.vp_incomerecord);
		// The drags run along the pager's vertical centre, from 20 px inside its left edge to 20
		// px inside its right, and go through the decor view so the sliding menu can intercept
		// them.
		int[] at = new int[2];
		pager.getLocationOnScreen(at);
		View window = main.getWindow().getDecorView();
		float y = at[1] + pager.getHeight() / 2f;
		drag(window, at[0] + 20, y, at[0] + pager.getWidth() - 20, y);
		// The first drag, made from the student page, moves the pager back to the task-award tab,
		// whose underline and red label return.
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_incomerecord_line_taskaward).getVisibility());
		assertEquals(red, ((TextView) main.findViewById(R.id.tv_incomerecord_taskaward)).getCurrentTextColor());
		// This second drag starts on the first page, so the sliding menu takes it and opens.
		drag(window, at[0] + 20, y, at[0] + pager.getWidth() - 20, y);
		assertTrue(main.getSlidingMenu().isMenuShowing());

		// Two more awards today: a pull brings them, under one date header, and stamps the label.
		call("home/dailysign?");
		call("home/appinstall?appId=102&");
		pull(AWARDS);
		// Dailysign and appinstall add one award each, 2 + 2 = 4 rows; row 1 hides its header
		// because it falls on row 0's date.
		until(() -> rows(AWARDS).getCount() == 4);
		awards = rows(AWARDS);
		assertEquals(View.VISIBLE, awards.getView(0, null, null).findViewById(R.id.rl_incomerecord_header).getVisibility());
		assertEquals(View.GONE, awards.getView(1, null, null).findViewById(R.id.rl_incomerecord_header).getVisibility());
	}

	@Test
	public void incomeRecordsShowTheEmptyAndFailureHints() throws Exception {
		// The empty server is in place before the page opens, so both lists' first loads get empty
		// data.
		emptyServer();
		openIncomeRecords();
		View awardHint = main.findViewById(R.id.content_pichint_taskaward);
		until(() -> awardHint.getVisibility() == View.VISIBLE);
		// The task-award list has its own empty message; the student list uses the general nodata
		// text.
		assertEquals(main.getString(R.string.notaskaward), text(awardHint, R.id.tv_msg));
		main.findViewById(R.id.rl_incomerecord_studentdetail).performClick();
		View studentHint = main.findViewById(R.id.content_pichint_studentdetail);
		until(() -> studentHint.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.nodata), text(studentHint, R.id.tv_msg));

		// With the address failing, a pull on the student list replaces the empty message with the
		// pull-to-refresh hint.
		System.setProperty("bratador.api.url", DEAD);
		pull(STUDENTS);
		until(() -> main.getString(R.string.pullrefresh).equals(text(studentHint, R.id.tv_msg)));
	}

	private View openStudents() throws Exception {
		main.findViewById(R.id.rl_home_student).performClick();
		View root = TestProgram.follow().getWindow().getDecorView();
		// Waits until the student count reads 1, showing the summary has loaded, then returns the
		// screen's root view.
		until(() -> "1".equals(text(root, R.id.tv_student_sum)));
		return root;
	}

	@Test
	public void studentsShowTheSummaryCopyBothLinksAndOpenTheSharePanel() throws Exception {
		View root = openStudents();
		assertEquals("0.50", text(root, R.id.tv_student_totalmoney));
		// The promotion link is built from base and the account: base + "spread?master=" +
		// account.
		assertEquals(base + "spread?master=" + AppUtils.account, text(root, R.id.ev_student_promotionlink));
		assertEquals("徒弟每次获得奖励，师傅额外得到10%", text(root, R.id.tv_student_title_promotiondetial));
		assertEquals(main.getString(R.string.makeapk), text(root, R.id.tv_student_copymake));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

		// The copy row puts the promotion link on the clipboard and confirms with a toast.
		root.findViewById(R.id.rl_student_copy).performClick();
		assertEquals(text(root, R.id.ev_student_promotionlink), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		toast(R.string.copysuccess);

		// The download link is made first, then copied.
		root.findViewById(R.id.rl_student_copydl).performClick();
		// The first click asks the server to make the download link; once it arrives, the label
		// turns from makeapk to copy, and only the second click copies it.
		toast(R.string.getshareapking);
		String dl = base + "files/spread-" + AppUtils.account + ".apk";
		until(() -> dl.equals(text(root, R.id.ev_student_promotionlinkdl)));
		assertEquals(main.getString(R.string.copy), text(root, R.id.tv_student_copymake));
		root.findViewById(R.id.rl_student_copydl).performClick();
		assertEquals(dl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		toast(R.string.copysuccess);

		// The share request shows a toast first, then an alert dialog listing six share targets.
		root.findViewById(R.id.rl_student_getstudent).performClick();
		toast(R.string.getshareinfoing);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals(6, share.getListView().getAdapter().getCount());
	}

	@Test
	public void studentsHintReloadsAndAnEmptyShareToastsItsFailure() throws Exception {
		View root = openStudents();

		// With the address failing, the refresh button's reload hides the content table and shows
		// the tap-to-refresh hint.
		System.setProperty("bratador.api.url", DEAD);
		root.findViewById(R.id.rl_refresh).performClick();
		View hint = root.findViewById(R.id.content_pichint);
		until(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.clickrefresh), text(root, R.id.tv_msg));
		assertEquals(View.GONE, root.findViewById(R.id.tl_student_content).getVisibility());

		System.setProperty("bratador.api.url", base);
		// Tapping the hint reloads from the restored server and brings the content back.
		hint.performClick();
		until(() -> root.findViewById(R.id.tl_student_content).getVisibility() == View.VISIBLE);

		// The empty data array from the share request leads to the failure toast.
		emptyServer();
		root.findViewById(R.id.rl_student_getstudent).performClick();
		toast(R.string.getshareinfofail);
	}

	private int signRequests() {
		int n = 0;
		// Counts "zqh" log lines that start with "dailysign onStart", one per sign-in request the
		// screen starts; this separates a real request from a refusal made in the app.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zqh")) {
			n += item.msg.startsWith("dailysign onStart") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void dailySignShowsTheAdSignsOnceADayAndTheServerRefusesASecond() throws Exception {
		main.findViewById(R.id.rl_home_dailysign).performClick();
		Activity screen = TestProgram.follow();
		View root = screen.getWindow().getDecorView();
		assertEquals(main.getString(R.string.signnow), text(root, R.id.rl_tv_dailysign_sign));
		// The screen puts one ad view into adLayout when it opens.
		assertEquals(1, ((ViewGroup) root.findViewById(R.id.adLayout)).getChildCount());

		// Signing shows the ad dialog at once; success earns 0.20, turns the label to todaysigned
		// and stores today's date under SIGN_DATE.
		root.findViewById(R.id.rl_dailysign_sign).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		until(() -> "签到成功，获得0.20元".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.todaysigned), text(root, R.id.rl_tv_dailysign_sign));
		assertEquals(AppUtils.getCurrentDate(), AppUtils.getPreference(screen, "SIGN_DATE"));

		// The same day: the ad again, no request.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Because today's date is stored, the second click only shows the ad, and the request
		// count stays at 1.
		root.findViewById(R.id.rl_dailysign_sign).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, signRequests());

		// Opened again it shows today's sign; with the stored date gone the server refuses a second.
		main.findViewById(R.id.rl_home_dailysign).performClick();
		screen = TestProgram.follow();
		View again = screen.getWindow().getDecorView();
		assertEquals(main.getString(R.string.todaysigned), text(again, R.id.rl_tv_dailysign_sign));
		// Clearing the SIGN_DATE preferences removes the stored date, so the click sends a second
		// request (count 2), which the server refuses as already signed today.
		screen.getSharedPreferences("SIGN_DATE", 0).edit().clear().commit();
		again.findViewById(R.id.rl_dailysign_sign).performClick();
		assertEquals(2, signRequests());
		until(() -> "code:1 info:今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
