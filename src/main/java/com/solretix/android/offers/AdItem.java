/*
 * Package-visible holder for one offer's fields, which code in this package can set directly. Only
 * ids has a setter, and all fields are read through getters.
 */
package com.solretix.android.offers;

/** One offer as the page hands it over (JsonUtil.parseItem). */
class AdItem {
	String ids;
	String name;
	String type;
	/**
	 * A number choosing how the offer is handled; DownloadDialogHelper serves action 1.
	 */
	int action;
	String packageName;
	String fileName;
	String url;
	String subUrl;
	int needTime;
	String activityName;

	String getIds() {
		return ids;
	}

	void setIds(String ids) {
		this.ids = ids;
	}

	String getName() {
		return name;
	}

	String getType() {
		return type;
	}

	int getAction() {
		return action;
	}

	String getPackageName() {
		return packageName;
	}

	String getFileName() {
		return fileName;
	}

	String getUrl() {
		return url;
	}

	String getSubUrl() {
		return subUrl;
	}

	int getNeedTime() {
		return needTime;
	}

	String getActivityName() {
		return activityName;
	}
}
