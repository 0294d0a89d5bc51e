package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's shareable content (an outside share service, not served): what is
 * shared and the platform it is meant for.
 */
public abstract class UMediaObject {

	public abstract SHARE_MEDIA getPlatform();
}
