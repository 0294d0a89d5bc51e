package com.solretix.android.offers;

import android.util.Base64;

/** The protocol's Base64: standard alphabet, no line breaks. */
class Base64Util {
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
