/*
 * Handles the user/authtel reply and shows the server's "data" text as a long toast. It reaches
 * the activity through parent, the AuthTelCallback that issued the request.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AuthTelResultCallback implements HttpCallback {

	final AuthTelCallback parent;
	
	AuthTelResultCallback(AuthTelCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("user/authtel " + result.toString());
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
		// Result code 5 and goBack sit here rather than in onResult, so closing the page does not
		// depend on the reply containing "data".
		parent.activity.setResult(5);
		parent.activity.goBack();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		AppUtils.showToast(parent.activity.context, R.string.serverbusy);
	}

}
