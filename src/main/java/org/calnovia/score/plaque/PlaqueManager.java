/*
 * Holds the interstitial's state in static fields shared by this package's tasks and listeners.
 * preload fetches one ad on a background thread, guarded by canLoad so that one fetch runs at a
 * time. PreloadTask fills adInfo, isOpen and gifStream and sets loadState. show then builds the
 * dialog layout from those fields and posts it to the UI thread, or reports the pending or failed
 * state. fetchAdList posts paging and device parameters to the ad service and turns the JSON reply
 * into WallInfo objects.
 */
package org.calnovia.score.plaque;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.ad.DownloadThread;
import org.calnovia.score.sdk.util.AppInstallChecker;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.ImageAssets;
import org.calnovia.score.sdk.util.JsonParser;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.widget.PlaqueCallback;
import org.calnovia.score.sdk.widget.WallGeneral;
import org.calnovia.score.sdk.widget.WallInfo;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插屏Manager
 */
public class PlaqueManager {

    // 插屏数据:基本信息
    static WallInfo adInfo;
    // 插屏数据:图片数据流
    static InputStream gifStream;
    // 插屏数据:内容布局
    static RelativeLayout contentLayout;
    // 插屏数据:背景遮罩
    static ImageView cover;
    // 插屏数据:打开按钮
    static Button openButton;
    // 插屏数据:是否打开
    static Boolean isOpen = Boolean.valueOf(false);

    // "插屏是否可玩加载": true-可玩加载; false-不可玩加载;
    static boolean canLoad = true;
    // 初始化"插屏加载状态": 0-初始完毕;1-成功; 2-失败
    static int loadState = 0;
    // 展示插屏界面
    static Dialog dialog;

    /**
     * 插屏预加载
     */
    public static void preload(Context context, int pageType, PlaqueCallback listener) {
        // Without a network the callback gets error 1005 and canLoad is left as it was.
        if (!DeviceUtil.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onError(5, 1005, "网络异常,插屏预加载失败!");
            }
            return;
        }

        // canLoad is cleared before the thread starts, so a second call made while a fetch runs
        // does nothing. PreloadTask sets it back only on failure, and ShowDialogTask sets it back
        // after showing.
        if (canLoad) {
            canLoad = false;
            new Thread(new PreloadTask(pageType, context, listener)).start();
        }

    }

    /**
     * 插屏展示
     */
    public static void show(Context context, int pageType, PlaqueCallback listener) {
        // 预加载成功,可展示
        if (loadState == 1) {
            // The ad's stated image size is halved and used as dp: 600 by 500 gives a 300 by 250
            // dp image.
            LinearLayout layout = buildDialogLayout(context, adInfo, adInfo.imageWidth / 2,
                    adInfo.imageHeight / 2); // 宽高取一半
            // The context is cast to Activity here. A finishing activity gets no dialog and no
            // show report.
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new ShowDialogTask(context, layout, listener));
                // 调用show接口即 广告展示
                new Thread(new ReportShowTask(context)).start();
            }

        } else if (loadState == 2) {// 预加载失败,不可玩
            // On failure the state is cleared and loading is re-enabled, so the next preload
            // fetches again.
            loadState = 0;
            canLoad = true;
            if (listener != null) {
                listener.onError(5, 1004, "获取插屏数据失败!");
            }

        } else if (loadState == 0) {// 正在加载
            // State 0 covers a fetch still running, no preload started yet, and the time after a
            // dialog was shown.
            if (listener != null) {
                listener.onError(5, 1005, "插屏数据加载中...");
            }
        }
    }

    /**
     * Builds a full-screen dimmed root holding a padded content box 6 dp larger than the image.
     * contentLayout, cover and openButton are kept in static fields because AdActionListener later
     * adds and removes them by index.
     */
    private static LinearLayout buildDialogLayout(final Context context, final WallInfo info, int x, int y) {
        LinearLayout layoutMain = new LinearLayout(context);
        layoutMain.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        layoutMain.setGravity(Gravity.CENTER);
        layoutMain.setBackgroundColor(Color.rgb(59, 62, 71));
        layoutMain.getBackground().setAlpha(150);

        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundDrawable(ImageAssets.fromAsset("plaquebg.png", context));
        contentLayout.setPadding(6, 6, 6, 6);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 6 + x),
                DeviceUtil.dpToPx(context, 6 + y)));
        contentLayout.setGravity(Gravity.CENTER);

        Button buttonClose = new Button(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 35.0F),
                DeviceUtil.dpToPx(context, 35.0F));
        // Id 123 is given to the main image below. The close button and watermark align to its
        // right edge, and the watermark also aligns to its bottom.
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 123);
        buttonClose.setLayoutParams(closeParams);
        buttonClose.setBackgroundDrawable(ImageAssets.fromAsset("yclose.png", context));

        ImageView img = new ImageView(context);
        RelativeLayout.LayoutParams w = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 50.0F),
                DeviceUtil.dpToPx(context, 15.0F));
        w.addRule(RelativeLayout.ALIGN_RIGHT, 123);
        w.addRule(RelativeLayout.ALIGN_BOTTOM, 123);
        img.setLayoutParams(w);
        img.setBackgroundDrawable(ImageAssets.fromAsset("plaquewater.png", context));

        openButton = new Button(context);
        RelativeLayout.LayoutParams openButtonParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 225.0F),
                DeviceUtil.dpToPx(context, 82.0F));
        openButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        openButton.setLayoutParams(openButtonParams);
        // The button starts hidden and is not added to the layout; AdActionListener inserts it
        // when showing it.
        openButton.setVisibility(View.GONE);
        // 判断是否是已安装的应用
        if (isOpen.booleanValue()) {
            openButton.setBackgroundDrawable(ImageAssets.fromAsset("openbutton.png", context));
        } else {
            openButton.setBackgroundDrawable(ImageAssets.fromAsset("downbutton.png", context));
        }

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, x),
                DeviceUtil.dpToPx(context, y));
        ImageView imgMain = null;
        // 判断是否是Gif图
        boolean isGif = info.imageUrl.endsWith("gif");
        if (isGif) {// Gif图片,使用特有的方式加载
            imgMain = new GifImageView(context, gifStream, isGif);
            imgMain.setId(123);
            imgMain.setLayoutParams(imgParams);
            contentLayout.addView(imgMain, 0);
        } else { // 静态图片,使用普通的方式加载
            imgMain = new GifImageView(context, gifStream, isGif);
            imgMain.setId(123);
            imgMain.setLayoutParams(imgParams);
            imgMain.setScaleType(ScaleType.FIT_XY);// 图片充满控件
            imgMain.setImageDrawable(ImageAssets.fromStream(gifStream));
            contentLayout.addView(imgMain, 0);
        }

        // The cover matches the image size and is not added here; AdActionListener inserts it at
        // index 2.
        cover = createCover(context, x, y);

        // 关闭按钮(X)
        contentLayout.addView(buttonClose, 1);
        // 右下logo
        contentLayout.addView(img, 2);
        layoutMain.addView(contentLayout);

        // callback:点击下载按钮
        openButton.setOnClickListener(new AdClickListener(info, context));
        // callback:点击x按钮
        buttonClose.setOnClickListener(new CloseClickListener());
        // callback:点击广告
        if (imgMain != null) {
            imgMain.setOnClickListener(new AdActionListener(info, context));
        }

        return layoutMain;
    }

    private static ImageView createCover(Context context, float width, float height) {
        ImageView cover = new ImageView(context);
        RelativeLayout.LayoutParams w = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, width),
                DeviceUtil.dpToPx(context, height));
        cover.setLayoutParams(w);
        cover.setScaleType(ScaleType.FIT_XY);
        cover.setBackgroundColor(Color.rgb(59, 62, 71));
        cover.getBackground().setAlpha(150);
        return cover;
    }

    /**
     * Returns null on no network, no response, null data, a non-ok status, an empty ad list or a
     * parse exception. Otherwise it returns the parsed ads in reply order.
     */
    public static List fetchAdList(Context context, int pageNo, int pageType, int imageType) {
        if (!DeviceUtil.isNetworkAvailable(context)) {
            return null;
        }

        // url拼装
        StringBuffer urlsBuilder = new StringBuffer();
        urlsBuilder.append("https://sdk.scorewall.example/EScore_Service/visit/page_adlistE.do");
        StringBuffer params = new StringBuffer();
        // The page size sent is always 10.
        params.append("sid=").append(DeviceUtil.getSid(context)).append("&uuid=").append(DeviceUtil.getUuid(context))
                .append("&pageNo=").append(pageNo).append("&pageSize=").append("10").append("&page_type=")
                .append(pageType).append("&image_type=").append(imageType);

        byte[] responseData = HttpClient.post(context, urlsBuilder.toString(), params.toString());
        if (responseData == null) { // 无数据
            return null;
        }

        try {
            JSONObject jsonObj = JsonParser.parse(responseData);

            String status = jsonObj.getString("status");
            JSONObject data = jsonObj.getJSONObject("data");
            if (data != null) {
                if (status.equalsIgnoreCase("ok")) {
                    List<WallInfo> list = new ArrayList<WallInfo>();
                    if (pageType == 0 || pageType == 1
                            || pageType == 2) {// 仅针对page_type为0、1、2时对WallPage进行分析
                        JSONObject pageJson = data.getJSONObject("wallPage");// 解析分页对象
                        // The totals are stored only while resultSize is still 0, so the first
                        // page read sets them and later pages leave them.
                        if (SdkConfig.resultSize == 0) {
                            SdkConfig.resultSize = pageJson.getInt("resultSize"); // 设置总条数
                            SdkConfig.pageCount = pageJson.getInt("pageCount"); // 设置页数
                        }
                    }
                    JSONArray dataJson = data.getJSONArray("adList");
                    if (dataJson != null && dataJson.length() > 0) {
                        for (int i = 0; i < dataJson.length(); i++) {
                            JSONObject dataItem = dataJson.getJSONObject(i);
                            WallInfo info = parseAdInfo(dataItem, pageType);
                            // Items that fail to parse are skipped without stopping the loop.
                            if (info != null) {
                                // 判断该应用是否已经安装
                                if (AppInstallChecker.isInstalled(context, info.packageName)) {
                                    info.status = 3;
                                }

                                // For an ad in status 0, a DownloadThread cached under the ad's id
                                // supplies its current status.
                                if (info.status == 0) {

                                    DownloadThread thread = (DownloadThread) AppLauncher.sessionCache.get(String.valueOf(info.id));


                                    if (thread != null) {
                                        info.status = thread.info.status;
                                    }
                                }
                                list.add(info);
                            }
                        }
                        return list;
                    }
                } else {
                    status.equalsIgnoreCase("error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any missing key or wrong-typed value makes a get call throw; the catch logs it and returns
     * null, so the whole item is dropped.
     */
    private static WallInfo parseAdInfo(JSONObject obj, int pageType) {
        WallInfo info = null;
        try {
            info = new WallInfo();
            // 广告信息
            info.id = obj.getInt("id");
            info.advId = obj.getInt("adv_id");
            info.resourceSize = obj.getInt("resourceSize");
            info.name = obj.getString("title");
            info.resourceUrl = obj.getString("resourceUrl");
            info.fileName = obj.getString("fileName");
            info.packageName = obj.getString("packageName");
            // 基本设置
            info.pageType = obj.getInt("page_type");
            info.interval = obj.getInt("interval");
            // 插屏相关
            info.imageUrl = obj.getString("adimage_url");
            info.imageWidth = obj.getInt("adimage_width");
            info.imageHeight = obj.getInt("adimage_height");
            info.adUrl = obj.getString("ad_url");
            info.adType = obj.getInt("ad_type");
            // WallGeneral
            JSONObject json = obj.getJSONObject("general");
            info.general = new WallGeneral();// 产生生成的对象
            info.general.iconUrl = json.getString("wall_icon_Url");
            info.general.leftFirst = json.getString("wall_left_first");
            info.general.leftSecond = json.getString("wall_left_second");
            info.general.leftThird = json.getString("wall_left_third");
            info.general.right = json.getString("wall_right");
            info.general.desc = json.getString("wall_desc");
        } catch (Exception e) {
            Logger.error("[ERR]", "json2WallInfo: " + e);
            return null;
        }
        return info;
    }

    /**
     * Maps page type 2 to image type 2 and every other value to 3.
     */
    static int mapPageType(int pageType) {
        return pageType == 2 ? 2 : 3;
    }

}
