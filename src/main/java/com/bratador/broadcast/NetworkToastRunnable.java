/*
 * Shows a long toast saying a mobile network is in use, using the context that networkChanged
 * stored.
 */
package com.bratador.broadcast;

import com.bratador.util.AppUtils;

/**
 * 提示当前使用移动网络
 */
class NetworkToastRunnable implements Runnable{
	final networkChanged receiver;
	
	NetworkToastRunnable(networkChanged changed){
		this.receiver = changed;
	}

	@Override
	public void run() {
		AppUtils.showLongToast(receiver.context, "赚钱花提示当前使用2G/3G/4G网络");
	}
}
