package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform names (an outside share service, not served). GENERIC is the
 * plain text and image that no typed content claims.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, RENREN, DOUBAN, GENERIC
}
