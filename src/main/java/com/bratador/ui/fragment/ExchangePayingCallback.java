/*
 * Fills the not-paid exchange list from an HTTP response and switches it between loading, content
 * and hint states. onStart hides the hint and, in mode 0, shows the progress bar instead of the
 * list; onFinish and onFailure undo that and end the pull-to-refresh header. onResult rebuilds the
 * fragment's shared notPayRecords list, which the click listener reads.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.ui.adapter.ExchangeRecordPendingAdapter;
import com.bratador.ui.entity.ExchangeRecordEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangePayingCallback implements HttpCallback {
	/**
	 * 0 hides the list behind the progress bar during a load; other values keep the list shown.
	 */
	private final int refreshMode;
	final ExchangeRecordFragment host;

	ExchangePayingCallback(final ExchangeRecordFragment host, final int refreshMode) {
		super();
		this.host = host;
		this.refreshMode = refreshMode;
	}

	@Override
	public void onResult(final JSONObject result, final String account,
			final String loginPhone) {
		Logger.logInfo("onRecieveResult exchange/paying");
		Logger.logInfo(result.toString());
		// Each response also fills the menu's name and vip views; only the not-paid list is rebuilt here.
		host.nameView.setText(account);
		host.vipView.setText(loginPhone);

		try {
			// data is read as text and parsed again, so it must hold a JSON array; otherwise
			// JSONException skips the update and only prints the trace.
			String data = result.getString("data");
			JSONArray array = new JSONArray(data);
			// Clearing first makes each response replace the rows, never append to them.
			host.notPayRecords.clear();
			if (array.length()<=0) {
				ExchangeRecordPendingAdapter pendingAdapter = new ExchangeRecordPendingAdapter(host.context, host.notPayRecords);
				host.notPayList.setAdapter(pendingAdapter);
			}
			if (array.length()>0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					String exc_amount = json.getString("amount");
					String exc_account = json.getString("to");
					// Not-paid rows take their time from time, not paytime; a missing key throws
					// and skips the adapter step below.
					String exc_time = json.getString("time");
					String exc_id = json.getString("sn");
					String exc_type = json.getString("type");
					String exc_status = json.getString("status");
					ExchangeRecordEntity record = new ExchangeRecordEntity(exc_amount, exc_type, exc_account, exc_time, exc_id, exc_status);
					host.notPayRecords.add(record);
				}
				// Built once after the loop, so the list shows every parsed row together.
				ExchangeRecordPendingAdapter resultAdapter = new ExchangeRecordPendingAdapter(host.context, host.notPayRecords);
				host.notPayList.setAdapter(resultAdapter);
			} else{
				host.notPayMsg.setText(R.string.nodata);
				host.notPayContentHint.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		host.notPayList.setOnItemClickListener(new ExchangePayingItemClickListener(this));
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		host.notPayContentHint.setVisibility(View.GONE);
		// mode 0 replaces the list with the progress bar while loading
		if(refreshMode==0){
			host.notPayList.setVisibility(View.GONE);
			host.notPayProgressBar.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if(refreshMode==0){
			host.notPayList.setVisibility(View.VISIBLE);
			host.notPayProgressBar.setVisibility(View.GONE);
		}
		if (null!=host.notPayList) {
			host.notPayList.onRefreshComplete();
		}
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// Failure shows the pullrefresh prompt and leaves notPayRecords unchanged.
		host.notPayMsg.setText(R.string.pullrefresh);
		host.notPayContentHint.setVisibility(View.VISIBLE);
		if(refreshMode==0){
			host.notPayList.setVisibility(View.VISIBLE);
			host.notPayProgressBar.setVisibility(View.GONE);
		}
		if (null!=host.notPayList) {
			host.notPayList.onRefreshComplete();
		}

	}

}
