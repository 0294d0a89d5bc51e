/*
 * Each send creates and runs one AsyncTask. The constructor gathers the event fields,
 * doInBackground builds the JSON with RequestJsonBuilder, DES-encrypts it and POSTs it, and
 * onPostExecute on the main thread updates the local package lists and informs the listeners.
 * addScoreListener is static, so the last listener set serves every sender.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.util.ActionType;

import java.util.HashMap;

/**
 * Reports shows, clicks, downloads, installs and activations to the ad server
 * (adreq/a/h/evh5.action, DES body). The answer {"a":"500000" on success,
 * "c":total score, "s":score earned, "m":message} goes to the listener; an
 * earned score is toasted through the handler (message 1) and told to the
 * app's AddScoreListener.
 */
class EventSender extends AsyncTask<Void, Void, String> {
	private static final String EVENT = "adreq/a/h/evh5.action";
	static AddScoreListener addScoreListener;
	private final Context context;
	private final HashMap values = new HashMap();
	private final int action;
	private final AdItem item;
	private final Handler handler;
	private final ResultCallback listener;

	private EventSender(Context context, String data, int action, AdItem item,
			Handler handler, String source, ResultCallback listener) {
		// The application context is kept, so a running task holds no reference to an activity.
		this.context = context.getApplicationContext();
		this.action = action;
		this.item = item;
		this.handler = handler;
		this.listener = listener;
		values.put("act", action + "");
		values.put("ids", item.getIds());
		values.put("pkg", item.getPackageName());
		values.put("type", item.getType());
		values.put("source", source);
		values.put("data", data);
	}

	static void setAddScoreListener(Context context, AddScoreListener listener) {
		// A later call replaces the listener for all senders, including those already running.
		addScoreListener = listener;
	}

	static void send(Context context, String data, int action, AdItem item,
			Handler handler, String source, ResultCallback listener) {
		new EventSender(context, data, action, item, handler, source, listener)
				.execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			byte[] body = DesCrypto.encryptBytes(
					RequestJsonBuilder.build(context, values), Config.encryptKey);
			return HttpClient.post(context, Urls.baseUrl + EVENT, body);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, like a non-200 answer from HttpClient.post, leaves json null for
			// onPostExecute.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		// Comparing from the literal makes a null value count as failure.
		boolean success = "500000".equals(JsonUtil.getValue(json, "a"));
		String pkg = item.getPackageName();
		if (success && action == ActionType.INSTALL.getValue()) {
			// Called only to add pkg to the installed list; the returned string is not needed.
			AdUtil.getInstalledList(context, pkg);
		} else if (success && action == ActionType.ACTIVATE.getValue()) {
			// Type "2" offers go to the signed list and store today as signDate; all other types
			// go to the activated list.
			if ("2".equals(item.getType())) {
				AdUtil.getSignedList(context, pkg);
				Config.putValue(context, "sign", "signDate", AdUtil.getToday());
			} else {
				AdUtil.getActivatedList(context, pkg);
			}
		}
		int earned = 0;
		int total = 0;
		// A missing or non-numeric "s" leaves both values at 0. A bad "c" after a good "s" keeps
		// earned but leaves total at 0.
		try {
			earned = Integer.parseInt(JsonUtil.getValue(json, "s"));
			total = Integer.parseInt(JsonUtil.getValue(json, "c"));
		} catch (NumberFormatException e) {
		}
		if (success && earned > 0 && addScoreListener != null) {
			addScoreListener.addScore(total, earned);
		}
		if (success && earned > 0 && handler != null) {
			Bundle bundle = new Bundle();
			// The server's "m" text travels under the key "toast" in message 1.
			bundle.putString("toast", JsonUtil.getValue(json, "m"));
			Message message = handler.obtainMessage(1);
			message.setData(bundle);
			handler.sendMessage(message);
		}
		if (listener != null) {
			// The listener runs for failed sends too, and gets "c" as raw text rather than the
			// parsed total.
			listener.onResult(pkg, success, earned, JsonUtil.getValue(json, "c"),
					JsonUtil.getValue(json, "m"));
		}
	}
}
