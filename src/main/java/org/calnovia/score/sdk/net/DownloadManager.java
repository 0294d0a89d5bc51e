/*
 * A single shared manager runs each download on its own thread and tracks it in transfers by
 * DownloadInfo id. A transfer keeps going only while its own thread is the one mapped to its id.
 * remove therefore cancels it, and the cancelled transfer's outcome is then dropped.
 */
package org.calnovia.score.sdk.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.util.Logger;

/**
 * apk的下载: 后台线程把url写入dir+fileName并更新downloadedSize;
 * 完成时交给WallTaskManager.completeDownload, 失败时交给finishTask
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final Hashtable<Integer, Thread> transfers = new Hashtable<Integer, Thread>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public boolean start(DownloadInfo info, Context context) {
		return start(info, context, null, null, null);
	}

	public boolean start(final DownloadInfo info, Context context, String arg1, String arg2, Handler handler) {
		// Returns false exactly for null info, an empty url, or an id that is already
		// transferring.
		if (info == null || info.url == null || info.url.equals("") || transfers.containsKey(info.id)) {
			return false;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				transfer(info);
			}
		});
		transfers.put(info.id, t);
		t.start();
		if (handler != null) {
			// A given handler receives message 1 with the id under mId.
			Message msg = Message.obtain(handler, 1);
			Bundle data = new Bundle();
			data.putLong("mId", info.id);
			msg.setData(data);
			msg.sendToTarget();
		}
		return true;
	}

	public void remove(DownloadInfo info) {
		transfers.remove(info.id);
	}

	private void transfer(DownloadInfo info) {
		Thread self = Thread.currentThread();
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any response other than 200 is a failure and ends in finishTask.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			new File(info.dir).mkdirs();
			InputStream in = conn.getInputStream();
			// dir and fileName are joined as is, so dir must end with a separator: "/x/apk/" plus
			// "a.apk" gives "/x/apk/a.apk".
			OutputStream out = new FileOutputStream(info.dir + info.fileName);
			byte[] buf = new byte[8192];
			int n;
			info.downloadedSize = 0;
			// The map is checked before every read, so remove stops the loop at the next chunk.
			while (transfers.get(info.id) == self && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				info.downloadedSize += n;
			}
			out.close();
			in.close();
			done = true;
		} catch (Exception e) {
			Logger.error("[ERR]", "download " + info.url + ": " + e);
		}
		// 已被remove(取消)时不再处理
		if (!transfers.remove(info.id, self)) {
			return;
		}
		String id = String.valueOf(info.id);
		// 调用者在start()返回后才把下载线程放入AppLauncher.sessionCache
		for (int i = 0; i < 100 && !AppLauncher.sessionCache.containsKey(id); i++) {
			// Waits at most 100 × 20 ms, about 2 s, then reports anyway.
			SystemClock.sleep(20);
		}
		// Success passes the id as a string to completeDownload; failure passes the int id to
		// finishTask.
		if (done) {
			WallTaskManager.completeDownload(id);
		} else {
			WallTaskManager.INSTANCE.finishTask(info.id);
		}
	}
}
