package com.solretix.android.offers;

/** What the offer pages call through the JavaScript bridge. */
interface JsCameCall {
	void alert(String message);

	void callBack(String json);

	String getParm(String name);
}
