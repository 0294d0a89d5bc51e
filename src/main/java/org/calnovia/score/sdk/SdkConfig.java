/*
 * Process-wide mutable settings, counters and code strings kept in static fields that the SDK
 * classes read and write directly, with no locking or copying.
 */
package org.calnovia.score.sdk;

import android.net.Uri;

import org.calnovia.score.sdk.widget.WallInfo;

public class SdkConfig {

	/**
	 * Stays null until SdkManager.setCoopInfo sets it; ScoreClient.addScore sends it URI-encoded
	 * as coop_info.
	 */
	public static String coopInfo = null;

	public static String channelId = "";
	public static String sessionId = "";

	public static String pageTag = "";
	public static String bannerTag = "";

	public static String wifiMac = "";

	public static boolean debugEnabled = true;

	public static WallInfo wallInfo;

	public static final Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	public static int resultSize = 0x00;
	public static int pageCount = 0x00;
	public static final Integer MAX_RETRIES = Integer.valueOf(4);

	/**
	 * Read by DownloadThread.stopDownload: when it is 0, the type-0 report is sent for every page
	 * type.
	 */
	public static int downloadMode = 0x00;

	/**
	 * The standard 64-character Base64 alphabet, indexed 0 ('A') to 63 ('/').
	 */
	public static final char[] BASE64Char = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '/' };

	public static String codeLoginOk = "2000";
	public static String codeBindStart = "2001";
	public static String codeBindFail = "2002";
	public static String codeBindUnknown = "2099";
	public static String codeSignIn = "2003";

	public static String codeDownloadStart = "1000";
	public static String codeDownloadProgress = "1001";
	public static String codeDownloadDone = "1002";

	public static String codeDownloadCancel = "1004";
	public static String codeDownloadOther = "1099";

	public static String codeInstallStart = "3000";
	/**
	 * Passed to DeviceUtil.logEvent by ScoreClient.addScore: NO_RESPONSE for a null reply, SERVER
	 * for an "error" status, PARSE for any exception.
	 */
	public static String ERR_ADD_NO_RESPONSE = "3001";
	public static String ERR_ADD_SERVER = "3002";
	public static String ERR_ADD_PARSE = "3099";

	/**
	 * Compared with WallInfo.requiredCount: crediting needs completedCount > requiredCount - 1, so
	 * with requiredCount 3 it must reach at least 3.
	 */
	public static int completedCount = 0;
}
