/*
 * Confirm handler of the load-error dialog. It hides the content, shows the progress layout,
 * reloads the stored page URL, attaches a progress reporter for that reload and closes the dialog.
 */
package com.bratador.ui;

import android.content.DialogInterface;
import android.view.View;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final WebErrorClient owner;
	private final String url;

	ReloadClickListener(WebErrorClient webErrorClient,String url) {
		this.owner = webErrorClient;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		owner.owner.activity.contentLayout.setVisibility(View.GONE);
		owner.owner.activity.progressLayout.setVisibility(View.VISIBLE);
		
		owner.owner.activity.webView.loadUrl(url);
		owner.owner.activity.webView.setWebChromeClient(new ErrorProgressChromeClient(this));
		dialog.dismiss();
		
	}
}
