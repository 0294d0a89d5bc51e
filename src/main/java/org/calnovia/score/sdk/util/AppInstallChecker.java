package org.calnovia.score.sdk.util;

import android.content.Context;

public class AppInstallChecker {

	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
