/*
 * Positive button of the withdrawal confirmation dialog. It sends the chosen entry's id as "exid"
 * to home/exchange and hands the amount and the dialog to ExchangeResultCallback, which deducts
 * the amount locally and dismisses the dialog.
 */
package com.bratador.ui;

import android.content.DialogInterface;

import com.bratador.api.ApiClient;

import java.util.HashMap;

/**
 * 兑换对话框的处理程序，确认提现
 *
 */
class ExchangeConfirmListener implements DialogInterface.OnClickListener {

	final MyExchangeActivity activity;
	private final int exchangeId;
	private final long amount;
	
	ExchangeConfirmListener(MyExchangeActivity activity, int exchangeId, long amount) {
		this.activity = activity;
		this.exchangeId = exchangeId;
		this.amount = amount;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("exid", String.valueOf(exchangeId));
		ApiClient.request(activity.context, params, "home/exchange", new ExchangeResultCallback(this, amount, dialog));
	}

}
