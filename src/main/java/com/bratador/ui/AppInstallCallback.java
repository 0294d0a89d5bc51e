/*
 * Handles the callbacks of the request logged as home/appinstall and turns both a successful reply
 * and a failure into a message for AppActivity. The text is stored in activity.messageText, and
 * then activity.messageRunnable is posted to mainHandler.
 */
package com.bratador.ui;

import android.content.Context;

import com.bratador.callback.HttpCallback;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppInstallCallback implements HttpCallback {
	final AppActivity activity;
	private final Context context;
	AppInstallCallback(AppActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onStart(){
		Logger.logInfo("onStart");
		// Resets the activity's shared retry counter for each new request.
		activity.retryCount = 0;
	}
	@Override
	public void onResult(JSONObject response,String account,String loginPhone){
		Logger.logInfo("onRecieveResult home/appinstall");
		Logger.logInfo(response.toString());
		try {
			
			// The field is written before the post, so it already holds this reply's text when the
			// posted runnable runs; a reply without "data" throws JSONException, which is only
			// printed, and nothing is posted.
			activity.messageText = response.getString("data");
			activity.mainHandler.post(activity.messageRunnable);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFinish(){
		Logger.logInfo("onFinish");
	}
	
	@Override
	public void onFailure(){
		Logger.logError("onFailure");
		// On failure a server-busy string from resources takes the reply's place, so the same
		// posting path still shows a message.
		activity.messageText = context.getResources().getString(R.string.serverbusy);
		activity.mainHandler.post(activity.messageRunnable);
	}
}
