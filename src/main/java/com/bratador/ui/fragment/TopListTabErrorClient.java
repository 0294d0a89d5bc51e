/*
 * Web view client for the download tab that does on the download views what TopListErrorClient
 * does on the promotion views: on a load error it shows the content, hides the progress bar and
 * opens a reload dialog.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.ui.R;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class TopListTabErrorClient extends WebViewClient {
    final TopListTabCallback callback;
    private final String url;

    TopListTabErrorClient(TopListTabCallback parentCallback, String targetUrl) {
        super();
        callback = parentCallback;
        url = targetUrl;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.logInfo(errorCode + " " + description + " " + failingUrl);
        callback.fragment.downloadContent.setVisibility(View.VISIBLE);
        callback.fragment.downloadProgressBar.setVisibility(View.GONE);
        DialogFactory.DialogBuilder dialogBuilder = AppUtils
                .createDialog(callback.fragment.context,
                        callback.fragment.getResources().getString(R.string.errreload),
                        callback.fragment.getResources().getString(R.string.warmhint));
        // The retry loads the url from construction rather than failingUrl. Each error builds and
        // shows its own dialog, and cancel only closes it.
        dialogBuilder.setPositiveButton(R.string.sure, new TabReloadClickListener(this, url));
        dialogBuilder.setNegativeButton(R.string.cancle, new TabCancelClickListener(this)).create().show();
    }
}
