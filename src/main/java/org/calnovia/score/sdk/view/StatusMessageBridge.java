/*
 * Forwards a status code from the page to the activity's handler as a message with what 7 and arg1
 * set to the status.
 */
package org.calnovia.score.sdk.view;

import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * js向java端发送消息
 */
class StatusMessageBridge {
	
	final WallActivity activity;

	StatusMessageBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void sendStatus(int status){
		Message msg = new Message();
		msg.what = 7;
		msg.arg1 = status;
		activity.handler.sendMessage(msg);
	}
}
