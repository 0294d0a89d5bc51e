package com.bratador.ui;

import android.content.Context;

import com.bratador.callback.HttpCallback;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppActivityCallback implements HttpCallback {

	final AppActivity activity;
	private final Context context;
	
	AppActivityCallback(AppActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		// loadState is reset to 0 at the start of each request.
		activity.loadState = 0;
	}

	@Override
	public void onResult(JSONObject result, String returnCode,
			String returnMessage) {
		Logger.logInfo("onRecieveResult home/appreward");
		Logger.logInfo(result.toString());
		try {
			String msg = result.getString("data");
			activity.rewardText = msg;
			// The text is stored on the activity and applied by updateTask, which runs through the
			// handler.
			activity.handler.post(activity.updateTask);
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
		// Failure uses the same update path, so the server-busy text appears where the reward text
		// would.
		activity.rewardText = context.getResources().getString(R.string.serverbusy);
		activity.handler.post(activity.updateTask);
	}

}
