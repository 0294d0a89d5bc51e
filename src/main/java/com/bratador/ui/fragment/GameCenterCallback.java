/*
 * onStart covers the content with the progress bar and onFinish reverses it. onResult stores the
 * WebView in the fragment's webView field, so the refresh, retry and back-key helpers that read
 * that field depend on onResult having run.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebSettings;

import com.bratador.callback.MessageCallback;
import com.bratador.util.Logger;

/**
 * Receives the account, login phone and URL, then sets up and loads the pull-to-refresh WebView.
 */
class GameCenterCallback implements MessageCallback {
	/**
	 * Shared by every game center helper, which reach the fragment's views through it.
	 */
	final GameCenterFragment fragment;

	GameCenterCallback(final GameCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResult(final String account, final String loginPhone, final String url) {
		fragment.vipView.setText(loginPhone);
		fragment.nameView.setText(account);

		Logger.logInfo("url "+url);

		fragment.webView = fragment.pullRefreshWebView.getRefreshableView();
		fragment.webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load, including pull refresh and retry, go to the network.
		fragment.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		fragment.webView.setWebViewClient(new GameCenterWebViewClient(this, url));
		fragment.webView.loadUrl(url);
		fragment.pullRefreshWebView.setOnRefreshListener(new GameCenterRefreshListener(this, url));

		fragment.webView.setOnKeyListener(new WebBackKeyListener(this));

		// A later pull refresh or retry replaces this chrome client with its own.
		fragment.webView.setWebChromeClient(new GameCenterProgressChromeClient(this));
	}

	@Override
	public void onStart() {
		fragment.contentLayout.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		fragment.contentLayout.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.GONE);
	}


}
