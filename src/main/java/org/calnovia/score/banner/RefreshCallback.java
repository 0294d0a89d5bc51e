/*
 * Receives the outcome of the SDK initialization that BannerRefreshTask starts. Success shows the
 * banner if the recorded activity is on top. Any error is passed to the banner callback with code
 * 0, whatever code arrived.
 */
package org.calnovia.score.banner;

import android.content.Context;

import org.calnovia.score.sdk.view.BannerFlipper;
import org.calnovia.score.sdk.widget.PlaqueCallback;

/**
 * Banner刷新接口
 */

class RefreshCallback implements PlaqueCallback {

	final BannerRefreshTask task;

	private final Context context;
	private final BannerFlipper view;
	private final int bannerType;

	RefreshCallback(BannerRefreshTask task, Context context, BannerFlipper view, int bannerType) {
		this.task = task;
		this.context = context;
		this.view = view;
		this.bannerType = bannerType;
	}

	@Override
	public void onSuccess(int type, int code, int extra, String message) {
		if(BannerModel.isTopActivity(context)) {
			BannerModel.showBanner(context, view, bannerType);
		}
	}

	@Override
	public void onError(int type, int code, String message) {
		if(BannerModel.callback != null) {
			BannerModel.callback.onError(4, 0, "获取图片失败!");
		}
	}
}
