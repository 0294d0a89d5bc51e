/*
 * Static entry points for the offers feature: they store the app ID, user ID and position through
 * Config, open OffersActivity, and fetch or spend the score. Request strings are built by passing
 * a value map to RequestJsonBuilder and encrypting the JSON through DesCrypto with
 * Config.encryptKey. The total-score request posts encrypted bytes and caches the reply fields in
 * Config, where OffersActivity later reads them back.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import com.solretix.android.util.StringUtil;

public class AdManager {
	static final String LOG = "solreTix";
	static final String SBLOG = "submitInfo";
	private static final String CHECKALLSCORE = "adreq/a/h/csh5.action";
	static final String REDUCESCORE = "adreq/a/h/opsh5.action";
	/**
	 * Listener passed to the most recent spendScore call; it is shared by all callers and replaced
	 * on each call.
	 */
	static SpendScoreListener sListener;
	/**
	 * In-memory copy of the last ID given to setUserID, used only when the stored value reads back
	 * empty.
	 */
	private static String user_ID = "";

	static String buildRequestAdParamString(Context context, int start,
			String currentTime, String data3, String data4) {
		HashMap values = new HashMap();

		// The int is stored as a string, e.g. 20 becomes "20".
		values.put("start", start + "");

		values.put("data3", data3);

		values.put("data4", data4);
		String jsonString = RequestJsonBuilder.build(context, values);

		return DesCrypto.encrypt(jsonString, Config.encryptKey);
	}

	static String buildRequestWindowAdParamString(Context context,
			int start, String currentTime, String data3, String data4

	) {
		HashMap values = new HashMap();
		String jsonString = RequestJsonBuilder.build(context, values);

		return DesCrypto.encrypt(jsonString, Config.encryptKey);
	}

	/**
	 * 同步请求总积分，并将结果缓存到本地；请求失败时返回 -1
	 */
	static int getAllscore(Context context) {
		String builderString = RequestJsonBuilder.build(context, null);
		// Stays -1 when the post returns null, or when anything throws before the total is parsed,
		// e.g. a reply whose "c" is not an integer; in that case nothing is cached.
		int result = -1;
		try {
			byte[] requestBody = DesCrypto.encryptBytes(builderString,
					Config.encryptKey);
			String url = Urls.baseUrl + CHECKALLSCORE;
			String json = HttpClient.post(context, url, requestBody);
			if (json != null) {
				result = Integer.parseInt(JsonUtil.getValue(json, "c"));
				String retString = JsonUtil.getValue(json, "ret");
				String unit = JsonUtil.getValue(json, "unit");

				// Cached as strings under allScore, visibale and unit, which
				// OffersActivity.sendScoreInfo reads back to build the score JSON for the page.
				Config.saveString(context, "allScore", result + "");
				Config.saveString(context, "visibale", retString);
				Config.saveString(context, "unit", unit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void getAsyncAllScore(Context context,
			TotalScoreListenter listener) {

		// Returns at once; TotalScoreThread does the work off the caller's thread.
		new TotalScoreThread(listener, context).start();
	}

	public static int getSyncAllScore(Context context) {
		// Runs the encrypted post on the calling thread.
		return getAllscore(context);
	}

	static String getUserID(Context context) {
		// The persisted value wins; the static field is the fallback only when it is empty.
		String userID = Config.getValue(context, "UserId", "user_id");
		System.out.println("USERID;" + userID);
		if (StringUtil.isEmpty(userID)) {
			return user_ID;
		}
		return userID;
	}

	public static void setAPPID(Context context, String appId) {
		Config.setAppId(context, appId);
	}

	public static void setAddScoreListener(Context context,
			AddScoreListener listener) {
		EventSender.setAddScoreListener(context, listener);
	}

	public static void setPosition(Context context, String pos) {
		Config.putValue(context, "location", "locationdataNew", pos);
	}

	public static void setUserID(Context context, String userId) {
		Config.putValue(context, "UserId", "user_id", userId);
		user_ID = userId;
	}

	public static void showAdOffers(Context context) {
		Intent intent = new Intent(context, OffersActivity.class);
		// NEW_TASK lets a non-activity context start the activity; SINGLE_TOP reuses an instance
		// already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void spend(Context context, int spend) {
		new ScoreConsumeThread(spend, context).start();
	}

	public static void spendScore(Context context, int spend,
			SpendScoreListener listener) {
		// Stored before the thread starts, so a second call replaces the first call's listener.
		sListener = listener;
		spend(context, spend);
	}
}
