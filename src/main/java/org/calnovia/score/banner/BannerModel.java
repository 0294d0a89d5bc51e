/*
 * Holds the banner's shared static state and the steps that fill it. startBanner loads the in and
 * out animation lists and starts a refresh thread that keeps calling showBanner. showBanner
 * fetches the ad list, takes the first ad, loads its image, builds a layout of image, backdrop and
 * hidden action button, and posts it to the flipper on the UI thread. fetchAds posts the request
 * and turns the JSON into WallInfo objects whose status comes from install checks and the session
 * cache. The click listeners and refresh task read the backdrop, actionButton, refreshSeconds and
 * callback fields.
 */
package org.calnovia.score.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.ad.DownloadThread;
import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.AnimationLoader;
import org.calnovia.score.sdk.util.AppInstallChecker;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.ImageAssets;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.util.JsonParser;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.view.BannerFlipper;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.calnovia.score.sdk.widget.WallGeneral;
import org.calnovia.score.sdk.widget.WallInfo;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner广告业务逻辑
 */

public class BannerModel {

	// 动画的轮询索引
	private static int animIndex = 0;

	// 进入动画列表
	private static List inAnimations;

	// 消隐动画列表
	private static List outAnimations;

	// Banner高度
	private static int bannerHeight;

	// 背景对象
	static ImageView backdrop;

	// Action按钮对象
	static ImageView actionButton;

	// Banner刷新时间
	static int refreshSeconds = 5;

	// 应用是否安装
	private static Boolean appInstalled = false;

	// 当前Activity
	private static String topActivity = "";

	// 线程计数, 用于生成刷新线程名称
	public static int threadCount = 1;

	// 平面回调接口
	static PlaqueCallback callback = null;
	
	/**
	 * 请求广告列表
	 * @param context 上下文环境
	 * @param pageNo 分页号
	 * @param pageType 广告页面类型
	 * @param imageType 图片类型
	 * @return 广告列表
	 */
	public static List fetchAds(Context context, int pageNo, int pageType, int imageType) {
		// No network, no response, a parse failure, a non-ok status or an empty adList all give
		// null. An ok reply with entries gives a list that skips entries parseWallInfo rejects.
		List wallInfoList = null;
		if(DeviceUtil.isNetworkAvailable(context)) {
			StringBuffer postParams = new StringBuffer();
			postParams.append("sid=").append(DeviceUtil.getSid(context));
			postParams.append("&uuid=").append(DeviceUtil.getUuid(context));
			postParams.append("&pageNo=").append(pageNo);
			// Page size is fixed at 10, and pageNo is sent as given; showBanner passes -1.
			postParams.append("&pageSize=").append(10);
			postParams.append("&page_type=").append(pageType);
			postParams.append("&image_type=").append(imageType);
			byte[] postData = HttpClient.post(context, "https://sdk.adserver.example/EScore_Service/visit/page_adlistE.do", postParams.toString());
			if(postData == null) {
				wallInfoList = null;
			} else {
				try {
					JSONObject returnJson = JsonParser.parse(postData);
					Logger.debug("[SDK]", "adListFromServer returnJson: " + returnJson.toString());
					// getString and getJSONObject throw when the key is missing, so a reply
					// without status or data ends in the catch and returns null.
					String status = returnJson.getString("status");				// 获取返回的状态码
					JSONObject data = returnJson.getJSONObject("data");			// 获取返回的数据
					if(data != null) {
						if (status.equalsIgnoreCase("ok")) {
							wallInfoList = new ArrayList();
							JSONArray adList = data.getJSONArray("adList");
							if(adList != null && adList.length() > 0) {
								for(int i = 0; i < adList.length(); i++) {
									JSONObject adJson = adList.getJSONObject(i);
									WallInfo wallInfo = parseWallInfo(adJson, pageType);
									if(wallInfo != null) {
										// Installation takes precedence and marks the ad 3. Only
										// ads still at 0 take the status of a download thread
										// cached under their id.
										boolean installed = AppInstallChecker.isInstalled(context, wallInfo.packageName);
						        		if(installed) {
						        			wallInfo.status = 3;			// 应用已安装
						        		}
						        		if(wallInfo.status == 0) {
						        			DownloadThread downLoadThread = (DownloadThread) AppLauncher.sessionCache.get(String.valueOf(wallInfo.id));
							        		if(downLoadThread != null) {
							        			wallInfo.status = downLoadThread.info.status;
							        		}
						        		}
										wallInfoList.add(wallInfo);
									}
								}
								// Returning here skips the reset to null below, which every other
								// path after the request reaches.
								return wallInfoList;
							}
						} else if(status.equalsIgnoreCase("error")) {
							data.getString("code");
							data.getString("message");
						}
					}
				} catch (Exception e) {
					Logger.error("[ERR]", "adListFromServer: " + e);
				}
				wallInfoList = null;
			}
		} else {
			wallInfoList = null;
		}
		return wallInfoList;
	}

	/**
	 * 生成Banner容器
	 * @param context Activity上下文环境
	 * @return 生成Banner容器
	 */
	public static BannerFlipper buildBanner(Context context) {
		// When DeviceUtil reports a density of 0, it is read from the default display and stored
		// in DeviceUtil.density before any dp size below is converted.
		if(DeviceUtil.getDensity(context) == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			d.getMetrics(dm);
			DeviceUtil.density = dm.density;
		}
		// The container and placeholder are 50 dp high, the same height showBanner gives the ad
		// image, backdrop and action button.
		bannerHeight = 50;
		ImageView defaultImage = new ImageView(context);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DeviceUtil.dpToPx(context, bannerHeight));
		defaultImage.setLayoutParams(imageParam);
		defaultImage.setScaleType(ImageView.ScaleType.FIT_XY);

		BannerFlipper bp = new BannerFlipper(context);
		LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DeviceUtil.dpToPx(context, bannerHeight));
		bp.setLayoutParams(fp);
		// The blank image stays the flipper's only child until ShowBannerTask or
		// ShowNextBannerTask clears all children and adds an ad layout.
		bp.addView(defaultImage);
		
		// Records the top activity name now so that isTopActivity can later compare against it
		// from the refresh loop.
		updateTopActivity(context);

		return bp;
	}

	/**
	 * JSON转换为WallInfo
	 * @param adJson JSON对象
	 * @param adType 广告页面类型
	 * @return WallInfo对象
	 */
	private static WallInfo parseWallInfo(JSONObject adJson, int adType) {
		WallInfo wallInfo = null;
		// Every key is required. A missing key or wrong type throws, is logged and yields null, so
		// fetchAds skips that entry.
		try {
			wallInfo = new WallInfo();
			wallInfo.id = adJson.getInt("id");							// 获取广告ID
			wallInfo.advId = adJson.getInt("adv_id");						// 获取广告商对应广告ID
			wallInfo.resourceSize = adJson.getInt("resourceSize");					// 获取广告资源文件大小
			wallInfo.name = adJson.getString("title");						// 获取广告标题
			wallInfo.resourceUrl = adJson.getString("resourceUrl");				// 获取广告资源地址
			wallInfo.fileName = adJson.getString("fileName");					// 获取广告资源文件名
			wallInfo.packageName = adJson.getString("packageName");				// 获取package name
			wallInfo.pageType = adJson.getInt("page_type");
			wallInfo.interval = adJson.getInt("interval");
			wallInfo.imageUrl = adJson.getString("adimage_url");
			wallInfo.imageWidth = adJson.getInt("adimage_width");
			wallInfo.imageHeight = adJson.getInt("adimage_height");
			wallInfo.adUrl = adJson.getString("ad_url");
			// BannerClickListener branches on this value: 0 opens the detail screen, 1 a web page,
			// 3 the app handling, and any other value the overlay.
			wallInfo.adType = adJson.getInt("ad_type");

			JSONObject generalJson = adJson.getJSONObject("general");
			wallInfo.general = new WallGeneral();
			wallInfo.general.iconUrl = generalJson.getString("wall_icon_Url");		// 获取图标地址
			wallInfo.general.leftFirst = generalJson.getString("wall_left_first");	// 获取图标左侧第一行标题
			wallInfo.general.leftSecond = generalJson.getString("wall_left_second");	// 获取图标左侧第二行标题
			wallInfo.general.leftThird = generalJson.getString("wall_left_third");	// 获取图标左侧第三行标题
			wallInfo.general.right = generalJson.getString("wall_right");			// 获取图标右侧标题
			wallInfo.general.desc = generalJson.getString("wall_desc");			// 获取图标描述
		} catch(Exception e) {
			Logger.error("[ERR]", "json2WallInfo: " + e);
			wallInfo = null;
		}
		return wallInfo;
	}

	/**
	 * 开启Banner
	 * @param context Activity上下文环境
	 * @param view 广告容器
	 * @param bannerType Banner类型
	 */
	public static void startBanner(Context context, BannerFlipper view, int bannerType, PlaqueCallback bannerCallback) {
		callback = bannerCallback;

		SdkConfig.debugEnabled = true;

		// 加载动画
		AnimationLoader loader = new AnimationLoader(context);
		// Both lists come from one loader, and showBanner reads them with the same animIndex.
		inAnimations = loader.getInAnimations();
		outAnimations = loader.getOutAnimations();

		// The loop sleeps 5 seconds until a successful showBanner replaces this with the ad's
		// interval.
		refreshSeconds = 5;
		Thread refreshThread = new Thread(new BannerRefreshTask(context, view, bannerType));				// Banner自动刷新线程
		// The name uses the count before the increment. For example, a count of 1 gives
		// 1BannerModel and leaves 2. BannerRefreshTask loops only while its name equals
		// threadCount - 1 plus the suffix, so each new start ends the older loops.
		refreshThread.setName(new StringBuilder().append(threadCount++).append("BannerModel").toString());	// 设置Banner线程名称
		refreshThread.start();
	}

	/**
	 * 获取当前Activity
	 * @param context 上下文环境
	 */
	public static void updateTopActivity(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested, and its top activity's component name is taken.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = null; 
        if(null != runningTaskInfos){
            cmpNameTemp=(runningTaskInfos.get(0).topActivity).toString();  
        }
        // The name is fixed once per process. A name stored in preferences is preferred, and the
        // current one is saved only when none is stored, so the first activity ever seen persists
        // across launches.
        if(null != cmpNameTemp && topActivity.equals("")) {
        	SharedPreferences sharedPreferences = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
        	String initTopActivity = sharedPreferences.getString("cmdName", "");
        	if("".equals(initTopActivity)) {
            	topActivity = cmpNameTemp;
        		// commit writes to preferences synchronously on the calling thread.
        		sharedPreferences.edit().putString("cmdName", topActivity).commit();
        	} else {
        		topActivity = initTopActivity;
        	}
        }
	}

	/**
	 * Banner显示
	 * @param c Activity上下文环境
	 * @param view 广告容器
	 * @param bannerType Banner类型
	 */
	static void showBanner(Context c, BannerFlipper view, int bannerType) {
		if(DeviceUtil.isNetworkAvailable(c)) {
			// Requests page -1 with page type 4 and image type 0, and shows only the first ad.
			List adList = fetchAds(c, -1, 4, 0);					// 请求广告列表
			if (adList != null && adList.size() > 0) {
				WallInfo info = (WallInfo)adList.get(0);									// 获取广告列表第一个对象
				
				// 检测应用是否安装
				appInstalled = AppInstallChecker.isInstalled(c, info.packageName);

				// 获取广告图片
				Drawable loadedDrawable = ImageLoader.loadDrawable(c, info.imageUrl, null);
				// Without an image, nothing is shown, the callback gets onError with 400, and
				// refreshSeconds keeps its previous value.
				if (loadedDrawable != null) {
					RelativeLayout rl = new RelativeLayout(c);
					rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					
					// 按钮Action
					actionButton = new ImageView(c);
					RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(c, 122), DeviceUtil.dpToPx(c, 50));
					bp.addRule(RelativeLayout.CENTER_VERTICAL);
					bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					actionButton.setLayoutParams(bp);
					actionButton.setScaleType(ImageView.ScaleType.FIT_XY);
					// The button starts hidden, and a tap on the image shows it.
					actionButton.setVisibility(View.GONE);
					if(appInstalled) {
						actionButton.setImageDrawable(ImageAssets.fromAsset("openbutton.png", c));				// 应用已安装
					} else {
						actionButton.setImageDrawable(ImageAssets.fromAsset("downbutton.png", c));				// 应用未安装
					}
					actionButton.setPadding(0, 0, 4, 0);
					
					// 背景图片
					ImageView imageView = new ImageView(c);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DeviceUtil.dpToPx(c, 50));
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageDrawable(loadedDrawable);

					// 背景
					backdrop = createBackdrop(c);

					// Only the image is added here. The backdrop and button stay outside the
					// layout until a tap inserts them at indices 1 and 2.
					rl.addView(imageView, 0);					// 添加第一层: 广告图片
					
					// Both listeners share this one ad object, so a status reset by either is seen
					// by the other.
					actionButton.setOnClickListener(new ActionClickListener(info, c));
					imageView.setOnClickListener(new BannerClickListener(info, c, rl));
					
					// 轮流使用进入/消隐动画
					if(animIndex < inAnimations.size()) {
						view.setInAnimation((Animation)inAnimations.get(animIndex));
						view.setOutAnimation((Animation)outAnimations.get(animIndex));
						((Activity)c).runOnUiThread(new ShowBannerTask(view, rl));
						animIndex += 1;
					} else {
						animIndex = 0;
						view.setInAnimation((Animation)inAnimations.get(animIndex));
						view.setOutAnimation((Animation)outAnimations.get(animIndex));
						((Activity)c).runOnUiThread(new ShowNextBannerTask(view, rl));
						animIndex += 1;
					}
					
					// 广告刷新的事件间隔
					refreshSeconds = info.interval;

					if(callback != null) {
						callback.onSuccess(4, 0, 0, "banner加载成功!");
					}

					// The load report runs on a new thread, separate from the refresh thread
					// calling this.
					new Thread(new ReportTask(c, info)).start();								// 加载成功统计
				} else {
					if(callback != null) {
						callback.onError(4, 400, "获取图片失败!");
					}
				}
			} else {
				if(callback != null) {
					callback.onError(4, 400, "banner获取数据失败!");
				}
			}
		} else {
			if(callback != null) {
				callback.onError(4, 400, "网络异常!");
			}
		}
	}

	/**
	 * 判断当前Activity是否在前台
	 * @param context 上下文环境
	 * @return true:当前Activity在前台 false:当前Activity不在前台
	 */
	public static boolean isTopActivity(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = null; 
        if(null != runningTaskInfos){
            cmpNameTemp=(runningTaskInfos.get(0).topActivity).toString();  
        }
		if(null == cmpNameTemp) {
            return false;
		}
		// If this process never set topActivity, it is read back from preferences. When nothing is
		// stored it stays empty and matches no component name.
		if(topActivity.equals("")) {
        	SharedPreferences sharedPreferences = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
        	topActivity = sharedPreferences.getString("cmdName", "");
		}
        // The full ComponentName string is compared, so another activity of the same app counts as
        // not on top.
        return cmpNameTemp.equals(topActivity) ? true : false;
	}

	/**
	 * 创建Banner背景
	 * @param context 上下文环境
	 * @return 背景ImageView
	 */
	private static ImageView createBackdrop(Context context) {
		ImageView backdrop = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DeviceUtil.dpToPx(context, 50));
		backdrop.setLayoutParams(lp);
		backdrop.setScaleType(ImageView.ScaleType.FIT_XY);
		// A dark fill at alpha 150 of 255 keeps the ad image partly visible beneath the button.
		backdrop.setBackgroundColor(Color.rgb(59, 62, 71));
		backdrop.getBackground().setAlpha(150);
		return backdrop;
	}
}
