/*
 * Handles the reply to the daily sign-in request. A result is shown as a toast of its data text,
 * today is saved as the sign date in preferences, and the sign view is relabelled as signed. A
 * failure shows a busy toast.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class DailySignCallback implements HttpCallback {
	final DailySignActivity activity;

	DailySignCallback(DailySignActivity act) {
		activity = act;
	}

	@Override
	public void onStart() {
		Logger.logInfo("dailysign onStart");
	}

	@Override
	public void onResult(JSONObject jsonObject, String account, String loginPhone) {
		Logger.logInfo("dailysign onRecieveResult " + jsonObject.toString());
		// If the reply has no string data field, getString throws before the date is saved, so
		// neither the preference nor the label changes.
		try {
			// 获取data对象内容
			String data = jsonObject.getString("data");
			AppUtils.showToast(activity.context, data);
			// 获取成功
			AppUtils.putPreference(activity.context, "SIGN_DATE", AppUtils.getCurrentDate());
			activity.signView.setText(R.string.todaysigned);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("dailysign onFinish");
	}

	@Override
	public void onFailure() {
		Logger.logInfo("dailysign onFailure");
		AppUtils.showLongToast(activity.context, R.string.serverbusy);
	}

}
