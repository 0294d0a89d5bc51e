/*
 * Turns integer message codes into UI work for an OffersActivity on the handler's thread. The work
 * covers toasts, building or dismissing dialogs, opening pages, calling JavaScript functions in
 * the activity's web view and closing the activity. Most cases read fields the activity set before
 * sending, such as currentItem, toastMessage, downloadPackage or spendFlag, so senders must fill
 * those first. Message 20009 drives a polling loop that re-posts itself every two seconds while an
 * offer app is installed and run. It records a spend flag and calls activateItem once the app has
 * been in front long enough, with retries capped through the static retryCount.
 */
package com.solretix.android.offers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solretix.android.offers.webView.WebPageLauncher;
import com.solretix.android.util.ActionType;
import com.solretix.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class OffersHandler extends Handler {
	final OffersActivity activity;
	
	OffersHandler(OffersActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// The toast text comes from the "toast" entry of the message's data bundle.
			Bundle data = msg.getData();
			String toastString = data.getString("toast");
			Toast.makeText(activity,
					toastString, Toast.LENGTH_LONG).show();
		}
			break;
		case 5: {
			// Requires case 10004 to have created the static detailDialog first.
			OffersActivity.detailDialog.dismiss();
		}
			break;
		case 7:
			WebPageLauncher.open(activity,
					activity.currentItem.getSubUrl());
			break;
		case 10:
			activity.requestRewardPage();
			break;
		case 10000:
			activity.sendScoreInfo(activity.ads);
			break;
		case 10001:
			activity.showItem(activity.pageItemData);
			break;
		case 10002:
			activity.requestRewardPage();
			break;
		case 10003:
			if (activity.itemDialog != null) {
				activity.itemDialog.dismiss();
			}
			break;
		case 10004: {
			// Builds the download dialog for currentItem, keeps it in the static detailDialog so
			// case 5 can dismiss it, then loads the item's sub-URL into it.
			DownloadDialogHelper helper = new DownloadDialogHelper(activity, activity, activity.messageHandler,
					activity.currentItem);
			OffersActivity.detailDialog = helper.createDialog();
			OffersActivity.detailDialog.show();
			helper.loadUrl(activity.currentItem.getSubUrl());
		}
			break;
		case 10005:
			Toast.makeText(activity, activity.toastMessage, Toast.LENGTH_LONG).show();
			break;
		case 10006: {
			try {
				// Values are URL-encoded, so quotes in them cannot end the JavaScript string
				// literal.
				activity.webView.loadUrl("javascript:notifyAlter('"
						+ URLEncoder.encode(
								activity.downloadPackage, "UTF-8") + "','"
						+ URLEncoder.encode("downLoad", "UTF-8") + "')");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			break;
		case 10007: {
			try {
				// The error text travels in the "error" entry of the message's data bundle.
				String error = msg.getData().getString("error");
				activity.webView.loadUrl("javascript:getAdError('"
						+ URLEncoder.encode(AdUtil.getPublisherId(activity), "UTF-8") + "','"
						+ URLEncoder.encode(error, "UTF-8") + "')");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			break;
		case 10008: {
			try {
				activity.webView.loadUrl("javascript:notifyAllPN('"
						+ URLEncoder.encode(activity.getUserKey(),
								"UTF-8") + "')");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			break;
		case 10009:
			activity.showLoading();
			break;
		case 10010:
			// Dismisses only the dialogs that exist and are showing, and clears resumed before
			// finishing.
			if (activity.itemDialog != null && activity.itemDialog.isShowing()) {
				activity.itemDialog.dismiss();
			}
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.resumed = false;
			activity.finish();
			break;
		case 20000: {
			try {
				activity.webView.loadUrl("javascript:notifyActive('"
						+ URLEncoder.encode(activity.currentItem
								.getIds()
								+ "#" + activity.spendFlag, "UTF-8")
						+ "')");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			break;
		case 20009: {
			// Polls every 2 seconds until the installed offer app has been opened long enough to be activated
			int needTime = activity.currentItem.getNeedTime();
			System.out.println("need time: " + needTime);
			String packageName = activity.currentItem.getPackageName();
			// Both conditions must hold to keep tracking; otherwise the else branch counts retries
			// and gives up after more than 120 checks at two seconds each, about four minutes,
			// dropping the pending item.
			if (OffersActivity.isPackageInstalled(OffersActivity.appContext, packageName)
					&& OffersActivity.pendingItems.containsKey(packageName)) {
				if (OffersActivity.isProcessRunning(OffersActivity.appContext, packageName)) {
					// For type "2" items spendFlag becomes "2" when the package is missing from
					// the signed list, or is in it but the stored signDate is not today; other
					// types get "1" only when missing from the activated list.
					if ("2".equals(activity.currentItem.getType())) {
						String oldList = AdUtil.getSignedList(OffersActivity.appContext, null);
						if (oldList.indexOf(packageName) == -1) {
							activity.spendFlag = "2";
						} else {
							if (oldList.indexOf(packageName) != -1) {
								String today = AdUtil
										.getToday();
								String signDate = Config
										.getValue(
												OffersActivity.appContext,
												"sign", "signDate");
								if (!today.equals(signDate)) {
									activity.spendFlag = "2";
								}
							}
						}
					} else {
						String oldList = AdUtil.getActivatedList(
								OffersActivity.appContext, null);
						if (oldList.indexOf(packageName) == -1) {
							activity.spendFlag = "1";
						}
					}
					// Timing continues only while the offer's own package is in the foreground; if
					// another app is on top, polling stops and retryCount resets.
					ComponentName topActivity = OffersActivity.getTopActivity(OffersActivity.appContext);
					if (packageName.equals(topActivity
							.getPackageName())) {
						// With an activity name set, activation needs that exact class on top;
						// without one, the time since polling first saw the app in front is
						// measured.
						if (StringUtil
								.isNotEmpty(activity.currentItem
										.getActivityName())) {
							if (topActivity.getClassName().equals(
											activity.currentItem
													.getActivityName())) {
								// found correct target
								activity.activateItem(OffersActivity.appContext,
										packageName,
										activity.messageHandler);
								activity.messageHandler
										.removeMessages(20009);
								OffersActivity.retryCount = 0;
							} else {
								activity.messageHandler
										.sendEmptyMessageDelayed(
												20009,
												2000L);
							}
						} else {
							// Seconds since the epoch; the first sighting stores its time as a
							// string in pendingDownloads, e.g. needTime 30 and start 1000: a check
							// at 1032 activates, one at 1030 polls again.
							long now = System
									.currentTimeMillis() / 1000;
							if (!OffersActivity.pendingDownloads
									.containsKey(packageName)) {
								OffersActivity.pendingDownloads.put(packageName,
										""
												+ (System
														.currentTimeMillis() / 1000));
							}
							String pendingTime = (String) OffersActivity.pendingDownloads
									.get(packageName);
							if (pendingTime != null) {
								int startedAt = Integer
										.parseInt(pendingTime);
								System.out.println("begin..."
										+ (now - startedAt));
								if ((now - startedAt) > needTime) {
									activity
											.activateItem(
													OffersActivity.appContext,
													packageName,
													activity.messageHandler);
									activity.messageHandler
											.removeMessages(20009);
									OffersActivity.retryCount = 0;
								} else {
									activity.messageHandler
											.sendEmptyMessageDelayed(
													20009,
													2000L);
								}
							}
						}
					} else {
						activity.messageHandler
								.removeMessages(20009);
						OffersActivity.retryCount = 0;
					}
				} else {
					// Process not running: reports INSTALL only if the package is not yet in the
					// installed list, then launches it; a successful launch keeps polling, a
					// failed one drops the item and stops.
					String oldList = AdUtil.getInstalledList(
							OffersActivity.appContext, null);
					if (oldList.indexOf(activity.currentItem
							.getPackageName()) == -1) {
						EventSender.send(
								OffersActivity.appContext,
								packageName,
								ActionType.INSTALL
										.getValue(),
								activity.currentItem,
								activity.messageHandler,
								null, null);
					}
					if (activity.launchPackage(OffersActivity.appContext, packageName)) {
						activity.messageHandler
								.sendEmptyMessageDelayed(
										20009,
										2000L);
					} else {
						OffersActivity.pendingItems.remove(packageName);
						activity.messageHandler
								.removeMessages(20009);
					}
				}
			} else {
				OffersActivity.retryCount++;
				if (OffersActivity.retryCount > 120) {
					if (OffersActivity.pendingItems.containsKey(packageName)) {
						OffersActivity.pendingItems.remove(packageName);
					}
					activity.messageHandler
							.removeMessages(20009);
				} else {
					activity.messageHandler
							.sendEmptyMessageDelayed(
									20009,
									2000L);
				}
			}
		}
			break;
		default:
			break;
		}
	}
}
