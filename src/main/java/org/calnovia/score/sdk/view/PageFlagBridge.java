/*
 * Lets the page set the wall activity's pageFlag to the boolean b it passes.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

class PageFlagBridge {
	
	final WallActivity activity;

	PageFlagBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void setPageFlag(boolean b){
		if(b){
			activity.pageFlag = true;
		}else{
			activity.pageFlag = false;
		}
	}
}
