package com.solretix.android.offers;

import android.content.Context;

/**
 * OffersActivity starts it only when the Baidu location library is present, which this build does not hold: it
 * keeps only its running state, and the position sent comes from AdManager.setPosition (LocationUtil).
 */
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
