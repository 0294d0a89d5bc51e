/*
 * Holds one record as read-only strings set in the constructor; nothing here parses or checks
 * them.
 */
package com.bratador.ui.entity;

/**
 * One income record of income/income.
 */
public class IncomeRecordEntity {
	private final String amount;
	private final String time;
	private final String type;
	private final String app_name;
	private final String source;

	public IncomeRecordEntity(String amount, String time, String type, String app_name, String source) {
		this.amount = amount;
		this.time = time;
		this.type = type;
		this.app_name = app_name;
		this.source = source;
	}

	/**
	 * The amount stays as the server's text, so showing it needs no conversion.
	 */
	public String getAmount() {
		return amount;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getApp_name() {
		return app_name;
	}

	public String getSource() {
		return source;
	}
}
