/*
 * Fills the task award list of the income record fragment from an HTTP response and switches it
 * between loading, content and hint states. onStart hides the hint and, in mode 0, shows the
 * progress bar instead of the list; onFinish and onFailure undo that and end the pull-to-refresh
 * header. onResult rebuilds the fragment's shared taskAwardRecords list; no click listener is
 * attached here.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.ui.adapter.IncomeRecordDetailAdapter;
import com.bratador.ui.entity.IncomeRecordEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IncomeRecordCallback implements HttpCallback {
	/**
	 * 0 hides the list behind the progress bar during a load; other values keep the list shown.
	 */
	private final int refreshMode;
	final IncomeRecordFragment host;

	IncomeRecordCallback(final IncomeRecordFragment host, final int refreshMode) {
		super();
		this.host = host;
		this.refreshMode = refreshMode;
	}

	@Override
	public void onResult(final JSONObject result, final String account, final String loginPhone) {
		Logger.logInfo("onRecieveResult income/income");
		Logger.logInfo("onRecieveResult"+result.toString());
		// Each response also fills the menu's name and vip views; only the task award list is
		// rebuilt here.
		host.nameView.setText(account);
		host.vipView.setText(loginPhone);

	    	try {
				// data is read as text and parsed again, so it must hold a JSON array; otherwise
				// JSONException skips the update and only prints the trace.
				String data = result.getString("data");
				JSONArray array = new JSONArray(data);
				// Clearing first makes each response replace the rows, never append to them.
				host.taskAwardRecords.clear();
				if (array.length()<=0) {
					IncomeRecordDetailAdapter resultAdapter = new IncomeRecordDetailAdapter(host.context, host.taskAwardRecords);
					host.taskAwardList.setAdapter(resultAdapter);
				}
				if (array.length()>0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = (JSONObject) array.get(i);
						String income_amount = json.getString("amount");
						String income_time = json.getString("time");
						String income_type = json.getString("type");
						// Each row needs amount, time, type, app_name and source; a missing one
						// throws and skips the adapter step.
						String income_app = json.getString("app_name");
						String income_detail = json.getString("source");
						IncomeRecordEntity record = new IncomeRecordEntity(income_amount, income_time, income_type, income_app, income_detail);
						host.taskAwardRecords.add(record);
					}
					IncomeRecordDetailAdapter resultAdapter = new IncomeRecordDetailAdapter(host.context, host.taskAwardRecords);
					host.taskAwardList.setAdapter(resultAdapter);
				} else{
					// An empty array shows notaskaward, while a failure shows pullrefresh instead.
					host.taskAwardMsg.setText(R.string.notaskaward);
					host.taskAwardContentHint.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		host.taskAwardContentHint.setVisibility(View.GONE);
		// mode 0 replaces the list with the progress bar while loading
		if(refreshMode==0){
			host.taskAwardList.setVisibility(View.GONE);
			host.taskAwardProgressBar.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if(refreshMode==0){
			host.taskAwardList.setVisibility(View.VISIBLE);
			host.taskAwardProgressBar.setVisibility(View.GONE);
		}
		if (null!=host.taskAwardList) {
			host.taskAwardList.onRefreshComplete();
		}

	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		host.taskAwardMsg.setText(R.string.pullrefresh);
		host.taskAwardContentHint.setVisibility(View.VISIBLE);
		if(refreshMode==0){
			host.taskAwardList.setVisibility(View.VISIBLE);
			host.taskAwardProgressBar.setVisibility(View.GONE);
		}
		if (null!=host.taskAwardList) {
			host.taskAwardList.onRefreshComplete();
		}
	}
}
