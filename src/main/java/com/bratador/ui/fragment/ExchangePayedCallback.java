/*
 * Fills the payed exchange list from an HTTP response and switches it between loading, content and
 * hint states. onStart hides the hint and, in mode 0, shows the progress bar instead of the list;
 * onFinish and onFailure undo that and end the pull-to-refresh header. onResult rebuilds the
 * fragment's shared payedRecords list, which the click listener reads.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.ui.adapter.ExchangeRecordResultAdapter;
import com.bratador.ui.entity.ExchangeRecordEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangePayedCallback implements HttpCallback {
	final ExchangeRecordFragment host;
	/**
	 * 0 hides the list behind the progress bar during a load; other values keep the list shown.
	 */
	private final int refreshMode;

	ExchangePayedCallback(final ExchangeRecordFragment host, final int refreshMode) {
		super();
		this.host = host;
		this.refreshMode = refreshMode;
	}

	@Override
	public void onResult(final JSONObject result, final String account, final String loginPhone) {
		Logger.logInfo("onRecieveResult exchange/payed");
		Logger.logInfo(result.toString());
		// Each response also fills the menu's name and vip views; only the payed list is rebuilt here.
		host.nameView.setText(account);
		host.vipView.setText(loginPhone);
		try {
			// data is read as text and parsed again, so it must hold a JSON array; otherwise
			// JSONException skips the update and only prints the trace.
			String data = result.getString("data");
			JSONArray array = new JSONArray(data);
			// Clearing first makes each response replace the rows, never append to them.
			host.payedRecords.clear();
			if (array.length()<=0) {
				ExchangeRecordResultAdapter resultAdapter = new ExchangeRecordResultAdapter(host.context, host.payedRecords);
				host.payedList.setAdapter(resultAdapter);
			}
			if (array.length()>0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					String exc_amount = json.getString("amount");
					String exc_account = json.getString("to");
					// Payed rows take their time from paytime; a missing key throws, keeping the
					// rows parsed before it.
					String exc_time = json.getString("paytime");
					String exc_id = json.getString("sn");
					String exc_type = json.getString("type");
					String exc_status = json.getString("status");
					ExchangeRecordEntity record = new ExchangeRecordEntity(exc_amount, exc_type, exc_account, exc_time, exc_id, exc_status);
					host.payedRecords.add(record);
					// A new adapter follows every added row; three records make three adapters,
					// the last one covering all three.
					ExchangeRecordResultAdapter resultAdapter = new ExchangeRecordResultAdapter(host.context, host.payedRecords);
					host.payedList.setAdapter(resultAdapter);
				}
			} else{
				host.payedMsg.setText(R.string.nodata);
				host.payedContentHint.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		host.payedList.setOnItemClickListener(new ExchangePayedItemClickListener(this));
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		host.payedContentHint.setVisibility(View.GONE);
		// mode 0 replaces the list with the progress bar while loading
		if(refreshMode==0){
			host.payedList.setVisibility(View.GONE);
			host.payedProgressBar.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if(refreshMode==0){
			host.payedList.setVisibility(View.VISIBLE);
			host.payedProgressBar.setVisibility(View.GONE);
		}
		if (null!=host.payedList) {
			host.payedList.onRefreshComplete();
		}

	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// Failure shows the pullrefresh prompt and leaves payedRecords unchanged.
		host.payedMsg.setText(R.string.pullrefresh);
		host.payedContentHint.setVisibility(View.VISIBLE);
		if(refreshMode==0){
			host.payedList.setVisibility(View.VISIBLE);
			host.payedProgressBar.setVisibility(View.GONE);
		}
		if (null!=host.payedList) {
			host.payedList.onRefreshComplete();
		}

	}

}
