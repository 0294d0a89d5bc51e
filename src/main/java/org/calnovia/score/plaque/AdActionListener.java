/*
 * Handles a tap on the interstitial's main image, choosing what to open by the ad's type code.
 * Type 0 starts a detail activity with the ad parcelled into the intent. Type 1 hands the ad to a
 * web activity through a static config field. Type 3 closes the dialog and passes the ad to the
 * task manager. Any other type toggles a darkening cover and the open button inside the content
 * layout that PlaqueManager built, and reports a click on a background thread when the button
 * appears.
 */
package org.calnovia.score.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.view.DetailActivity;
import org.calnovia.score.sdk.view.WebActivity;
import org.calnovia.score.sdk.widget.WallInfo;

class AdActionListener implements View.OnClickListener {
    private final WallInfo info;
    private final Context context;

    AdActionListener(WallInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // 广告详情页面
        if (info.adType == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallInfo", info);
            // The detail screen receives type 5 here, not the ad's own type code.
            bundle.putInt("adType", 5);

            // 放到intent里面
            intent.putExtras(bundle);

            intent.setClass(context, DetailActivity.class);
            context.startActivity(intent);

            // 广告H5页面
        } else if (info.adType == 1) {
            // WebActivity gets no extras and reads the ad from this static field, so the field
            // must be set before startActivity.
            SdkConfig.wallInfo = info;
            Intent inten = new Intent();
            inten.setClass(context, WebActivity.class);
            context.startActivity(inten);

            // 广告任务应用下载
        } else if (info.adType == 3) {
            PlaqueManager.dialog.dismiss();
            // Status 2 is reset to 0 and its cache entry, keyed by the ad id as a string, is
            // removed, so the check below passes the ad on as a fresh task.
            if (info.status == 2) {
                info.status = 0;
                AppLauncher.sessionCache.remove(String.valueOf(info.id));
            }
            if (info.status == 0 || info.status == 3)// 任务、免安装
            {
                WallTaskManager.withHandler(null).handleClick(context, info);
            }

            // 大图应用下载
        } else {
            // Indices 0 to 2 hold the image, close button and watermark. Showing inserts the cover
            // at 2 and the button at 3, which pushes the watermark to 4. Hiding removes index 3
            // before index 2: removing 2 first would shift the button down to 2, and the next
            // removal would take the watermark.
            switch (PlaqueManager.openButton.getVisibility()) {
                case View.VISIBLE:
                    PlaqueManager.openButton.setVisibility(View.GONE);
                    PlaqueManager.contentLayout.removeViewAt(3);
                    PlaqueManager.contentLayout.removeViewAt(2);
                    break;
                case View.GONE:
                    PlaqueManager.contentLayout.addView(PlaqueManager.cover, 2);
                    PlaqueManager.contentLayout.addView(PlaqueManager.openButton, 3);
                    PlaqueManager.openButton.setVisibility(View.VISIBLE);
                    // 判断系统版本是否是4.1.2
                    if (DeviceUtil.getOsVersion() == null
                            || !DeviceUtil.getOsVersion().contains("Android4.1.2")) {
                        // 屏蔽4.1.2版本的动画处理
                        TranslateAnimation animation = new TranslateAnimation(500, 0, 0, 0);
                        animation.setDuration(200);
                        animation.setFillAfter(true);
                        PlaqueManager.openButton.startAnimation(animation);
                    }

                    // 向自有广告服务器发送上报数据
                    new Thread(new ReportClickTask(this, context, info)).start();
                    break;
            }
        }
    }

}
