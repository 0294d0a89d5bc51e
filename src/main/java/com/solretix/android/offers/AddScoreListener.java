/*
 * Callback through which EventSender reports earned score to the app.
 */
package com.solretix.android.offers;

/**
 * Receives the new total score first, then the amount just earned.
 */
public interface AddScoreListener {
	void addScore(int allScore, int added);
}
