/*
 * Reports a successful banner load as event 6 for the ad, passing its id both as a number and as a
 * string.
 */
package org.calnovia.score.banner;

import android.content.Context;

import org.calnovia.score.sdk.ad.StatReporter;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * Banner广告加载成功上报
 */

class ReportTask implements Runnable {

	private final Context context;

	private final WallInfo info;

	ReportTask(Context context, WallInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		// 统计广告加载成功
		StatReporter.report(context, 6, info.id, info.pageType, info.bannerTag, info.id + "");
	}
}
