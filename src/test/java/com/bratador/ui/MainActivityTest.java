/*
 * Drives MainActivity under Robolectric against the local TestServer. Each test starts from a
 * freshly set-up activity whose main looper has been drained, so the home page and sliding menu
 * are already laid out. Helpers read views by id, fetch the server's own copy of the home data
 * with the app's token, press the back key and report which fragment fills R.id.content. The tests
 * compare the screen with that server data, walk every menu row, check back handling and
 * recreation, read the app's "zqh" log for the first report, and send connectivity broadcasts to
 * check the delayed mobile-data toast.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bratador.TestServer;
import com.bratador.ui.fragment.AboutFragment;
import com.bratador.ui.fragment.AccountSettingFragment;
import com.bratador.ui.fragment.ExchangeRecordFragment;
import com.bratador.ui.fragment.GameCenterFragment;
import com.bratador.ui.fragment.IncomeRecordFragment;
import com.bratador.ui.fragment.MyGiftFragment;
import com.bratador.ui.fragment.MyHomeFragment;
import com.bratador.ui.fragment.MyMessageFragment;
import com.bratador.ui.fragment.TopListFragment;
import com.bratador.util.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Base URL of the TestServer started for this test; home() builds its request from it.
	 */
	private String base;
	/**
	 * Kept beside activity because recreate() hands back a new MainActivity, and every helper
	 * reads the activity field, so a test that recreates must reassign it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startMainScreen() throws Exception {
		// setup() takes the activity through create, start, resume and visible. Idling the main
		// looper afterwards runs work posted during those steps, so views and the first fragment
		// exist when a test begins.
		base = TestServer.start().baseUrl();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	private void waitForText(final int id, final String expected) throws Exception {
		// The condition is handed to TestServer.idleUntil and then asserted again. If the wait
		// ends without a match, assertEquals reports the expected and actual text rather than
		// failing silently later.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(id).getText().toString());
			}
		});
		assertEquals(expected, text(id).getText().toString());
	}

	/** The home data the server holds for the app's account, once the app has its token. */
	private JSONObject home() throws Exception {
		// The token is set by the app, not by the test, so the request waits for it; a query built
		// earlier would carry the text "null".
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppUtils.token != null;
			}
		});
		InputStream in = new URL(base + "home/home?token=" + AppUtils.token).openStream();
		// The "\\A" delimiter matches only the start of input, so next() returns the whole body as
		// one token; only its "data" object is kept.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
	}

	private Fragment shown() {
		// The fragment currently attached to the R.id.content container, or null when none is.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private void back() {
		// A full key press, down then up, as the platform would deliver it. Idling afterwards lets
		// any dialog or menu change the press posts take effect before the caller asserts.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homePageShowsBalanceIncomesAndBadgesFromTheServer() throws Exception {
		JSONObject home = home();
		// The expected balance goes through the app's own formatter, so the test does not depend
		// on its rounding. The wait also proves the server reply has been shown.
		waitForText(R.id.home_blance, AppUtils.formatTwoDecimals(home.getDouble("balance")));
		JSONObject mission = home.getJSONObject("incomes").getJSONObject("mission");
		// "%.2f" gives two decimals, e.g. a today value of 3.5 is expected as "3.50".
		assertEquals(String.format("%.2f", mission.getDouble("today")), text(R.id.home_tv_taskincoming_today).getText().toString());
		// On first show the title is bh_tv_myhome; choosing the home row later gives app_name
		// instead (see the next test).
		assertEquals(activity.getString(R.string.bh_tv_myhome), text(R.id.main_tv_nav_titilename).getText().toString());

		// Each menu row's circle shows when its tip count is not zero.
		JSONObject tips = home.getJSONObject("tips");
		// keys and circles are parallel arrays: index i of each belongs to the same menu row, so
		// both must keep the same order and length.
		String[] keys = {"home", "user", "income", "exchange", "game", "message", "present", "top", "about"};
		int[] circles = {R.id.ll_bh_circle_home, R.id.ll_bh_circle_accountsetting, R.id.ll_bh_circle_incomerecord,
				R.id.ll_bh_circle_exchangerecord, R.id.ll_bh_circle_gamecenter, R.id.ll_bh_circle_messagecenter,
				R.id.ll_bh_circle_mygift, R.id.ll_bh_circle_toplist, R.id.ll_bh_circle_about};
		int sum = 0;
		for (int i = 0; i < keys.length; i++) {
			sum += tips.getInt(keys[i]);
			// The key is the assert message, so a failure names the row. Example: home 0 and
			// message 2 expect the home circle GONE and the message circle VISIBLE.
			assertEquals(keys[i], tips.getInt(keys[i]) == 0 ? View.GONE : View.VISIBLE,
					activity.findViewById(circles[i]).getVisibility());
		}
		// The menu hint follows the sum of all tip counts. With message 2 and every other count 0,
		// the sum is 2 and the hint is VISIBLE; a sum of 0 expects GONE.
		assertEquals(sum == 0 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.ll_menu_msghint).getVisibility());
	}

	@Test
	public void eachMenuRowSwapsInItsPageAndTitle() {
		// Each row holds the menu row id, the expected title string, the fragment class put in
		// R.id.content, and the visibility of rl_refresh on that page. Home comes last, right
		// after about, so the check after the loop can see about's highlight cleared.
		Object[][] rows = {
				{R.id.bh_rl_accountsetting, R.string.bh_tv_accountsetting, AccountSettingFragment.class, View.VISIBLE},
				{R.id.bh_rl_incomerecord, R.string.bh_tv_incomerecord, IncomeRecordFragment.class, View.GONE},
				{R.id.bh_rl_exchangerecord, R.string.bh_tv_exchangerecord, ExchangeRecordFragment.class, View.GONE},
				{R.id.bh_rl_gamecenter, R.string.bh_tv_gamecenter, GameCenterFragment.class, View.VISIBLE},
				{R.id.bh_rl_mymessage, R.string.bh_tv_mymessage, MyMessageFragment.class, View.GONE},
				{R.id.bh_rl_mygift, R.string.bh_tv_mygift, MyGiftFragment.class, View.GONE},
				{R.id.bh_rl_toplist, R.string.bh_tv_toplist, TopListFragment.class, View.GONE},
				{R.id.bh_rl_about, R.string.bh_tv_about, AboutFragment.class, View.GONE},
				{R.id.bh_rl_myhome, R.string.app_name, MyHomeFragment.class, View.VISIBLE}};
		for (Object[] row : rows) {
			// The rows live in the sliding menu, so it is opened before every click, and the click
			// must close it again.
			activity.findViewById(R.id.rl_menu).performClick();
			assertTrue(activity.getSlidingMenu().isMenuShowing());
			View rowView = activity.findViewById((Integer) row[0]);
			rowView.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(activity.getSlidingMenu().isMenuShowing());
			assertEquals(activity.getString((Integer) row[1]), text(R.id.main_tv_nav_titilename).getText().toString());
			assertEquals(row[2], shown().getClass());
			assertNotNull(shown().getView());
			assertEquals(row[3], activity.findViewById(R.id.rl_refresh).getVisibility());
			// The chosen row's background switches to menu_bg_pressed.
			assertEquals(R.drawable.menu_bg_pressed, shadowOf(rowView.getBackground()).getCreatedFromResId());
		}
		// Selecting home put the previously chosen row, about, back on the normal bh_menu_item
		// background.
		assertEquals(R.drawable.bh_menu_item,
				shadowOf(activity.findViewById(R.id.bh_rl_about).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backClosesTheMenuElseAsksBeforeExiting() {
		// Back with the menu open only closes it; getLatestDialog stays null because no dialog has
		// been shown in this test.
		activity.findViewById(R.id.rl_menu).performClick();
		back();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertNull(ShadowDialog.getLatestDialog());

		// With the menu closed, back asks isexit; the negative button dismisses the dialog without
		// finishing the activity.
		back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.isexit), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// A third press raises a new dialog, which getLatestDialog now returns; its positive
		// button finishes the activity.
		back();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedScreenStartsAgainOnItsHomePage() {
		// Each page is chosen on the current instance and the activity is then recreated; the new
		// instance must open on MyHomeFragment rather than keep the chosen page.
		for (int row : new int[] {R.id.bh_rl_toplist, R.id.bh_rl_gamecenter, R.id.bh_rl_about, R.id.bh_rl_accountsetting}) {
			activity.findViewById(row).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// get() on the controller returned by recreate() is the new activity; assigning it
			// keeps shown() and findViewById pointed at the live screen.
			activity = controller.recreate().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(MyHomeFragment.class, shown().getClass());
		}
	}

	@Test
	public void masterReportReachesHomeFirst() throws Exception {
		// Waits until the app has logged a 200 reply for home/first. The reply text is the assert
		// message, so a failure shows what the server returned.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return firstReply() != null;
			}
		});
		assertTrue(firstReply(), firstReply().contains("\"ret\":\"0\""));
	}

	/**
	 * Scans the "zqh" log in order and returns the first message starting "home/first 200 ", or
	 * null while none has been logged.
	 */
	private String firstReply() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zqh")) {
			if (item.msg.startsWith("home/first 200 ")) {
				return item.msg;
			}
		}
		return null;
	}

	@Test
	public void mobileDataWithoutWifiToastsAfterSixSeconds() {
		// The static session fields are filled before the broadcast, so the receiver runs with an
		// account, user id and token in place.
		AppUtils.account = "100001";
		AppUtils.userId = "7200";
		AppUtils.token = "token";
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported disconnected and mobile connected; the arguments are detailed state,
		// type, subtype 0, available true, and state.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Counting from here keeps toasts shown during setup out of the check.
		int toasts = ShadowToast.shownToastCount();

		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The toast is delayed: none after 5 seconds of looper time, and after one more second the
		// latest toast carries the mobile-network text.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(toasts, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("赚钱花提示当前使用2G/3G/4G网络", ShadowToast.getTextOfLatestToast());

		// A device without Wi-Fi has no state for it: nothing to say, and no crash.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// A second broadcast with no Wi-Fi info: six seconds later the count is still one above
		// the start, so only the first toast was shown.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
