/*
 * Opens the score wall once SDK setup finishes. On success it launches WallActivity with the given
 * URL and page type 0, and on failure it reports type 1, code 400 through the controller's
 * callback.
 */
package org.calnovia.score.wall2;

import android.content.Intent;

import org.calnovia.score.sdk.view.WallActivity;
import org.calnovia.score.sdk.widget.PlaqueCallback;

class OpenWallCallback implements PlaqueCallback {
	final WallController controller;
	private final String url;
	OpenWallCallback(WallController controller, String scoreUrl) {
		this.controller = controller;
		this.url = scoreUrl;
	}
	@Override
	public void onSuccess(int type, int code, int extra, String message) {
		Intent intent = new Intent(controller.context, WallActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("pageType", 0);
		controller.context.startActivity(intent);
	}
	@Override
	public void onError(int type, int code, String message) {
		// The controller's callback may be null, in which case the failure is dropped silently.
		if (null != controller.callback) {
			controller.callback.onError(1, 400, "打开积分墙失败!");
		}
	}
}
