package com.bratador.callback;

/**
 * 定义一个回调通知类
 */
public interface ResultCallback {
	
	/**
	 * 定义开始回调方法
	 */
	void onStart();
	
	/**
	 * 定义请求结束回调方法
	 */
	void onResult(String token, String account, String loginPhone);
	
	/**
	 * 定义请求结束之后调用的方法
	 */
	void onFinish();
	
}
