package com.solretix.android.offers;

import com.solretix.android.offers.stub.OffersServer;

import java.io.File;

/** The offers SDK's stand-in server, started once: Urls.baseUrl reads solretix.server.url once, so every test uses this one. */
public final class TestOffersServer {
	private static OffersServer server;

	public static synchronized OffersServer start() throws Exception {
		if (server == null) {
			server = OffersServer.start(0, new File("stubs/solretix"));
			System.setProperty("solretix.server.url", server.baseUrl());
		}
		return server;
	}
}
