/*
 * Shows a short toast with the page's text, using the wall activity as the context.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

class ToastBridge {
	
	final WallActivity activity;

	ToastBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void showToast(String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
