/*
 * Fills the student screen with an agent summary fetched over HTTP. onStart hides the content and
 * shows the progress layout. onResult parses the "data" field as a nested JSON string and copies
 * its amount, number, desc, spread and spreadDl values into the activity's text views. onFinish
 * swaps the two layouts back, while onFailure hides both and shows the hint panel with a
 * click-to-refresh message.
 */
package com.bratador.ui;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AgentInfoCallback implements HttpCallback {

	final StudentActivity activity;

	AgentInfoCallback(StudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		activity.studentContentLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(JSONObject object, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult()");
		Logger.logInfo(object.toString());
		try {
			// data arrives as a JSON string rather than an object, so it is parsed a second time.
			// A missing key throws before any view or dlReady is touched, so the screen keeps its
			// previous values.
			String data = object.getString("data");
			JSONObject itemobject = new JSONObject(data);
			String amount = itemobject.getString("amount");
			String number = itemobject.getString("number");
			String desc = itemobject.getString("desc");
			String spread = itemobject.getString("spread");
			String spreadDl = itemobject.getString("spreadDl");
			// An empty download link clears dlReady and relabels the copy button. A non-empty link
			// leaves both as they were.
			if ("".equals(spreadDl)) {
				activity.dlReady = false;
				activity.copyMakeView.setText(R.string.makeapk);

			}
			activity.sumView.setText(number);
			activity.totalMoneyView.setText(amount);
			activity.promotionLinkView.setText(spread);
			activity.promotionLinkDlView.setText(spreadDl);
			activity.promotionDetailTitleView.setText(desc);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		activity.studentContentLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		activity.msgView.setText(R.string.clickrefresh);
		activity.picHintLayout.setVisibility(View.VISIBLE);
		activity.studentContentLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.GONE);
	}
}
