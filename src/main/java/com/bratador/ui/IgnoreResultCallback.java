/*
 * Callback for requests whose outcome MainActivity does not act on. Every method is empty except
 * onResult, which only reads "data", discards it, and prints a stack trace if the key is missing.
 */
package com.bratador.ui;

import com.bratador.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class IgnoreResultCallback implements HttpCallback {

	final MainActivity activity;
	
	IgnoreResultCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		try {
			result.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure() {
	}

}
