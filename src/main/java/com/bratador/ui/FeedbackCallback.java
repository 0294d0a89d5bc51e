package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the feedback submission reply for FeedbackActivity.
 */
class FeedbackCallback implements HttpCallback {

	final FeedbackActivity activity;
	
	FeedbackCallback(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("onRecieveResult about/feedback");
		Logger.logInfo(result.toString());
		try {
			// The page closes only when the reply carries "data". If "data" is missing, both the
			// toast and goBack are skipped and the page stays open.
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
