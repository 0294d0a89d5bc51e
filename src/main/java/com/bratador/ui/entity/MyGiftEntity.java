package com.bratador.ui.entity;

/**
 * One gift of the present lists. The fourth value is the gift id (present/list) or the used mark (present/expiredlist).
 */
public class MyGiftEntity {
	private final String giftDesc;
	private final String giftName;
	private final String giftExprireTime;
	private final String giftId;

	public MyGiftEntity(String giftDesc, String giftName, String giftExprireTime, String giftId) {
		this.giftDesc = giftDesc;
		this.giftName = giftName;
		this.giftExprireTime = giftExprireTime;
		this.giftId = giftId;
	}

	public String getGiftDesc() {
		return giftDesc;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftExprireTime() {
		return giftExprireTime;
	}

	public String getGiftId() {
		return giftId;
	}
}
