/*
 * Exposes a JavaScript-callable method to the wall page. It builds an ad-detail query from the ad
 * id, the page type and device values read through DeviceUtil, encrypts the query with
 * CryptoUtils, and returns the ciphertext with plain c and sdk_version fields appended.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.CryptoUtils;
import org.calnovia.score.sdk.util.DeviceUtil;

class AdDetailBridge {
	
	final WallActivity activity;

	AdDetailBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public String getAdDetail(String adId, String pageType){
		// adId and pageType are appended exactly as the page sends them, with no encoding.
		String query = new StringBuilder("adId=").append(adId)
				.append("&uuid=").append(DeviceUtil.getUuid(activity.context))
				.append("&appId=").append(DeviceUtil.getAppId(activity.context))
				.append("&aid=").append(DeviceUtil.getAppId(activity.context))
				.append("&channel=").append(DeviceUtil.getChannel(activity.context))
				.append("&yjf_version=").append("androidV4.0.0")
				.append("&terminalType=").append("emobile")
				.append("&imsi=").append(DeviceUtil.getImsi(activity.context))
				.append("&aik=").append(DeviceUtil.getAik(activity.context))
				.append("&page_type=").append(pageType).toString();
		String crypto = "";
		try{
			// If encryption throws, the error is only logged; crypto stays empty, so the returned
			// string begins with "&c=".
			crypto = CryptoUtils.encrypt(query);
		}catch(Exception e){
			e.printStackTrace();
		}
		return new StringBuilder(String.valueOf(crypto)).append("&c=")
				.append(CryptoUtils.getCode())
				.append("&sdk_version=").append("androidV4.0.1").toString();
	}
}
