package org.calnovia.score.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.calnovia.score.sdk.net.HttpClient;

/**
 * 广告图片的读取和下载文件的保存位置
 */
public class ImageLoader {

	/** 读取整张图片, 失败时返回null */
	public static InputStream load(Context context, String url) {
		try {
			return new ByteArrayInputStream(HttpClient.read(new URL(url).openStream()));
		} catch (Exception e) {
			Logger.error("[ERR]", "load " + url + ": " + e);
			return null;
		}
	}

	public static Drawable loadDrawable(Context context, String url, BitmapFactory.Options opts) {
		InputStream in = load(context, url);
		Bitmap bm = in == null ? null : BitmapFactory.decodeStream(in, null, opts);
		return bm == null ? null : new BitmapDrawable(context.getResources(), bm);
	}

	/** 下载目录, 以"/"结尾 */
	public static String getSavePath(Context context) {
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static File getRootDir() {
		return Environment.getExternalStorageDirectory();
	}
}
