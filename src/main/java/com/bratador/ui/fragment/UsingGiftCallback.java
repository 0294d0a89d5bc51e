/*
 * Handles the in-use gift list request for MyGiftFragment and fills its usingGifts list, list view
 * and hint views directly. onStart hides the hint; onResult rebuilds usingGifts and rebinds the
 * list; onFinish or onFailure restores the list and ends any pull-to-refresh. With loadType 0 the
 * list is replaced by a progress bar until the request ends. The pull-to-refresh listener passes
 * 1, which leaves the list showing.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.ui.adapter.GiftAdapter;
import com.bratador.ui.entity.MyGiftEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UsingGiftCallback implements HttpCallback {
	final MyGiftFragment	fragment;

	/**
	 * Captured at construction, so the start and finish steps of one request agree on whether the
	 * spinner is shown.
	 */
	private final int		loadType;

	UsingGiftCallback(MyGiftFragment myGiftFragment, int loadType) {
		fragment = myGiftFragment;
		this.loadType = loadType;
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		fragment.usingHintLayout.setVisibility(View.GONE);
		if (loadType == 0) {
			fragment.usingList.setVisibility(View.GONE);
			fragment.usingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResult(JSONObject result, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult present/usinglist");
		Logger.logInfo("onRecieveResult " + result.toString());
		fragment.nameView.setText(account);
		// Header views are updated from every successful response, before the list data is
		// checked.
		fragment.vipView.setText(loginPhone);
		try {
			String data = result.getString("data");
			// The data field is itself JSON text and is parsed again; a parse error goes to the
			// catch while usingGifts still holds the old rows.
			JSONArray array = new JSONArray(data);
			// Clearing the shared list makes each response replace the earlier rows.
			fragment.usingGifts.clear();
			// An empty result still gets a fresh adapter, so earlier rows are taken off screen.
			if (array.length() <= 0) {
				GiftAdapter adapter = new GiftAdapter(fragment.context, fragment.usingGifts, 1);
				fragment.usingList.setAdapter(adapter);
			}
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					// The fourth value is left as an empty string here, while the usable list
					// stores an id and the expired list stores the used value.
					MyGiftEntity gift = new MyGiftEntity(obj.getString("desc"), obj.getString("name"), obj.getString("expire_time"), "");
					fragment.usingGifts.add(gift);
				}

				// Mode 1 on GiftAdapter is this list's value; the usable and expired lists pass 0
				// and 2.
				GiftAdapter adapter = new GiftAdapter(fragment.context, fragment.usingGifts, 1);
				fragment.usingList.setAdapter(adapter);
				// The item click listener is set only when rows exist, and reaches the fragment
				// through this callback.
				fragment.usingList.setOnItemClickListener(new UsingItemClickListener(this));
			} else {
				fragment.usingMessageView.setText(R.string.nodata);
				fragment.usingHintLayout.setVisibility(View.VISIBLE);
			}

		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if (loadType == 0) {
			fragment.usingList.setVisibility(View.VISIBLE);
			fragment.usingProgressBar.setVisibility(View.GONE);
		}
		// Runs whatever the load type, so a pull-to-refresh header is closed after every request.
		if (fragment.usingList != null) fragment.usingList.onRefreshComplete();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// A failed load shows the pull-to-refresh prompt and keeps any rows from before.
		fragment.usingMessageView.setText(R.string.pullrefresh);
		fragment.usingHintLayout.setVisibility(View.VISIBLE);
		if (loadType == 0) {
			fragment.usingList.setVisibility(View.VISIBLE);
			fragment.usingProgressBar.setVisibility(View.GONE);
		}
		if (fragment.usingList != null) fragment.usingList.onRefreshComplete();
	}
}
