/*
 * Holds one compile-time flag, ENABLED, which is fixed at true.
 */
package com.bratador.ui;

public final class AppFlags {

	public static final boolean ENABLED = true;
	

}
