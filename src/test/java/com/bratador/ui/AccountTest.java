/*
 * Drives the account settings page of the running program through Robolectric against the backend
 * replacement: showing and refreshing the account, the modify screen's field checks and save, and
 * phone authentication by SMS code. Each test starts from a new account with the page loaded.
 * Screens started for a result are opened with open(), which checks the request code, and
 * returnTo() replays how the system brings the caller back with the result. Replies arrive on
 * other threads, so waitFor and waitForToast pump the main looper until the expected text shows,
 * then assert it so a timeout fails with the actual text.
 */
package com.bratador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratador.TestProgram;
import com.bratador.TestServer;
import com.bratador.backend.BackendServer;
import com.bratador.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PHONE = "13800138000";
	private BackendServer server;
	private MainActivity main;

	@Before
	public void openAccountPage() throws Exception {
		// The server is made only once, but each start gives a new device id and so a new account;
		// the handle is kept to read the server's state and call it directly.
		server = TestServer.start();
		main = TestProgram.start();
		main.findViewById(R.id.bh_rl_accountsetting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The status label showing the clickauth text marks that the account reply has reached the
		// page.
		waitFor(main, R.id.tv_accountsetting_identifystatus, main.getString(R.string.clickauth));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void waitFor(Activity screen, int id, String expected) throws Exception {
		// idleUntil gives up after 200 rounds without failing, so the assertion after it is what
		// reports a timeout.
		TestServer.idleUntil(() -> expected.equals(text(screen, id)));
		assertEquals(expected, text(screen, id));
	}

	private static void waitForToast(String expected) throws Exception {
		TestServer.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** Clicks a view that starts a screen for a result, checks the request code and opens the screen. */
	private static <T extends Activity> T open(Activity caller, int id, int requestCode) throws Exception {
		caller.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Peek to check the request code, then take the record off the caller's queue so it is
		// consumed; follow() builds the started screen from the intent.
		assertEquals(requestCode, shadowOf(caller).peekNextStartedActivityForResult().requestCode);
		shadowOf(caller).getNextStartedActivityForResult();
		return TestProgram.follow();
	}

	/** A screen has closed: its caller, stopped behind it, comes back as the system brings it back (started, given the result, resumed). */
	private static void returnTo(Activity caller, Activity screen) {
		assertTrue(screen.isFinishing());
		// The shadow keeps the caller's ActivityController in a private field, read by reflection
		// so the caller's lifecycle can be driven.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(caller), "controller");
		// Pause, stop and restart before the result and resume after it: the order in which the
		// system returns a result to a caller that was behind another screen.
		controller.pause().stop().restart();
		ShadowActivity closed = shadowOf(screen);
		// The result code and data the closed screen set reach the caller's onActivityResult with
		// its starting intent.
		shadowOf(caller).receiveResult(screen.getIntent(), closed.getResultCode(), closed.getResultIntent());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	/** "modify now" with a phone number; the page reloads after result 5. */
	private void savePhone() throws Exception {
		// The modify screen is started with request code 1.
		MotifyAccountActivity modify = open(main, R.id.rl_accountsetting_content_nowmotify, 1);
		type(modify, R.id.ev_motifyaccount_phonenumber, PHONE);
		modify.findViewById(R.id.rl_motifyaccount_suremotify).performClick();
		// Saving waits on the server reply, so the screen finishes some time after the click.
		TestServer.idleUntil(modify::isFinishing);
		returnTo(main, modify);
		// After result 5 the page reloads and shows the saved phone.
		waitFor(main, R.id.tv_accountsetting_phonenumber, PHONE);
	}

	/** Confirm, then sure in the dialog: a code is sent and the code screen opens. */
	private InsertYZMActivity sendCode(AuthPhoneActivity auth) throws Exception {
		auth.findViewById(R.id.rl_authphone_sureauth).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog shows the sentyzminfo text followed by the phone number.
		assertEquals(auth.getString(R.string.sentyzminfo) + PHONE, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		waitForToast("验证码已发送到" + PHONE);
		// The code screen is started after the toast, so pump again until the start is recorded.
		TestServer.idleUntil(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
		assertFalse(dialog.isShowing());
		// Request code 3 for the code screen, against 2 for the auth screen and 1 for modify.
		assertEquals(3, shadowOf(auth).getNextStartedActivityForResult().requestCode);
		return TestProgram.follow();
	}

	/** The resend label counts down from 60 (it changes every second, so any of the first few seconds). */
	private static void waitForCountdown(InsertYZMActivity code) throws Exception {
		// Removing %d leaves the rest of the format, which marks a running countdown and is
		// stripped to read the seconds; this works when %d opens the string.
		String seconds = code.getString(R.string.recv_yzmtime).replace("%d", "");
		TestServer.idleUntil(() -> text(code, R.id.recv_yzmtime).endsWith(seconds));
		int left = Integer.parseInt(text(code, R.id.recv_yzmtime).replace(seconds, ""));
		// Strictly between 50 and 60: at least one tick has passed and the label was read within a
		// few seconds; the number read is the failure message.
		assertTrue(String.valueOf(left), left > 50 && left < 60);
	}

	@Test
	public void accountPageShowsTheAccountAndRefreshReloadsIt() throws Exception {
		// One label shows the bare account, the other the same account after its prefix.
		assertEquals(AppUtils.account, text(main, R.id.tv_accountsetting_zqhh));
		assertEquals("赚钱号:" + AppUtils.account, text(main, R.id.tv_accountsetting_zqh));
		// A new account has no phone, QQ, Alipay or email, so each of these reads empty.
		for (int id : new int[] {R.id.tv_accountsetting_phonenumber, R.id.tv_accountsetting_qqnumber,
				R.id.tv_accountsetting_alipayacccount, R.id.tv_accountsetting_emailaccount}) {
			assertEquals("", text(main, id));
		}
		assertEquals(main.getString(R.string.nonickname), text(main, R.id.tv_accountsetting_nickname));
		// Loading is over: the spinner is gone and the content shown.
		assertEquals(View.GONE, main.findViewById(R.id.account_progressbar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.account_scrollview).getVisibility());

		// The account changes on the server; the refresh button shows it.
		new URL(server.baseUrl() + "user/setInfo?token=" + AppUtils.token + "&tel=" + PHONE
				+ "&qq=12345&ali=a%40b.cn&email=c%40d.com&nick=Tom").openStream().close();
		// Refresh fetches the account again, so the values set on the server replace the empty
		// ones.
		main.findViewById(R.id.rl_refresh).performClick();
		waitFor(main, R.id.tv_accountsetting_nickname, "Tom");
		assertEquals(PHONE, text(main, R.id.tv_accountsetting_phonenumber));
		assertEquals("12345", text(main, R.id.tv_accountsetting_qqnumber));
		assertEquals("a@b.cn", text(main, R.id.tv_accountsetting_alipayacccount));
		assertEquals("c@d.com", text(main, R.id.tv_accountsetting_emailaccount));
	}

	/**
	 * The modify screen labels its five fields, refuses each bad value with its own toast and
	 * stays open, then saves a valid set, ends with result 5, and the account page reloads with
	 * it.
	 */
	@Test
	public void modifyChecksEachFilledFieldThenSavesAndThePageReloads() throws Exception {
		MotifyAccountActivity modify = open(main, R.id.rl_accountsetting_content_nowmotify, 1);
		assertEquals(AppUtils.account, text(modify, R.id.tv_motifyaccount_zqhh));
		assertEquals(modify.getString(R.string.notauth), text(modify, R.id.tv_accountsetting_identifystatus));
		int[] boxes = {R.id.ev_motifyaccount_phonenumber, R.id.ev_motifyaccount_qqnumber, R.id.ev_motifyaccount_alipay,
				R.id.ev_motifyaccount_email, R.id.ev_motifyaccount_nickname};
		String[] labels = {"手机号", "QQ", "支付宝", "邮箱", "昵称"};
		for (int i = 0; i < boxes.length; i++) {
			// Each box's parent row has its label as first child, so the label beside every box is
			// checked.
			View row = (View) modify.findViewById(boxes[i]).getParent();
			assertEquals(labels[i], ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
		}

		// Each case fills one field and leaves the rest empty. The nickname is empty in every case
		// yet each shows its own message, so the field checks run before the empty-nickname check.
		// The refused inputs: an 11-digit phone starting with 2, QQ of 3 and of 21 digits, a plain
		// word as Alipay, an email with no dot after the @, an 11-character nickname and an empty
		// one.
		Object[][] bad = {{R.id.ev_motifyaccount_phonenumber, "23800138000", R.string.invalidatenumber},
				{R.id.ev_motifyaccount_qqnumber, "123", R.string.invalidateqqnumber},
				{R.id.ev_motifyaccount_qqnumber, "123456789012345678901", R.string.invalidateqqnumber},
				{R.id.ev_motifyaccount_alipay, "alipay", R.string.invalidatealipay},
				{R.id.ev_motifyaccount_email, "c@d", R.string.invalidateemail},
				{R.id.ev_motifyaccount_nickname, "ABCDEFGHIJK", R.string.invalidatenickname},
				{R.id.ev_motifyaccount_nickname, "", R.string.isEmpty}};
		for (Object[] field : bad) {
			type(modify, (Integer) field[0], (String) field[1]);
			modify.findViewById(R.id.rl_motifyaccount_suremotify).performClick();
			assertEquals(modify.getString((Integer) field[2]), ShadowToast.getTextOfLatestToast());
			// Cleared again so the next case has only its own field filled.
			type(modify, (Integer) field[0], "");
		}
		// No refused case closes the screen.
		assertFalse(modify.isFinishing());

		// A 4-digit QQ, a phone number as Alipay and a 10-character nickname pass, placing QQ's
		// minimum at 4 digits and the nickname limit at 10 characters; empty phone and email are
		// accepted.
		type(modify, R.id.ev_motifyaccount_qqnumber, "1234");
		type(modify, R.id.ev_motifyaccount_alipay, "13900139000");
		type(modify, R.id.ev_motifyaccount_nickname, "ABCDEFGHIJ");
		modify.findViewById(R.id.rl_motifyaccount_suremotify).performClick();
		waitForToast("资料已保存");
		// Result code 5 tells the account page to reload.
		assertEquals(5, shadowOf(modify).getResultCode());
		returnTo(main, modify);
		waitFor(main, R.id.tv_accountsetting_nickname, "ABCDEFGHIJ");
		assertEquals("1234", text(main, R.id.tv_accountsetting_qqnumber));
		assertEquals("13900139000", text(main, R.id.tv_accountsetting_alipayacccount));
		// Email was left empty and stays empty after the reload.
		assertEquals("", text(main, R.id.tv_accountsetting_emailaccount));
	}

	@Test
	public void statusArrowAsksForAPhoneAndAnUnreachableServerKeepsTheScreen() throws Exception {
		// With no phone saved, the status arrow only toasts preinsertphone and starts no screen.
		main.findViewById(R.id.rl_identifystatus_arrow).performClick();
		assertEquals(main.getString(R.string.preinsertphone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		savePhone();
		// With a phone saved, the arrow opens the auth screen with request code 2, filled with
		// that phone.
		AuthPhoneActivity auth = open(main, R.id.rl_identifystatus_arrow, 2);
		assertEquals(PHONE, text(auth, R.id.ev_authphone_phonenumber));

		// The server cannot be reached: serverbusy, and the screen stays.
		System.setProperty("bratador.api.url", "http://127.0.0.1:1/");
		auth.findViewById(R.id.rl_authphone_sureauth).performClick();
		// The dialog's positive button sends the request to the unreachable port.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The failed request shows as the serverbusy toast.
		waitForToast(auth.getString(R.string.serverbusy));
		assertFalse(auth.isFinishing());
		// No code screen is started after the failure.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void codeScreenCountsDownResendsAndAuthenticatesWithTheRightCode() throws Exception {
		savePhone();
		AuthPhoneActivity auth = open(main, R.id.rl_identifystatus_arrow, 2);
		InsertYZMActivity code = sendCode(auth);
		assertEquals(PHONE, text(code, R.id.tv_yzm_hintphone));
		waitForCountdown(code);

		// The countdown runs out (shortened here), then a resend sends a new code and counts down again.
		code.countdown = 1;
		// With the countdown shortened, wait until the label switches to the clickresend text.
		waitFor(code, R.id.recv_yzmtime, code.getString(R.string.clickresend));
		// The first code is kept: once a new one is sent it must be refused.
		String first = server.lastSmsCode();
		code.findViewById(R.id.recv_yzmtime).performClick();
		waitForCountdown(code);
		// The resend made the server issue a different code.
		assertFalse(first.equals(server.lastSmsCode()));

		// Next with an empty box only toasts insertyzm.
		code.findViewById(R.id.rl_yzm_next).performClick();
		assertEquals(code.getString(R.string.insertyzm), ShadowToast.getTextOfLatestToast());

		// The replaced first code is refused with the server's message, and the screen stays.
		type(code, R.id.ev_yzm_phonenumber, first);
		code.findViewById(R.id.rl_yzm_next).performClick();
		waitForToast("code:1 info:验证码错误");
		assertFalse(code.isFinishing());

		// The latest code authenticates; the screen finishes after the success toast.
		type(code, R.id.ev_yzm_phonenumber, server.lastSmsCode());
		code.findViewById(R.id.rl_yzm_next).performClick();
		waitForToast("手机号" + PHONE + "认证成功");
		TestServer.idleUntil(code::isFinishing);
		// Two levels unwind: the code screen returns to the auth screen, which finishes with
		// result 5, then the auth screen returns to the account page, whose status becomes authed.
		returnTo(auth, code);
		assertEquals(5, shadowOf(auth).getResultCode());
		returnTo(main, auth);
		waitFor(main, R.id.tv_accountsetting_identifystatus, main.getString(R.string.authed));
	}
}
