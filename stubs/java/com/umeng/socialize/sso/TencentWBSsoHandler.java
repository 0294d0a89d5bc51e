package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng share's Tencent Weibo sign-in (an outside share service, not served).
 */
public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(6);
	}
}
