/*
 * Runs the banner refresh loop on its own thread. While the device has no uuid, it initializes the
 * SDK and lets RefreshCallback show the banner. Otherwise it shows one only when the recorded
 * activity is on top, then sleeps for refreshSeconds. The loop ends once a newer thread takes the
 * current name.
 */
package org.calnovia.score.banner;

import android.content.Context;

import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.view.BannerFlipper;

/**
 * Banner定时刷新线程
 */

class BannerRefreshTask implements Runnable {

	private final Context context;

	private final BannerFlipper view;

	private final int bannerType;

	BannerRefreshTask(Context context, BannerFlipper view, int bannerType) {
		this.context = context;
		this.view = view;
		this.bannerType = bannerType;
	}

	@Override
	public void run() {
		// 只有最新启动的刷新线程继续运行
		while(Thread.currentThread().getName().equals(BannerModel.threadCount - 1 + "BannerModel")) {
			try {
				if(DeviceUtil.getUuid(context) == null || DeviceUtil.getUuid(context).equals("") ) {
					try {
						SdkManager.init(context, new RefreshCallback(this, context, view, bannerType)).sendRequest("", "", "", "");
					} catch(Exception e) {
						if(BannerModel.callback != null) {
							BannerModel.callback.onError(4, 0, "获取图片失败!");
						}
						Logger.error("[ERR]", e.getLocalizedMessage(), e);
					}
				} else {
					if(BannerModel.isTopActivity(context)) {
						BannerModel.showBanner(context, view, bannerType);
					}
				}
				// The sleep is inside the try, so after an exception the loop retries at once
				// without waiting.
				Thread.sleep(BannerModel.refreshSeconds * 1000);
			} catch (Exception e) {
				Logger.error("[ERR]", "showBanner: " + e);
				if(BannerModel.callback != null) {
					BannerModel.callback.onError(4, 0, "获取图片失败!");
				}
			}
		}
	}
}
