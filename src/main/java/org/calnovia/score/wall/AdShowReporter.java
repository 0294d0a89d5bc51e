/*
 * Runnable for flushReports that sends one stat report, type code 6, with the comma-joined ad ids,
 * using the manager's current context.
 */
package org.calnovia.score.wall;

import org.calnovia.score.sdk.ad.StatReporter;

class AdShowReporter implements Runnable {
	AdShowReporter(AdListManager manager, StringBuffer stringbuffer) {
		this.manager = manager;
		adIds = stringbuffer;
	}

	@Override
	public void run() {
		StatReporter.report(manager.context, 6, 0, 1, null, this.adIds.toString());
	}

	final AdListManager manager;
	private final StringBuffer adIds;
}
