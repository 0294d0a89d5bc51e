/*
 * Starts the program through TestProgram and opens each page from the main screen's sliding menu,
 * driving it against the API whose base URL the bratador.api.url property holds. Shared helpers
 * click a menu row and return the fragment placed in R.id.content, wait on a condition and then
 * assert it, perform a pull-to-refresh drag, tap a list's first row, and check dialogs, WebView
 * progress and the reload offered after a load error. Several tests finish by pointing the
 * property at port 1 or clearing the token, so the failure paths are checked after the working
 * ones.
 */
package com.bratador.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.TestProgram;
import com.bratador.TestServer;
import com.bratador.ui.CommonQuestionActivity;
import com.bratador.ui.FeedbackActivity;
import com.bratador.ui.MainActivity;
import com.bratador.ui.MyMessageDetailActivity;
import com.bratador.ui.R;
import com.bratador.ui.SplashActicity;
import com.bratador.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The menu's pages, each reached from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
	private MainActivity main;
	private String base;

	@Before
	public void startProgram() throws Exception {
		main = TestProgram.start();
		// Read after start, so it holds the API base the program was pointed at; loaded() builds
		// the expected URLs from it.
		base = System.getProperty("bratador.api.url");
	}

	@SuppressWarnings("unchecked")
	private <T> T open(int row) {
		main.findViewById(row).performClick();
		idle();
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// The assert after the wait makes a condition that is still false when the wait ends fail
		// here, at the step that waited.
		TestServer.idleUntil(condition);
		assertTrue(condition.call());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A finger drags the list down past its header and lets go. */
	private static void pull(PullToRefreshBase<?> view) {
		// DOWN at y 10, then 31 MOVE events every 20 pixels from 30 to 630, then UP at 630: a
		// 620-pixel drag in small steps. The final assert checks that the release started a
		// refresh.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 630; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 630, 0));
		assertTrue(view.isRefreshing());
	}

	/** Taps the first row (0 is the pull header); gives the dialog it opens. */
	private static Dialog tapFirst(PullToRefreshBase<ListView> list) {
		ListView lv = list.getRefreshableView();
		// Position 1 skips the pull header and id 0 is the first data row. The dialog returned is
		// the latest one shown, so a tap that opens none would return an older dialog.
		lv.performItemClick(null, 1, 0);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void assertDialog(Dialog dialog, String title, String message) {
		assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.dialog_message));
	}

	/** A link in the page fails to load: asked to reload, "sure" shows the progress and loads the page again. */
	private static void errorAsksToReload(WebView web, View progress, String url) {
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. After the error the progress view hides; the
		// positive button reloads url, the page's own address rather than the failing link, and
		// reaching 100 hides the progress again.
		ShadowWebView shadow = shadowOf(web);
		web.loadUrl("http://127.0.0.1:1/link");
		shadow.getWebViewClient().onReceivedError(web, -2, "down", "http://127.0.0.1:1/link");
		assertEquals(View.GONE, progress.getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertDialog(dialog, string(R.string.warmhint), string(R.string.errreload));
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(url, shadow.getLastLoadedUrl());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
	}

	/** The page's URL with a session token. */
	private String loaded(WebView web, String path) {
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.matches(java.util.regex.Pattern.quote(base + path + "?token=") + "\\w+"));
		return url;
	}

	private static void progress(WebView web, TextView text, View bar, View content) {
		// At 42 the text reads "42" and the bar stays; at 100 the bar hides and the content shows.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 42);
		assertEquals("42", text.getText().toString());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, content.getVisibility());
	}

	@Test
	public void messagesListRefreshAndOpenTheirPage() throws Exception {
		final MyMessageFragment page = open(R.id.bh_rl_mymessage);
		await(() -> page.messages.size() == 1);
		ListView lv = page.messageList.getRefreshableView();
		// The adapter includes the pull header, so data row 0 is adapter position 1.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("欢迎加入", text(row, R.id.item_mymessage_title));
		assertEquals("新手奖励20元已到账", text(row, R.id.item_mymessage_content));

		pull(page.messageList);
		await(() -> !page.messageList.isRefreshing());
		// After a successful refresh that returns a message, the empty hint stays hidden.
		assertEquals(View.GONE, page.emptyHintLayout.getVisibility());

		lv.performItemClick(null, 1, 0);
		MyMessageDetailActivity detail = TestProgram.follow();
		assertEquals("欢迎加入", text(detail.getWindow().getDecorView(), R.id.tv_header_title));
		WebView web = ((PullToRefreshWebView) detail.findViewById(R.id.pull_refresh_webview_mymessagedetail)).getRefreshableView();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "message/view?id="));
		progress(web, (TextView) detail.findViewById(R.id.tv_progressBar), detail.findViewById(R.id.rl_progressbar),
				detail.findViewById(R.id.rl_content));
		// A load error replaces the page with AppUtils.loadFailHtml through loadData and toasts
		// loadfail.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", shadowOf(web).getLastLoadedUrl());
		assertEquals(AppUtils.loadFailHtml, shadowOf(web).getLastLoadData().data);
		assertEquals(string(R.string.loadfail), ShadowToast.getTextOfLatestToast());

		// The server gone, a pull shows the failure hint.
		System.setProperty("bratador.api.url", "http://127.0.0.1:1/");
		pull(page.messageList);
		await(() -> !page.messageList.isRefreshing());
		assertEquals(View.VISIBLE, page.emptyHintLayout.getVisibility());
		assertEquals(string(R.string.pullrefresh), page.emptyMessageView.getText().toString());
	}

	@Test
	public void giftsTabsLoadRefreshAndUseAGift() throws Exception {
		final MyGiftFragment page = open(R.id.bh_rl_mygift);
		// The usable tab loads first, with two gifts.
		await(() -> page.useGifts.size() == 2);

		// In use: empty at first.
		page.getView().findViewById(R.id.rl_mygift_using).performClick();
		await(() -> page.usingHintLayout.getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.nodata), page.usingMessageView.getText().toString());

		// Using a gift sends its id, shows the answer and reloads the usable list.
		page.getView().findViewById(R.id.rl_mygift_use).performClick();
		Dialog ask = tapFirst(page.useList);
		// The confirmation message joins the gift's text with the first gift's expire time.
		assertDialog(ask, string(R.string.mygift_use), "新手赠送的双倍签到卡，过期时间：" + page.useGifts.get(0).getGiftExprireTime());
		ask.findViewById(R.id.dialog_positive).performClick();
		// Confirming sends the gift's id; the usable list then reloads with one gift left.
		await(() -> page.useGifts.size() == 1);
		assertEquals("双倍签到卡已开始使用", ShadowToast.getTextOfLatestToast());

		// A pull on the in-use tab reloads that tab, and its own spinner stops.
		page.getView().findViewById(R.id.rl_mygift_using).performClick();
		idle();
		pull(page.usingList);
		await(() -> !page.usingList.isRefreshing());
		// The pull refreshed only the in-use tab: it now holds the gift just used, while the
		// expired list has not loaded yet and stays empty.
		assertEquals(1, page.usingGifts.size());
		assertTrue(page.usedGifts.isEmpty());
		assertDialog(tapFirst(page.usingList), string(R.string.mygift_using), "新手赠送的双倍签到卡");

		// Expired: loaded when shown, its pull reloads itself.
		page.getView().findViewById(R.id.rl_mygift_used).performClick();
		// The expired tab loads on its first show.
		await(() -> page.usedGifts.size() == 1);
		pull(page.usedList);
		await(() -> !page.usedList.isRefreshing());
		assertDialog(tapFirst(page.usedList), string(R.string.mygift_used), "新手赠送的新手礼包");
	}

	@Test
	public void topListsLoadTheirPagesWithProgress() throws Exception {
		final TopListFragment page = open(R.id.bh_rl_toplist);
		// The download WebView appears once its request answers; the promotion WebView stays null
		// until its tab is tapped.
		await(() -> page.downloadWebView != null);
		String url = loaded(page.downloadWebView, "top/download");
		assertNull(page.promotionWebView);
		progress(page.downloadWebView, page.downloadProgressText, page.downloadProgressBar, page.downloadContent);
		errorAsksToReload(page.downloadWebView, page.downloadProgressBar, url);

		page.getView().findViewById(R.id.rl_toplist_promotionlist).performClick();
		url = loaded(page.promotionWebView, "top/spread");
		progress(page.promotionWebView, page.promotionProgressText, page.promotionProgressBar, page.promotionContent);
		errorAsksToReload(page.promotionWebView, page.promotionProgressBar, url);
	}

	@Test
	public void gameCenterLoadsRefreshesAndGoesBack() throws Exception {
		final GameCenterFragment page = open(R.id.bh_rl_gamecenter);
		await(() -> page.webView != null);
		String url = loaded(page.webView, "game");
		progress(page.webView, page.progressText, page.progressBar, page.contentLayout);

		// The main screen's rl_refresh reloads the game page: the bar shows and the token URL is
		// loaded again.
		main.findViewById(R.id.rl_refresh).performClick();
		assertEquals(View.VISIBLE, page.progressBar.getVisibility());
		url = loaded(page.webView, "game");
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);

		// A link followed in the page: back returns, then passes on.
		shadowOf(page.webView).pushEntryToHistory(url);
		// With two history entries, the first back press is consumed and calls goBack once; the
		// second returns false, leaving back to the activity.
		shadowOf(page.webView).pushEntryToHistory(base + "files/x.apk");
		// The WebView hands its keys to its listener; Robolectric's does not, so the test does.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page.webView, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(keys.onKey(page.webView, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
		assertFalse(keys.onKey(page.webView, KeyEvent.KEYCODE_BACK, back));
		errorAsksToReload(page.webView, page.progressBar, url);
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsPages() throws Exception {
		AboutFragment page = open(R.id.bh_rl_about);
		View view = page.getView();
		assertEquals("1.0", text(view, R.id.tv_about_zqh));
		// Each row holds a row id and the activity it must start; null means nothing starts (check
		// update).
		Object[][] rows = {{R.id.rl_about_normalquestion, CommonQuestionActivity.class}, {R.id.rl_about_feedback, FeedbackActivity.class},
				{R.id.rl_about_checkupdate, null}, {R.id.rl_about_newversion, SplashActicity.class}};
		for (Object[] row : rows) {
			view.findViewById((Integer) row[0]).performClick();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Both sides become a class name or null, so a null expectation matches a click that
			// started nothing.
			assertEquals(row[1] == null ? null : ((Class<?>) row[1]).getName(), started == null ? null : started.getComponent().getClassName());
		}
		// The intro opened from here is told so by type 2.
		view.findViewById(R.id.rl_about_newversion).performClick();
		// The default 0 makes a missing extra fail the check.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("type", 0));
	}

	private Activity aboutRow(int row) throws Exception {
		// Opens the about page, clicks one of its rows and returns the activity that row starts.
		AboutFragment page = open(R.id.bh_rl_about);
		page.getView().findViewById(row).performClick();
		return TestProgram.follow();
	}

	@Test
	public void commonQuestionsLoadTheirPage() throws Exception {
		Activity faq = aboutRow(R.id.rl_about_normalquestion);
		assertEquals(string(R.string.nomalquestion), text(faq.getWindow().getDecorView(), R.id.tv_header_title));
		final WebView web = ((PullToRefreshWebView) faq.findViewById(R.id.pull_refresh_webview_commonquestion)).getRefreshableView();
		// Waits until the page's first load has been issued.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = loaded(web, "about/faq");
		progress(web, (TextView) faq.findViewById(R.id.tv_progressBar), faq.findViewById(R.id.rl_progressbar), faq.findViewById(R.id.rl_content));
		errorAsksToReload(web, faq.findViewById(R.id.rl_progressbar), url);

		// No session and no server: the page says the server is busy.
		AppUtils.token = null;
		System.setProperty("bratador.api.url", "http://127.0.0.1:1/");
		final Activity again = aboutRow(R.id.rl_about_normalquestion);
		await(() -> ShadowToast.showedToast(string(R.string.serverbusy)));
		// After the failure the progress bar is hidden rather than left spinning.
		assertEquals(View.GONE, again.findViewById(R.id.rl_progressbar).getVisibility());
	}

	@Test
	public void feedbackIsCheckedSentAndCloses() throws Exception {
		final Activity feedback = aboutRow(R.id.rl_about_feedback);
		TextView content = (TextView) feedback.findViewById(R.id.ev_feedback_content);
		View submit = feedback.findViewById(R.id.rl_feedback_suresubmit);
		// Empty content toasts insertseggustion; 121 characters toast limitnumber; valid text is
		// sent, the screen finishes, and the server's count appears in the toast.
		submit.performClick();
		assertEquals(string(R.string.insertseggustion), ShadowToast.getTextOfLatestToast());
		content.setText(new String(new char[121]).replace('\0', '好'));
		submit.performClick();
		assertEquals(string(R.string.limitnumber), ShadowToast.getTextOfLatestToast());
		content.setText("签到页面很好用");
		submit.performClick();
		await(() -> feedback.isFinishing());
		assertEquals("感谢您的反馈（第1条）", ShadowToast.getTextOfLatestToast());
	}
}
