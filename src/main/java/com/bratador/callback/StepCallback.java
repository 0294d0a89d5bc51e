package com.bratador.callback;

/**
 * 定义一个回调通知类
 */
public interface StepCallback {
	
	/**
	 * 定义开始时的回调方法
	 */
	void onStart();
	
	/**
	 * 定义进行中的回调方法
	 */
	void onProgress(String fileSize, String fileTotalRead, String platform, String versionName);
	
	/**
	 * 定义结束时需要触发的回调方法
	 */
	void onFinish();
}
