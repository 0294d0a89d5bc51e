package com.solretix.android.offers;

import android.os.Handler;
import android.os.Looper;

/** Handles the messages WindowScreen sends (issue 14 fills in what each one does). */
class WindowScreenHandler extends Handler {
	final WindowScreen screen;

	WindowScreenHandler(WindowScreen screen) {
		super(Looper.getMainLooper());
		this.screen = screen;
	}
}
