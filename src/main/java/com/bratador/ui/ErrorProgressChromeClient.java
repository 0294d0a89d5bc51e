/*
 * Reports progress for a page reloaded from the error dialog. It writes each percentage to the
 * activity's progress text and, at 100, shows the content layout and hides the progress layout.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class ErrorProgressChromeClient extends WebChromeClient{
	final ReloadClickListener owner;

	ErrorProgressChromeClient(ReloadClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo( "loading --"+newProgress);
		owner.owner.owner.activity.progressText.setText(newProgress+"");
		if (newProgress == 100)
		{
			owner.owner.owner.activity.contentLayout.setVisibility(View.VISIBLE);
			owner.owner.owner.activity.progressLayout.setVisibility(View.GONE);
		}
		
	}
}
