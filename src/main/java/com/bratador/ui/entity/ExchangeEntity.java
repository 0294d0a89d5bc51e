package com.bratador.ui.entity;

/**
 * One exchange choice from home/exchangetype: its id and the amount it pays out.
 */
public class ExchangeEntity {
	private final int id;
	private final long amount;

	public ExchangeEntity(int id, long amount) {
		this.id = id;
		this.amount = amount;
	}

	public int getId() {
		return id;
	}

	public long getAmount() {
		return amount;
	}
}
