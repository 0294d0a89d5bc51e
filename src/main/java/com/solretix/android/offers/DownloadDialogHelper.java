/*
 * Builds a full-screen dialog with a WebView above a row of download and close buttons. Pressing
 * download starts a PackageDownloader whose listener is the one given here. createDialog must run
 * before loadUrl, because createDialog creates the WebView.
 */
package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/** The detail dialog of an offer (action 1): its page with download and close buttons. */
class DownloadDialogHelper implements View.OnClickListener {
	final Context context;
	final DownloadCallback listener;
	final Handler handler;
	final AdItem item;
	WebView webView;
	Button downloadButton;

	/** The listener (the wall or the big screen) gets the download. */
	DownloadDialogHelper(Context context, DownloadCallback listener, Handler handler, AdItem item) {
		this.context = context;
		this.listener = listener;
		this.handler = handler;
		this.item = item;
	}

	Dialog createDialog() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(context);
		// Width is match_parent (-1) and height is 0 with weight 1, so the page fills all the
		// space above the buttons.
		layout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		LinearLayout buttons = new LinearLayout(context);
		downloadButton = new Button(context);
		downloadButton.setText("下载");
		downloadButton.setOnClickListener(this);
		buttons.addView(downloadButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
		Button closeButton = new Button(context);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(this);
		buttons.addView(closeButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
		layout.addView(buttons);
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(layout);
		return dialog;
	}

	void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// A new downloader starts only if none is already running for this file name.
		if (v == downloadButton && !PackageDownloader.isDownloading(item.getFileName())) {
			PackageDownloader downloader = new PackageDownloader(context, item);
			downloader.setListener(listener);
			downloader.execute(item.getUrl());
		}
		// Both buttons end here, so the handler receives message 5 after a download press as well
		// as after close.
		handler.sendEmptyMessage(5);
	}
}
