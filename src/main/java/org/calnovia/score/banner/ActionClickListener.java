/*
 * Passes a tap on the banner's action button to the wall task manager's click handling, but only
 * while the ad's status is 0 or 3.
 */
package org.calnovia.score.banner;

import android.content.Context;
import android.view.View;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 按钮Action监听
 */

class ActionClickListener implements View.OnClickListener {

	// Banner信息
	private final WallInfo info;

	private final Context context;

	/**
	 * 构造函数
	 * @param info 广告信息
	 * @param context 上下文环境
	 */
	ActionClickListener(WallInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if(info.status == 2) {
			info.status = 0;																	// 将广告状态重置为初始状态
			// The session cache is keyed by the ad id as a string. This is the same key fetchAds
			// uses to copy a status from a running download thread.
			AppLauncher.sessionCache.remove(String.valueOf(info.id));
		}
		// 如果广告状态是初始化/如果广告状态是应用已安装
		if(info.status == 0 || info.status == 3) {
			WallTaskManager.withHandler(null).handleClick(context, info);										// 点击事件处理
		}
	}
}
