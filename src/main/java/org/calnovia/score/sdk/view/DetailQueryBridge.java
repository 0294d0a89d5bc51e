/*
 * Builds an encrypted detail query for the wall page. Device and app values from DeviceUtil are
 * combined with the page's arguments, encrypted by CryptoUtils, and returned with plain c and
 * sdk_version fields appended.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.CryptoUtils;
import org.calnovia.score.sdk.util.DeviceUtil;

class DetailQueryBridge {
	
	final WallActivity activity;

	DetailQueryBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public String getDetail(String rid, String ids, String ac, String type){
		String input = "";
		// A null or empty rid selects the ids form: id is left blank and ids is filled. Otherwise
		// id carries rid and ids is blank. For example, rid "" with ids "5,7" gives
		// "&id=&ids=5,7", while rid "9" gives "&id=9&ids=".
		if(rid == null || rid.equals("")){
			input = new StringBuilder("uuid=").append(DeviceUtil.getUuid(activity.context))
					.append("&id=&ids=").append(ids).append("&ac=").append(ac)
					.append("&appId=").append(DeviceUtil.getAppId(activity.context))
					.append("&aid=").append(DeviceUtil.getAppId(activity.context))
					.append("&channel=").append(DeviceUtil.getChannel(activity.context))
					.append("&").append("page_type=").append(type)
					.append("&yjf_version=").append("androidV4.0.0")
					.append("&terminalType=").append("mobile")
					.append("&aik=").append(DeviceUtil.getAik(activity.context))
					.append("&imsi=").append(DeviceUtil.getImsi(activity.context)).toString();
		}else{
			input = new StringBuilder("uuid=").append(DeviceUtil.getUuid(activity.context))
					.append("&id=").append(rid).append("&ids=").append("&ac=").append(ac)
					.append("&appId=").append(DeviceUtil.getAppId(activity.context))
					.append("&aid=").append(DeviceUtil.getAppId(activity.context))
					.append("&channel=").append(DeviceUtil.getChannel(activity.context))
					.append("&").append("page_type=").append(type)
					.append("&yjf_version=").append("androidV4.0.0")
					.append("&terminalType=").append("mobile")
					.append("&aik=").append(DeviceUtil.getAik(activity.context)) 
					.append("&imsi=").append(DeviceUtil.getImsi(activity.context)).toString();
		}
		String crypto = "";
		try{
			// A failed encryption is only logged; crypto stays empty, so the result starts with
			// "&c=".
			crypto = CryptoUtils.encrypt(input);
		}catch(Exception e){
			e.printStackTrace();
		}
		return new StringBuilder(String.valueOf(crypto)).append("&c=").append(CryptoUtils.getCode())
				.append("&sdk_version=").append("androidV4.0.1").toString();
	}
}
