package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng share's Sina Weibo sign-in (an outside share service, not served).
 */
public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(5);
	}
}
