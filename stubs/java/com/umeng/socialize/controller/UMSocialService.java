package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share service (an outside share service, not served). It keeps what is set
 * for each platform; the share panel is a plain list with one entry per platform that got content,
 * and choosing one only closes it: nothing is posted anywhere.
 */
public class UMSocialService {

	private static final Config CONFIG = new Config();
	private final Map<SHARE_MEDIA, String> entries = new LinkedHashMap<SHARE_MEDIA, String>();

	public Config getConfig() {
		return CONFIG;
	}

	public void setShareMedia(UMediaObject media) {
		entries.put(media.getPlatform(), media.toString());
	}

	public void setShareContent(String text) {
		entries.put(SHARE_MEDIA.GENERIC, text);
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		entries.put(platform, url);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		String[] names = new String[entries.size()];
		int i = 0;
		for (SHARE_MEDIA platform : entries.keySet()) {
			names[i++] = platform.name();
		}
		new AlertDialog.Builder(activity).setTitle("share")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** The SDK-wide settings: removed platforms and the sign-in handlers by request code. */
	public static class Config {
		private final Map<Integer, UMSsoHandler> handlers = new LinkedHashMap<Integer, UMSsoHandler>();

		public void removePlatform(SHARE_MEDIA... platforms) {
		}

		public void setSsoHandler(UMSsoHandler handler) {
			handlers.put(handler.requestCode, handler);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return handlers.get(requestCode);
		}
	}
}
