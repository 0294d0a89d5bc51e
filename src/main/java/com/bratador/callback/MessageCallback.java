package com.bratador.callback;

/**
 * 定义一个回调通知类
 */
public interface MessageCallback {
	
	/**
	 * 定义开始调用回调方法
	 */
	void onStart();
	
	/**
	 * 定义结束之后调用的回调方法
	 */
	void onResult(String account, String loginPhone, String url);
	
	/**
	 * 定义请求结束之后调用的方法
	 */
	void onFinish();
	
}
