/*
 * Wraps device queries: the telephony service, this app's version code and version name, and an
 * emulator check based on SIM state, device id and model. Each method queries the system anew on
 * every call.
 */
package com.bratador.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	public static TelephonyManager getTelephonyManager(Context context){
		return (TelephonyManager)context.getSystemService(
				Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Returns null if this app's own package cannot be found.
	 */
	public static String getVersionCode(Context context){
		String version =null;

		try{
			version=String.valueOf(
					context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionCode);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return version;
		
	}
	
	
	/**
	 * String.valueOf turns a missing versionName into the text "null", not into a null reference.
	 */
	public static String getVersionName(Context context){
		String versionName =null;

		try{
			versionName=String.valueOf(
					context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionName);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versionName;
		
	}
	
	// Treated as an emulator when no SIM is ready, the device id is all zeros or the model is an SDK image
	public static boolean isEmulator(Context context) {
		boolean flag =false;
		// No ready SIM counts as an emulator straight away. With a SIM ready, only the all-zero
		// device id or the "sdk"/"google_sdk" model counts.
		if( TelephonyManager.SIM_STATE_READY ==DeviceUtils.getTelephonyManager(context).getSimState()){
			TelephonyManager tm = DeviceUtils.getTelephonyManager(context) ;  
			if((tm.getDeviceId()!=null&&tm.getDeviceId().equals("000000000000000"))
					||Build.MODEL.equals("sdk")||Build.MODEL.equals("google_sdk"))  {  
									 flag = true;
						}else{
							flag = false;
						}  
		
			
		
		}else{
			flag = true;
		}
		
		return flag;
	}
}
