/*
 * Builds the encrypted notice-list query for the wall page. It adds the page's paging arguments
 * and device values from DeviceUtil, encrypts with CryptoUtils, and appends plain c and
 * sdk_version fields.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.CryptoUtils;
import org.calnovia.score.sdk.util.DeviceUtil;

class NoticeListBridge {
			
		final WallActivity activity;

		NoticeListBridge(WallActivity activity){
			this.activity = activity;
		}
		
		@JavascriptInterface
		public String getNoticeList(String pageSize, String pageNo, String type, String noticeType){
			// Carries the same fields as the ad-list query, but isSign is fixed at 1 and
			// noticeType is appended last.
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
					.append("&isSign=1")
					.append("&aik=").append(DeviceUtil.getAik(activity.context))
					.append("&noticeType=").append(noticeType).toString();
			String crypto = "";
			try{
				// An encryption failure is only logged; the empty crypto makes the result begin
				// with "&c=".
				crypto = CryptoUtils.encrypt(query);
			}catch(Exception e){
				e.printStackTrace();				
			}
			return new StringBuilder(String.valueOf(crypto)).append("&c=")
					.append(CryptoUtils.getCode())
					.append("&sdk_version=").append("androidV4.0.1").toString();
		}
}
