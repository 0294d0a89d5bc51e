/*
 * String constants for user-facing messages about downloads, progress, storage space and failed
 * requests; it holds no numeric codes.
 */
package org.calnovia.score.sdk.widget;

public class ErrorCodes {

	public static final String MSG_DOWNLOADING = "正在下载中，请稍候...";
	public static final String MSG_DOWNLOAD_STARTED = " 开始下载";
	public static final String MSG_NO_SPACE = "存储空间不足，无法下载!";
	public static final String MSG_PROGRESS = "已下载: ";
	public static final String REQUEST_FAILED = "获取数据失败，请稍后再试!";
}
