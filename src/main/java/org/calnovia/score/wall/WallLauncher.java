/*
 * Opens the recommendation wall and manages a daily badge. getInstance keeps one launcher and
 * rebinds its context and preferences on each call. The open methods check the network, require
 * the stored recoShow flag to be other than "0", and build the wall URL from a stored path. They
 * then start WallActivity directly or, when no uuid exists yet, first initialise the SDK with a
 * callback that opens the wall on success. showBadge puts a random-number badge on a view once per
 * day, until openWallWithAnimation stores today's date.
 */
package org.calnovia.score.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.view.WallActivity;
import org.calnovia.score.sdk.widget.PlaqueCallback;

public class WallLauncher {
	Context context;
	public static WallLauncher instance = null;

	private SharedPreferences prefs;
	private String todayDate;
	private BadgeView badge = null;

	PlaqueCallback errorCallback = null;

	private WallLauncher() {
	}

	/**
	 * The context must be non-null, since prefs are read from it. Each call overwrites the context
	 * that the shared instance and its callbacks read later.
	 */
	public static WallLauncher getInstance(Context context) {
		if (instance == null) {
			instance = new WallLauncher();
		}
		instance.context = context;
		instance.prefs = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		return instance;
	}

	public void openWall() {
		if (!DeviceUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\uFF01",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing recoShow counts as "0", so the wall stays closed until that preference holds
		// another value; the URL path defaults to vm1/recommendwall.html.
		String recoShow = prefs.getString("recoShow", "0");
		if (recoShow != null && !recoShow.equals("0")) {
			String recoUrl = (new StringBuilder())
                    .append("https://sdk.adwall.example/EScore_Service/").append(prefs.getString("recoUrl", "vm1/recommendwall.html"))
					.toString();
			// With no uuid yet, the SDK is initialised and the wall opens from
			// OpenWallCallback.onSuccess. An exception thrown during this call goes to
			// errorCallback if one is set.
			if (DeviceUtil.getUuid(context) == null
					|| DeviceUtil.getUuid(context).equals("")) {
				try {
					SdkManager
							.init(context, new OpenWallCallback(this, recoUrl))
							.sendRequest("", "", "", "");
				} catch (Exception e) {
					if (errorCallback != null) {
						errorCallback.onError(1, 400,
								"\u6253\u5F00\u63A8\u8350\u5899\u5899\u5931\u8D25!");
					}
				}
			} else {
				Intent intent = new Intent(context, WallActivity.class);
				intent.putExtra("url", recoUrl);
				intent.putExtra("pageType", 1);
				context.startActivity(intent);
			}
		}
	}

	public void openWallWithAnimation(int enterAnim, int downAnim, int exitAnim) {
		// Stores the date last computed by showBadge, so showBadge on the same day finds a match
		// and creates no badge. The badge shown now is hidden.
		prefs.edit().putString("YJF_DATA", todayDate).commit();
		if (badge != null) {
			badge.hide();
		}
		if (!DeviceUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\uFF01",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String recoShow = prefs.getString("recoShow", "0");
		if (recoShow != null && !recoShow.equals("0")) {
			String recoUrl = (new StringBuilder())
                    .append("https://sdk.adwall.example/EScore_Service/").append(prefs.getString("recoUrl", "vm1/recommendwall.html"))
					.toString();
			if (DeviceUtil.getUuid(context) == null
					|| DeviceUtil.getUuid(context).equals("")) {
				try {
					SdkManager.init(
							context,
							new OpenWallAnimCallback(this, recoUrl,
									enterAnim, exitAnim)).sendRequest("", "", "",
							"");
				} catch (Exception e) {
					if (errorCallback != null) {
						errorCallback.onError(1, 400,
								"\u6253\u5F00\u63A8\u8350\u5899\u5899\u5931\u8D25!");
					}
				}
			} else {
				Intent intent = new Intent(context, WallActivity.class);
				intent.putExtra("url", recoUrl);
				intent.putExtra("pageType", 1);
				// The context must be an Activity here, because the pending-transition call below
				// casts it.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(enterAnim,
						exitAnim);
			}
		}
	}

	public void showBadge(Context context, View view) {
		todayDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis()));
		SharedPreferences preferences = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		String dateStr = preferences.getString("YJF_DATA", "");
		// 每天首次显示一个5到9之间的随机数字
		if (!dateStr.equals(todayDate)) {
			badge = new BadgeView(context, view);
			// Math.random() is in [0, 1), so the value in [5, 10) truncates to 5..9, e.g. 0.73
			// gives 8.65 and shows 8.
			int num = (int) (Math.random() * 5D + 5D);
			badge.setText(String.valueOf(num));
			badge.setTextSize(9F);
			// Text size 9 is in scaled pixels, and the -1 offsets are raw pixels applied by the
			// show() call that follows.
			badge.setOffset(-1, -1);
			badge.show();
		}
	}
}
