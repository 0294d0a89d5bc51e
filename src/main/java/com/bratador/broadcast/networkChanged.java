/*
 * Reacts to connectivity broadcasts only while a user is logged in, meaning account, token and
 * userId are all set. It reads the Wi-Fi and mobile states. When mobile is connected but Wi-Fi is
 * not, it posts NetworkToastRunnable to show a mobile-data warning six seconds later. Every other
 * outcome is only logged.
 */
package com.bratador.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;

import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

/**
 * 判断本地网络状态是否变化
 */
public class networkChanged extends BroadcastReceiver{
	
	Context context;
	private Handler handler = null;
	
	Runnable toastTask = new NetworkToastRunnable(this);
	
	@Override
	public void onReceive(Context contexts, Intent intent) {
		// Stored so NetworkToastRunnable can reach it when the delayed toast runs.
		context = contexts;
			
			Logger.logInfo("action : " + intent.getAction());
			
			// Without a logged-in user, nothing is checked.
			if(AppUtils.account != null && AppUtils.token != null && AppUtils.userId != null){
				handler = new Handler();
				
				 ConnectivityManager cm= ( ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE) ;
				 
				// check all network types; a device without one of them has no state for it.
				 NetworkInfo wifiInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI) ;
				 NetworkInfo mobileInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE) ;
				 State wifi = wifiInfo == null ? null : wifiInfo.getState() ;
				 State mobile = mobileInfo == null ? null : mobileInfo.getState() ;
				 
				 // Both states must be known for the mobile and no-connection branches; Wi-Fi
				 // alone decides the last branch.
				 if (wifi != null && mobile != null
						 && State.CONNECTED != wifi && State.CONNECTED == mobile) {
					 Logger.logInfo("mobile connect");
					 handler.removeCallbacks(toastTask);
					 handler.postDelayed(toastTask, 6000);
				 }else if (wifi != null && mobile != null
						 && State.CONNECTED != wifi && State.CONNECTED != mobile) {
					 Logger.logInfo("no connect");
				 }else if (wifi != null && State.CONNECTED == wifi) {
					 Logger.logInfo("wifi connect");
				 }
			 }
	}
}
