package com.solretix.android.offers;

class Urls {
	/** The ad server's base address; the Java system property solretix.server.url points it elsewhere. */
	static String baseUrl = System.getProperty("solretix.server.url",
			"https://ads.solretix.example/");
}
