/*
 * First step of the message-send chain. The common/time reply's "data" is passed as srvTime to
 * func/sendmsg, and SendMsgCallback handles that reply. If the time request fails or its reply
 * lacks "data", func/sendmsg is never called, so no countdown starts.
 */
package com.bratador.ui;

import com.bratador.api.ApiClient;
import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SrvTimeCallback implements HttpCallback {

	final InsertYZMActivity activity;
	
	SrvTimeCallback(InsertYZMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("onRecieveResult common/time");
		try {
			String srvTime = result.getString("data");
			Logger.logInfo(srvTime);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("srvTime", srvTime);
			// Only srvTime is sent here, unlike AuthTelCallback, which also sends the code.
			ApiClient.request(activity.context, params, "func/sendmsg", new SendMsgCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		AppUtils.showToast(activity.context, R.string.serverbusy);
	}

}
