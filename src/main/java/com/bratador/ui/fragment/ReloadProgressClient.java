/*
 * Chrome client for a reload started from the error dialog. It writes each progress value into the
 * promotion progress text, and at exactly 100 it shows the content and hides the progress bar. The
 * fragment is reached through the listener, its error client and that client's callback.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class ReloadProgressClient extends WebChromeClient {
    final ReloadClickListener parent;

    ReloadProgressClient(ReloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        Logger.logInfo("loading --" + progress);
        parent.client.callback.fragment.promotionProgressText.setText(progress + "");
        if (progress == 100) {
            parent.client.callback.fragment.promotionContent.setVisibility(View.VISIBLE);
            parent.client.callback.fragment.promotionProgressBar.setVisibility(View.GONE);
        }
    }
}
