package net.youmi.android.banner;

/**
 * Stand-in for the Youmi banner size (an outside ad service, not served).
 */
public class AdSize {

	public static final AdSize FIT_SCREEN = new AdSize();
}
