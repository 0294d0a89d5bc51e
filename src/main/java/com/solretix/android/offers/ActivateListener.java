package com.solretix.android.offers;

/** Gets the activation report's answer: keeps the new total score for the wall (rigthjf). */
class ActivateListener implements ResultCallback {
	final OffersActivity activity;

	ActivateListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String packageName, boolean success, int earned,
			String total, String message) {
		if (success) {
			Config.saveString(activity, "allScore", total);
		}
	}
}
