/*
 * Hosts the offer pages in two web views: the main page fills the screen, and an item page sits
 * inside a transparent dialog. The page's JavaScript reports events through callBack as JSON with
 * a "type" field, and each type becomes a numeric message posted to messageHandler, an
 * OffersHandler. Paged ad requests go out through RequestTask and come back in onResult, which
 * keeps one start offset per page type. Launching an installed app or finishing a download queues
 * the item in the static pendingItems map and schedules message 20009 two seconds later;
 * activateItem later takes the item from the map and reports it. onResume clears the queue and
 * builds the layout once.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.solretix.android.util.ActionType;

public class OffersActivity extends Activity implements JsCameCall,
		ResultCallback, DownloadCallback, PageCallback {
	/**
	 * Static, so it outlives any one instance; onDestroy dismisses it when it is set.
	 */
	static Dialog detailDialog;
	/**
	 * Reset to 0 in onResume whenever an item has been clicked, together with posting message
	 * 20000.
	 */
	static int retryCount;
	OffersWebView webView;
	OffersWebView itemWebView;
	/**
	 * Set by a "page" callback from its data3 field; it chooses which start offset
	 * requestRewardPage sends and onResult updates.
	 */
	String pageType;
	String pageExtra;
	String finishedUrl = "";
	static Context appContext;
	private RotateAnimation spinAnimation;
	boolean loading;
	RelativeLayout rootLayout;
	static String pageData;
	/**
	 * Paging offsets for the page types "first", "second", "third" and any other value; onCreate
	 * sets each to 0, and each successful onResult replaces one of them with the returned next
	 * value.
	 */
	int firstStart;
	int secondStart;
	int thirdStart;
	int defaultStart;
	/**
	 * Last ad payload from a successful onResult; onResume posts 10000 again when both this and
	 * the layout exist.
	 */
	String ads;
	private float density = 1.0F;
	boolean resumed = true;
	/**
	 * Work requested from JavaScript callbacks and background tasks is routed through this handler
	 * as numeric message codes.
	 */
	Handler messageHandler = new OffersHandler(this);

	String toastMessage;
	String spendFlag = "0";

	OffersDialog loadingDialog = null;
	private RelativeLayout loadingContainer = null;
	private RelativeLayout loadingInner = null;
	private ImageView loadingImage;

	/**
	 * Keys are the data2 values already reported, so each one is sent as a SHOW event at most once
	 * until onCreate clears the map.
	 */
	HashMap shownIds = new HashMap();
	String pageItemData;
	String downloadPackage;

	private ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(
			-1, -1);

	AdItem currentItem;
	int spendType = 1;

	OffersDialog itemDialog = null;
	private RelativeLayout itemContainer = null;
	private RelativeLayout itemInner = null;
	/**
	 * Static maps keyed by package name. pendingItems holds items that wait for activateItem; this
	 * class only ever clears pendingDownloads.
	 */
	static HashMap pendingItems = new HashMap();
	static HashMap pendingDownloads = new HashMap();

	/**
	 * Uses the first entry of getRunningTasks(1), so it throws if that list is empty.
	 */
	protected static ComponentName getTopActivity(Context context) {
		return ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
	}

	/**
	 * Centres the view in a 40-unit square scaled by density, e.g. 80 pixels at density 2.0.
	 * initLayout sets density before calling this.
	 */
	private OffersDialog createLoadingDialog(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (40.0F * this.density), (int) (40.0F * this.density));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.loadingInner = new RelativeLayout(this);
		this.loadingInner.setLayoutParams(this.fullLayoutParams);

		this.loadingInner.addView(view, params);

		// Colour 0 is fully transparent, so only the spinner image shows over the page.
		this.loadingInner.setBackgroundColor(0);
		this.loadingContainer = new RelativeLayout(this);

		this.loadingContainer.addView(this.loadingInner);

		this.loadingDialog = new OffersDialog(this,
				android.R.style.Theme_NoTitleBar);
		this.loadingDialog.attachView(this.loadingInner);

		this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches can't dismiss it; key presses go to LoadingKeyListener.
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setOnKeyListener(new LoadingKeyListener(this));
		this.loadingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));

		this.loadingDialog.setContentView(this.loadingContainer);

		return this.loadingDialog;
	}

	@Override
	@JavascriptInterface
	public void alert(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	@JavascriptInterface
	public void callBack(String json) {
		String type = JsonUtil.getValue(json, "type");
		String data = JsonUtil.getValue(json, "data");
		if (type.equals("page")) {
			this.pageType = JsonUtil.getValue(json, "data3");
			this.pageExtra = JsonUtil.getValue(json, "data4");
			pageData = data;
			this.messageHandler.sendEmptyMessage(10);
		} else if (type.equals("pageItem")) {
			this.pageItemData = data;
			this.messageHandler.sendEmptyMessage(10001);
		} else if (type.equals("download")) {
			this.currentItem = JsonUtil.parseItem(data, this);

			// Items of type "2" skip the CLICK event here.
			if (!"2".equals(this.currentItem.getType())) {
				EventSender.send(this, data, ActionType.CLICK.getValue(),
						this.currentItem, this.messageHandler, "", null);
			}

			// Action 8 opens the app if it can be launched and otherwise downloads it; actions 1
			// and 7 only post messages 10004 and 7.
			if (this.currentItem.getAction() == 8) {
				boolean launched = false;
				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage(
								this.currentItem.getPackageName());
				if (launchIntent != null)
					try {
						startActivity(launchIntent);
						this.spendFlag = "0";

						String packages = AdUtil.getActivatedList(appContext, null);
						// indexOf is a substring test on the activated list. The item is queued
						// for activation when its package is not found there, or whenever its type
						// is "2".
						if ((packages.indexOf(this.currentItem.getPackageName()) == -1)
								|| ("2".equals(this.currentItem.getType()))) {
							pendingDownloads.clear();
							pendingItems.put(this.currentItem.getPackageName(),
									this.currentItem);
							this.messageHandler
									.sendEmptyMessageDelayed(20009, 2000L);
						}
						launched = true;
					} catch (Exception e) {
					}
				if (!launched) {
					// At most one download per file name; a second click shows a toast instead.
					if (!PackageDownloader
							.isDownloading(this.currentItem.getFileName())) {
						PackageDownloader downloader = new PackageDownloader(
								this, this.currentItem);
						downloader.setListener(this);
						downloader
								.execute(new String[] { this.currentItem
										.getUrl() });
					} else {
						this.toastMessage = String.format("%s正在下载中...",
								new Object[] { this.currentItem.getName() });
						this.messageHandler.sendEmptyMessage(10005);
					}
				}
			} else if (this.currentItem.getAction() == 1) {
				this.messageHandler.sendEmptyMessage(10004);
			} else if (this.currentItem.getAction() == 7) {
				this.messageHandler.sendEmptyMessage(7);
			}
		} else if (type.equals("closed")) {
			this.messageHandler.sendEmptyMessage(10010);
		} else if (type.equals("loadingstart")) {
			// "0" hides the spinner on the next showLoading call; any other value, including null,
			// shows it.
			if ("0".equals(data))
				this.loading = false;
			else
				this.loading = true;
			this.messageHandler.sendEmptyMessage(10009);
		} else if (type.equals("loadingfinsh")) {
			this.messageHandler.sendEmptyMessage(10002);
		} else if (type.equals("closedItem")) {
			this.messageHandler.sendEmptyMessage(10003);
		} else if (type.equals("showids")) {
			// data2 is the key used to skip duplicates; data holds the ids sent with the event.
			String value = JsonUtil.getValue(json, "data2");
			if (!this.shownIds.containsKey(value)) {
				this.shownIds.put(value, data);
				AdItem item = new AdItem();
				item.setIds(data);
				EventSender.send(this, "", ActionType.SHOW.getValue(),
						item, this.messageHandler, "", null);
			}
		} else if (type.equals("getpn")) {
			this.messageHandler.sendEmptyMessage(10008);
		} else if (type.equals("toast")) {
			this.toastMessage = data;
			this.messageHandler.sendEmptyMessage(10005);
		}
	}

	@Override
	public void download(String data) {
	}

	@Override
	public void downLoadCompleted(String packageName, AdItem item) {
		System.out.println("dd");
		this.downloadPackage = packageName;
		this.messageHandler.sendEmptyMessage(10006);
		pendingItems.put(packageName, item);
		EventSender.send(this, packageName, ActionType.DOWNLOAD.getValue(),
				item, this.messageHandler, "", null);
		this.messageHandler.sendEmptyMessageDelayed(20009, 2000L);
	}

	@Override
	public void downLoadFalse() {
	}

	@Override
	@JavascriptInterface
	public String getParm(String name) {
		return null;
	}

	/**
	 * Builds the views only once; the rootLayout check turns later onResume calls into no-ops.
	 * Density is read first because the dialog sizes depend on it.
	 */
	private void initLayout() {
		if (this.rootLayout == null) {
			this.density = getResources().getDisplayMetrics().density;

			this.rootLayout = new RelativeLayout(this);

			// Turns about its own centre once every 1.5 seconds and repeats forever, because a
			// repeat count of -1 means infinite.
			this.spinAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			this.spinAnimation.setDuration(1500L);
			this.spinAnimation.setInterpolator(new LinearInterpolator());
			this.spinAnimation.setRepeatCount(-1);

			this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1,
					-1));
			this.rootLayout.addView(createMainWebView());
			// The item web view lives in itemDialog, not in rootLayout, so its return value is not
			// needed.
			createItemWebView();
			new RelativeLayout.LayoutParams((int) (40.0F * this.density),
					(int) (40.0F * this.density)).addRule(RelativeLayout.CENTER_IN_PARENT);
			this.loadingImage = createLoadingImage();

			this.loadingDialog = createLoadingDialog(this.loadingImage);

			this.messageHandler.sendEmptyMessage(10009);

			((RelativeLayout.LayoutParams) this.webView.getLayoutParams()).bottomMargin = ((int) (0.0F * this.density));

			setContentView(this.rootLayout);
		}
	}

	private ImageView createLoadingImage() {
		this.loadingImage = new ImageView(this);
		try {
			this.loadingImage.setBackgroundDrawable(loadAssetDrawable("solretix_loading.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return this.loadingImage;
	}

	private BitmapDrawable loadAssetDrawable(String fileName)
			throws IOException {
		String path = "winads/offers/" + fileName;
		InputStream in = getAssets().open(path);
		BitmapDrawable drawable = new BitmapDrawable(
				BitmapFactory.decodeStream(in));
		in.close();
		return drawable;
	}

	private OffersWebView createMainWebView() {
		this.webView = new OffersWebView(this, this);

		this.webView.setVisibility(View.VISIBLE);

		this.webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
		this.webView.loadUrl(Urls.baseUrl + "swadrs/index.html", null);
		return this.webView;
	}

	private OffersWebView createItemWebView() {
		this.itemWebView = new OffersWebView(this, this);
		this.itemWebView.setBackgroundColor(0);
		this.itemWebView.loadUrl(Urls.baseUrl + "swadrs/item.html");
		this.itemWebView.setLayoutParams(this.fullLayoutParams);

		this.itemInner = new RelativeLayout(this);
		this.itemInner.setLayoutParams(this.fullLayoutParams);

		this.itemInner.addView(this.itemWebView);

		this.itemInner.setBackgroundColor(0);
		this.itemContainer = new RelativeLayout(this);

		this.itemContainer.addView(this.itemInner);

		this.itemDialog = new OffersDialog(this,
				android.R.style.Theme_NoTitleBar);
		this.itemDialog.attachView(this.itemInner);

		this.itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.itemDialog.setCanceledOnTouchOutside(false);
		this.itemDialog.setOnKeyListener(new ItemKeyListener(this));
		this.itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		this.itemDialog.setContentView(this.itemContainer);

		return this.itemWebView;
	}

	final void activateItem(Context context, String packageName,
			Handler handler) {
		AdItem item = (AdItem) pendingItems.get(packageName);
		pendingItems.remove(packageName);
		EventSender.send(context, item.getPackageName(),
				ActionType.ACTIVATE.getValue(), item, handler, null,
				new ActivateListener(this));
	}

	final String getUserKey() {
		return Config.computeUserKey(this);
	}

	protected static boolean isPackageInstalled(Context context,
			String packageName) {
		boolean installed = false;
		PackageInfo info = null;
		try {
			info = context.getPackageManager()
					.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info != null)
			installed = true;
		return installed;
	}

	protected static boolean isProcessRunning(Context context,
			String processName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List processes = activityManager.getRunningAppProcesses();
		Iterator iterator = processes.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator
					.next();
			// Requires an exact match on the process name.
			if (info.processName.equals(processName))
				return true;
		}
		return false;
	}

	final boolean launchPackage(Context context, String packageName) {
		// False when the package has no launch intent or startActivity throws.
		boolean result = false;
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			try {
				context.startActivity(launchIntent);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	final void dismissLoading() {
		this.loadingImage.clearAnimation();
		this.loadingDialog.dismiss();
	}

	final void showLoading() {
		// Does nothing when the dialog is already showing, so repeated calls don't restart the
		// spin; the loading flag, set by callBack or onCreate, decides whether the image spins or
		// is hidden.
		if (!this.loadingDialog.isShowing()) {
			this.loadingDialog.show();
			System.out.println("loading: " + this.loading);
			if (this.loading) {
				this.loadingImage.startAnimation(this.spinAnimation);
				this.loadingImage.setVisibility(View.VISIBLE);
			} else {
				this.loadingImage.clearAnimation();
				this.loadingImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set; initLayout sets the
		// content later, from onResume.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);

		this.loading = true;
		appContext = getApplicationContext();
		boolean networkAvailable = Config.isNetworkAvailable(this);

		if (networkAvailable) {
			Class listenerClass = null;
			Class receiverClass = null;
			try {
				// Location tracking starts only when both location listener classes can be loaded,
				// so apps that lack that library still run.
				listenerClass = Class
						.forName("com.baidu.location.LocationChangedListener");
				receiverClass = Class
						.forName("com.baidu.location.ReceiveListener");
			} catch (Exception e) {
			}
			// 仅在存在定位库时启动定位
			if ((listenerClass != null) && (receiverClass != null)) {
				LocationTracker.start(this);
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Config.getCache(this, "delete");

		// The static maps outlive instances, so a new activity starts with them empty, and paging
		// begins again from offset 0.
		pendingItems.clear();
		pendingDownloads.clear();
		this.shownIds.clear();
		this.defaultStart = 0;
		this.firstStart = 0;
		this.secondStart = 0;
		this.thirdStart = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			System.out.println("onDestroy()");

			// Clears the tracker's static fields along with stopping it, so a later onCreate sees
			// no instance.
			if (LocationTracker.instance != null) {
				LocationTracker.instance.stop();
				LocationTracker.instance = null;
				LocationTracker.running = false;
			}
			if (this.itemDialog != null)
				this.itemDialog.dismiss();
			if (this.loadingDialog != null)
				this.loadingDialog.dismiss();
			if (detailDialog != null)
				detailDialog.dismiss();
			// Posts the same code that a "closed" callback sends.
			this.messageHandler.sendEmptyMessage(10010);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumed = true;

		pendingItems.clear();
		if (!Config.isNetworkAvailable(this)) {
			showNoNetworkPage();
		} else {
			// On the first resume rootLayout is still null, so cached ads are posted again only on
			// later resumes.
			if (this.rootLayout != null && this.ads != null) {
				this.messageHandler.sendEmptyMessage(10000);
			}

			initLayout();
		}
		if (this.currentItem != null) {
			pendingDownloads.clear();
			retryCount = 0;
			this.messageHandler.removeMessages(20009);
			this.messageHandler.sendEmptyMessage(20000);
		}
	}

	@Override
	public void openFinish(boolean finished, String url) {
		this.finishedUrl = url;
	}

	@Override
	public void openPage(String url) {
	}

	@Override
	public void openUrl(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the offset stored for the current page type, e.g. pageType "second" with secondStart
	 * 20 requests start 20; a null or unknown type uses defaultStart.
	 */
	void requestRewardPage() {
		int start;
		if ("first".equals(this.pageType))
			start = this.firstStart;
		else if ("second".equals(this.pageType))
			start = this.secondStart;
		else if ("third".equals(this.pageType))
			start = this.thirdStart;
		else {
			start = this.defaultStart;
		}

		System.out.println("req: " + start);

		RequestTask task = new RequestTask(this, null,
				Urls.baseUrl + "adreq/a/r/swh5.action", start, this.pageType,
				this.pageExtra);

		if (task != null) {
			task.setListener(this);
			task.execute(new String[0]);
		}
	}

	@Override
	public void onResult(String ads, boolean success, int next,
			String status, String extra) {
		dismissLoading();
		if (!"right".equals(status)) {
			Bundle bundle = new Bundle();
			bundle.putString("error", status);
			Message message = new Message();
			message.setData(bundle);
			message.what = 10007;
			this.messageHandler.sendMessage(message);
		} else {
			if ("first".equals(this.pageType))
				this.firstStart = next;
			else if ("second".equals(this.pageType))
				this.secondStart = next;
			else if ("third".equals(this.pageType))
				this.thirdStart = next;
			else {
				this.defaultStart = next;
			}
			// When next is -1 the page is told through forwardNoFun, and the ads are still stored
			// and posted.
			if (next == -1) {
				this.webView.loadUrl("javascript:forwardNoFun('" + pageData
						+ "','" + extra + "')");
			}
			this.ads = ads;
			this.messageHandler.sendEmptyMessage(10000);
		}
	}

	void sendScoreInfo(String adData) {
		// The values are URL-encoded so they can sit inside single-quoted JavaScript string
		// literals. The score JSON is rebuilt from the values getAllscore last cached.
		try {
			String data3 = URLEncoder.encode(adData, "UTF-8");

			this.webView.setVisibility(View.VISIBLE);

			String data4 = URLEncoder
					.encode(Config.getCache(this, null), "UTF-8");

			this.webView.loadUrl("javascript:getad('" + data3 + "','" + data4
					+ "')");

			String allScore = Config.getString(this, "allScore");
			String visibale = Config.getString(this, "visibale");
			String unit = Config.getString(this, "unit");

			HashMap<String, String> map = new HashMap();
			map.clear();
			map.put("c", allScore);

			map.put("ret", visibale);

			map.put("unit", unit);
			JSONObject jsonObject = new JSONObject(map);
			String json = jsonObject.toString();

			String allScoreJson = URLEncoder.encode(json, "UTF-8");

			this.webView.loadUrl("javascript:rigthjf('" + allScoreJson + "')");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	void showItem(String url) {
		// The url is inserted unencoded, so it must not contain a single quote or it ends the
		// script literal early.
		this.itemWebView
				.loadUrl("javascript:showUrl('" + url + "')");

		this.itemDialog.show();
	}

	/**
	 * Replaces the whole content view: a centred message, a settings button bottom-right and a
	 * back button bottom-left; -2 means WRAP_CONTENT.
	 */
	void showNoNetworkPage() {
		RelativeLayout layout = new RelativeLayout(this);

		TextView textview = new TextView(this);
		textview.setText("亲~您的网络未连接！");
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2,
				-2);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(textview, params1);

		Button settingsButton = new Button(this);
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		settingsButton.setText("设置网络");
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
				-2, -2);
		params12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(settingsButton, params12);

		Button backButton = new Button(this);
		backButton.setOnClickListener(new OffersClickListener(this));
		backButton.setText("返回");
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				-2, -2);
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout.addView(backButton, params3);

		setContentView(layout, new ViewGroup.LayoutParams(-1, -1));
	}
}
