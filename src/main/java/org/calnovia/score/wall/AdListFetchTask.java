/*
 * Background job that loads one ad page through the shared manager and, if the manager's list is
 * then non-empty, posts message 4 to its handler.
 */
package org.calnovia.score.wall;

import android.os.Message;

class AdListFetchTask implements Runnable {
	AdListFetchTask(AdListManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.requestAdList(manager.context, AdListManager.instance.page, 1,
				1);
		if (manager.adList != null && manager.adList.size() > 0
				&& manager.handler != null) {
			Message msg = new Message();
			msg.what = 4;
			manager.handler.sendMessage(msg);
		}
	}

	final AdListManager manager;
}
