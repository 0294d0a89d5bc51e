/*
 * Builds a WallInfo for one item, with the id parsed from itemId and scoreType and reportType both
 * 0. It hands this to the ScoreClient singleton's addScore using the parent callback's context;
 * itemId must be a decimal integer.
 */
package org.calnovia.score.sdk.view;

import org.calnovia.score.sdk.ad.ScoreClient;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 为广告增加积分的任务
 */
class WallItemRunnable implements Runnable {

	final WallItemCallback parent;
	private final String itemId;

	WallItemRunnable(WallItemCallback parent, String itemId){
		this.parent = parent;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		WallInfo info = new WallInfo();
		info.id = Integer.parseInt(itemId);
		info.scoreType = 0;
		info.reportType = 0;
		ScoreClient.getInstance().addScore(parent.context, info);  
	}
}
