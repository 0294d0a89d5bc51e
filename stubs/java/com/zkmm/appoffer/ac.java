package com.zkmm.appoffer;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the Anwo offers wall manager (an outside ad service, not served), under the name the
 * app calls it by: a(activity, key) makes it, b(activity) shows a plain dialog saying so, c()
 * releases it; no offers, nothing paid.
 */
public class ac {

	public static ac a(Activity activity, String appKey) {
		return new ac();
	}

	public void b(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Anwo offers wall")
				.setMessage("stand-in: no offers").setPositiveButton(android.R.string.ok, null).show();
	}

	public void c() {
	}
}
