/*
 * Routes package installs and download-notification cancellations to WallTaskManager.
 */
package org.calnovia.score.sdk.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装后增加积分; 下载通知被点击或清除时结束下载任务
 */
public class TaskReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) && intent.getData() != null) {
			// The data URI has the form package:name, so its scheme-specific part is the package
			// name.
			WallTaskManager.INSTANCE.signIn(context, intent.getData().getSchemeSpecificPart());
		} else if ("com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL".equals(action)) {
			// The two cancel actions carry the id under different extras; a missing extra gives 0.
			WallTaskManager.INSTANCE.finishTask(intent.getIntExtra("notify_downloading_id", 0));
		} else if ("com.emar.escore.sdk.NOTIFY_CANCEL".equals(action)) {
			WallTaskManager.INSTANCE.finishTask(intent.getIntExtra("notify_clear_id", 0));
		}
	}
}
