/*
 * Handles the home/getSpreadDl reply for StudentActivity. onStart shows the getshareapking toast.
 * A reply with "data" puts that text into promotionLinkDlView, switches copyMakeView's label to
 * copy, and sets dlReady.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SpreadDlCallback implements HttpCallback {

	final StudentActivity activity;
	
	SpreadDlCallback(StudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("onRecieveResult home/getSpreadDl");
		Logger.logInfo(result.toString());
		try {
			String msg = result.getString("data");
			// dlReady is set only after "data" has been read, so a reply without it leaves the
			// flag and the label as they were.
			activity.dlReady = true;
			activity.promotionLinkDlView.setText(msg);
			activity.copyMakeView.setText(R.string.copy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		AppUtils.showToast(activity.context, R.string.getshareapking);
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
