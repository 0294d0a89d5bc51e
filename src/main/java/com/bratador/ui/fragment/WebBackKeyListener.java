/*
 * Makes the back key step back through the game center WebView's history while any remains;
 * otherwise the key passes on.
 */
package com.bratador.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {
	final GameCenterCallback callback;

	WebBackKeyListener(final GameCenterCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
		// Only the down event is consumed; its matching up event always returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK && callback.fragment.webView.canGoBack()) {
				callback.fragment.webView.goBack();
				return true;
			}
		}
		return false;
	}
}
