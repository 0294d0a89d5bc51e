package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's typed share content (an outside share service, not served): text,
 * title, image and link for one platform.
 */
public abstract class BaseShareContent extends UMediaObject {

	private String text;
	private String title;
	private UMImage image;
	private String targetUrl;

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		return title + " " + text + " " + image + " " + targetUrl;
	}
}
