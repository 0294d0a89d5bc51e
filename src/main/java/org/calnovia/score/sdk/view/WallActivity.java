/*
 * Hosts a wall page in a WebView with JavaScript on, exposing bridge objects to the page's script
 * under fixed names, with a progress spinner centered over it. The page URL comes from the url
 * extra, resolved by HttpClient. Other code posts Messages to the handler field, and handleMessage
 * turns them into JavaScript calls on the page (download status, credit, readiness), spinner
 * changes or a reload. Back presses go to the page's goBack() while pageFlag is true and close the
 * screen otherwise.
 */
package org.calnovia.score.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 积分墙/推荐墙页面(extras: url, pageType)
 */
public class WallActivity extends Activity implements Handler.Callback {

	Context context;
	Handler handler;
	boolean pageFlag;
	boolean loadFailed;
	WallInfo currentInfo;
	WebView webView;
	private ProgressBar progress;
	private int pageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The handler takes this activity as its Callback, so messages sent to it run
		// handleMessage on the main thread that created it.
		handler = new Handler(this);
		pageType = getIntent().getIntExtra("pageType", 0);
		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		progress = new ProgressBar(this);
		root.addView(webView);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面脚本里的对象名
		webView.addJavascriptInterface(new ListQueryBridge(this), "listQuery");
		webView.addJavascriptInterface(new NoticeListBridge(this), "noticeList");
		webView.addJavascriptInterface(new DetailQueryBridge(this), "detailQuery");
		webView.addJavascriptInterface(new AdDetailBridge(this), "adDetail");
		webView.addJavascriptInterface(new FeedbackBridge(this), "feedback");
		webView.addJavascriptInterface(new DownloadBridge(this), "download");
		webView.addJavascriptInterface(new DownloadedFileBridge(this), "downloadedFile");
		webView.addJavascriptInterface(new PackageCheckBridge(this), "packageCheck");
		webView.addJavascriptInterface(new NetworkBridge(this), "network");
		webView.addJavascriptInterface(new SdkVersionBridge(this), "sdkVersion");
		webView.addJavascriptInterface(new PageFlagBridge(this), "pageFlag");
		webView.addJavascriptInterface(new RefreshBridge(this), "refresh");
		webView.addJavascriptInterface(new StatusMessageBridge(this), "statusMessage");
		webView.addJavascriptInterface(new ToastBridge(this), "toast");
		webView.addJavascriptInterface(new CloseBridge(this), "close");
		webView.addJavascriptInterface(new UrlOpenBridge(this), "urlOpen");
		webView.setWebViewClient(new WallWebViewClient(this));
		webView.setWebChromeClient(new WallChromeClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
		// The page is loaded last, so every bridge and client is in place before its script runs.
		webView.loadUrl(HttpClient.resolve(getIntent().getStringExtra("url")));
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	/**
	 * Runs the script on the current page by loading it as a javascript: URL.
	 */
	private void callPage(String script) {
		webView.loadUrl("javascript:" + script);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes not listed here are ignored but still reported as handled, since true is returned
		// for every message.
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
		case 3:
			// 广告的下载状态: 0 未下载, 1 下载中, 2 已下载, 3 已安装
			callPage("updateStatus(" + msg.getData().getLong("mId") + "," + msg.what + ")");
			break;
		case 7:
			// 页面的加载状态: 非0时显示进度
			progress.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
			break;
		case 8:
			webView.reload();
			break;
		case 10:
			// 安装积分已增加
			callPage("onCredit(" + msg.arg1 + "," + msg.arg2 + ")");
			break;
		case 15:
			// Once loadFailed is set, onPageReady is held back so a failed page is not told it is
			// ready; pageType is the intent extra, 0 when absent.
			if (!loadFailed) {
				callPage("onPageReady(" + pageType + ")");
			}
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (pageFlag) {
			callPage("goBack()");
		} else {
			super.onBackPressed();
		}
	}
}
