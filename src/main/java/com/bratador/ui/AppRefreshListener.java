/*
 * Turns a refresh gesture on the app list into AppActivity.loadApps(1). Unlike
 * TaskRefreshListener, it has no flag that ignores pulls while a load is running.
 */
package com.bratador.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AppRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final AppActivity activity;

	AppRefreshListener(AppActivity activity) {
		this.activity=activity;
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadApps(1);
	}


}
