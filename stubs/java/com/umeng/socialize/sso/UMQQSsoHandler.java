package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for Umeng share's QQ sign-in (an outside share service, not served).
 */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(1);
	}
}
