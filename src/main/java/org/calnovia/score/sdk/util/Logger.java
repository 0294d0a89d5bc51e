/*
 * Writes to the Android log under the caller's tag; debug lines appear only while
 * SdkConfig.debugEnabled is set, error lines always.
 */
package org.calnovia.score.sdk.util;

import android.util.Log;

import org.calnovia.score.sdk.SdkConfig;

public class Logger {

	public static void debug(String tag, String msg) {
		if (SdkConfig.debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
