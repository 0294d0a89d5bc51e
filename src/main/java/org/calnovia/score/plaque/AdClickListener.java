/*
 * Handles the download/open button. It closes the dialog, resets an ad in status 2 to 0 and drops
 * its cache entry, then hands ads in status 0 or 3 to the task manager. These are the same steps
 * AdActionListener runs for type 3 ads.
 */
package org.calnovia.score.plaque;

import android.content.Context;
import android.view.View;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.widget.WallInfo;

class AdClickListener implements View.OnClickListener {
    private final WallInfo info;
    private final Context context;

    AdClickListener(WallInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        PlaqueManager.dialog.dismiss(); // 点击了下载后,隐藏弹框
        // 状态为2时重置状态并移除缓存的任务
        if (info.status == 2) {
            info.status = 0;
            AppLauncher.sessionCache.remove(String.valueOf(info.id));
        }
        // 任务、免安装
        if (info.status == 0 || info.status == 3) {
            WallTaskManager.withHandler(null).handleClick(context, info);
        }

    }

}
