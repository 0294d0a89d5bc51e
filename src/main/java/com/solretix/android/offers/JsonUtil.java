/*
 * Reads the ad server's JSON, either as single top-level values as text or as one ad object copied
 * into an AdItem.
 */
package com.solretix.android.offers;

import android.content.Context;

import org.json.JSONObject;

class JsonUtil {
	/** A top-level value as text ("" when missing or not JSON). */
	static String getValue(String json, String key) {
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Never returns null. A missing field takes optString's "" or optInt's 0, and text that isn't
	 * a JSON object leaves the new AdItem as constructed. The keys pkg, file and activity fill
	 * packageName, fileName and activityName.
	 */
	static AdItem parseItem(String json, Context context) {
		AdItem item = new AdItem();
		try {
			JSONObject object = new JSONObject(json);
			item.ids = object.optString("ids");
			item.name = object.optString("name");
			item.type = object.optString("type");
			item.action = object.optInt("action");
			item.packageName = object.optString("pkg");
			item.fileName = object.optString("file");
			item.url = object.optString("url");
			item.subUrl = object.optString("subUrl");
			item.needTime = object.optInt("needTime");
			item.activityName = object.optString("activity");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
}
