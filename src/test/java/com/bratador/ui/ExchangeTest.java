/*
 * Drives the exchange screen and the exchange-record pages of the running app in Robolectric
 * against a local test server, comparing what the user sees with what the server reports. Each
 * test first calls start(), which fills base and main and waits for the home balance.
 * openExchange() keeps the launching intent in started so the exchange screen's result can later
 * be handed back to main. The app's server address comes from the bratador.api.url property, so a
 * test sets it to DEAD to make requests fail and back to base to restore them. server() reads or
 * changes the account's state directly, as another device would.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.TestProgram;
import com.bratador.TestServer;
import com.bratador.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	/**
	 * Loopback port 1; the tests point the app here when they want its requests to fail, which
	 * brings up the load-failure hints.
	 */
	private static final String DEAD = "http://127.0.0.1:1/";
	private String base;
	private MainActivity main;
	private Intent started;

	/** The program from its start, the home page showing a new account's 11.50. */
	private void start() throws Exception {
		base = TestServer.start().baseUrl();
		main = TestProgram.start();
		// Waits until the home page shows 11.5, the app's form of a new account's 11.50, so every
		// test starts from a loaded home page.
		TestServer.idleUntil(() -> "11.5".equals(text(main, R.id.home_blance)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The server's answer to a path for the app's account (e.g. an exchange made on another device). */
	private JSONObject server(String pathAndQuery) throws Exception {
		// The token is joined with & when the path already has a query and with ? otherwise:
		// "home/home" becomes base + "home/home?token=…", while "user/setInfo?ali=a%40b.cn" gets
		// "&token=…".
		String url = base + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "token=" + AppUtils.token;
		// The \A delimiter makes Scanner return the whole body as one token, which is then parsed
		// as a single JSON object.
		return new JSONObject(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
	}

	private MyExchangeActivity openExchange() throws Exception {
		// The home shortcut starts the exchange screen for a result; its intent is kept in started
		// so the first test can pass the screen's result code back to main with that same intent.
		main.findViewById(R.id.rl_home_myexchange).performClick();
		started = shadowOf(main).getNextStartedActivityForResult().intent;
		return TestProgram.follow();
	}

	private static void tap(ListView list, int position) {
		// The position also serves as the row id; no row view is passed.
		list.performItemClick(null, position, position);
	}

	private Dialog footer(ListView list, int count) {
		// Each exchange list's last entry is its footer button, so with aliList's four entries
		// position 3 is the footer; tapping it either opens the confirm dialog or only shows a
		// toast, and the latest dialog is returned either way.
		tap(list, count);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void exchangeFromTheHomeShortcutLowersTheBalanceAndAnswersSix() throws Exception {
		start();
		MyExchangeActivity ex = openExchange();
		// The exchange content becomes visible only after the screen's first load from the server
		// has succeeded.
		TestServer.idleUntil(() -> ex.contentLayout.getVisibility() == View.VISIBLE);
		assertEquals("￥11.5", text(ex, R.id.tv_header_money));
		// The server's kinds (Alipay 10/50/100, phone credit 10/30/50, Q coins 5/10), each list with its footer.
		assertEquals(4, ex.aliList.getCount());
		assertEquals(4, ex.huafeiList.getCount());
		assertEquals(3, ex.qbList.getCount());

		// Switching to the Q-coin tab shows its underline, hides the Alipay one, turns its label
		// red and turns Alipay's black.
		ex.findViewById(R.id.rl_exchange_qb).performClick();
		assertEquals(View.VISIBLE, ex.findViewById(R.id.ll_exchange_line_qqb).getVisibility());
		assertEquals(View.GONE, ex.findViewById(R.id.ll_exchange_line_ali).getVisibility());
		assertEquals(ex.getColor(R.color.red_text), ((TextView) ex.findViewById(R.id.tv_exchange_qb)).getCurrentTextColor());
		assertEquals(ex.getColor(R.color.black), ((TextView) ex.findViewById(R.id.tv_exchange_ali)).getCurrentTextColor());

		// Row 1 is the 50-yuan Alipay exchange, more than the 11.50 balance, so the footer gives
		// the not-enough-money toast instead of a dialog.
		tap(ex.aliList, 1);
		footer(ex.aliList, 3);
		assertEquals(str(R.string.notenoughmoney), ShadowToast.getTextOfLatestToast());

		// Row 0, 10 yuan, fits the balance, so the footer opens a confirm dialog naming that
		// amount; the negative button closes it without sending anything.
		tap(ex.aliList, 0);
		Dialog dialog = footer(ex.aliList, 3);
		assertEquals("您是否确定提现10元支付宝", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertFalse(dialog.isShowing());

		// No Alipay account yet: the server refuses and keeps the balance; then one is saved, as a person would.
		footer(ex.aliList, 3).findViewById(R.id.dialog_positive).performClick();
		String noPayee = "code:1 info:请先在账号设置中填写支付宝账号";
		TestServer.idleUntil(() -> noPayee.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(noPayee, ShadowToast.getTextOfLatestToast());
		// The server reports two decimals (11.50), while the app strips the trailing zero (11.5).
		assertEquals("11.50", server("home/home").getJSONObject("data").getString("balance"));
		server("user/setInfo?ali=a%40b.cn");

		// With an Alipay account saved, the same 10-yuan exchange goes through: 11.50 - 10 = 1.50,
		// shown as ￥1.5 in the header and as 1.50 in the toast and on the server.
		Dialog sure = footer(ex.aliList, 3);
		sure.findViewById(R.id.dialog_positive).performClick();
		TestServer.idleUntil(() -> !sure.isShowing());
		assertEquals("￥1.5", text(ex, R.id.tv_header_money));
		assertEquals("兑换申请已提交，余额1.50元", ShadowToast.getTextOfLatestToast());
		assertEquals("1.50", server("home/home").getJSONObject("data").getString("balance"));

		// A successful exchange sets result code 6; handing it to main with the saved intent makes
		// the home page reload its balance to 1.5.
		assertEquals(6, shadowOf(ex).getResultCode());
		shadowOf(main).receiveResult(started, shadowOf(ex).getResultCode(), null);
		TestServer.idleUntil(() -> "1.5".equals(text(main, R.id.home_blance)));
		assertEquals("1.5", text(main, R.id.home_blance));
	}

	@Test
	public void failedLoadOffersARetryAndTheServersRefusalKeepsTheBalance() throws Exception {
		start();
		// Set after start(), so the home page has already loaded and only the exchange screen's
		// first load fails, leaving the tap-to-refresh hint.
		System.setProperty("bratador.api.url", DEAD);
		MyExchangeActivity ex = openExchange();
		TestServer.idleUntil(() -> ex.picHintLayout.getVisibility() == View.VISIBLE);
		assertEquals(str(R.string.clickrefresh), text(ex, R.id.tv_msg));

		System.setProperty("bratador.api.url", base);
		// 5 Q coins taken on another device: the server holds 6.50 while the app still shows 11.50.
		server("user/setInfo?qq=12345");
		server("home/exchange?exid=7");
		// Tapping the hint retries the load, this time against the live server.
		ex.picHintLayout.performClick();
		TestServer.idleUntil(() -> ex.contentLayout.getVisibility() == View.VISIBLE);
		// The app still holds 11.5, so its own balance check passes and the confirm dialog opens;
		// the server, holding 6.50, refuses the request.
		footer(ex.aliList, 3).findViewById(R.id.dialog_positive).performClick();
		String refused = "code:1 info:余额不足，当前余额6.50元";
		TestServer.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// A refusal leaves both the header and the RESULT_CANCELED result as they were, so no
		// success code reaches main.
		assertEquals("￥11.5", text(ex, R.id.tv_header_money));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ex).getResultCode());

		// An accepted reply without "data" keeps it too, and says so.
		new ExchangeResultCallback(new ExchangeConfirmListener(ex, 1, 10), 10, ShadowDialog.getLatestDialog())
				.onResult(new JSONObject("{\"ret\":\"0\"}"), null, null);
		assertEquals("￥11.5", text(ex, R.id.tv_header_money));
		assertEquals(str(R.string.dataerr), ShadowToast.getTextOfLatestToast());
	}

	/** The menu opened and its exchange-records row tapped. */
	private void openRecords() {
		// The menu has to be opened before its exchange-records row can be clicked; idling
		// afterwards lets the record page appear and its first tab start loading.
		main.findViewById(R.id.rl_menu).performClick();
		main.findViewById(R.id.bh_rl_exchangerecord).performClick();
		idle();
	}

	private PullToRefreshListView records(int id) {
		return (PullToRefreshListView) main.findViewById(id);
	}

	private static String hint(View list) {
		// The hint and its message live in the list's parent page; null means the hint is hidden
		// and the list itself is showing.
		View page = (View) list.getParent();
		return page.findViewById(R.id.content_pichint).getVisibility() == View.VISIBLE
				? ((TextView) page.findViewById(R.id.tv_msg)).getText().toString() : null;
	}

	private static void idle() {
		// Runs the main-looper tasks that fall due within the next second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View row(PullToRefreshListView list, int i) {
		ListView view = list.getRefreshableView();
		// Skips the ListView's header views, so i = 0 is the first record, and builds that row
		// straight from the adapter.
		return view.getAdapter().getView(view.getHeaderViewsCount() + i, null, view);
	}

	private static String label(View list) {
		// The pull-to-refresh header's sub text; after a refresh it starts with the last-update
		// label followed by " : ".
		return ((TextView) list.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text)).getText().toString();
	}

	/** A finger pulling the list down and letting go. */
	private static void pull(View list) {
		// All events share time t: the finger goes down at y = 10, makes ten moves of 40 to y =
		// 410 and lifts there, a 400-pixel pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 10 + 40 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
		idle();
	}

	/** A finger swiping right across the record pager, handed on through the window as the system does. */
	private void swipeRight() {
		Rect r = new Rect();
		main.findViewById(R.id.vp_exchangerecord).getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, r.width() / 2},
				{MotionEvent.ACTION_UP, r.width() / 2}};
		for (int[] s : steps) {
			// Sent to the decor view rather than the pager, so parents that intercept touches,
			// such as the sliding menu, decide first; x starts 5 px inside the pager's left edge,
			// moves 40 px, then half the pager's width.
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], r.left + 5 + s[1], r.centerY(), 0));
		}
		idle();
	}

	@Test
	public void exchangeRecordsLoadByTabRefreshOnPullAndKeepThePagerSwipe() throws Exception {
		start();
		openRecords();
		PullToRefreshListView notPay = records(R.id.exchangerecord_pulltorefresh_notpay);
		PullToRefreshListView payed = records(R.id.exchangerecord_pulltorefresh_payed);
		// Waits for the pending tab's first load to end in a hint.
		TestServer.idleUntil(() -> hint(notPay) != null);
		// A new account has no pending exchange; the paid tab asks nothing until shown.
		assertEquals(str(R.string.nodata), hint(notPay));
		assertNull(payed.getRefreshableView().getAdapter());

		server("user/setInfo?ali=a%40b.cn");
		// An Alipay exchange made on the server gives the pending tab its first record, which the
		// pull below then loads.
		server("home/exchange?exid=4");
		pull(notPay);
		TestServer.idleUntil(() -> hint(notPay) == null);
		assertEquals("支付宝兑换10元", ((TextView) row(notPay, 0).findViewById(R.id.item_exchangerecord_title)).getText().toString());
		assertTrue(label(notPay), label(notPay).startsWith(str(R.string.lastupdate) + " : "));

		// The failing address is in force while the paid tab loads for the first time, so its hint
		// asks for a pull-to-refresh.
		System.setProperty("bratador.api.url", DEAD);
		main.findViewById(R.id.rl_exchangerecord_payed).performClick();
		TestServer.idleUntil(() -> hint(payed) != null);
		assertEquals(str(R.string.pullrefresh), hint(payed));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_exchangerecord_line_payed).getVisibility());
		System.setProperty("bratador.api.url", base);
		pull(payed);
		TestServer.idleUntil(() -> hint(payed) == null);
		assertNull(hint(payed));
		assertTrue(label(payed), label(payed).startsWith(str(R.string.lastupdate) + " : "));

		// Past the first page a swipe over the pager is the pager's; on the first it opens the menu.
		swipeRight();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// Makes sure the pager is on its first page before the second swipe.
		main.findViewById(R.id.rl_exchangerecord_notpay).performClick();
		idle();
		swipeRight();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	/** Each list's row opens the detail with the server's record: serial, kind, account, amount, time, status. */
	@Test
	public void aRecordOpensItsDetail() throws Exception {
		start();
		server("user/setInfo?ali=a%40b.cn");
		server("home/exchange?exid=4");
		openRecords();
		// Columns: tab button, list, server path, the record's time field for that tab, expected
		// type text, expected status text.
		Object[][] tabs = {{R.id.rl_exchangerecord_notpay, R.id.exchangerecord_pulltorefresh_notpay, "exchange/paying", "time", R.string.ali, R.string.notpay},
				{R.id.rl_exchangerecord_payed, R.id.exchangerecord_pulltorefresh_payed, "exchange/payed", "paytime", R.string.huafei, R.string.payed}};
		for (Object[] tab : tabs) {
			main.findViewById((Integer) tab[0]).performClick();
			ListView list = records((Integer) tab[1]).getRefreshableView();
			// Waits until the adapter, which also counts the list's added views, holds more than
			// two entries, so at least one record is there.
			TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
			// Tapping the position just past the header views opens the first record.
			tap(list, list.getHeaderViewsCount());
			ExchangeRecordDetailActivity detail = TestProgram.follow();
			// The first record of the same server list is what the detail should show; its time
			// comes from "time" on the pending tab and from "paytime" on the paid one.
			JSONObject record = server((String) tab[2]).getJSONArray("data").getJSONObject(0);
			assertEquals(record.getString("sn"), text(detail, R.id.tv_exc_rec_detail_sn));
			assertEquals(str((Integer) tab[4]), text(detail, R.id.tv_exc_rec_detail_type));
			assertEquals(record.getString("to"), text(detail, R.id.tv_exc_rec_detail_account));
			assertEquals(record.getString("amount"), text(detail, R.id.tv_exc_rec_detail_amount));
			assertEquals(record.getString((String) tab[3]), text(detail, R.id.tv_exc_rec_detail_time));
			assertEquals(str((Integer) tab[5]), text(detail, R.id.tv_exc_rec_detail_status));
		}
	}
}
