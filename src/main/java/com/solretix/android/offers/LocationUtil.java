package com.solretix.android.offers;

import android.content.Context;

class LocationUtil {
	/** The position given to AdManager.setPosition: "lat,lng#province,city". */
	static String getLocation(Context context) {
		return Config.getValue(context, "location", "locationdataNew");
	}
}
