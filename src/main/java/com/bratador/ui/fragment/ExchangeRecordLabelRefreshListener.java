package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.bratador.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Stamps the pull header's "last updated" label with the current local time whenever a pull enters
 * PULL_TO_REFRESH.
 */
class ExchangeRecordLabelRefreshListener implements
		OnPullEventListener<ListView> {
	final ExchangeRecordFragment host;

	ExchangeRecordLabelRefreshListener(final ExchangeRecordFragment host) {
		super();
		this.host = host;
	}

	@Override
	public void onPullEvent(final PullToRefreshBase<ListView> refreshView,
			final State state, final Mode direction) {
		if (state.equals(State.PULL_TO_REFRESH)) {
		        // HH is the 24-hour clock, so half past three in the afternoon shows as 15:30:00
		        // after the date part.
		        SimpleDateFormat dateFormat = new SimpleDateFormat(
		                "yyyy-MM-dd HH:mm:ss");
		        String date = dateFormat.format(Calendar.getInstance().getTime());
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
		        		host.context.getResources().getString(R.string.lastupdate)+" : "+date);
		    }
	}
}
