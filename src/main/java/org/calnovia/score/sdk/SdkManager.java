/*
 * Holds one shared instance that stores the host's Context and PlaqueCallback and forwards
 * start-up and shutdown to AppLauncher; init has to run first so that sendRequest has a context
 * and callback to pass on.
 */
package org.calnovia.score.sdk;

import android.content.Context;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.widget.PlaqueCallback;

public class SdkManager {

	public static final int STATUS_NONE = 0x00;
	public static final int STATUS_PENDING = 0x01;
	public static final int STATUS_FINISHED = 0x02;
	public static final int STATUS_ACTIVE = 0x04;
	public static final int STATUS_FAILED = 0x03;
	/**
	 * Read directly by SignInRunnable to fetch the callback, so it stays null until init runs.
	 */
	public static SdkManager instance = null;

	private Context context = null;

	private PlaqueCallback callback = null;

	private SdkManager() {
	}

	/**
	 * Creates the instance only on the first call; every call, including later ones, replaces the
	 * stored context and callback.
	 */
	public static SdkManager init(Context context, PlaqueCallback callback) {
		if (instance == null) {
			instance = new SdkManager();
		}
		instance.setContext(context);
		instance.setCallback(callback);
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void setCallback(PlaqueCallback callback) {
		this.callback = callback;
	}

	public PlaqueCallback getCallback() {
		return this.callback;
	}

	/**
	 * @param coopInfo
	 *            合作平台信息
	 */
	public void setCoopInfo(String coopInfo) {
		SdkConfig.coopInfo = coopInfo;
	}

	/**
	 * @param devId
	 *            开发者ID
	 */
	public void sendRequest(String appId, String appKey,
			String devId, String channel) {
		AppLauncher.init(appId, appKey, devId, channel,
				this.context, this.callback);
	}

	public void release() {
		// Records the close through AppLauncher, then only requests a collection; the instance and
		// its stored fields are kept.
		AppLauncher.recordAppClose();
		System.gc();
	}
}
