/*
 * Pull-to-refresh listener that triggers the fragment's loadStudentDetail each time its view fires
 * a refresh.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class IncomeRecordLoadMoreListener implements OnRefreshListener<ListView> {
	final IncomeRecordFragment host;

	IncomeRecordLoadMoreListener(final IncomeRecordFragment host) {
		super();
		this.host = host;
	}

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
    		// Passes 1 on every refresh, whatever the pull direction, since refreshView is never
    		// consulted.
    		host.loadStudentDetail(1);
    }

}
