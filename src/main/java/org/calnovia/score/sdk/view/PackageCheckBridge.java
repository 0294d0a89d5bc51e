/*
 * Lets the page ask whether an app with the given package name is installed, answered by
 * AppInstallChecker with the activity's context.
 */
package org.calnovia.score.sdk.view;

import android.webkit.JavascriptInterface;

import org.calnovia.score.sdk.util.AppInstallChecker;

class PackageCheckBridge {
	
	final WallActivity activity;

	PackageCheckBridge(WallActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public boolean isInstalled(String packageName){
		return AppInstallChecker.isInstalled(activity.context, packageName);
	}
}
