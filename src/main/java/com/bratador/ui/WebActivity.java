/*
 * Shows a web page chosen by the type extra, under the title extra. onCreate reads both extras,
 * binds the views and then shows the title, which also starts the page request. The reply goes to
 * WebActivityLoadCallback, which can reach the package-private web view, layouts and progress
 * text.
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

public class WebActivity extends BaseActivity implements View.OnClickListener
{

	Context context;
	WebView webView;
	private RelativeLayout backLayout;
	private TextView titleView,msgView;
	private RelativeLayout picHintLayout;
	RelativeLayout progressLayout,contentLayout;
	TextView progressView;
	private String title;
	private String type;
	
	PullToRefreshWebView webRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_web);
		readArguments();
		// initViews must run before showTitle, which writes the title view and then calls
		// loadPage.
		initViews();
		showTitle();
	}

	private void readArguments()
	{
		// Both values come from the intent extras, so the activity must be started with an extras
		// bundle.
		title = getIntent().getExtras().getString("title");
		type = getIntent().getExtras().getString("type");
	}

	private void showTitle()
	{
		titleView.setText(title);
		loadPage();
	}

	private void initViews()
	{
		progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar);
		picHintLayout = (RelativeLayout) findViewById(R.id.content_pichint);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		msgView = (TextView) findViewById(R.id.tv_msg);
		webRefresh = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview_web);
		// Pull-to-refresh is turned off for this screen.
		webRefresh.setPullToRefreshEnabled(false);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		progressView = (TextView) findViewById(R.id.tv_progressBar);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
	}

	private void loadPage()
	{
		ApiClient.requestUrl(context, "home/web", type, new WebActivityLoadCallback(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_back:
			goBack();
			break;
		default:
			break;
		}
		
	}

}
