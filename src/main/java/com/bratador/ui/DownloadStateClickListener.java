/*
 * Toggles a download from its row's state control. Waiting, started or loading downloads are
 * stopped through the activity's download manager. Failed or cancelled ones are resumed with a new
 * DownloadCallback bound to the activity, and the adapter is then refreshed. Any other state falls
 * to default and does nothing.
 */
package com.bratador.ui;

import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.bratador.ui.service.DownloadInfo;

class DownloadStateClickListener implements View.OnClickListener {
	final AppActivity.DownloadAdapter owner;
	private final DownloadInfo info;

	DownloadStateClickListener(AppActivity.DownloadAdapter owner, DownloadInfo info) {
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void onClick(View v) {
		HttpHandler.State state = info.getState();
	    switch (state) {
	        // The three in-progress states fall through to one stop call, and this branch does not
	        // notify the adapter.
	        case WAITING:
	        case STARTED:
	        case LOADING:
	            try {
	                owner.activity.downloadManager.stopDownload(info);
	            } catch (DbException e) {
	                LogUtils.e(e.getMessage(), e);
	            }
	            break;
	        case FAILURE:
	        case CANCELLED:
	            try {
	                owner.activity.downloadManager.resumeDownload(info, owner.activity.new DownloadCallback());
	            } catch (DbException e) {
	                LogUtils.e(e.getMessage(), e);
	            }
	            // The refresh runs even when resumeDownload threw and the exception was only
	            // logged.
	            owner.activity.downloadAdapter.notifyDataSetChanged();
	            break;
	        default:
	            break;
	    }	
	}

}
