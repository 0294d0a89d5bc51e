/*
 * Restarts the expired-gift request through the fragment, passing load type 1, when the user pulls
 * that list to refresh.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ExpiredRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MyGiftFragment	fragment;

	ExpiredRefreshListener(MyGiftFragment myGiftFragment) {
		fragment = myGiftFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadExpiredGifts(1);
	}
}
