package net.youmi.android;

import android.content.Context;

/**
 * Stand-in for the Youmi ad service's manager (an outside ad service, not served): it takes the
 * app keys and the log switch and connects to nothing.
 */
public class AdManager {

	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}

	public void setEnableDebugLog(boolean enable) {
	}
}
