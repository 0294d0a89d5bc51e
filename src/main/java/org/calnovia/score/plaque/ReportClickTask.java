/*
 * Sends a click report, event code 4, for the given ad with its id, page type, banner tag and id
 * as text, from the background thread AdActionListener starts.
 */
package org.calnovia.score.plaque;

import android.content.Context;

import org.calnovia.score.sdk.ad.StatReporter;
import org.calnovia.score.sdk.widget.WallInfo;

class ReportClickTask implements Runnable {

    final AdActionListener owner;
    private final Context context;
    private final WallInfo info;

    ReportClickTask(AdActionListener owner, Context context, WallInfo info) {
        this.owner = owner;
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        // 向自有广告服务器发送上报数据
        StatReporter.report(context, 4,
                info.id, info.pageType, info.bannerTag,
                info.id.toString());

    }

}
