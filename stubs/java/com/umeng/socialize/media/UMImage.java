package com.umeng.socialize.media;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's image (an outside share service, not served): keeps the image URL.
 */
public class UMImage extends UMediaObject {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.GENERIC;
	}

	@Override
	public String toString() {
		return url;
	}
}
