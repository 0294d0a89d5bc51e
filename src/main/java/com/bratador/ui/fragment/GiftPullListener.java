/*
 * Sets the pull-to-refresh header label to the current local time whenever a list enters the pull
 * state.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class GiftPullListener implements PullToRefreshBase.OnPullEventListener<ListView> {
	final MyGiftFragment	fragment;

	GiftPullListener(MyGiftFragment myGiftFragment) {
		fragment = myGiftFragment;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// Only PULL_TO_REFRESH updates the label; the release and refreshing states keep the text
		// already set.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			// The pattern gives zero-padded 24-hour time after the date, for example 15:05:09 for
			// a pull at five past three in the afternoon, using the default time zone.
			String label = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(fragment.context.getResources().getString(R.string.lastupdate) + " : " + label);
		}
	}
}
