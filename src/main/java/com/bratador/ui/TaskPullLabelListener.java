/*
 * Stamps the task list's pull-to-refresh header with the current time while the user is pulling.
 * It reacts only to the PULL_TO_REFRESH state and reads the lastupdate label through
 * activity.context. It matches AppPullLabelListener except for the activity type.
 */
package com.bratador.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TaskPullLabelListener implements PullToRefreshBase.OnPullEventListener<ListView> {
	final TaskActivity activity;

	TaskPullLabelListener(TaskActivity activity) {
		this.activity=activity;
	}
	

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> view, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {

		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			String dateString = dateFormat.format(Calendar.getInstance()
					.getTime());

			view.getLoadingLayoutProxy().setLastUpdatedLabel(activity.context.getResources().getString(R.string.lastupdate)+" : "+dateString);

		}
	}



}
