package com.bratador.ui.entity;

/**
 * An app installed from the app list (a DbUtils table): its app id and name.
 */
public class TaskAppEntity {
	private int id;
	private String appid;
	private String appname;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}
}
