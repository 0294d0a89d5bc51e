/*
 * Sends a show report, event code 6, for PlaqueManager.adInfo. The ad is read when the thread
 * runs, not when the task is created.
 */
package org.calnovia.score.plaque;

import android.content.Context;

import org.calnovia.score.sdk.ad.StatReporter;

class ReportShowTask implements Runnable {

    private final Context context;

    ReportShowTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // 调用show接口即 广告展示
        StatReporter.report(context, 6,
                PlaqueManager.adInfo.id, PlaqueManager.adInfo.pageType, PlaqueManager.adInfo.bannerTag,
                PlaqueManager.adInfo.id.toString());

    }

}
