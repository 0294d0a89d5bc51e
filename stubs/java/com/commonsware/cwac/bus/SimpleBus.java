package com.commonsware.cwac.bus;

import android.os.Bundle;

/**
 * Replacement for the cwac-bus simple bus (not served): Bundle messages keyed by their KEY string.
 */
public class SimpleBus extends AbstractBus<Bundle, String> {
	public static final String KEY = "com.commonsware.cwac.bus.SimpleBus.KEY";

	@Override
	protected String keyOf(Bundle message) {
		return message.getString(KEY);
	}
}
