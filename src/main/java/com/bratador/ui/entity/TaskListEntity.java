/*
 * Immutable holder for one task entry. The constructor takes sixteen strings and each getter
 * returns one of them unchanged. Every field is a String, including numeric-looking ones such as
 * reward, size and times, so callers must parse them where they need numbers. Nothing can change
 * after construction.
 */
package com.bratador.ui.entity;

/**
 * One app task of home/app.
 */
public class TaskListEntity {
	private final String total;
	private final String id;
	private final String desc;
	private final String reward;
	private final String times;
	private final String flogo;
	private final String img;
	private final String first;
	private final String rtype;
	private final String pkg;
	private final String ver;
	private final String size;
	private final String name;
	private final String exptime;
	private final String rtime;
	private final String download;

	/**
	 * The arguments are positional and all of type String, so the compiler cannot catch two
	 * swapped values. Keep call sites in the same order as the fields. A null argument is stored
	 * as given and handed back by its getter.
	 */
	public TaskListEntity(String total, String id, String desc, String reward, String times, String flogo,
			String img, String first, String rtype, String pkg, String ver, String size,
			String name, String exptime, String rtime, String download) {
		this.total = total;
		this.id = id;
		this.desc = desc;
		this.reward = reward;
		this.times = times;
		this.flogo = flogo;
		this.img = img;
		this.first = first;
		this.rtype = rtype;
		this.pkg = pkg;
		this.ver = ver;
		this.size = size;
		this.name = name;
		this.exptime = exptime;
		this.rtime = rtime;
		this.download = download;
	}

	public String getTotal() {
		return total;
	}

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public String getReward() {
		return reward;
	}

	public String getTimes() {
		return times;
	}

	public String getFlogo() {
		return flogo;
	}

	public String getImg() {
		return img;
	}

	public String getFirst() {
		return first;
	}

	public String getRtype() {
		return rtype;
	}

	public String getPkg() {
		return pkg;
	}

	public String getVer() {
		return ver;
	}

	public String getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	public String getExptime() {
		return exptime;
	}

	public String getRtime() {
		return rtime;
	}

	public String getDownload() {
		return download;
	}
}
