/*
 * Static helpers that read device, network and display facts for ad requests. They also keep
 * per-package lists in SharedPreferences through Config. The telephony and Wi-Fi getters turn any
 * exception into an empty string instead of throwing.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AdUtil {
	static String getPublisherId(Context context) {
		return Config.getValue(context, "AppId", "app_id");
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Any exception, such as a missing permission, yields an empty string.
	 */
	static String getImei(Context context) {
		try {
			return telephony(context).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	static String getImsi(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	static String getMac(Context context) {
		try {
			return ((WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	static String getScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels for the current orientation, for example "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** Screen diagonal in inches. */
	static String getPhysicalSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: 1080 px at 480 dpi and 1920 px at 480 dpi give 2.25 and 4.0 inches, and "4.6"
		// as the diagonal.
		double width = dm.widthPixels / dm.xdpi;
		double height = dm.heightPixels / dm.ydpi;
		return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
	}

	static String getNetType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getTypeName gives names such as "WIFI" or "MOBILE"; no active network gives an empty
		// string.
		return info == null ? "" : info.getTypeName();
	}

	static String getSignedList(Context context, String add) {
		return packageList(context, "signed", add);
	}

	static String getActivatedList(Context context, String add) {
		return packageList(context, "activated", add);
	}

	static String getInstalledList(Context context, String add) {
		return packageList(context, "installed", add);
	}

	/** A kept list "pkg1,pkg2,"; a package given in add is appended first. */
	private static String packageList(Context context, String key, String add) {
		String list = Config.getValue(context, "packages", key);
		if (list == null) {
			list = "";
		}
		// The trailing comma in the check keeps "a.b" from matching inside "a.bc,". The preference
		// is rewritten only when the list grows.
		if (add != null && list.indexOf(add + ",") == -1) {
			list = list + add + ",";
			Config.putValue(context, "packages", key, list);
		}
		// The list is returned after any append, so the public getters both add and read. A null
		// add only reads.
		return list;
	}

	static String getToday() {
		// Locale.US keeps the digits ASCII, so the stored day compares equal whatever the device
		// locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** The big screen shows once a day: not yet shown today (WindowScreenHandler keeps the day it shows). */
	static boolean canShowWindow(Context context) {
		// A missing showDate is null, which never equals today, so the first check ever returns
		// true.
		return !getToday().equals(Config.getValue(context, "window", "showDate"));
	}
}
