/*
 * Handles the reply to the home/appinstall request sent once an install-list app has stayed in
 * front long enough. It puts the server's "data" text, or the serverbusy string on failure, into
 * the receiver's message field and posts the receiver's toast task to its handler.
 */
package com.bratador.broadcast;

import android.content.Context;

import com.bratador.ui.R;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义一个安装应用后回调类
 *
 */
class InstallCallback implements com.bratador.callback.HttpCallback{
	final installBroadcast receiver;
	private final Context context;

	InstallCallback(installBroadcast install, Context contexts){
		this.receiver = install;
		context = contexts;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		// Clearing messageSent lets the coming result toast pass ShowResultRunnable's one-shot
		// check.
		receiver.messageSent = 0;
	}

	@Override
	public void onResult(JSONObject result, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult home/appinstall");
		Logger.logInfo(result.toString());
		
		try {
			// If the reply has no "data" string, the JSONException is caught and no toast is
			// posted.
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
