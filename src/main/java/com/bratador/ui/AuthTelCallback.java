/*
 * First step of a two-request chain. When common/time answers, its "data" value is sent as srvTime
 * to user/authtel, together with the stored code, and AuthTelResultCallback handles that second
 * reply. If the time request fails, or its reply lacks "data", only a toast or stack trace follows
 * and the code is never sent.
 */
package com.bratador.ui;

import com.bratador.api.ApiClient;
import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AuthTelCallback implements HttpCallback {

	final InsertYZMActivity activity;
	private final String code;
	
	AuthTelCallback(InsertYZMActivity activity, String code) {
		this.activity = activity;
		this.code = code;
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
			params.put("code", code);
			// The chained callback keeps this object as its parent and reaches the activity
			// through it.
			ApiClient.request(activity.context, params, "user/authtel", new AuthTelResultCallback(this));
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
