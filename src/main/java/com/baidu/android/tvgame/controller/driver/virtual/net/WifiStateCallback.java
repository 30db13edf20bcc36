/*
 * Receives Wi-Fi state values that WifiStateMonitor passes on from its handler.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

public interface WifiStateCallback {

    void onWifiStateChanged(int state);
}
