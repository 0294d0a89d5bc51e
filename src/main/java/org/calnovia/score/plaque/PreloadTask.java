/*
 * Fetches the interstitial ad in the background. It requests page type 5 with the image type
 * mapped from the caller's page type, and keeps only the first ad. On success it stores the ad,
 * its installed flag and its image stream in PlaqueManager before setting loadState to 1, so show
 * never sees state 1 without them. On an empty or failed fetch it sets state 2, re-enables loading
 * and reports error 1006.
 */
package org.calnovia.score.plaque;

import android.content.Context;

import java.util.List;

import org.calnovia.score.sdk.util.AppInstallChecker;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.calnovia.score.sdk.widget.WallInfo;

class PreloadTask implements Runnable {

    private final int pageType;
    private final Context context;
    private final PlaqueCallback listener;

    PreloadTask(int pageType, Context context, PlaqueCallback listener) {
        this.pageType = pageType;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Marks loading as in progress, so show reports code 1005 until this run ends.
        PlaqueManager.loadState = 0;

        // 插屏数据请求
        int imageType = PlaqueManager.mapPageType(pageType);
        List list = PlaqueManager.fetchAdList(context, -1, 5, imageType);

        if (list != null && list.size() > 0) {
            PlaqueManager.adInfo = (WallInfo) list.get(0);
            // 判断是否为已安装的应用
            PlaqueManager.isOpen = Boolean.valueOf(AppInstallChecker.isInstalled(context, PlaqueManager.adInfo.packageName));
            PlaqueManager.gifStream = ImageLoader.load(context, PlaqueManager.adInfo.imageUrl);
            PlaqueManager.loadState = 1;

            if (listener != null) {
                listener.onSuccess(5, 1000, 0,
                        "插屏预加载成功!");
            }

        } else {// 从服务器端请求的插屏为空,不可玩
            PlaqueManager.loadState = 2;
            PlaqueManager.canLoad = true;

            // callback通知插屏预加载失败
            if (listener != null) {
                listener.onError(5, 1006, "插屏预加载失败!");
            }
        }
    }

}
