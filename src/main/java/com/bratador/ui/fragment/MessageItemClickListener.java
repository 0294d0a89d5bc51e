/*
 * Opens the detail screen for a tapped message, passing its title and url as Bundle extras to
 * MyMessageDetailActivity.
 */
package com.bratador.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.MyMessageDetailActivity;
import com.bratador.ui.entity.MyMessageEntity;
import com.bratador.util.AppUtils;

/**
 * Listener for viewing clicked message details
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListCallback callback;

    MessageItemClickListener(MessageListCallback listCallback) {
        this.callback = listCallback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        ListView dragListView = (ListView) parent;
        // getItemAtPosition resolves the position through the list's own adapter, so any header
        // rows counted in position are accounted for. The item is then cast to MyMessageEntity.
        MyMessageEntity item = (MyMessageEntity) dragListView.getItemAtPosition(position);

        Bundle extras = new Bundle();
        extras.putString("title", item.getTitle());
        extras.putString("url", item.getUrl());
        // The context is the fragment's, reached through the list callback that installed this
        // listener.
        AppUtils.startActivityWithExtras(callback.fragment.context,
                MyMessageDetailActivity.class, extras);
    }
}
