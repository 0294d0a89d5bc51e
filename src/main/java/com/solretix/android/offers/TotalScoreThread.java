/*
 * Runs AdManager.getAllscore on a background thread and hands the total to the listener from that
 * same thread.
 */
package com.solretix.android.offers;

import android.content.Context;

final class TotalScoreThread extends Thread {
	final TotalScoreListenter listener;
	final Context context;
	TotalScoreThread(TotalScoreListenter listener, Context context) {
		this.listener = listener;
		this.context = context;
	}
	@Override
	public void run() {
		this.listener.getTotalSore(AdManager.getAllscore(context));
	}
}
