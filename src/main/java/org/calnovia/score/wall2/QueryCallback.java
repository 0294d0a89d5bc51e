/*
 * Resumes a score query once SDK setup finishes. On success it starts a query-mode WallFetchTask,
 * and on failure it reports type 1, code 400 to the caller.
 */
package org.calnovia.score.wall2;

import android.content.Context;

import org.calnovia.score.sdk.widget.PlaqueCallback;

class QueryCallback implements PlaqueCallback {
	final WallController controller;
	private final PlaqueCallback callback;
	private final Context context;
	QueryCallback(WallController controller, PlaqueCallback callback,
			Context context) {
		this.controller = controller;
		this.callback = callback;
		this.context = context;
	}
	@Override
	public void onSuccess(int type, int code, int extra, String message) {
		// The amount of 0 is not used in query mode.
		new Thread(new WallFetchTask(controller, callback, context, true, 0)).start();
	}
	@Override
	public void onError(int type, int code, String message) {
		if (null != callback) {
			callback.onError(1, 400, "查询失败!");
		}
	}
}
