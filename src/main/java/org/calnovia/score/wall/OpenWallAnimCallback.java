/*
 * Callback given to SDK initialisation by openWallWithAnimation. On success it opens WallActivity
 * with the stored URL and pageType 1, then applies the caller's enter and exit transitions. On
 * failure it forwards a fixed message with type 1 and code 400 to the launcher's errorCallback, if
 * one is set.
 */
package org.calnovia.score.wall;

import android.app.Activity;
import android.content.Intent;

import org.calnovia.score.sdk.view.WallActivity;
import org.calnovia.score.sdk.widget.PlaqueCallback;

class OpenWallAnimCallback implements PlaqueCallback {

	OpenWallAnimCallback(WallLauncher wallLauncher, String url, int enterAnim,
			int exitAnim) {
		this.wallLauncher = wallLauncher;
		this.url = url;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	@Override
	public void onSuccess(int type, int code, int extra, String msg) {
		Intent intent = new Intent(wallLauncher.context, WallActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("pageType", 1);
		// The launcher's current context is cast to Activity for the transition, so it must be an
		// Activity when the callback fires.
		wallLauncher.context.startActivity(intent);
		((Activity) wallLauncher.context).overridePendingTransition(enterAnim,
				exitAnim);
	}

	@Override
	public void onError(int type, int code, String msg) {
		if (wallLauncher.errorCallback != null) {
			wallLauncher.errorCallback.onError(1, 400,
					"\u6253\u5F00\u63A8\u8350\u5899\u5899\u5931\u8D25!");
		}
	}

	private final String url;
	final WallLauncher wallLauncher;
	private final int enterAnim;
	private final int exitAnim;
}
