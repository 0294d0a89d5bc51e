/*
 * Reports a finished request's API, success flag, status code, response body and action.
 */
package com.solretix.android.offers;

interface ResultCallback {
	void onResult(String api, boolean success, int statusCode,
	                     String responseContent, String action);
}
