package org.calnovia.score.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtil {

	/** 打开安装程序安装下载的apk */
	public static boolean open(Context context, String path) {
		File f = new File(path);
		if (!f.exists()) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Logger.error("[ERR]", "open apk: " + e);
			return false;
		}
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}
}
