/*
 * Fields of one download; the file path is dir and fileName concatenated directly.
 */
package org.calnovia.score.sdk.net;

/**
 * 一个应用下载: 地址、保存位置和进度
 */
public class DownloadInfo {

	public int id;
	public String url;
	public String fileName;
	public String title;
	public String dir;
	public long fileSize;
	public long downloadedSize;
}
