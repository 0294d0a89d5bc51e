package org.calnovia.score.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.calnovia.score.sdk.net.HttpClient;

/**
 * 设备信息, 登录后保存的身份(AppLauncher写入), 网络状态和事件上报
 */
public class DeviceUtil {

	public static final String PREFS = "com.emar.escore.sdk.SharedPreferences";

	public static float density = 0;

	public static float getDensity(Context context) {
		return density;
	}

	public static int dpToPx(Context context, float dp) {
		float d = density != 0 ? density : context.getResources().getDisplayMetrics().density;
		return (int) (dp * d + 0.5f);
	}

	public static String getOsVersion() {
		return "Android" + Build.VERSION.RELEASE;
	}

	private static String pref(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getUuid(Context context) {
		return pref(context, "uuid");
	}

	public static String getSid(Context context) {
		return pref(context, "sid");
	}

	public static String getAppId(Context context) {
		return pref(context, "appId");
	}

	public static String getAik(Context context) {
		return pref(context, "aik");
	}

	public static String getChannel(Context context) {
		return pref(context, "channel");
	}

	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getWifiMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 向服务器上报事件码(SdkConfig中的code*) */
	public static void logEvent(Context context, final String code) {
		final Context ctx = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				HttpClient.post(ctx, "https://sdk.adserver.example/EScore_Service/visit/eventE.do",
						"uuid=" + getUuid(ctx) + "&code=" + code + "&os=" + getOsVersion());
			}
		}).start();
	}

	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error("[ERR]", "openUrl: " + e);
		}
	}
}
