/*
 * Chrome client for a download tab reload started from the error dialog. Each progress value goes
 * into the download progress text, and only a value of exactly 100 shows the content and hides the
 * progress bar. The fragment is reached through the listener, its error client and that client's
 * callback.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class TabProgressClient extends WebChromeClient {
    final TabReloadClickListener parent;

    TabProgressClient(TabReloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        Logger.logInfo("loading --" + progress);
        parent.client.callback.fragment.downloadProgressText.setText(progress + "");
        if (progress == 100) {
            parent.client.callback.fragment.downloadContent
                    .setVisibility(View.VISIBLE);
            parent.client.callback.fragment.downloadProgressBar
                    .setVisibility(View.GONE);
        }
    }
}
