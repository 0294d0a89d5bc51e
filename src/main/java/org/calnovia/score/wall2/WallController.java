/*
 * Entry point for opening the score wall and querying or consuming score. Each action first checks
 * for a device uuid. Without one, it initializes the SDK with a callback that continues the action
 * after setup succeeds. With one, it acts directly: query and consume run on a new thread through
 * WallFetchTask. Errors reach callbacks as type 1 (open, query) or type 2 (consume) with code 400.
 */
package org.calnovia.score.wall2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.view.WallActivity;
import org.calnovia.score.sdk.widget.PlaqueCallback;

public class WallController {

	private SharedPreferences prefs;

	/**
	 * Used by OpenWallCallback and showWall to report open failures; it stays null unless some
	 * other code sets it.
	 */
	PlaqueCallback callback = null;

	Context context;

	public static WallController instance = null;

	private WallController() {
	}

	/**
	 * Lazily creates the singleton, then replaces its context and reloads prefs on every call, so
	 * the latest caller's context is used by all later actions.
	 */
	public static WallController getInstance(Context ctx) {
		if (null == instance) {
			instance = new WallController();
		}
		instance.context = ctx;
		instance.prefs = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences",
				Context.MODE_PRIVATE);
		return instance;
	}

	public void showWall() {
		// Without a network, the user sees a toast, an event is logged and nothing opens.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			DeviceUtil.logEvent(context, SdkConfig.codeDownloadProgress);
		} else {
			// A missing key falls back to "0", so the wall stays closed until a non-"0" value is
			// stored.
			String scoreShow = prefs.getString("scoreShow", "0");
			if (null == scoreShow || scoreShow.equals("0")) {
				return;
			}
			// The page path comes from prefs, with a default path when none is stored.
			String scoreUrl = "https://sdk.scorewall.example/EScore_Service/"
					+ prefs.getString("scoreUrl", "vm1/scorewall.html");
			// With no uuid, the wall opens later in OpenWallCallback.onSuccess. If init throws,
			// the failure is reported instead.
			if (null == DeviceUtil.getUuid(context)
					|| DeviceUtil.getUuid(context).equals("")) {
				try {
					SdkManager.init(context, new OpenWallCallback(this, scoreUrl)).sendRequest("", "", "", "");
				} catch (Exception e) {
					if (null != callback) {
						callback.onError(1, 400, "打开积分墙失败!");
					}
				}
			} else {
				Intent intent = new Intent(context, WallActivity.class);
				intent.putExtra("url", scoreUrl);
				intent.putExtra("pageType", 0);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * With a uuid the query starts at once on a new thread; otherwise it waits for SDK setup
	 * through QueryCallback.
	 */
	public void queryScore(Context context, PlaqueCallback callback) {
		if (null == DeviceUtil.getUuid(context) || DeviceUtil.getUuid(context).equals("")) {
			try {
				SdkManager.init(context, new QueryCallback(this, callback, context)).sendRequest("", "", "", "");
			} catch (Exception e) {
				if (null != callback) {
					callback.onError(1, 400, "查询失败!");
				}
			}
		} else {
			new Thread(new WallFetchTask(this, callback, context, true, 0)).start();
		}
	}

	/**
	 * Same flow as queryScore, but in consume mode with the given amount; setup failures report
	 * type 2.
	 */
	public void consumeScore(Context context, PlaqueCallback callback, int amount) {
		if (null == DeviceUtil.getUuid(context) || DeviceUtil.getUuid(context).equals("")) {
			try {
				SdkManager.init(context, new ConsumeCallback(this, callback, context, amount)).sendRequest("", "", "", "");
			} catch (Exception e) {
				if (null != callback) {
					callback.onError(2, 400, "消耗失败!");
				}
			}
		} else {
			new Thread(new WallFetchTask(this, callback, context, false, amount)).start();
		}
	}
}
