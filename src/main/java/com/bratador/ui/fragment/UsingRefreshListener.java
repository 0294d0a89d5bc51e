/*
 * Reloads the in-use gift list through the fragment, passing load type 1, when the user pulls that
 * list to refresh.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UsingRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MyGiftFragment	fragment;

	UsingRefreshListener(MyGiftFragment myGiftFragment) {
		fragment = myGiftFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadUsingGifts(1);
	}
}
