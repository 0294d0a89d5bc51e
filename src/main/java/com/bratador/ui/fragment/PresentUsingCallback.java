/*
 * Handles the response to a gift-use request. On success it shows the server's data text as a long
 * toast and reloads the usable-gift list with load type 1. On failure it shows a server-busy
 * toast. Start and finish only log.
 */
package com.bratador.ui.fragment;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PresentUsingCallback implements HttpCallback {
	final MyGiftFragment	fragment;

	PresentUsingCallback(MyGiftFragment myGiftFragment) {
		fragment = myGiftFragment;
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
	}

	@Override
	public void onResult(JSONObject result, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult present/using");
		Logger.logInfo("onRecieveResult " + result.toString());
		fragment.nameView.setText(account);
		fragment.vipView.setText(loginPhone);
		try {
			String msg = result.getString("data");
			AppUtils.showLongToast(fragment.context, msg);
			// The reload runs only after the message is read; a missing data field skips both the
			// toast and the reload.
			fragment.loadGifts(1);
		} catch(JSONException e) {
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
		AppUtils.showLongToast(fragment.context, R.string.serverbusy);
	}
}
