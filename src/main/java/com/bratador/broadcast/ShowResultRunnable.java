/*
 * Toasts installBroadcast's current message only while messageSent is 0, then raises it, so each
 * reset lets one toast through.
 */
package com.bratador.broadcast;

import com.bratador.util.AppUtils;

/**
 * 显示提示信息
 *
 */
class ShowResultRunnable implements Runnable{
	final installBroadcast receiver;

	ShowResultRunnable(installBroadcast install){
		this.receiver = install;
	}
	@Override
	public void run() {
		if(receiver.messageSent == 0){
			receiver.messageSent ++;
			AppUtils.showLongToast(receiver.context, receiver.message);
		}
	}
}
