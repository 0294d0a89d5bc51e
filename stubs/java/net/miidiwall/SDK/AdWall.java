package net.miidiwall.SDK;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Miidi offers wall (an outside ad service, not served): init keeps the context,
 * and showing the wall shows a plain dialog on it saying so; no offers, nothing paid.
 */
public class AdWall {

	private static Context context;

	public static void init(Context ctx, String appId, String appSecret) {
		context = ctx;
	}

	public static void showAppOffers(Object listener) {
		new AlertDialog.Builder(context).setTitle("Miidi offers wall")
				.setMessage("stand-in: no offers").setPositiveButton(android.R.string.ok, null).show();
	}
}
