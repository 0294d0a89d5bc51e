/*
 * Drives the usable-gift list of MyGiftFragment for one HTTP request. onStart hides the hint and,
 * when loadType is 0, swaps the list for the progress bar. onResult rebuilds useGifts from the
 * response and rebinds the list. onFinish or onFailure brings the list back and closes any
 * pull-to-refresh. The fragment's views are used without null checks in onStart and onResult, so
 * they must exist before the request starts.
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

class GiftListCallback implements HttpCallback {
	final MyGiftFragment	fragment;

	/**
	 * A value of 0 shows the spinner in place of the list; the pull-to-refresh path passes 1,
	 * which keeps the list visible.
	 */
	private final int		loadType;

	GiftListCallback(MyGiftFragment fragment, int loadType) {
		this.fragment = fragment;
		this.loadType = loadType;
	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		fragment.useHintLayout.setVisibility(View.GONE);
		if (loadType == 0) {
			fragment.useProgressBar.setVisibility(View.VISIBLE);
			fragment.useList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResult(JSONObject result, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult present/list");
		Logger.logInfo(result.toString());
		fragment.nameView.setText(account);
		fragment.vipView.setText(loginPhone);
		try {
			String data = result.getString("data");
			// The data field is JSON text, not a nested array, so it is parsed again here; a
			// failure reaches the catch before useGifts is cleared.
			JSONArray array = new JSONArray(data);

			// The same list object is cleared and refilled, so each response replaces the rows
			// instead of adding to them.
			fragment.useGifts.clear();
			// An empty array still rebinds an adapter over the now-empty list, so old rows are
			// taken off screen.
			if (array.length() <= 0) {
				GiftAdapter adapter = new GiftAdapter(fragment.context, fragment.useGifts, 0);
				fragment.useList.setAdapter(adapter);
			}
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					// The gift id goes in the fourth slot, and GiftItemClickListener later hands
					// the entity on to its confirm handler.
					MyGiftEntity gift = new MyGiftEntity(obj.getString("desc"), obj.getString("name"), obj.getString("expire_time"), obj.getString("id"));
					fragment.useGifts.add(gift);
				}

				GiftAdapter adapter = new GiftAdapter(fragment.context, fragment.useGifts, 0);
				fragment.useList.setAdapter(adapter);
				// The click listener is attached only when rows exist; it keeps this callback to
				// reach the fragment.
				fragment.useList.setOnItemClickListener(new GiftItemClickListener(this));
			} else {
				fragment.useMessageView.setText(R.string.nodata);
				fragment.useHintLayout.setVisibility(View.VISIBLE);
			}

		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if (loadType == 0) {
			fragment.useProgressBar.setVisibility(View.GONE);
			fragment.useList.setVisibility(View.VISIBLE);
		}
		// Called for both load types, so a finished pull-to-refresh always closes its header.
		if (fragment.useList != null) fragment.useList.onRefreshComplete();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// On failure the hint asks the user to pull to refresh, and the rows from the last
		// successful load remain.
		fragment.useMessageView.setText(R.string.pullrefresh);
		fragment.useHintLayout.setVisibility(View.VISIBLE);
		if (loadType == 0) {
			fragment.useProgressBar.setVisibility(View.GONE);
			fragment.useList.setVisibility(View.VISIBLE);
		}
		if (fragment.useList != null) fragment.useList.onRefreshComplete();
	}
}
