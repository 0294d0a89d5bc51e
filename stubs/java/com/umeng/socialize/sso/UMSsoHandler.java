package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMServiceFactory;

/**
 * Stand-in for Umeng share's sign-in handler (an outside share service, not served): it is
 * registered under its request code and signs in nowhere.
 */
public abstract class UMSsoHandler {

	public int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public void addToSocialSDK() {
		UMServiceFactory.getUMSocialService(null).getConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
