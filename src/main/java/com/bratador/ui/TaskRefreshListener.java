/*
 * Starts a task reload on pull-to-refresh, but only when no earlier reload is still pending.
 */
package com.bratador.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TaskRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{
	final TaskActivity activity;

	TaskRefreshListener(TaskActivity activity) {
		this.activity=activity;
		
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasMore is cleared before loadTasks, so extra pulls are ignored until TaskListCallback's
		// onFinish or onFailure sets it to true again.
		if (activity.hasMore) {
			activity.hasMore = false;
			activity.loadTasks(1);
		}
	}
	

}
