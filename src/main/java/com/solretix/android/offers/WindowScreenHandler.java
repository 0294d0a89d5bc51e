/*
 * Carries out WindowScreen's UI actions, chosen by message code, on the main thread. It reads the
 * current offer, the downloaded package, the ads, and the static dialog and web view that
 * WindowScreen holds. Message 10009 repeats a check on a downloaded offer until it is installed
 * and has run long enough; retryCount and runningSince persist between repeats.
 */
package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.solretix.android.offers.webView.WebPageLauncher;
import com.solretix.android.util.ActionType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Handles the messages WindowScreen sends, as OffersHandler does for the wall. */
class WindowScreenHandler extends Handler {
	final WindowScreen screen;
	Dialog detailDialog;
	int retryCount;
	long runningSince;

	WindowScreenHandler(WindowScreen screen) {
		// Bound to the main looper, so senders on any thread still get their messages handled
		// where views may be touched.
		super(Looper.getMainLooper());
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = WindowScreen.appContext;
		switch (msg.what) {
		case 1:
			Toast.makeText(context, msg.getData().getString("toast"),
					Toast.LENGTH_LONG).show();
			break;
		case 5:
			detailDialog.dismiss();
			break;
		case 7:
			WebPageLauncher.open(context, screen.currentOffer.getSubUrl());
			break;
		// The page is shown only once WindowScreen has a response, and today's date is then saved
		// under showDate.
		case 10000:
			if (WindowScreen.hasResponse) {
				Config.putValue(context, "window", "showDate", AdUtil.getToday());
				screen.showPage(screen.ads);
			}
			break;
		case 10003:
			WindowScreen.dialog.dismiss();
			break;
		case 10004: {
			DownloadDialogHelper helper = new DownloadDialogHelper(context,
					screen, this, screen.currentOffer);
			// Kept in a field so that message 5 can dismiss this detail dialog later.
			detailDialog = helper.createDialog();
			detailDialog.show();
			helper.loadUrl(screen.currentOffer.getSubUrl());
		}
			break;
		case 10005:
			Toast.makeText(context, String.format("%s正在下载中...",
					screen.currentOffer.getName()), Toast.LENGTH_LONG).show();
			break;
		case 10006:
			// Arguments are URL-encoded, which turns a quote into %27, so a value cannot end the
			// JavaScript string literal.
			js("notifyAlter('" + encode(screen.downloadedPackage) + "','"
					+ encode("downLoad") + "')");
			break;
		case 10008:
			js("notifyAllPN('" + encode(screen.getUserId()) + "')");
			break;
		case 10009: {
			// Polls every 2 seconds until the downloaded app has been installed and run long enough
			String pkg = screen.downloadedPackage;
			AdItem item = (AdItem) WindowScreen.downloadedItems.get(pkg);
			if (item == null) {
				break;
			}
			if (!WindowScreen.isPackageInstalled(context, pkg)) {
				// Up to 120 retries two seconds apart, about four minutes in all, before polling
				// stops.
				if (++retryCount <= 120) {
					sendEmptyMessageDelayed(10009, 2000L);
				}
			} else if (!WindowScreen.isProcessRunning(context, pkg)) {
				// An install event is sent only for a package that is absent from AdUtil's
				// installed list.
				if (AdUtil.getInstalledList(context, null).indexOf(pkg) == -1) {
					EventSender.send(context, pkg, ActionType.INSTALL.getValue(),
							item, this, "bigScreen", null);
				}
				if (screen.launchApp(context, pkg)) {
					sendEmptyMessageDelayed(10009, 2000L);
				}
			} else {
				long now = SystemClock.elapsedRealtime();
				if (runningSince == 0) {
					runningSince = now;
				}
				// Activation comes once the app has run longer than needTime seconds; needTime 30
				// needs more than 30000 ms after the first running check. Both counters then reset
				// for the next offer.
				if (now - runningSince > item.getNeedTime() * 1000L) {
					screen.activateOffer(context, pkg);
					retryCount = 0;
					runningSince = 0;
				} else {
					sendEmptyMessageDelayed(10009, 2000L);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static void js(String call) {
		WindowScreen.webView.loadUrl("javascript:" + call);
	}
}
