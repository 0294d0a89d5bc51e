package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for Umeng share's WeChat handler (an outside share service, not served); the moments
 * ("circle") one registers under its own request code.
 */
public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId) {
		super(7);
	}

	public void setToCircle(boolean circle) {
		requestCode = circle ? 8 : 7;
	}
}
