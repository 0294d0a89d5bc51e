package com.bratador.ui.entity;

/**
 * One task row of home/list. taskType is "app", "web" or "integral"; for app and web rows id holds the parsed "type".
 */
public class HomeTaskEntity {
	private final String url;
	private final String name;
	private final String desc;
	private final String limit;
	private final int id;
	private final String rate;
	private final String sourceId;
	private final String taskType;

	public HomeTaskEntity(String url, String name, String desc, String limit, int id, String rate,
			String sourceId, String taskType) {
		this.url = url;
		this.name = name;
		this.desc = desc;
		this.limit = limit;
		this.id = id;
		this.rate = rate;
		this.sourceId = sourceId;
		this.taskType = taskType;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getLimit() {
		return limit;
	}

	public int getId() {
		return id;
	}

	public String getRate() {
		return rate;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getTaskType() {
		return taskType;
	}
}
