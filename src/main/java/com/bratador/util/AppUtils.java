/*
 * Static helpers used across the app for package queries, APK install and launch, clipboard,
 * dialogs, toasts, MD5, input checks and single-value preferences. It also holds shared static
 * state: the signed-in user fields, the load-failure page and the download directory.
 */
package com.bratador.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratador.ui.widget.DialogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

/**
 * FLOOR rounds toward negative infinity: 1.239 becomes 1.23 and -1.231 becomes -1.24. The
 * conversion back to double drops trailing zeros, so 1.50 gives "1.5".
 */
public static String formatTwoDecimals(double f){
		
		return String.valueOf(BigDecimal.valueOf(f).setScale(2, RoundingMode.FLOOR).doubleValue());
		
	}
	
	public static String secretKey ="YOUR_SECRET_KEY";

	/**
	 * The session fields are null until code elsewhere assigns them.
	 */
	public static String userId=null;

	public static String token=null;

	public static String account=null;

	public static String loginPhone=null;



	public static long lastClickTime;
	

	public static String loadFailHtml ="<html><head><meta charset='utf-8'></head>"+
			"<body><h3 style='text-align:center;margin-top:100px;'>sorry,load fail!</h3></body></html>";
	
	/**
	 * The value is computed once, when the class loads, and ends with "/" so callers append file
	 * names directly.
	 */
	public static String downloadDir =Environment.getExternalStorageDirectory()+"/zqh/";
		
	/**
	 * Returns null when the package lookup fails or the key is absent.
	 */
	public static String getMetaData(Context context,String meta){
		String metaValue =null;
		try{
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        metaValue = appInfo.metaData.getString(meta);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return metaValue;
		
	}
	
	// Treated as an emulator when no SIM is ready, the device id is all zeros or the model is an SDK image
	public static boolean isEmulator(Context context) {
		boolean flag =false;
		// Uses the same rule as DeviceUtils.isEmulator.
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



	/**
	 * Loads "/assets/zqh.properties" from the classpath of the given class. Returns null when the
	 * resource is missing or cannot be read. The stream is closed in every case where it was
	 * opened.
	 */
	public static Properties loadProperties(Class<?> clazz){
		

	InputStream in = clazz
			.getResourceAsStream("/assets/zqh.properties");
	
	
	Properties props = new Properties();

	if (in != null) {

		try {

			props.load(in);

		} catch (IOException e) {

			props = null;

			e.printStackTrace();

		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	} else {

		props = null;

	}

	return props;
		
	}
	
	
	
	public static boolean isAppInstalled(Context context, String packageName){
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
  /**
   * Does nothing when the package has no launch intent.
   */
  public static void launchApp (Context mcontext,String packageName){
	  
	  PackageManager mPackageManager =mcontext.getPackageManager();

      Intent mainIntent = mPackageManager.getLaunchIntentForPackage(packageName);

      if (mainIntent != null) {
          mcontext.startActivity(mainIntent);
      }
	  
  }

 
  public static void installApk(File file, Context context){
 	 
  	Intent intent = new Intent(Intent.ACTION_VIEW);
  	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
  	 intent.setAction(Intent.ACTION_VIEW);
  	 
  	 intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
  	 context.startActivity(intent); 
   }
  
  
/**
 * The text is trimmed before it is stored and must not be null.
 */
public static void copyToClipboard (String text,Context mcontext){
	
	
	  ClipboardManager clipboard = (ClipboardManager) mcontext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text.trim());

	  
}
  
/**
 * An empty clipboard gives "" rather than null.
 */
public static String getClipboardText(Context mcontext){
	  
	  
	  ClipboardManager clipboard = (ClipboardManager) mcontext
			  .getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.getText();
		return text == null ? "" : text.toString().trim();

}



  
  public static DialogFactory.DialogBuilder createDialog(Context context,String message,String title){
	    
	   final DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(context);
	   builder .setTitle(title);
	   builder.setMessage(message);
	   return builder;
	    
	    }
  public static DialogFactory.DialogBuilder createDialogRes(Context context,int title, int message){
	    
	   final DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(context);
	   builder .setTitleRes(title);
	   builder.setMessageRes(message);
	   return builder;
	    
	    }
  
   
/**
 * Returns null when the package is not found. Otherwise it returns the MD5 of the first
 * signature's character form.
 */
public static String getSignatureMd5(Context mcontext,String packagename){
	
	
	String signature = getSignature(mcontext, packagename);
	return signature == null ? null : md5(signature.getBytes());

	
}
  
private static String getSignature(Context context,String packagename){
		String values=null;
		
		try{
	PackageInfo packageInfo = 
		context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
		
		values =packageInfo.signatures[0].toCharsString();
		}catch(PackageManager.NameNotFoundException e){
		e.printStackTrace();	
		}
		return  values;
	
		
	}
		

/**
 * Produces 32 lowercase hex characters. Each byte is masked to 0–255 before formatting, so byte -1
 * becomes "ff". Any exception gives null.
 */
public static String md5(byte [] values){
	
	String result=null;
	try{
	MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	  
	  messageDigest.update(values);
	  StringBuffer messageDigestMD5 = new StringBuffer();
	  for (byte bytes : messageDigest.digest()){
	  messageDigestMD5.append(String.format("%02x",bytes & 0xFF));
	  }
	  result=messageDigestMD5.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
	return result;
	
}
		

  
	
	
	public static void showToast(Context context,String text){
		showToastOnMainThread(context, text, Toast.LENGTH_SHORT);
	}
	
	
	public static void showToast(Context context,int textId){
		showToastOnMainThread(context, context.getText(textId), Toast.LENGTH_SHORT);
	}
	

	public static void showLongToast(Context context,String text){
		showToastOnMainThread(context, text, Toast.LENGTH_LONG);
	}
 
	
	public static void showLongToast(Context context,int textId){
		showToastOnMainThread(context, context.getText(textId), Toast.LENGTH_LONG);
	}

	/** A toast raised off the main thread (a Timer or a synchronous request) is posted to the main looper. */
	private static void showToastOnMainThread(final Context context, final CharSequence text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}


	/**
	 * For example, ("404", "not found") gives "code:404 info:not found".
	 */
	public static String buildErrorMessage(String codeName,String description){		
		return new StringBuilder("code:")
		.append(codeName).append(" info:")
		.append(description).toString();		
	}
	
	
	/**
	 * A null bundle starts the activity with no extras.
	 */
	public static void startActivityWithExtras(Context context,Class<?> classes,Bundle bundle){
		Intent intent=new Intent(context, classes);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle!=null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	public static boolean isValidEmail(String email) {
		if (email == null || "".equals(email))
			return false;
		else {
			Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(email);
			return m.matches();
		}
	}
	
	/**
	 * Only the first character and the length are checked: 11 characters starting with "1".
	 */
	public static boolean isValidPhone(String mobiles) { 
		if (mobiles == null || "".equals(mobiles)) return false;
		else {
			if (mobiles.startsWith("1") && mobiles.length() == 11)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Each key is kept in its own preferences file of the same name. An empty name, a missing
	 * value or an error gives null.
	 */
	public static String getPreference(Context context,
			String dataName) {
		String data = null;
		try {
			if (!TextUtils.isEmpty(dataName)) {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(dataName, 0);
				data = sharedPreferences.getString(dataName, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * An empty name or content stores nothing and returns false. commit() writes synchronously
	 * before true is returned.
	 */
	public static boolean putPreference(Context context,
			String dataName, String content) {
		boolean result = false;
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(dataName)) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(dataName, 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(dataName, content);
			editor.commit();
			result = true;
		}
		return result;
	}
	
	/**
	 * The result ends with a space after the day.
	 */
	public static String getCurrentDate(){
		
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd ");
		return simpleDateFormat.format(new Date());
	}
	
}
