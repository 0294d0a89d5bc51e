/*
 * Tells the page whether an apk already exists on disk at full size under ImageLoader's save path.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import java.io.File;

import org.calnovia.score.sdk.util.ImageLoader;

class DownloadedFileBridge {
	
	final WallActivity activity;

	DownloadedFileBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public boolean isFileDownloaded(int fileSize, String apkPath){
		String path = new StringBuilder(String.valueOf(ImageLoader.getSavePath(activity.context))).append(apkPath).toString();
		File f = new File(path);
		// apkPath is appended directly to the save path. A fileSize of 0 accepts any existing
		// file.
		if(f.exists() && f.length() >= fileSize){
			return true;
	    }
		return false;
	}
}
