/*
 * Runnable posted by CountdownTask that writes the remaining count into the resend view using the
 * recv_yzmtime format.
 */
package com.bratador.ui;

/**
 * 更新重发验证码倒计时用
 *
 */
class CountdownUpdater implements Runnable {

	final InsertYZMActivity activity;
	
	CountdownUpdater(InsertYZMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// 重发验证码文字动态变化
		activity.resendView.setText(String.format(activity.getResources().getString(R.string.recv_yzmtime), activity.countdown));
		// At zero the formatted text is replaced at once with the clickresend prompt.
		if (activity.countdown<=0) {
			activity.resendView.setText(R.string.clickresend);
		}
	}

}
