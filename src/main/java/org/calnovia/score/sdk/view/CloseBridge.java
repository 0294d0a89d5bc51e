/*
 * Lets the page's JavaScript close the hosting wall activity by calling finish on it.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

class CloseBridge {
	
	final WallActivity activity;

	CloseBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void closeActivity(){
		activity.finish();
	}
}
