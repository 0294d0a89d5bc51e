/*
 * Background job that loads the manager's current ad-wall page and sends message code 4 to the
 * handler when the list is non-empty.
 */
package org.calnovia.score.wall2;

import android.os.Message;

class AdListTask implements Runnable {
	final WallManager manager;

	AdListTask(WallManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.fetchAdList(manager.context, WallManager.instance.page, 0, 1);
		if (null != manager.adList && manager.adList.size() > 0) {
			if (null != manager.handler) {
				Message msg = new Message();
				msg.what = 4;
				manager.handler.sendMessage(msg);
			}
		}
	}
}
