/*
 * Positive button of the exit dialog. It delegates straight to MainActivity.exitApp and does not
 * dismiss the dialog itself.
 */
package com.bratador.ui;

import android.content.DialogInterface;

/**
 * 点击退出应用按钮后弹出对话框的处理程序，确认退出
 *
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	ExitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}

}
