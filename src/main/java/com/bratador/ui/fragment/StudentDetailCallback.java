/*
 * Fills the host fragment's student-detail list from an HTTP result. onStart hides the empty-state
 * hint and, when refreshMode is 0, swaps the list for a progress bar. onResult shows the account
 * and phone, rebuilds the records from the "data" array and installs a fresh adapter. onFinish
 * undoes the progress swap and ends the pull-to-refresh gesture. All views and the record list
 * belong to the host IncomeRecordFragment and are changed directly.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.ui.adapter.IncomeRecordDateAdapter;
import com.bratador.ui.entity.IncomeRecordEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback that fills the student detail list, the twin of IncomeRecordCallback. A
 * refreshMode of 0 hides the list behind a progress bar while loading.
 */
class StudentDetailCallback implements HttpCallback {
	private final int refreshMode;
	final IncomeRecordFragment host;

	StudentDetailCallback(final IncomeRecordFragment host, final int refreshMode) {
		this.host = host;
		this.refreshMode = refreshMode;
	}

	@Override
	public void onResult(final JSONObject result, final String account, final String loginPhone) {
		Logger.logInfo("onRecieveResult income/apprenticelist " + result.toString());
		host.nameView.setText(account);
		host.vipView.setText(loginPhone);
		try {
			// The "data" value is a JSON array held as a string, so it is parsed a second time. If
			// this parse fails, the catch is reached before the clear, and the old records stay.
			JSONArray array = new JSONArray(result.getString("data"));
			// Clearing before adding makes each result replace the previous list rather than
			// extend it.
			host.studentDetailRecords.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				host.studentDetailRecords.add(new IncomeRecordEntity(json.getString("amount"), json.getString("time"),
						json.getString("type"), json.getString("app_name"), json.getString("source")));
			}
			host.studentDetailList.setAdapter(new IncomeRecordDateAdapter(host.context, host.studentDetailRecords));
			// An empty array still gets an adapter, so the list is blanked, and the "no data" hint
			// is shown over it.
			if (array.length() <= 0) {
				host.studentDetailMsg.setText(R.string.nodata);
				host.studentDetailContentHint.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		host.studentDetailContentHint.setVisibility(View.GONE);
		if (refreshMode == 0) {
			host.studentDetailList.setVisibility(View.GONE);
			host.studentDetailProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if (refreshMode == 0) {
			host.studentDetailList.setVisibility(View.VISIBLE);
			host.studentDetailProgressBar.setVisibility(View.GONE);
		}
		// This runs in both refresh modes, so a pull-started refresh always stops its indicator.
		host.studentDetailList.onRefreshComplete();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		host.studentDetailMsg.setText(R.string.pullrefresh);
		host.studentDetailContentHint.setVisibility(View.VISIBLE);
		// onFailure ends by running onFinish itself, so the list and progress bar are restored and
		// the pull indicator stops on failure too.
		onFinish();
	}
}
