/*
 * Streams one offer's APK into app storage on a background thread, then starts the package
 * installer and reports to the listener on the main thread. A static set of file names is filled
 * in onPreExecute and emptied in onPostExecute, so isDownloading answers across all instances. The
 * URL is the first execute argument.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/** Downloads an offer's APK, opens the installer and tells the listener. */
class PackageDownloader extends AsyncTask<String, Void, File> {
	private static final HashSet<String> downloading = new HashSet<String>();
	private final Context context;
	private final AdItem item;
	private DownloadCallback listener;

	PackageDownloader(Context context, AdItem item) {
		this.context = context;
		this.item = item;
	}

	static boolean isDownloading(String fileName) {
		synchronized (downloading) {
			return downloading.contains(fileName);
		}
	}

	void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		synchronized (downloading) {
			downloading.add(item.getFileName());
		}
	}

	@Override
	protected File doInBackground(String... urls) {
		// getExternalFilesDir returns null when shared storage is unavailable; the internal files
		// directory is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, item.getFileName());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed transfer leaves no partial file, and null makes onPostExecute report
			// downLoadFalse.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		synchronized (downloading) {
			downloading.remove(item.getFileName());
		}
		if (file == null) {
			listener.downLoadFalse();
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// The context need not be an Activity, so the installer is started as a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reported even when starting the installer failed.
		listener.downLoadCompleted(item.getPackageName(), item);
	}
}
