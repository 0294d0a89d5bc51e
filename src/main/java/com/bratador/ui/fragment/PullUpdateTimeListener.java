/*
 * Sets the pull header's last-updated label each time a pull reaches the PULL_TO_REFRESH state.
 * The label is the lastupdate string, a colon, then the current time as yyyy-MM-dd HH:mm:ss; other
 * states leave it alone.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Listener for setting the refresh time in the pull to refresh list
 */
class PullUpdateTimeListener implements PullToRefreshBase.OnPullEventListener<ListView> {
    final MyMessageFragment fragment;

    PullUpdateTimeListener(MyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                 PullToRefreshBase.Mode direction) {
        if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
            // A new formatter is built for each event, using the default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(Calendar.getInstance().getTime());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    fragment.context.getResources().getString(R.string.lastupdate) + " : " + time);
        }
    }
}
