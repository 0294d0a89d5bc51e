/*
 * Row click handler that passes the download's saved file path to AppUtils.installApk with the
 * activity context, without checking here whether the file exists.
 */
package com.bratador.ui;

import android.view.View;

import com.bratador.ui.service.DownloadInfo;
import com.bratador.util.AppUtils;

import java.io.File;

class OpenFileClickListener implements View.OnClickListener {
	final AppActivity.DownloadAdapter owner;
	private final DownloadInfo info;

	OpenFileClickListener(AppActivity.DownloadAdapter owner, DownloadInfo info) {
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void onClick(View v) {
		AppUtils.installApk(new File(info.getFileSavePath()), owner.activity.activityContext);
	}

}
