/*
 * Sends one stat report of kind 6 carrying the comma-joined ad ids, using the WallManager
 * singleton's context; flushAdList runs it on its own thread.
 */
package org.calnovia.score.wall2;

import org.calnovia.score.sdk.ad.StatReporter;

class ReportTask implements Runnable {
	final WallManager manager;
	private final StringBuffer buffer;
	ReportTask(WallManager manager, StringBuffer buffer) {
		this.manager = manager;
		this.buffer = buffer;
	}
	@Override
	public void run() {
		StatReporter.report(
			WallManager.instance.getContext(),
			6,
			0, 0, null,
			buffer.toString());
	}
}
