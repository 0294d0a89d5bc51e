/*
 * Callbacks for a score spend: success with the total and the amount spent, or a failure code.
 */
package com.solretix.android.offers;

public interface SpendScoreListener {
	void ConsumptionSuccess(int allScore, int spent);

	void ConsumptionLose(String code);
}
