package com.solretix.android.offers;

interface ResponseListener {
	void onResponseFinished(String data, String process);
}
