package com.bratador.ui.service;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * One download of the DownloadManager, kept with DbUtils: where from, where to, its state and progress.
 */
public class DownloadInfo {
	long id;
	HttpHandler.State state;
	String downloadUrl;
	String fileName;
	String fileSavePath;
	long progress;
	long fileLength;
	boolean autoResume;
	/** Told of each change of the running transfer; not kept. */
	transient RequestCallBack<File> callback;

	public HttpHandler.State getState() {
		return state;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public long getProgress() {
		return progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setCallback(RequestCallBack<File> callback) {
		this.callback = callback;
	}
}
