/*
 * Opens a message's web page in an embedded WebView, with the header title and URL taken from the
 * launching intent. The progress area is shown and the content hidden at the start; the web view
 * and chrome clients are handed this activity so they can reach these package-visible views.
 * Pull-to-refresh is turned off, but a refresh listener is still attached.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bratador.ui.base.BaseActivity;

public class MyMessageDetailActivity extends BaseActivity implements View.OnClickListener{
	private String title;
	String url;
	
	private TextView titleText;
	private PullToRefreshWebView refreshView;
	private RelativeLayout backLayout;
	
	
	WebView webView;
	RelativeLayout progressLayout;
	RelativeLayout contentLayout;
	TextView progressText;
	
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessagedetail);
		context = this;
		// Must come before bindViews, which loads url straight away.
		readExtras();
		bindViews();
		showTitle();
	}
	
	private void showTitle(){
		titleText.setText(title);
	}
	
	
	private void bindViews(){
		progressText = (TextView) findViewById(R.id.tv_progressBar);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		// Starts in the loading state: content hidden, progress visible.
		contentLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.tv_header_title);
		refreshView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview_mymessagedetail);
		// Pulling is disabled, so the listener set below is not triggered by a pull gesture.
		refreshView.setPullToRefreshEnabled(false);
		webView = refreshView.getRefreshableView();
		
		webView.getSettings().setJavaScriptEnabled(true);
		// No cache is used, so each open fetches the page again; JavaScript is enabled for the
		// page's scripts.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new MessageDetailWebViewClient(this));
		
		webView.loadUrl(url);
		
		refreshView.setOnRefreshListener(new WebViewRefreshListener(this));
		webView.setWebChromeClient(new MessageDetailChromeClient(this));
	}
	
	
	
	private void readExtras(){
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		url = extras.getString("url");
	}

	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			goBack();
			break;
		}
	}


	
}
