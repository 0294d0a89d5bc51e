/*
 * Writes log lines under the tag "zqh" while debugEnabled is true, which it always is here.
 * String.valueOf turns null content into "null", and a space is added to every line.
 */
package com.bratador.util;

import android.util.Log;

public class Logger {
	private static boolean debugEnabled = true;
	private static String logTag = "zqh";

	// 调试用
	public static void logError(String content) {

			if (debugEnabled)
				Log.e(logTag, new StringBuilder(String.valueOf(content)).append(" ").toString());

	}
	
	public static void logInfo(String content) {

		
		if (debugEnabled)
			Log.i(logTag, new StringBuilder(String.valueOf(content)).append(" ").toString());

}

}
