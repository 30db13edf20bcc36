/*
 * Singleton that builds the client fields the SDK sends: an id read from the secure ANDROID_ID
 * setting, a user-agent string from screen metrics and app version, and one fixed channel string
 * for both from and cfrom. Each value is computed again on every call from the context SdkEnv
 * returns.
 */
package com.baidu.android.tvgame.controller.util.info;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.android.tvgame.controller.sdk.SdkEnv;
import com.baidu.android.tvgame.controller.util.PrefUtil;

/**
 * The app that links the SDK: its client id, user agent and channel.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private static final String CHANNEL = "tvgame_sdk";

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getCuid() {
        return Settings.Secure.getString(SdkEnv.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * width_height_android_versionName_dpi
     */
    public String getUa() {
        Context context = SdkEnv.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For a 1920x1080 screen at 320 dpi and version name 1.2 this gives
        // 1920_1080_android_1.2_320; an unknown version leaves two underscores side by side.
        return dm.widthPixels + "_" + dm.heightPixels + "_android_" + PrefUtil.getVersionName(context) + "_"
                + dm.densityDpi;
    }

    public String getFrom() {
        return CHANNEL;
    }

    public String getCfrom() {
        return CHANNEL;
    }
}
