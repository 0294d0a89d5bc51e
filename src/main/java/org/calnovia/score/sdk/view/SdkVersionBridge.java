/*
 * Reports the device's API level to the page.
 */
package org.calnovia.score.sdk.view;

import android.os.Build;
import android.webkit.JavascriptInterface;

class SdkVersionBridge {
	
		final WallActivity activity;

		SdkVersionBridge(WallActivity activity){
			this.activity = activity;
		}
		
		@JavascriptInterface
		public int getSdkVersion(){
			int api = 0;
			try{
				// Build.VERSION.SDK is a string; if it does not parse, the error is logged and 0
				// is returned.
				api = Integer.valueOf(Build.VERSION.SDK);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			return api;
		}
}
