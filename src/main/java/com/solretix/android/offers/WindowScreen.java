/*
 * Shows a full-screen offer page in a dialog that hosts a web view. initWindowScreen stores the
 * context, builds one instance with its web view and dialog, and starts an offer request;
 * onResponseFinished keeps the returned ads. showWindowScreen posts message 10000 to the
 * instance's WindowScreenHandler. The page reports back through callBack with a JSON type and
 * data, which records click, show and activation events, opens or downloads offer apps, or posts
 * handler messages. Context, web view, dialog, instance and downloaded items are static, so each
 * initWindowScreen that passes canShowWindow replaces what earlier calls built.
 */
package com.solretix.android.offers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.solretix.android.util.ActionType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WindowScreen implements JsCameCall, DownloadCallback, ResponseListener, PageCallback {
	/**
	 * Both paths are appended to baseUrl.
	 */
	private final String adRequestPath = "adreq/a/r/swh5big.action";
	private final String bigPagePath = "swadrs/big.html";
	static Context appContext;
	private ViewGroup.LayoutParams matchParams;
	private RelativeLayout containerLayout = null;
	private RelativeLayout webContainer = null;
	static int requestCount = 0;
	static final String baseUrl = Urls.baseUrl;
	Handler handler;
	/**
	 * Maps package name to the AdItem of a completed download until activateOffer removes it.
	 */
	static HashMap downloadedItems = new HashMap();
	String downloadedPackage;
	String ads;
	AdItem currentOffer;
	static OffersDialog dialog = null;

	static OffersWebView webView;
	static boolean hasResponse = false;
	static WindowScreen instance;

	public WindowScreen() {
		handler = new WindowScreenHandler(this);
		matchParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * Resets the response state, then sends the request asynchronously with this object as
	 * listener; a "filterPn" status in onResponseFinished repeats it.
	 */
	private void fetchOffers(final Context context) {
		hasResponse = false;
		requestCount = 0;
		RequestTask request = new RequestTask(context, null, baseUrl + adRequestPath, 0, "", "");
		if (request != null) {
			request.setListener(this);
			request.execute();
		}
	}
	
	protected static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Installed means getPackageInfo returned without NameNotFoundException.
		if (packageInfo == null) {
			installed = false;
		} else {
			installed = true;
		}
		return installed;
	}
	protected static boolean isProcessRunning(Context context,
			String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am
				.getRunningAppProcesses();
		Iterator i = procInfos.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) i
					.next();
			// Matches process names against the package name, so an app whose processes use other
			// names counts as not running.
			if (info.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when the package has no launch intent or startActivity throws.
	 */
	final boolean launchApp(Context context, String pckName) {
		boolean result = false;
		PackageManager pckManager = context.getPackageManager();
		Intent appIntent = pckManager.getLaunchIntentForPackage(pckName);
		if (appIntent != null) {
			try {
				context.startActivity(appIntent);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
	final String getUserId() {
		return Config.computeUserKey(appContext);
	}
	final void activateOffer(Context context, String packageName) {
		// An unknown package still sends the ACTIVATE event, with a null item.
		AdItem item = (AdItem) downloadedItems.get(packageName);
		downloadedItems.remove(packageName);
		EventSender.send(context, packageName, ActionType.ACTIVATE.getValue(), item, handler,
				"bigScreen", null);
	}

	private OffersWebView createWebView() {
		webView = new OffersWebView(appContext, this);
		webView.setBackgroundColor(0);
		webView.loadUrl(baseUrl + bigPagePath);
		webView.setLayoutParams(matchParams);
		webContainer = new RelativeLayout(appContext);
		webContainer.setLayoutParams(matchParams);
		webContainer.addView(webView);
		webContainer.setBackgroundColor(0);
		containerLayout = new RelativeLayout(appContext);
		containerLayout.addView(webContainer);
		
		// The dialog's content is containerLayout, which wraps webContainer, which wraps the web
		// view; attachView also receives webContainer.
		WindowScreen.dialog = new OffersDialog(
				appContext, android.R.style.Theme_NoTitleBar);
		dialog.attachView(webContainer);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogKeyListener(this));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(containerLayout);
		
		return webView;
	}

	/**
	 * 初期化
	 * 
	 * @param context
	 */
	public static void initWindowScreen(Context context) {
		appContext = context;
		// When canShowWindow refuses, only appContext changes and any earlier instance stays in
		// place.
		if (AdUtil.canShowWindow(context)) {
			WindowScreen.instance = null;
			WindowScreen.instance = new WindowScreen();
			WindowScreen.webView = WindowScreen.instance.createWebView();
			WindowScreen.instance.fetchOffers(context);
		}
	}
	/**
	 * 表示
	 * 
	 * @param context
	 */
	public static void showWindowScreen(Context context) {
		// Calls made before a successful initWindowScreen are ignored.
		if (WindowScreen.instance != null) {
			WindowScreen.instance.handler.sendEmptyMessage(10000);
		}
	}

	void showPage(String ads) {
		try {
			// The ads JSON is URL-encoded so its quotes cannot end the bigshow string literal; the
			// dialog is shown only if not already showing.
			String jsString = "javascript:bigshow('"
					+ URLEncoder.encode(ads, "UTF-8") + "')";
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(jsString);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	@JavascriptInterface
	public void alert(String msg) {
	}

	@JavascriptInterface
	public void back() {
	}
	@Override
	@JavascriptInterface
	public String getParm(String name) {
		return null;
	}
	@Override
	@JavascriptInterface
	public void callBack(String response) {
		String type = JsonUtil.getValue(response, "type");
		String data = JsonUtil.getValue(response, "data");
		// A download request parses the offer from data and reports a CLICK for every type except
		// "2".
		if (type.equals("download")) {
			this.currentOffer = JsonUtil.parseItem(data,
					WindowScreen.appContext);
			if (!"2".equals(this.currentOffer.getType())) {
				EventSender.send(WindowScreen.appContext, data,
						ActionType.CLICK.getValue(), this.currentOffer,
						handler, "bigScreen", null);
			}
			// Action 8 opens the app if a launch intent exists, reporting ACTIVATE at once for
			// type "2"; otherwise it starts a PackageDownloader unless that file is already
			// downloading, in which case message 10005 is posted.
			if (this.currentOffer.getAction() == 8) {
				String pckName = this.currentOffer.getPackageName();
				boolean launched = false;
				PackageManager pckManager = WindowScreen.appContext
						.getPackageManager();
				Intent intent = pckManager.getLaunchIntentForPackage(pckName);
				if (intent != null) {
					try {
						WindowScreen.appContext.startActivity(intent);
						if ("2".equals(this.currentOffer.getType())) {
							EventSender.send(
									WindowScreen.appContext,
									data,
									ActionType.ACTIVATE
											.getValue(), this.currentOffer,
									handler, "bigScreen", null);
						}
						launched = true;
					} catch (Exception e) {
					}
				}
				if (!launched) {
					if (!PackageDownloader
							.isDownloading(this.currentOffer.getFileName())) {
						PackageDownloader task = new PackageDownloader(
								WindowScreen.appContext, this.currentOffer);
						task.setListener(this);
						task.execute(this.currentOffer.getUrl());
					} else {
						this.handler.sendEmptyMessage(10005);
					}
				}
			} else if (this.currentOffer.getAction() == 1) {
				// Action 1 posts 10004 and action 7 posts 7; any other action is ignored.
				this.handler.sendEmptyMessage(10004);
			} else if (this.currentOffer.getAction() == 7) {
				this.handler.sendEmptyMessage(7);
			}
		} else if (type.equals("closedItem")) {
			this.handler.sendEmptyMessage(10003);
		} else if (type.equals("showids")) {
			// The SHOW event carries a fresh AdItem holding only the ids from data.
			AdItem item = new AdItem();
			item.setIds(data);
			EventSender.send(WindowScreen.appContext, "", ActionType.SHOW
					.getValue(), item, handler, "bigScreen", null);
		} else if (type.equals("getpn")) {
			this.handler.sendEmptyMessage(10008);
		} else if (type.equals("showBigScreen")) {
			this.handler.sendEmptyMessage(10000);
		}
	}

	@JavascriptInterface
	public void click(int index) {
	}

	@JavascriptInterface
	public void close() {
	}

	@Override
	public void download(String url) {
	}

	@Override
	public void downLoadCompleted(String pckName, AdItem item) {
		// Keeps the package and item so later steps can find them, posts 10006 now and 10009 two
		// seconds later, and reports the DOWNLOAD event.
		this.downloadedPackage = pckName;
		this.handler.sendEmptyMessage(10006);
		WindowScreen.downloadedItems.put(pckName, item);
		EventSender.send(WindowScreen.appContext, pckName, ActionType.DOWNLOAD
				.getValue(), item, handler, "bigScreen", null);
		this.handler.sendEmptyMessageDelayed(10009, 2000);
	}

	@Override
	public void downLoadFalse() {
	}

	@JavascriptInterface
	public String getVersion() {
		return null;
	}
	@JavascriptInterface
	public void hiden() {
	}
	@JavascriptInterface
	public void install() {
	}

	@Override
	public void onResponseFinished(String ads, String status) {
		// "filterPn" restarts the request; any other status stores the ads and marks a response as
		// received.
		if ("filterPn".equals(status)) {
			fetchOffers(WindowScreen.appContext);
		} else {
			this.ads = ads;
			hasResponse = true;
		}
	}

	@Override
	public void openFinish(boolean finished, String url) {

	}

	@Override
	public void openPage(String url) {
		
	}

	@Override
	public void openUrl(String url) {
		
	}
}
