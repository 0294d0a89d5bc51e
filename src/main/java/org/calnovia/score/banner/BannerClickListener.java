/*
 * Reacts to taps on the banner image according to the ad's adType: 0 opens the detail screen, 1
 * opens the web screen, and 3 runs the same status handling as the action button. Any other value
 * toggles the action overlay inside the given layout.
 */
package org.calnovia.score.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.view.DetailActivity;
import org.calnovia.score.sdk.view.WebActivity;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * Banner点击监听
 */

class BannerClickListener implements View.OnClickListener {

	// Banner信息
	private final WallInfo info;

	private final Context context;

	private final RelativeLayout rl;

	/**
	 * 构造函数
	 * @param info 广告信息
	 * @param context 上下文环境
	 * @param rl 关联的RelativeLayout
	 */
	BannerClickListener(WallInfo info, Context context, RelativeLayout rl) {
		this.info =info;
		this.context = context;
		this.rl = rl;
	}

	@Override
	public void onClick(View v) {
		if(info == null || info.id == null) {
			return;
		}
		
		int AD_TYPE_WEBPAGE = 1; //网页

		int detailAd = 0;
		int appAd = 3;
		
		if(info.adType==detailAd){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("wallInfo", info);
			bundle.putInt("adType", 4);
			intent.putExtras(bundle);
			intent.setClass(context, DetailActivity.class);
			context.startActivity(intent);
		}else if(info.adType==AD_TYPE_WEBPAGE){
			// Unlike the detail branch, this intent carries no extras, so the ad reaches the web
			// screen only through this static field.
			SdkConfig.wallInfo = info;
			Intent i = new Intent();
			i.setClass(context, WebActivity.class);
			context.startActivity(i);
		}else if(info.adType==appAd){
			if(info.status == 2) {
				info.status = 0;																	// 将广告状态重置为初始状态
				AppLauncher.sessionCache.remove(String.valueOf(info.id));
			}
			// 如果广告状态是初始化/如果广告状态是应用已安装
			if(info.status == 0 || info.status == 3) {
				WallTaskManager.withHandler(null).handleClick(context, info);										// 点击事件处理
			}
		}else{
			// GONE and INVISIBLE both fall to the default branch, which shows the overlay, while
			// VISIBLE hides it, so repeated taps toggle it.
			switch(BannerModel.actionButton.getVisibility()) {
			default:
				if(rl != null) {
					// Everything above the ad image is removed first, so the backdrop and button
					// always land at indices 1 and 2. For example, with three children, two
					// removals leave only the image.
					while(rl.getChildCount() > 1) {
						rl.removeViewAt(1);
					}
					rl.addView(BannerModel.backdrop, 1);
					rl.addView(BannerModel.actionButton, 2);
				}
				if(DeviceUtil.getOsVersion() == null || !DeviceUtil.getOsVersion().contains("Android4.1.2")) {					// Android4.1.2设备不播放动画
					Animation scaleAnimation = new TranslateAnimation(500, 0, 0, 0);
					scaleAnimation.setDuration(200);
					scaleAnimation.setFillAfter(true);
					BannerModel.actionButton.startAnimation(scaleAnimation);
				}
				BannerModel.actionButton.setVisibility(View.VISIBLE);
				new Thread(new StatReportTask(this, context, info)).start();												// 广告上报
				break;
			case View.VISIBLE:
				if(rl != null) {
					// Index 2 goes before index 1, because removing 1 first would shift the button
					// down into index 1.
					rl.removeViewAt(2);
					rl.removeViewAt(1);
				}
				BannerModel.actionButton.setVisibility(View.GONE);
				break;
			}
		}
	}
}
