/*
 * Queries, spends and credits a device's score through three HTTP POSTs, each guarded by a network
 * check and answered through its own PlaqueCallback set by the matching setter. Each call blocks
 * its thread on HttpClient.post, parses the reply JSON, and on status "ok" passes the score values
 * to onSuccess, on "error" the server's code and message to onError. The first callback argument
 * marks the action: 1 fetch, 2 consume, 3 add. A null listener means its callbacks are skipped.
 */
package org.calnovia.score.sdk.ad;

import android.content.Context;
import android.net.Uri;

import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.JsonParser;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.calnovia.score.sdk.widget.WallInfo;
import org.json.JSONObject;

public class ScoreClient
{
    /**
     * Created on the first getInstance call; every caller shares its three listeners.
     */
    public static ScoreClient instance = null;
	private PlaqueCallback addListener;
	private PlaqueCallback getListener;
	private PlaqueCallback consumeListener;

	private ScoreClient()
	{
		this.addListener = null;
		this.getListener = null;
		this.consumeListener = null;
	}

	public static ScoreClient getInstance() 
	{
		if (instance == null)
		    instance = new ScoreClient();

		return instance;
	}

	public void fetchScore(Context context)
	{
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (this.getListener != null) {
				// Locally made errors use code 404 for no network and 400 for a reply that fails
				// to parse.
				this.getListener.onError(1, 404, "当前网络不可用, 请检查网络!");
			}
			return;
		}

		byte[] response = HttpClient.post(context,
				"https://sdk.score-service.example/EScore_Service/visit/uuid_getScoreE.do",
				"uuid="
						+ DeviceUtil.getUuid(context));
		// A null reply returns with no callback at all.
		if (response != null) {
			try {
				JSONObject returnJson = JsonParser.parse(response);
				Logger.debug("[SDK]", "getScoreFromServer returnJson: "
						+ returnJson.toString());

				String status = returnJson.getString("status");
				// getJSONObject throws when "data" is missing, so that case reaches the catch and
				// its 400 error.
				JSONObject data = returnJson.getJSONObject("data");
				if (data != null) {
					if (status.equalsIgnoreCase("ok")) {
						int score = data.getInt("score");
						String unit = data.getString("unit");

						if (this.getListener != null)
							this.getListener.onSuccess(1,
									score, 0, unit);
					} else if (status.equalsIgnoreCase("error"))
					{
						int code = data.getInt("code");
						String message = data.getString("message");

						// An "error" reply with an empty or blank message gives no callback.
						if ((message != null) && (!message.trim().equals(""))
								&& (this.getListener != null))
							this.getListener.onError(1, code, message);
					}
				}
			} catch (Exception e) {
				Logger.error("[ERR]", "getScoreFromServer: ", e.fillInStackTrace());
				if (this.getListener != null)
					this.getListener.onError(1, 400, "查询失败!");
				return;
			}
		}
	}

	public void consumeScore(Context context, int score)
	{
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (this.consumeListener != null) {
				this.consumeListener.onError(2, 404, "当前网络不可用, 请检查网络!");
			}
			return;
		}

		// Adds sid and the amount to the uuid; e.g. score 50 is sent as consumeScore=50.
		byte[] response = HttpClient.post(
				context,
				"https://sdk.score-service.example/EScore_Service/visit/uuid_consumeScoreE.do",
				"uuid="
						+ DeviceUtil.getUuid(context) + "&sid="
						+ DeviceUtil.getSid(context) + "&consumeScore="
						+ score);
		if (response != null) {
			try {
				JSONObject returnJson = JsonParser.parse(response);
				Logger.debug("[SDK]", "consumeScoreFromServer returnJson: "
						+ returnJson.toString());

				String status = returnJson.getString("status");
				JSONObject data = returnJson.getJSONObject("data");
				if (data != null) {
					if (status.equalsIgnoreCase("ok")) {
						// Both values come from the reply and go to onSuccess as its second and
						// third arguments.
						int score2 = data.getInt("score");
						int updateScore = data.getInt("updateScore");
						String unit = data.getString("unit");

						if (this.consumeListener != null)
							this.consumeListener.onSuccess(2,
									score2, updateScore, unit);
					} else if (status.equalsIgnoreCase("error"))
					{
						int code = data.getInt("code");
						String message = data.getString("message");

						if ((message != null) && (!message.trim().equals(""))
								&& (this.consumeListener != null))
							this.consumeListener.onError(2, code, message);
					}
				}
			} catch (Exception e) {
				Logger.error("[ERR]", "consumeScoreFromServer: " + e);
				if (this.consumeListener != null)
					this.consumeListener.onError(2, 400, "消耗失败!");
				return;
			}
		}
	}

	public void addScore(Context context, WallInfo info)
	{
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (this.addListener != null) {
				this.addListener.onError(3, 404,
						"当前网络不可用, 请检查网络!");
			}
			return;
		}
		// Only bannerTag and coopInfo are URI-encoded; the other values are appended as they are.
		byte[] response = HttpClient.post(
				context,
				"https://sdk.score-service.example/EScore_Service/visit/uuid_addScoreE.do",
				"uuid=" + DeviceUtil.getUuid(context)
						+ "&sid=" + DeviceUtil.getSid(context) + "&id="
						+ info.id + "&pageType="
						+ info.pageType + "&bannerTag="
						+ Uri.encode(info.bannerTag) + "&coop_info="
						+ Uri.encode(SdkConfig.coopInfo)
						+ "&wifimac="
						+ DeviceUtil.getWifiMac(context));
		// A missing reply is logged with ERR_ADD_NO_RESPONSE but, as in the other two calls, gives
		// no callback.
		if (response == null) {
			DeviceUtil.logEvent(context,
					SdkConfig.ERR_ADD_NO_RESPONSE);
			return;
		}
		try {
			JSONObject returnJson = JsonParser.parse(response);
			Logger.debug("[SDK]", "addScoreFromServer returnJson: "
					+ returnJson.toString());

			String status = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			if (data != null)
				if (status.equalsIgnoreCase("ok")) {
					int score = data.getInt("score");
					int updateScore = data.getInt("updateScore");
					String unit = data.getString("unit");

					if (this.addListener != null)
						this.addListener.onSuccess(3, score,
								updateScore, unit);
				} else if (status.equalsIgnoreCase("error"))
				{
					int code = data.getInt("code");
					String message = data.getString("message");

					if ((message != null) && (!message.trim().equals(""))
							&& (this.addListener != null))
						this.addListener.onError(3, code, message);
					// Logged for every "error" reply, even when no callback is made.
					DeviceUtil.logEvent(context,
							SdkConfig.ERR_ADD_SERVER);
				}
		}
		catch (Exception e) {
			DeviceUtil.logEvent(context, SdkConfig.ERR_ADD_PARSE);
			// Any exception is logged; only page type 0 then reports code 2000 to the listener.
			if ((this.addListener != null) && (info.pageType == 0))
				this.addListener.onError(3, 2000, "重复激活");
		}
	}

	/**
	 * SignInRunnable sets this to SdkManager's callback before it credits a task.
	 */
	public void setAddListener(PlaqueCallback addListener) {
		this.addListener = addListener;
	}

	public void setGetListener(PlaqueCallback getListener) {
		this.getListener = getListener;
	}

	public void setConsumeListener(PlaqueCallback consumeListener) {
		this.consumeListener = consumeListener;
	}
}
