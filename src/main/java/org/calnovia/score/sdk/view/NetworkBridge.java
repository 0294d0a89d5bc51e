/*
 * Lets the page ask whether a network connection is available, answered by DeviceUtil using the
 * wall activity.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.DeviceUtil;

class NetworkBridge {
	
		final WallActivity activity;

		NetworkBridge(WallActivity activity){
			this.activity = activity;
		}
		
		@JavascriptInterface
		public boolean isNetworkAvailable(){
			return DeviceUtil.isNetworkAvailable(activity);
		}
}
