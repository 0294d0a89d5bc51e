/*
 * Click handler for a download row's delete control. It builds a confirmation dialog that names
 * the file and warns that the source file goes too. The positive button is wired to
 * DeleteConfirmListener for this DownloadInfo and the negative button to DialogCancelListener.
 */
package com.bratador.ui;

import android.view.View;

import com.bratador.ui.service.DownloadInfo;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;

class DeleteClickListener implements View.OnClickListener {
	final AppActivity.DownloadAdapter owner;
	private final DownloadInfo info;

	DeleteClickListener(AppActivity.DownloadAdapter owner, DownloadInfo info) {
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void onClick(View v) {
		String message = "是否删除" + info.getFileName() + ",包括源文件？";
		String titleString = owner.activity.getResources().getString(R.string.warmhint);
		DialogFactory.DialogBuilder builder = AppUtils.createDialog(owner.activity.activityContext,message,titleString);
		builder.setPositiveButton(R.string.sure, new DeleteConfirmListener(this, info));
		builder.setNegativeButton(R.string.cancle, new DialogCancelListener(this)).create()
		.show();
	}

}
