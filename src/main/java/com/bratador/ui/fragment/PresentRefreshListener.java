/*
 * Reloads the usable-gift list through the fragment, with load type 1, when the user pulls that
 * list to refresh.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PresentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MyGiftFragment	fragment;

	PresentRefreshListener(MyGiftFragment myGiftFragment) {
		fragment = myGiftFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadGifts(1);
	}
}
