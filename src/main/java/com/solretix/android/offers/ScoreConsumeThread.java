/*
 * Background thread that asks the server to deduct a positive score. It puts a negative "score"
 * into the request JSON, encrypts it with DesCrypto under Config.encryptKey and posts it. The
 * outcome goes to AdManager's static listener; zero or negative scores send and report nothing.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.HashMap;

final class ScoreConsumeThread extends Thread {
	final Context context;
	final int score;
	ScoreConsumeThread(final int score, Context context) {
		this.score = score;
		this.context = context;
	}
	@Override
	public void run() {
		HashMap map = new HashMap();
		map.clear();
		// 不允許負分
		if (score > 0) {
			// e.g. a score of 50 is sent as "-50".
			map.put("score", "" + (-score));
			String params = RequestJsonBuilder.build(context, map);
			try {
				byte[] body = DesCrypto.encryptBytes(params,
						Config.encryptKey);
				String json = HttpClient.post(context, Urls.baseUrl
						+ AdManager.REDUCESCORE, body);
				if (json != null) {
					String code = JsonUtil.getValue(json, "a");
					// Only this code counts as success, and its "c" value becomes the new total;
					// other codes, no response or an exception report failure.
					if ("500000".equals(code)) {
						int allScore = Integer.parseInt(JsonUtil
								.getValue(json, "c"));
						AdManager.sListener.ConsumptionSuccess(
								allScore, score);
					} else {
						AdManager.sListener.ConsumptionLose(code);
					}
				} else {
					AdManager.sListener.ConsumptionLose("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				AdManager.sListener.ConsumptionLose("");
			}
		}
	}
}
