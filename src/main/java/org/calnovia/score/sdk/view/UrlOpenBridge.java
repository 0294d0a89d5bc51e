package org.calnovia.score.sdk.view;

import org.calnovia.score.sdk.util.DeviceUtil;

class UrlOpenBridge {
	
	final WallActivity activity;

	UrlOpenBridge(WallActivity activity){
		this.activity = activity;
	}
	
	public void openUrl(String url){
		DeviceUtil.openUrl(activity, url);
	}
}
