/*
 * Handles the home/complaint reply. When it contains "data", that text is shown as a long toast
 * and the report page closes through goBack. A reply without "data" only prints a stack trace and
 * leaves the page open, and onFailure shows the serverbusy toast and also leaves the page open.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCallback implements HttpCallback {

	final ReportAppActivity activity;
	
	ReportCallback(ReportAppActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("onRecieveResult home/complaint");
		try {
			String msg = result.getString("data");
			AppUtils.showLongToast(activity.context, msg);
			activity.goBack();
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
