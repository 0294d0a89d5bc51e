/*
 * Builds an encrypted feedback submission from the user's text, the email, and device values from
 * DeviceUtil. It returns the CryptoUtils ciphertext with plain c and sdk_version fields appended.
 */
package org.calnovia.score.sdk.view;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.CryptoUtils;
import org.calnovia.score.sdk.util.DeviceUtil;

class FeedbackBridge {
	
	final WallActivity activity;

	FeedbackBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public String submitFeedback(String feedback, String email){
		// Only feedback and email go through Uri.encode, so an '&' or '=' the user types cannot
		// start a new field.
		String query = new StringBuilder("uuid=").append(DeviceUtil.getUuid(activity.context))
				.append("&appId=").append(DeviceUtil.getAppId(activity.context))
				.append("&aid=").append(DeviceUtil.getAppId(activity.context))
				.append("&yjf_version=").append("androidV4.0.0")
				.append("&userFeedback=").append(Uri.encode(feedback))
				.append("&emailAddr=").append(Uri.encode(email))
				.append("&aik=").append(DeviceUtil.getAik(activity.context)).toString();	
		String crypto = "";
		try{
			// On failure the exception is only logged, and the result starts with "&c=".
			crypto = CryptoUtils.encrypt(query);
		}catch(Exception e){
			e.printStackTrace();
		}		
		return new StringBuilder(String.valueOf(crypto)).append("&c=")
				.append(CryptoUtils.getCode())
				.append("&sdk_version=").append("androidV4.0.1").toString();
	}
}
