/*
 * Handles taps on the sign list, acting only for entries whose issigned value is above zero. An
 * installed app is launched and an experience timer is started for it. A missing app is installed
 * from a complete cached APK, or the user is asked to redownload when the cached file is shorter
 * than the expected size.
 */
package com.bratador.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.entity.SignListEntity;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.io.File;

class SignItemClickListener implements AdapterView.OnItemClickListener {
	final SignListCallback parent;

	SignItemClickListener(SignListCallback parent) {
		this.parent = parent;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ListView listView = (ListView) adapterView;
		SignListEntity entry = (SignListEntity) listView.getItemAtPosition(position);
		// parseInt throws NumberFormatException on a non-numeric issigned value, and nothing here
		// catches it.
		int issigned = Integer.parseInt(entry.getIssigned());
		if (issigned > 0) {
			boolean hasInstalled = AppUtils.isAppInstalled(parent.activity.activityContext, entry.getPkg());
			if (hasInstalled) {
				AppUtils.launchApp(parent.activity.activityContext, entry.getPkg());
				Logger.logInfo(entry.getPkg() + " is running---------------------");
				AppUtils.showLongToast(parent.activity.activityContext, R.string.accoundacc);
				// Passes the package, rtime, id and a fixed type of 1 to the activity's timer.
				parent.activity.startExpTimer(parent.activity.activityContext, entry.getPkg(), entry.getRtime(), entry.getId(), 1);
			} else {
				// The cache name is the MD5 of the download URL's bytes, so the same URL always
				// maps to the same file in downloadDir.
				final String savePath = AppUtils.downloadDir + AppUtils.md5(entry.getDownload().getBytes()) + ".apk";
				File file = new File(savePath);
				// A missing file has length 0, so it fails this check against a positive size and
				// goes to the prompt below; for example, with size "2048" a 2048-byte file
				// installs, while a 1500-byte file prompts.
				if (file.length() == Long.parseLong(entry.getSize())) {
					AppUtils.installApk(new File(savePath), parent.activity.activityContext);
				}
				// length() never returns a negative value, so this is just length < size; a file
				// longer than the size matches neither branch, and nothing happens.
				if (file.length() >= 0 && file.length() < Long.parseLong(entry.getSize())) {
					String message = "是否重新下载 " + entry.getName();
					String titleString = parent.activity.getResources().getString(R.string.warmhint);
					DialogFactory.DialogBuilder builder = AppUtils.createDialog(parent.activity.activityContext,message,titleString);
					builder.setPositiveButton(R.string.sure, new RedownloadConfirmListener(this, entry, savePath));
					builder.setNegativeButton(R.string.cancle, new DialogDismissListener(this)).create().show();
				}
			}
		}
	}
}
