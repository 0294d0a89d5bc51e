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
		// retryCount is reset to 0 at the start of each request.
		activity.retryCount = 0;
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("onRecieveResult home/appreward");
		Logger.logInfo(result.toString());
		try {
			activity.messageText = result.getString("data");
			// The text is stored on the activity and applied by messageRunnable, which runs through the
			// handler.
			activity.mainHandler.post(activity.messageRunnable);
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
		activity.messageText = context.getResources().getString(R.string.serverbusy);
		activity.mainHandler.post(activity.messageRunnable);
	}

}
