/*
 * Second step of a request chain started by AuthTimeClickListener. It receives the common/time
 * reply, takes the server time from its "data" field and sends it as the srvTime parameter to
 * func/sendmsg. The dialog is handed on to an ExchangeCallback for that request. A failure of the
 * time request only shows a long server-busy toast.
 */
package com.bratador.ui;

import android.content.DialogInterface;

import com.bratador.api.ApiClient;
import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AuthTimeCallback implements HttpCallback {
	final AuthTimeClickListener owner;
	private final DialogInterface dialog;

	AuthTimeCallback(AuthTimeClickListener owner, DialogInterface dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public void onResult(JSONObject result,String account,String loginPhone){
		Logger.logInfo("onRecieveResult common/time");
		try {
			// A reply without "data" throws JSONException, which is only printed, so func/sendmsg
			// is never sent.
			String serverTime = result.getString("data");
			Logger.logInfo(serverTime);
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("srvTime", serverTime);
        	// The dialog is not dismissed here; it travels with this callback into
        	// ExchangeCallback for the follow-up request.
        	ApiClient.request(owner.activity.activityContext, params, "func/sendmsg", new ExchangeCallback(this, dialog));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStart(){
		Logger.logInfo("onStart");
	}
	
	@Override
	public void onFinish(){
		Logger.logInfo("onFinish");
	}
	
	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		AppUtils.showLongToast(owner.activity.activityContext, R.string.serverbusy);
	}
}
