/*
 * Posts one ad event with the device's uuid and sid from DeviceUtil and the given type, ad id,
 * page type, bannerTag and ids.
 */
package org.calnovia.score.sdk.ad;

import android.content.Context;

import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.DeviceUtil;

/**
 * 广告统计上报 type: 0 下载完成, 4 点击, 5 开始下载, 6 展示
 */
public class StatReporter {

	public static void report(Context context, int type, int adId, int pageType, String bannerTag, String ids) {
		// Values are joined into the body exactly as given.
		HttpClient.post(context, "https://sdk.adserver.example/EScore_Service/visit/reportE.do",
				"uuid=" + DeviceUtil.getUuid(context) + "&sid=" + DeviceUtil.getSid(context) + "&type=" + type
						+ "&id=" + adId + "&page_type=" + pageType + "&bannerTag=" + bannerTag + "&ids=" + ids);
	}
}
