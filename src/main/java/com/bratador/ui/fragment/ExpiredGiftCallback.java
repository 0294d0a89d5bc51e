/*
 * Handles the expired-gift list request for MyGiftFragment and writes straight into the fragment's
 * usedGifts list, list view and hint views. onStart hides the hint; onResult rebuilds usedGifts
 * from the response; onFinish or onFailure restores the list and ends any pull-to-refresh. When
 * loadType is 0, onStart swaps the list for a progress bar and the closing callbacks swap it back.
 * The refresh listener passes 1, which leaves the list on screen throughout.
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

class ExpiredGiftCallback implements HttpCallback {
	final MyGiftFragment	fragment;

	/**
	 * Fixed per request, so start and finish handling stay consistent for that one request.
	 */
	private final int		loadType;

	ExpiredGiftCallback(MyGiftFragment myGiftFragment, int loadType) {
		fragment = myGiftFragment;
		this.loadType = loadType;
	}

	@Override
	public void onResult(JSONObject result, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult present/expiredlist");
		Logger.logInfo("onRecieveResult " + result.toString());
		// The header name and phone views are refreshed on every successful response, even when
		// the list turns out empty.
		fragment.nameView.setText(account);
		fragment.vipView.setText(loginPhone);

		try {
			// The data field holds the array as JSON text, so it is parsed a second time; a
			// missing field or bad text jumps to the catch before the list is cleared.
			String data = result.getString("data");
			JSONArray array = new JSONArray(data);
			// Clearing first makes a refresh replace the rows instead of appending to them.
			fragment.usedGifts.clear();
			// An empty array still gets a fresh adapter, so rows from an earlier load vanish from
			// the screen.
			if (array.length() <= 0) {
				GiftAdapter adapter = new GiftAdapter(fragment.context, fragment.usedGifts, 2);
				fragment.usedList.setAdapter(adapter);
			}
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					// The fourth argument is the item's used value, where the usable-gift list
					// stores the id instead.
					MyGiftEntity gift = new MyGiftEntity(obj.getString("desc"), obj.getString("name"), obj.getString("expire_time"), obj.getString("used"));
					fragment.usedGifts.add(gift);
				}

				GiftAdapter adapter = new GiftAdapter(fragment.context, fragment.usedGifts, 2);
				fragment.usedList.setAdapter(adapter);
				// The item click listener is installed only when there are rows; it reaches the
				// fragment through this callback's fragment field.
				fragment.usedList.setOnItemClickListener(new ExpiredItemClickListener(this));
			} else {
				fragment.usedMessageView.setText(R.string.nodata);
				fragment.usedHintLayout.setVisibility(View.VISIBLE);
			}

		} catch(JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		fragment.usedHintLayout.setVisibility(View.GONE);
		if (loadType == 0) {
			fragment.usedList.setVisibility(View.GONE);
			fragment.usedProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		if (loadType == 0) {
			fragment.usedList.setVisibility(View.VISIBLE);
			fragment.usedProgressBar.setVisibility(View.GONE);
		}
		// Runs for every load type, so the refresh header closes after a pull as well.
		if (fragment.usedList != null) fragment.usedList.onRefreshComplete();
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// On failure the hint shows the pull-to-refresh prompt instead of the no-data text, and
		// any earlier rows stay as they were.
		fragment.usedMessageView.setText(R.string.pullrefresh);
		fragment.usedHintLayout.setVisibility(View.VISIBLE);
		if (loadType == 0) {
			fragment.usedList.setVisibility(View.VISIBLE);
			fragment.usedProgressBar.setVisibility(View.GONE);
		}
		if (fragment.usedList != null) fragment.usedList.onRefreshComplete();
	}
}
