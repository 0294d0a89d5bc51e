/*
 * Builds the encrypted ad-list query the wall page requests for a given page number and size. It
 * adds device and app values from DeviceUtil, encrypts with CryptoUtils, and appends plain c and
 * sdk_version fields.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.CryptoUtils;
import org.calnovia.score.sdk.util.DeviceUtil;

class ListQueryBridge {
				
	final WallActivity activity;

	ListQueryBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public String getAdList(String pageSize, String pageNo, String type, String isSign){
		// pageSize, pageNo, type and isSign are appended as given by the page; image_type is fixed
		// at 1.
		String query = new StringBuilder("uuid=").append(DeviceUtil.getUuid(activity.context))
				.append("&pageNo=").append(pageNo)
				.append("&pageSize=").append(pageSize)
				.append("&").append("page_type=").append(type)
				.append("&image_type=1")
				.append("&yjf_version=").append("androidV4.0.0")
				.append("&appId=").append(DeviceUtil.getAppId(activity.context))
				.append("&aid=").append(DeviceUtil.getAppId(activity.context))	//aid.appId
				.append("&channel=").append(DeviceUtil.getChannel(activity.context))
				.append("&terminalType=").append("mobile")
				.append("&imsi=").append(DeviceUtil.getImsi(activity.context))
				.append("&isSign=").append(isSign)
				.append("&aik=").append(DeviceUtil.getAik(activity.context)).toString();
		String crypto = "";
		try{
			// An encryption failure is only logged; the empty crypto makes the result begin with
			// "&c=".
			crypto = CryptoUtils.encrypt(query);
		}catch(Exception e){
			e.printStackTrace();

		}
		return new StringBuilder(String.valueOf(crypto)).append("&c=")
				.append(CryptoUtils.getCode())
				.append("&sdk_version=").append("androidV4.0.1").toString();
	}
}
