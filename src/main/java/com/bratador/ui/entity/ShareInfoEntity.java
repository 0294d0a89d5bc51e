/*
 * Holds one share target as five read-only strings. The constructor's argument order is img,
 * target, content, title, name.
 */
package com.bratador.ui.entity;

/**
 * One share target of home/share.
 */
public class ShareInfoEntity {
	private final String img;
	private final String target;
	private final String content;
	private final String title;
	private final String name;

	public ShareInfoEntity(String img, String target, String content, String title, String name) {
		this.img = img;
		this.target = target;
		this.content = content;
		this.title = title;
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public String getTarget() {
		return target;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}
}
