/*
 * Handles the reply to the home/appreward request sent for sign-list apps (reward type 1). It puts
 * the server's "data" text, or the serverbusy string on failure, into the receiver's message field
 * and posts the receiver's toast task.
 */
package com.bratador.broadcast;

import android.content.Context;

import com.bratador.ui.R;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义一个奖励回调类
 */
class RewardCallback implements com.bratador.callback.HttpCallback{
	final installBroadcast receiver;
	private final Context context;

	RewardCallback(installBroadcast install,  Context contexts){
		this.receiver = install;
		context = contexts;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		// Reset so the result toast is not blocked by an earlier one.
		receiver.messageSent = 0;
	}

	@Override
	public void onResult(JSONObject result, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult home/appreward");
		Logger.logInfo(result.toString());
		
		try {
			// A reply without "data" ends in the catch, so nothing is shown.
			String data = result.getString("data");
			receiver.message = data;
			receiver.handler.post(receiver.showMessageTask);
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
		receiver.message = context.getResources().getString(R.string.serverbusy);
		receiver.handler.post(receiver.showMessageTask);
	}

}
