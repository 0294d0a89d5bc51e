/*
 * Forwards WebView load progress to the wall activity and hides its progress indicator once
 * loading completes.
 */
package org.calnovia.score.sdk.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WallChromeClient extends WebChromeClient {

	final WallActivity activity;
	
	WallChromeClient(WallActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	      super.onProgressChanged(view, newProgress);
	      //时刻调整页面加载进度
	      activity.setProgress(newProgress * 100);
	      if(newProgress == 100){
	    	  activity.hideProgress();
	      }
	}
}
