/*
 * Web view client that handles a page-load error. It shows the content again, hides the progress
 * layout and asks the user whether to reload. The confirm button reloads the URL given here, and
 * the cancel button only closes the dialog.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class WebErrorClient extends WebViewClient {
	final WebLoadCallback owner;
	private final String url;

	WebErrorClient(WebLoadCallback owner,String url) {
		super();
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.logInfo(errorCode+" "+description+" "+failingUrl);
		owner.activity.contentLayout.setVisibility(View.VISIBLE);
		owner.activity.progressLayout.setVisibility(View.GONE);
		
		// The dialog message and title come from string resources. The reload target is the URL
		// captured at construction, not failingUrl.
		DialogFactory.DialogBuilder build = AppUtils.createDialog(owner.activity.activityContext, owner.activity.getResources().getString(R.string.errreload), owner.activity.getResources().getString(R.string.warmhint));
		
		build.setPositiveButton(R.string.sure,new ReloadClickListener(this,url));
		build.setNegativeButton(R.string.cancle, new CancelDialogListener(this)).create().show();
		
	}

	
}
