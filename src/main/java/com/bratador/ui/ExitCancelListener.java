/*
 * Negative button of the exit dialog. It only dismisses the dialog and leaves the app running.
 */
package com.bratador.ui;

import android.content.DialogInterface;

/**
 * 点击退出应用按钮后弹出对话框的处理程序，取消退出
 *
 */
class ExitCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	ExitCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
