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
	private final int index;

	RefreshCallback(BannerRefreshTask task, Context context, BannerFlipper view, int index) {
		this.task = task;
		this.context = context;
		this.view = view;
		this.index = index;
	}

	@Override
	public void onSuccess(int adType, int adId, int totalScore, String errorDesc) {
		if(BannerModel.isTopActivity(context)) {
			BannerModel.showBanner(context, view, index);
		}
	}

	@Override
	public void onError(int adType, int errorCode, String errorDesc) {
		if(BannerModel.callback != null) {
			BannerModel.callback.onError(4, 0, "获取图片失败!");
		}
	}
}
