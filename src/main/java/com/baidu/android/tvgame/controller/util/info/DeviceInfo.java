/*
 * Singleton that reports the device as manufacturer and model joined by an underscore, and the API
 * level from Build.
 */
package com.baidu.android.tvgame.controller.util.info;

import android.os.Build;

/**
 * The device the SDK runs on.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDevice() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
