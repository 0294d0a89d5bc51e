/*
 * A single callback that receives a total score as an int.
 */
package com.solretix.android.offers;

public interface TotalScoreListenter {
	void getTotalSore(int totalScore);
}
