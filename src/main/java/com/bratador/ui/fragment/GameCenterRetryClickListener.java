/*
 * Click handler that runs the fragment's loadGame again on every click.
 */
package com.bratador.ui.fragment;

import android.view.View;

class GameCenterRetryClickListener implements View.OnClickListener {
	final GameCenterFragment host;

	GameCenterRetryClickListener(final GameCenterFragment host) {
		super();
		this.host = host;
	}


	@Override
	public void onClick(final View v) {
		host.loadGame();
	}
}
