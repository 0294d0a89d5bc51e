/*
 * Positive button of the promotion reload dialog: it hides the content, shows the progress bar,
 * loads the stored url again and closes the dialog.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final TopListErrorClient client;
    private final String url;

    ReloadClickListener(TopListErrorClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 继续尝试加载
        client.callback.fragment.promotionContent.setVisibility(View.GONE);
        client.callback.fragment.promotionProgressBar
                .setVisibility(View.VISIBLE);
        client.callback.fragment.promotionWebView.loadUrl(url);
        // Installed after loadUrl, ReloadProgressClient replaces the current chrome client and
        // reveals the content when progress reaches 100.
        client.callback.fragment.promotionWebView.setWebChromeClient(new ReloadProgressClient(this));
        dialog.dismiss();
    }
}
