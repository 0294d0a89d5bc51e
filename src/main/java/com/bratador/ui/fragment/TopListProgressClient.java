/*
 * Chrome client for the first promotion load. It writes each progress value into the promotion
 * progress text, and only when progress equals 100 does it show the content and hide the progress
 * bar.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class TopListProgressClient extends WebChromeClient {
    final TopListCallback callback;

    TopListProgressClient(TopListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        Logger.logInfo("loading --" + progress);
        callback.fragment.promotionProgressText.setText(progress + "");
        if (progress == 100) {
            callback.fragment.promotionContent.setVisibility(View.VISIBLE);
            callback.fragment.promotionProgressBar.setVisibility(View.GONE);
        }
    }

}
