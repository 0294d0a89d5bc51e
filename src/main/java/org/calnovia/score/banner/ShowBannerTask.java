/*
 * Runs on the UI thread, replaces every child of the flipper with the new ad layout and then calls
 * showNext.
 */
package org.calnovia.score.banner;

import android.widget.RelativeLayout;

import org.calnovia.score.sdk.view.BannerFlipper;

/**
 * Banner广告显示线程
 */

class ShowBannerTask implements Runnable {

	private final BannerFlipper view;

	private final RelativeLayout layout;

	ShowBannerTask(BannerFlipper view, RelativeLayout layout) {
		this.view = view;
		this.layout = layout;
	}

	@Override
	public void run() {
		view.removeAllViews();
		view.addView(layout);
		view.showNext();
	}
}
