/*
 * Runs one score request against the ScoreClient singleton on a background thread. In refresh mode
 * it registers the callback as the get listener and fetches score. Otherwise it registers it as
 * the consume listener and consumes the amount. The listener is set before the request so the
 * result reaches this caller.
 */
package org.calnovia.score.wall2;

import android.content.Context;

import org.calnovia.score.sdk.ad.ScoreClient;
import org.calnovia.score.sdk.widget.PlaqueCallback;

class WallFetchTask implements Runnable {
	final WallController controller;
	private boolean refresh = false;
	private int amount = 0;
	private PlaqueCallback callback;
	private Context context;
	public WallFetchTask(
			WallController controller, PlaqueCallback callback, Context context, boolean refresh, int amount) {
		this.controller = controller;
		this.refresh = refresh;
		this.amount = amount;
		this.callback = callback;
		this.context = context;
	}
	@Override
	public void run() {
		// The amount is only used when refresh is false.
		if (refresh) {
			ScoreClient.getInstance().setGetListener(callback);
			ScoreClient.getInstance().fetchScore(context);
		} else {
			ScoreClient.getInstance().setConsumeListener(callback);
			ScoreClient.getInstance().consumeScore(context, amount);
		}
	}
}
