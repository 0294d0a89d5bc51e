/*
 * Turns a pull-to-refresh event on the app list into AppActivity.loadMoreApps(1), leaving the
 * fetch itself to the activity.
 */
package com.bratador.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AppLoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final AppActivity activity;

	AppLoadMoreListener(AppActivity activity) {
		this.activity=activity;
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadMoreApps(1);
	}


}
