/*
 * Lets the page trigger a refresh by sending an empty message 8 to the activity's handler.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

class RefreshBridge {
	
	final WallActivity activity;

	RefreshBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void sendRefresh(){
		activity.handler.sendEmptyMessage(8);
	}
}
