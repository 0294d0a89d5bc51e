/*
 * Positive button of the redownload prompt. It toasts that the package is downloading, queues the
 * entry's download URL under its name at the save path computed by the caller through the
 * activity's download manager, and dismisses the dialog.
 */
package com.bratador.ui;

import android.content.DialogInterface;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.bratador.ui.entity.SignListEntity;
import com.bratador.util.AppUtils;

class RedownloadConfirmListener implements DialogInterface.OnClickListener {
	final SignItemClickListener parent;
	private final SignListEntity entry;
	private final String savePath;

	RedownloadConfirmListener(SignItemClickListener parent, SignListEntity entry, String savePath) {
		this.parent = parent;
		this.entry = entry;
		this.savePath = savePath;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.showLongToast(parent.parent.activity.activityContext, R.string.apkisdownloading);
		// The toast comes before the queuing call, so it appears even when addNewDownload throws
		// DbException, which is only logged before the dialog closes.
		try {
			parent.parent.activity.downloadManager.addNewDownload(entry.getDownload(), entry.getName(),
					savePath, true, false, null);

		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		dialog.dismiss();
	}
}
