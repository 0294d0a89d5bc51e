package com.umeng.socialize.sso;

import android.content.Context;

/**
 * Stand-in for Umeng share's Renren sign-in (an outside share service, not served).
 */
public class RenrenSsoHandler extends UMSsoHandler {

	public RenrenSsoHandler(Context context, String appId, String apiKey, String secretKey) {
		super(3);
	}
}
