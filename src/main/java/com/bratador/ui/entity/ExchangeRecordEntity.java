/*
 * Holds one exchange record as six string fields, all set together by the constructor and each
 * with a plain getter and setter, with no checks or conversions.
 */
package com.bratador.ui.entity;

public class ExchangeRecordEntity {
	/**
	 * Amount and time are kept as strings too, so any parsing or formatting happens wherever the
	 * values are used.
	 */
	private String exc_amount;
	private String exc_type;
	private String exc_account;
	private String exc_time;
	private String exc_id;
	private String exc_status;
	
	/**
	 * The arguments follow the field order: amount, type, account, time, id, status. They are all
	 * strings, so two swapped arguments still compile.
	 */
	public ExchangeRecordEntity(String exc_amount, String exc_type,
			String exc_account, String exc_time, String exc_id, String exc_status) {
		this.exc_amount = exc_amount;
		this.exc_type = exc_type;
		this.exc_account = exc_account;
		this.exc_time = exc_time;
		this.exc_id = exc_id;
		this.exc_status = exc_status;
	}
	
	
	
	public String getExc_amount() {
		return exc_amount;
	}
	public void setExc_amount(String exc_amount) {
		this.exc_amount = exc_amount;
	}
	public String getExc_type() {
		return exc_type;
	}
	public void setExc_type(String exc_type) {
		this.exc_type = exc_type;
	}
	public String getExc_account() {
		return exc_account;
	}
	public void setExc_account(String exc_account) {
		this.exc_account = exc_account;
	}
	public String getExc_time() {
		return exc_time;
	}
	public void setExc_time(String exc_time) {
		this.exc_time = exc_time;
	}
	public String getExc_id() {
		return exc_id;
	}
	public void setExc_id(String exc_id) {
		this.exc_id = exc_id;
	}
	public String getExc_status() {
		return exc_status;
	}
	public void setExc_status(String exc_status) {
		this.exc_status = exc_status;
	}
}
