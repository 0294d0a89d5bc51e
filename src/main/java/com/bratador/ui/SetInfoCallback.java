/*
 * Handles the reply to the setInfo request made by MotifyAccountActivity. The "data" text is shown
 * as a long toast, then result code 5 is set and the activity finishes.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONObject;

class SetInfoCallback implements HttpCallback {

	final MotifyAccountActivity activity;
	
	SetInfoCallback(MotifyAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("setInfo onStart");
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("setInfo onRecieveBalance " + result.toString());
		try {
			String data = result.getString("data");
			AppUtils.showLongToast(activity.context, data);
			activity.setResult(5);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("setInfo onFinish");
	}

	@Override
	public void onFailure() {
		Logger.logInfo("setInfo onFailure");
		AppUtils.showToast(activity.context, R.string.serverbusy);
	}

}
