package com.bratador.callback;

import org.json.JSONObject;

/**
 * 定义一个http回调通知类
 */
public interface HttpCallback {
	
	/**
	 * 定义http连接开始时的回调方法
	 */
	void onStart();
	
	/**
	 * 定义http连接结束之后的回调方法
	 * @param result 返回http请求得到的结果
	 * @param account 	账号
	 * @param loginPhone 	登录手机号
	 */
	void onResult(JSONObject result, String account, String loginPhone);
	
	/**
	 * 定义http请求结束之后的回调方法
	 */
	void onFinish();
	
	/**
	 * 定义http请求失败的回调方法
	 */
	void onFailure();
	
}
