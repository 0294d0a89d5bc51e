package org.calnovia.score.banner;

import android.content.Context;

import org.calnovia.score.sdk.view.BannerFlipper;
import org.calnovia.score.sdk.widget.PlaqueCallback;

/**
 * Banner广告业务模块
 */

public class BannerController {

	// Banner控制器句柄
	public static BannerController instance = null;

	// Activity上下文环境
	private Context context = null;

	// 平面业务接口
	private PlaqueCallback callback = null;

	/**
	 * 构造函数(私有模式)
	 */
	private BannerController() {
		
	}

	/**
	 * 获得业务实例
	 * @param context 上下文环境
	 * @return 业务实例
	 */
	public static BannerController getInstance(Context context){
		if (instance == null) {
			instance = new BannerController();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * 获得业务实例
	 * @param context 上下文环境
	 * @param callback 平面业务接口
	 * @return 业务实例
	 */
	public static BannerController getInstance(Context context, PlaqueCallback callback) {
		if (instance == null) {
			instance = new BannerController();
		}
		instance.setContext(context);
		instance.setCallback(callback);
		return instance;
	}

	/**
	 * 设置回调接口
	 * @param callback 平面业务接口
	 */
	private void setCallback(PlaqueCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置上下文环境
	 * @param context Activity 上下文环境
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取回调接口
	 * @return 回调对象
	 */
	public PlaqueCallback getCallback() {
		return callback;
	}

	/**
	 * 显示Banner广告
	 */
	public synchronized void show(BannerFlipper bannerFlipper) {
		BannerModel.startBanner(context, bannerFlipper, 0, callback);
	}

	/**
	 * 创建Banner容器
	 * @return 创建Banner容器
	 */
	public BannerFlipper createView() {
		return BannerModel.buildBanner(context);
	}
}
