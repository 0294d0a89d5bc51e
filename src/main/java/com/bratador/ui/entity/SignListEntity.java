/*
 * Keeps nine of the eleven values its constructor receives, as read-only strings. rtype and ver
 * are taken in but not stored, so no getter returns them.
 */
package com.bratador.ui.entity;

/**
 * One app of home/applist, which can be tried again for a reward.
 */
public class SignListEntity {
	private final String id;
	private final String reward;
	private final String flogo;
	private final String rtime;
	private final String name;
	private final String pkg;
	private final String size;
	private final String issigned;
	private final String download;

	/**
	 * Every parameter is a String, so arguments passed in the wrong order still compile; callers
	 * must keep this order, as SignListCallback does.
	 */
	public SignListEntity(String id, String reward, String flogo, String rtime, String name, String rtype,
			String pkg, String ver, String size, String issigned, String download) {
		this.id = id;
		this.reward = reward;
		this.flogo = flogo;
		this.rtime = rtime;
		this.name = name;
		this.pkg = pkg;
		this.size = size;
		this.issigned = issigned;
		this.download = download;
	}

	public String getId() {
		return id;
	}

	public String getReward() {
		return reward;
	}

	public String getFlogo() {
		return flogo;
	}

	public String getRtime() {
		return rtime;
	}

	public String getName() {
		return name;
	}

	public String getPkg() {
		return pkg;
	}

	public String getSize() {
		return size;
	}

	/**
	 * Returns the signed mark as the server's text; nothing here turns it into a boolean.
	 */
	public String getIssigned() {
		return issigned;
	}

	public String getDownload() {
		return download;
	}
}
