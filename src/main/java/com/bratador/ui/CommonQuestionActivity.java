/*
 * Shows the FAQ page. After the views are bound, it requests "about/faq" through ApiClient with a
 * WebLoadCallback built from this activity. Pull-to-refresh is turned off, so the page loads once
 * per screen opening. The progress and content layouts, web view and progress text have no private
 * modifier, so other classes in this package can reach them.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;

public class CommonQuestionActivity extends BaseActivity implements
		View.OnClickListener {

	Context activityContext;
	private RelativeLayout backLayout;
	private TextView titleView;
	WebView webView;
	RelativeLayout progressLayout,contentLayout;
	PullToRefreshWebView webRefresh;
	TextView progressText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.activity_commonquestion);
		bindViews();
		initTitle();

	}

	private void initTitle() {
		titleView.setText(R.string.nomalquestion);
		// The request starts only after bindViews, so every view exists before a response can
		// arrive.
		loadFaq();
	}

	private void bindViews() {
		progressLayout = (RelativeLayout)findViewById(R.id.rl_progressbar);
		contentLayout = (RelativeLayout)findViewById(R.id.rl_content);
		webRefresh = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview_commonquestion);
		webRefresh.setPullToRefreshEnabled(false);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		progressText = (TextView)findViewById(R.id.tv_progressBar);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
	}

	private void loadFaq() {
		ApiClient.request(
				activityContext, 
				"about/faq", 
				new WebLoadCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;

		}
	}
}
