package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update service (an outside service, not served): it checks nothing and
 * offers no update.
 */
public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
