/*
 * Handles the home/exchange reply for one confirmed withdrawal. On success it subtracts the amount
 * from the shared MyHomeFragment.balance, refreshes the balance text and sets result code 6 for
 * the calling page. The dialog it was given is dismissed in onFinish or in onFailure.
 */
package com.bratador.ui;

import android.content.DialogInterface;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.fragment.MyHomeFragment;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ExchangeResultCallback implements HttpCallback {

	final ExchangeConfirmListener parent;
	private final long amount;
	private final DialogInterface dialog;
	
	ExchangeResultCallback(ExchangeConfirmListener parent, long amount, DialogInterface dialog) {
		this.parent = parent;
		this.amount = amount;
		this.dialog = dialog;
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("home/exchange " + result.toString());
		try {
			// "data" is read first, so a reply without it leaves the local balance as it is.
			String msg = result.getString("data");
			// Example: a balance of 50 and an amount of 10 leave 40, which is then passed through
			// formatTwoDecimals for display.
			MyHomeFragment.balance= MyHomeFragment.balance - amount;
			parent.activity.moneyText.setText("￥" + AppUtils.formatTwoDecimals(MyHomeFragment.balance));
			parent.activity.setResult(6);
			AppUtils.showLongToast(parent.activity.context, msg);
		} catch (JSONException e) {
			// On this path the dataerr toast is shown and no result code is set.
			AppUtils.showToast(parent.activity.context, R.string.dataerr);
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		dialog.dismiss();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		AppUtils.showToast(parent.activity.context, R.string.serverbusy);
		dialog.dismiss();
	}

}
