package com.solretix.android.util;

/** Event codes sent to the ad server with each report ("act"). */
public enum ActionType {
	SHOW(1), CLICK(2), DOWNLOAD(3), INSTALL(4), ACTIVATE(5);

	private final int value;

	ActionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
