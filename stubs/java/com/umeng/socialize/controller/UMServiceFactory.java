package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng share's service factory (an outside share service, not served).
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
