package com.solretix.android.offers;

import android.content.Context;

/** Tracks the position through the Baidu location library; OffersActivity starts it only when that library is present. */
class LocationTracker {
	static LocationTracker instance;
	static boolean running;

	static void start(Context context) {
		if (instance == null) {
			instance = new LocationTracker();
		}
		running = true;
	}

	void stop() {
		running = false;
	}
}
