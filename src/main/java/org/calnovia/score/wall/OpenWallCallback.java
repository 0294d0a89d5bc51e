/*
 * Callback given to SDK initialisation by openWall. Success starts WallActivity with the stored
 * URL and pageType 1 and no transition, and failure passes a fixed message, type 1 and code 400,
 * to the launcher's errorCallback when one is set.
 */
package org.calnovia.score.wall;

import android.content.Intent;

import org.calnovia.score.sdk.view.WallActivity;
import org.calnovia.score.sdk.widget.PlaqueCallback;

class OpenWallCallback implements PlaqueCallback {
	OpenWallCallback(WallLauncher launcher, String url) {
		this.launcher = launcher;
		this.url = url;
	}

	@Override
	public void onSuccess(int type, int code, int extra, String message) {
		Intent intent = new Intent(launcher.context, WallActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("pageType", 1);
		launcher.context.startActivity(intent);
	}

	@Override
	public void onError(int type, int code, String msg) {
		if (launcher.errorCallback != null) {
			launcher.errorCallback.onError(1, 400,
					"\u6253\u5F00\u63A8\u8350\u5899\u5899\u5931\u8D25!");
		}
	}

	private final String url;
	final WallLauncher launcher;
}
