package com.solretix.android.offers;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/** The detail dialog of an offer (action 1): its page with download and close buttons. */
class DownloadDialogHelper implements View.OnClickListener {
	final OffersActivity activity;
	final Handler handler;
	final AdItem item;
	WebView webView;
	Button downloadButton;

	DownloadDialogHelper(OffersActivity activity, Handler handler, AdItem item) {
		this.activity = activity;
		this.handler = handler;
		this.item = item;
	}

	Dialog createDialog() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(activity);
		layout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		LinearLayout buttons = new LinearLayout(activity);
		downloadButton = new Button(activity);
		downloadButton.setText("下载");
		downloadButton.setOnClickListener(this);
		buttons.addView(downloadButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
		Button closeButton = new Button(activity);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(this);
		buttons.addView(closeButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
		layout.addView(buttons);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(layout);
		return dialog;
	}

	void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton && !PackageDownloader.isDownloading(item.getFileName())) {
			PackageDownloader downloader = new PackageDownloader(activity, item);
			downloader.setListener(activity);
			downloader.execute(item.getUrl());
		}
		handler.sendEmptyMessage(5);
	}
}
