package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

class DownloadBridge {
	
	final WallActivity activity;

	DownloadBridge(WallActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 解析数据，启动下载
	 * 异步处理下载开始功能
	 * @param url			下载地址
	 * @param id			广告id
	 * @param name			应用名称
	 * @param size			文件大小
	 */
	@JavascriptInterface
	public void startDownload(String url, String id, String name, String pkg, String version, long size, int ids, int mode){
		activity.handler.post(new DownloadStartTask(DownloadBridge.this, url, mode, id, ids, name, pkg, version, size));
	}
}
