/*
 * Resumes a consume request once SDK setup finishes. On success it starts a consume-mode
 * WallFetchTask for the stored amount, and on failure it reports type 2, code 400 to the caller.
 */
package org.calnovia.score.wall2;

import android.content.Context;

import org.calnovia.score.sdk.widget.PlaqueCallback;

class ConsumeCallback implements PlaqueCallback {	
	final WallController controller;
	private final PlaqueCallback callback;
	private final Context context;
	private final int amount;
	ConsumeCallback(WallController controller, PlaqueCallback callback,
			Context context, int amount) {
		this.controller = controller;
		this.callback = callback;
		this.context = context;
		this.amount = amount;
	}
	@Override
	public void onSuccess(int type, int code, int extra, String message) {
		// The setup result's type, code and message are ignored here. Only the stored amount and
		// the caller's callback are passed on.
		new Thread(new WallFetchTask(controller, callback, context, false, this.amount)).start();
	}
	@Override
	public void onError(int type, int code, String message) {
		if (null != callback) {
			callback.onError(2, 400, "消耗失败!");
		}
	}
}
