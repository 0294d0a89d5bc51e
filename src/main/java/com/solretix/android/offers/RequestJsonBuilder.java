/*
 * Gathers device, app, network and location details into a map with string keys and lets entries
 * passed by the caller replace them. It serialises the result to a JSON string, which callers such
 * as ScoreConsumeThread encrypt and post. build throws when no publisher ID is configured and
 * returns null when the app's own package info cannot be read.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.solretix.android.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONObject;

class RequestJsonBuilder {

	/**
	 * Joins the string form of each public static field of android.os.Build with commas, including
	 * a leading one, giving for example ",A,B,".
	 */
	private static String getBuildInfo(Context context) {
		final Field[] fields = Build.class.getFields();
		final StringBuffer sb = new StringBuffer();
		sb.append(",");
		for (Field field : fields) {
			// Only static fields can be read with a null receiver in field.get(null).
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			try {
				sb.append(field.get(null).toString()).append(",");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static String build(Context context, HashMap paramsMap) {
		String publishId;
		HashMap param = new HashMap();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		publishId = AdUtil.getPublisherId(context);
		// Stops the request outright rather than sending it without an app identifier.
		if (publishId == null) {
			throw new IllegalStateException(
					"Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.publisher-portal.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		String geoPoint = LocationUtil.getLocation(context);
		param.put("appid", publishId);//app 渠道
		param.put("imei", AdUtil.getImei(context)); //IMEI
		param.put("imsi", AdUtil.getImsi(context));
		param.put("mac", AdUtil.getMac(context));
		param.put("model", Build.MODEL);
		param.put("manufacturer", Build.MANUFACTURER);//厂家
		param.put("model_version", Build.VERSION.RELEASE);//系统版本
		param.put("screen", AdUtil.getScreen(context));//屏幕信息
		param.put("androidId", AdUtil.getAndroidId(context));
		param.put("physical_size", AdUtil.getPhysicalSize(context));//手机尺寸
		param.put("resolution", (new StringBuilder()).append(density).toString());
		param.put("app_packname", context.getPackageName());
		param.put("net_type", AdUtil.getNetType(context));
		param.put("ext_version", "4.3.0");//ver_ext
		param.put("version", "7.14.09.09");//ver
		param.put("userid", AdManager.getUserID(context));
		String longitude = "";
		String latitude = "";
		String provinceId = "";
		String cityId = "";
		// Expects "lat,lng#province,city"; e.g. "31.2,121.4#310000,310100" gives latitude 31.2,
		// longitude 121.4, province "31" and city "31". A string with no '#' leaves all four
		// empty.
		if (StringUtil.isNotEmpty(geoPoint)) {
			String[] geoPoints = geoPoint.split("#");
			if (geoPoints.length > 1) {
				String[] point = geoPoints[0].split(",");//经纬度
				latitude = point[0];
				longitude = point[1];
				String[] province = geoPoints[1].split(",");
				// The province and city parts each need at least two characters for substring(0,
				// 2).
				provinceId = province[0].substring(0, 2);
				cityId = province[1].substring(0, 2);
			}
		}
		param.put("longitude", longitude);
		param.put("latitude", latitude);
		param.put("position_province", provinceId);
		param.put("position_city", cityId);
		param.put("machine", getBuildInfo(context));
		// A missing package makes the whole build return null rather than a partial request.
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (pi != null) {
			param.put("app_version", (new StringBuilder())
					.append(pi.versionCode).toString());//appversioncode
			param.put("appversionname", (new StringBuilder())
					.append(pi.versionName).toString());//appverisionname
			
		}
		// Runs after the defaults, so caller keys such as "score" replace built-in entries of the
		// same name.
		if(paramsMap!=null && paramsMap.size()>0){
			param.putAll(paramsMap);
		}
		return new JSONObject(param).toString();
	}
}
