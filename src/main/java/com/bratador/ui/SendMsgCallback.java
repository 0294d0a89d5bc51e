/*
 * Second step of the chain begun by SrvTimeCallback. It shows the func/sendmsg reply's "data" as a
 * long toast and starts the activity's countdown in onFinish.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SendMsgCallback implements HttpCallback {

	final SrvTimeCallback parent;
	
	SendMsgCallback(SrvTimeCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("home/exchange " + result.toString());
		try {
			String msg = result.getString("data");
			AppUtils.showLongToast(parent.activity.context, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		// The countdown starts here rather than in onResult, so it does not depend on the reply
		// carrying "data".
		parent.activity.startCountdown();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		AppUtils.showToast(parent.activity.context, R.string.serverbusy);
	}

}
