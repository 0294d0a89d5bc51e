/*
 * Negative button of the withdrawal confirmation dialog. It only dismisses the dialog, so no
 * exchange request is sent.
 */
package com.bratador.ui;

import android.content.DialogInterface;

/**
 * 兑换对话框的处理程序，取消提现
 *
 */
class CancelExchangeListener implements DialogInterface.OnClickListener {

	final MyExchangeActivity activity;
	
	CancelExchangeListener(MyExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
