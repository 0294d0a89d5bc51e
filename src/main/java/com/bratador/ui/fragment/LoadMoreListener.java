/*
 * Pull-to-refresh handler for the message list: every pull calls the fragment's loadMessages with
 * MyMessageFragment.MODE_SECOND, and the handler keeps no state of its own.
 */
package com.bratador.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Refresh listener for the message list
 */
class LoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MyMessageFragment fragment;

    LoadMoreListener(MyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMessages(MyMessageFragment.MODE_SECOND);
    }
}
