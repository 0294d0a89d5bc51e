/*
 * Confirms a download deletion. The saved file is deleted from disk if it exists, then the
 * download manager drops the record and the adapter is told to redraw; the dialog is dismissed in
 * every case.
 */
package com.bratador.ui;

import android.content.DialogInterface;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.bratador.ui.service.DownloadInfo;
import com.bratador.util.Logger;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;
	private final DownloadInfo info;

	DeleteConfirmListener(DeleteClickListener parent, DownloadInfo info) {
		this.parent = parent;
		this.info = info;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		File file = new File(info.getFileSavePath());
		Logger.logInfo(file.exists() + "");
		// The result of File.delete is ignored, so a file that cannot be deleted still has its
		// record removed.
		if (file.exists()) {
			file.delete();
		}
		try {
			// If removeDownload throws DbException, the adapter is not refreshed, but the dialog
			// still closes below.
			parent.owner.activity.downloadManager.removeDownload(info);
			parent.owner.activity.downloadAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		dialog.dismiss();
	}

}
