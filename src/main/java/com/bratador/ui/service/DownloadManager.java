/*
 * Keeps the list of downloads and persists each DownloadInfo through DbUtils. Each run is a
 * Transfer executed on a three-thread pool. A Transfer copies from an HttpURLConnection into the
 * target file and sends every step through report. report posts to the main thread, where the
 * info's state, length and progress change and its callback is called. stopDownload and
 * removeDownload set the transfer's stopped flag, which ends the read loop and makes any
 * still-pending reports drop out.
 */
package com.bratador.ui.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's downloads. Each runs on a background thread into its target file; its state and progress
 * change on the main thread, where its callback is told. The list is kept with DbUtils, so it survives
 * a restart (a download that was running then stays paused until resumed).
 */
public class DownloadManager {
	private final DbUtils db;
	private final List<DownloadInfo> downloadInfoList;
	/**
	 * Holds the current Transfer of each download so stop and remove can flag it. report drops the
	 * entry when a run ends in success or failure.
	 */
	private final Map<DownloadInfo, Transfer> transfers = new HashMap<DownloadInfo, Transfer>();
	/**
	 * At most three transfers read at once; later ones wait in the executor's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	DownloadManager(Context context) {
		db = DbUtils.create(context);
		List<DownloadInfo> saved = new ArrayList<DownloadInfo>();
		try {
			saved = db.findAll(DownloadInfo.class);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		for (DownloadInfo info : saved) {
			// Nothing is running right after construction. So any saved state other than SUCCESS
			// or FAILURE (WAITING, STARTED or LOADING) becomes CANCELLED, and stays so until
			// resumeDownload.
			if (info.state != State.SUCCESS && info.state != State.FAILURE) {
				info.state = State.CANCELLED;
			}
		}
		downloadInfoList = saved;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** The app asks for no renaming (autoRename false): the file keeps its target's name. */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.fileName = fileName;
		info.fileSavePath = target;
		info.autoResume = autoResume;
		info.state = State.WAITING;
		// save runs before the list add. A DbException therefore leaves the list unchanged and
		// starts no transfer.
		db.save(info);
		downloadInfoList.add(info);
		resumeDownload(info, callback);
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		info.callback = callback;
		info.state = State.WAITING;
		// The row is updated before the transfer is queued, so a DbException here leaves nothing
		// running. Each call creates a new Transfer.
		db.update(info);
		Transfer transfer = new Transfer(info);
		transfers.put(info, transfer);
		executor.execute(transfer);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		Transfer transfer = transfers.remove(info);
		if (transfer != null) {
			// The flag stops the read loop after its current chunk and makes report ignore steps
			// already posted. onCancelled is then the callback's last event for this run.
			transfer.stopped = true;
		}
		info.state = State.CANCELLED;
		db.update(info);
		if (info.callback != null) {
			info.callback.onCancelled();
		}
	}

	public void removeDownload(DownloadInfo info) throws DbException {
		Transfer transfer = transfers.remove(info);
		if (transfer != null) {
			transfer.stopped = true;
		}
		// Only the entry and its database row are removed; the file on disk is not touched.
		downloadInfoList.remove(info);
		db.delete(info);
	}

	/** Applies a change on the main thread, unless the transfer was stopped meanwhile. */
	private void report(final Transfer transfer, final State state, final long total, final long current, final IOException error) {
		mainHandler.post(new Runnable() {
			public void run() {
				DownloadInfo info = transfer.info;
				// The check runs on the main thread when the post executes, so steps posted before
				// a stop are dropped as well.
				if (transfer.stopped) {
					return;
				}
				info.state = state;
				info.fileLength = total;
				info.progress = current;
				// Only final states are written to the database. STARTED and LOADING progress
				// stays in memory.
				if (state == State.SUCCESS || state == State.FAILURE) {
					transfers.remove(info);
					try {
						db.update(info);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
				RequestCallBack<File> callback = info.callback;
				if (callback == null) {
					return;
				} else if (state == State.STARTED) {
					callback.onStart();
				} else if (state == State.LOADING) {
					callback.onLoading(total, current, false);
				} else if (state == State.SUCCESS) {
					callback.onSuccess(new File(info.fileSavePath));
				} else {
					// Only a FAILURE report carries an error, and every other reported state is
					// handled above.
					callback.onFailure(error, error.getMessage());
				}
			}
		});
	}

	/** One run of a download: resumes the file when asked and the server sends the rest (206). */
	private class Transfer implements Runnable {
		final DownloadInfo info;
		volatile boolean stopped;

		Transfer(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			long done = 0, total = 0;
			try {
				// STARTED is posted before connecting, with length and progress both 0.
				report(this, State.STARTED, total, done, null);
				File file = new File(info.fileSavePath);
				HttpURLConnection connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
				// With autoResume and a non-empty partial file, only the bytes from the current
				// length onward are requested. For example, a 1,000-byte file sends "Range:
				// bytes=1000-".
				if (info.autoResume && file.length() > 0) {
					connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
				}
				int code = connection.getResponseCode();
				// Any code of 300 or above ends the run as FAILURE through the catch below.
				if (code >= 300) {
					throw new IOException("HTTP " + code + " " + info.downloadUrl);
				}
				// Only a 206 keeps the bytes already on disk. A 200 sends the whole file, so
				// counting restarts at 0 and the file is overwritten. Example: 1,000 bytes on disk
				// and a 206 with 4,000 bytes of content give done 1,000 and total 5,000.
				done = code == 206 ? file.length() : 0;
				// An unknown content length of -1 makes total one less than the starting offset.
				total = done + connection.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				// The file is opened for appending only when resuming from a 206.
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buffer = new byte[8192];
					// The loop ends on stop, at end of stream (-1) or on a zero-byte read. A
					// stopped run still reaches the SUCCESS report, which report then drops
					// because stopped is set.
					for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						done += n;
						// Each 8 KB chunk posts its own main-thread update.
						report(this, State.LOADING, total, done, null);
					}
				} finally {
					out.close();
					in.close();
				}
				report(this, State.SUCCESS, total, done, null);
			} catch (IOException e) {
				report(this, State.FAILURE, total, done, e);
			}
		}
	}
}
