package org.calnovia.score.sdk.widget;

/**
 * SDK通用结果回调
 * type: 0 初始化, 1 查询/积分墙, 2 消耗, 3 增加, 4 banner, 5 插屏
 */
public interface PlaqueCallback {

	void onSuccess(int type, int code, int extra, String message);

	void onError(int type, int code, String message);
}
