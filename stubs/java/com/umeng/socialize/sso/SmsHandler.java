package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng share's text message sign-in (an outside share service, not served).
 */
public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super(4);
	}
}
