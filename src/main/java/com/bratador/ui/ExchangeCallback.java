/*
 * Handles the reply to the home/exchange request made while a dialog is open. A result is shown as
 * a toast of its data field. On finish it closes the dialog and opens InsertYZMActivity for the
 * same phone number with request code 3. On failure it shows a busy toast and closes the dialog.
 */
package com.bratador.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratador.callback.HttpCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ExchangeCallback implements HttpCallback {
	final AuthTimeCallback owner; 
	private final DialogInterface dialog;

	ExchangeCallback( AuthTimeCallback owner, DialogInterface dialog) {
		this.owner = owner; this.dialog = dialog;
	}

	@Override
	public void onStart() {

		Logger.logInfo("onStart");
	}
	@Override
	public void onResult(JSONObject jsonObject, String account, String loginPhone) {
		Logger.logInfo("home/exchange "+jsonObject.toString());
		try {
			// 获取data对象内容
			String data = jsonObject.getString("data");
			AppUtils.showToast(owner.owner.activity.activityContext, data);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	@Override
	public void onFinish() {
		Logger.logInfo(  "onFinish");
		dialog.dismiss();
		// 加载下一个
		Bundle args = new Bundle();
		// The number comes from the activity reached through the owner chain, so the next screen
		// works with the same phone.
		args.putString("phonenumber", owner.owner.activity.phoneNumber);
		Intent intent = new Intent(owner.owner.activity.activityContext,InsertYZMActivity.class);
		if (args != null){
			intent.putExtras(args);
		}
		owner.owner.activity.startActivityForResult(intent,3);	
	}
	@Override
	public void onFailure() {
		Logger.logError(  "onFailure");
		AppUtils.showLongToast(owner.owner.activity.activityContext, R.string.serverbusy);
		dialog.dismiss();
	}
}
