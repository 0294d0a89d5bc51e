package net.youmi.android.spot;

/**
 * Stand-in for the Youmi spot ad listener (an outside ad service, not served).
 */
public interface SpotDialogListener {

	void onShowSuccess();

	void onShowFailed();
}
