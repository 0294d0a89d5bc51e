/*
 * Signs the device in to the score service on a background thread. It then stores the app
 * identity, the uuid and sid, and the feature switches in DeviceUtil.PREFS for later calls. init
 * must run first, because it saves the context that recordAppClose reuses. The callback runs on
 * the sign-in thread, not on the main thread.
 */
package org.calnovia.score.init;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.JsonParser;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.json.JSONObject;

/**
 * SDK登录: 向服务器注册设备, 保存uuid、sid和应用的身份(之后传空串的调用沿用), 写入功能开关
 */
public class AppLauncher {

	/** 下载任务: 广告id -> DownloadThread */
	public static Hashtable<String, Object> sessionCache = new Hashtable<String, Object>();

	/**
	 * Feature switches are copied from the reply's data only when present; absent ones keep their
	 * stored values.
	 */
	private static final String[] SWITCHES = { "scoreShow", "scoreUrl", "recoShow", "recoUrl", "plaqueShow" };

	private static Context context;

	public static void init(final String appId, final String appKey, final String devId, final String channel,
			Context ctx, final PlaqueCallback callback) {
		// Only the application context is kept in the static field.
		context = ctx.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				signIn(context, appId, appKey, devId, channel, callback);
			}
		}).start();
	}

	private static String keep(SharedPreferences prefs, String key, String value) {
		// Null or "" falls back to the stored value, or to "" when nothing is stored. For example,
		// init("", ...) after a sign-in with appId 123 sends 123.
		return value == null || value.equals("") ? prefs.getString(key, "") : value;
	}

	static void signIn(Context ctx, String appId, String appKey, String devId, String channel,
			PlaqueCallback callback) {
		SharedPreferences prefs = ctx.getSharedPreferences(DeviceUtil.PREFS, Context.MODE_PRIVATE);
		appId = keep(prefs, "appId", appId);
		appKey = keep(prefs, "aik", appKey);
		devId = keep(prefs, "devId", devId);
		channel = keep(prefs, "channel", channel);
		byte[] response = HttpClient.post(ctx, "https://sdk.score-service.example/EScore_Service/visit/uuid_loginE.do",
				"appId=" + appId + "&aik=" + appKey + "&devId=" + devId + "&channel=" + channel + "&uuid="
						+ DeviceUtil.getUuid(ctx) + "&imsi=" + DeviceUtil.getImsi(ctx) + "&wifimac="
						+ DeviceUtil.getWifiMac(ctx) + "&os=" + DeviceUtil.getOsVersion()
						+ "&sdk_version=androidV4.0.1");
		try {
			JSONObject json = JsonParser.parse(response);
			// data is read before status is checked, so a reply without data ends in the 400 error
			// below.
			JSONObject data = json.getJSONObject("data");
			if (!json.getString("status").equalsIgnoreCase("ok")) {
				if (callback != null) {
					callback.onError(0, data.getInt("code"), data.getString("message"));
				}
				return;
			}
			// Values are written only after an ok reply, so a refused sign-in leaves the previous
			// identity in place.
			SharedPreferences.Editor editor = prefs.edit().putString("appId", appId).putString("aik", appKey)
					.putString("devId", devId).putString("channel", channel)
					.putString("uuid", data.getString("uuid")).putString("sid", data.getString("sid"));
			for (String key : SWITCHES) {
				if (data.has(key)) {
					editor.putString(key, data.getString(key));
				}
			}
			editor.commit();
		} catch (Exception e) {
			Logger.error("[ERR]", "init: " + e);
			if (callback != null) {
				callback.onError(0, 400, "初始化失败!");
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess(0, 0, 0, "初始化成功!");
		}
	}

	/** 上报应用退出 */
	public static void recordAppClose() {
		final Context ctx = context;
		// Before init there is no context, and nothing is sent.
		if (ctx == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				HttpClient.post(ctx, "https://sdk.score-service.example/EScore_Service/visit/uuid_exitE.do",
						"uuid=" + DeviceUtil.getUuid(ctx) + "&sid=" + DeviceUtil.getSid(ctx));
			}
		}).start();
	}
}
