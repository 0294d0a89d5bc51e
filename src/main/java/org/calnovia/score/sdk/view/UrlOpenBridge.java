/*
 * Passes a url from the page to DeviceUtil.openUrl together with the wall activity.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.DeviceUtil;

class UrlOpenBridge {
	
	final WallActivity activity;

	UrlOpenBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void openUrl(String url){
		DeviceUtil.openUrl(activity, url);
	}
}
