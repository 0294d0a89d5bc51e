/*
 * Positive button of the download tab's reload dialog: it hides the download content, shows its
 * progress bar, reloads the stored url, installs TabProgressClient to reveal the content at 100
 * and closes the dialog.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

class TabReloadClickListener implements DialogInterface.OnClickListener {
    final TopListTabErrorClient client;
    private final String url;

    TabReloadClickListener(TopListTabErrorClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 继续尝试加载
        client.callback.fragment.downloadContent.setVisibility(View.GONE);
        client.callback.fragment.downloadProgressBar.setVisibility(View.VISIBLE);
        client.callback.fragment.downloadWebView.loadUrl(url);
        client.callback.fragment.downloadWebView.setWebChromeClient(new TabProgressClient(this));
        dialog.dismiss();
    }
}
