/*
 * Wraps the SDK's private preference file, named by PREF_NAME, with typed getters and setters, and
 * reads the linking app's version from the package manager. Every put opens an editor and calls
 * commit, so the write is finished on the calling thread before the method returns. The version
 * lookups fall back to an empty name or to code 0 when the app's own package can't be found.
 */
package com.baidu.android.tvgame.controller.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The SDK's own preferences, and the version of the app that links it.
 */
public class PrefUtil {
    private static final String PREF_NAME = "tvgame_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Returns null instead of throwing when the package manager doesn't know the app's own package
     * name, after logging the exception through ExceptionUtil.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.handle(e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
