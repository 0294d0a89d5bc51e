package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for Umeng share's QQ zone sign-in (an outside share service, not served).
 */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(2);
	}
}
