/*
 * Sends event 4 for the ad when a tap opens the action overlay. The arguments match the load
 * report's except for the event number.
 */
package org.calnovia.score.banner;

import android.content.Context;

import org.calnovia.score.sdk.ad.StatReporter;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 广告上报线程
 */

class StatReportTask implements Runnable {

	final BannerClickListener task;

	private final Context context;

	private final WallInfo info;

	StatReportTask(BannerClickListener task, Context context, WallInfo info) {
		this.task = task;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		StatReporter.report(context, 4, info.id, info.pageType, info.bannerTag, info.id + "");
	}
}
