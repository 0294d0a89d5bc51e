/*
 * Entry point for showing interstitials, built around one shared instance that keeps the latest
 * context, preferences and callback. Both show methods first read a plaqueShow preference flag and
 * do nothing when it is missing or "0". showPlaque starts a preload, and when no uuid is stored it
 * first sends an SdkManager request. showCachedPlaque displays whatever the last preload produced.
 */
package org.calnovia.score.plaque;

import android.content.Context;
import android.content.SharedPreferences;

import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.widget.PlaqueCallback;

/**
 * 插屏调度单例
 */
public class PlaqueDispatcher {
    public static PlaqueDispatcher instance = null; // 必须是静态的
    private SharedPreferences prefs;
    // 当前Activity的上下文
    Context context = null;
    PlaqueCallback listener = null;

    /**
     * Each call replaces the context and preferences on the shared instance; a null callback keeps
     * the previous one.
     */
    public static PlaqueDispatcher getInstance(Context context, PlaqueCallback listener) {
        if (instance == null) {
            instance = new PlaqueDispatcher();
        }

        instance.setContext(context);
        // 实例化获取SharedPreference对象
        instance.prefs = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
        if (listener != null)
            instance.setListener(listener);
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setListener(PlaqueCallback listener) {
        this.listener = listener;
    }

    public PlaqueCallback getListener() {
        return this.listener;
    }

    public void showPlaque(int pageType) {
        String plaqueShow = prefs.getString("plaqueShow", "0");

        if (plaqueShow == null) {
            return;
        } else if (plaqueShow.equals("0")) {
            return;
        }

        // With no uuid the SDK request runs first, and ReloadCallback starts the preload once that
        // request succeeds.
        if (DeviceUtil.getUuid(context)
                == null || DeviceUtil.getUuid(context).equals("")) {
            SdkManager sdkManager = SdkManager.init(context, new ReloadCallback(this,
                    pageType));
            sdkManager.sendRequest("", "", "", "");
        } else {
            PlaqueManager.preload(context, pageType, listener);
        }

    }

    public void showCachedPlaque(int pageType) {
        String plaqueShow = prefs.getString("plaqueShow", "0");

        if (plaqueShow == null) {
            return;
        } else if (plaqueShow.equals("0")) {
            return;
        }

        PlaqueManager.show(context, pageType, listener);

    }
}
