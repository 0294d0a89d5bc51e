package com.commonsware.cwac.bus;

import android.os.Bundle;

/**
 * Replacement for the cwac-bus simple bus (not served), under the name the callers use: Bundle
 * messages keyed by their KEY string.
 */
public class b extends a_2<Bundle, String> {
	public static final String KEY = "com.commonsware.cwac.bus.SimpleBus.KEY";

	@Override
	protected String keyOf(Bundle message) {
		return message.getString(KEY);
	}
}
