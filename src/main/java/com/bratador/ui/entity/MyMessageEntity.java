/*
 * Holds a message as four read-only strings, set once in the constructor and returned unchanged by
 * the getters.
 */
package com.bratador.ui.entity;

/**
 * One message of the message list.
 */
public class MyMessageEntity {
	private final String title;
	private final String content;
	private final String time;
	private final String url;

	public MyMessageEntity(String title, String content, String time, String url) {
		this.title = title;
		this.content = content;
		this.time = time;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}
}
