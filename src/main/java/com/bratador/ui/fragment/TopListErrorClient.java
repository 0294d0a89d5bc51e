/*
 * Web view client for the promotion page that turns each load error into a reload dialog.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.ui.R;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class TopListErrorClient extends WebViewClient {
    final TopListCallback callback;
    private final String url;

    TopListErrorClient(TopListCallback parentCallback, String targetUrl) {
        this.callback = parentCallback;
        this.url = targetUrl;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.logInfo(errorCode + " " + description + " " + failingUrl);
        // Content is shown and the progress bar hidden before the dialog appears, so an error does
        // not leave the spinner running.
        callback.fragment.promotionContent.setVisibility(View.VISIBLE);
        callback.fragment.promotionProgressBar.setVisibility(View.GONE);
        DialogFactory.DialogBuilder dialogBuilder = AppUtils
                .createDialog(callback.fragment.context,
                        callback.fragment.getResources().getString(R.string.errreload),
                        callback.fragment.getResources().getString(R.string.warmhint));
        // Reload uses the url from construction, not failingUrl, so any error retries the whole
        // page. Each error call builds and shows a new dialog.
        dialogBuilder.setPositiveButton(R.string.sure,
                new ReloadClickListener(this, url));
        // Cancel only closes the dialog.
        dialogBuilder.setNegativeButton(R.string.cancle,
                new CancelClickListener(this)).create()
                .show();
    }
}
