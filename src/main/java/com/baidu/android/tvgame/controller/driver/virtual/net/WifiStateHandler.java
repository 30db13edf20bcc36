/*
 * Handler that calls WifiStateMonitor.notifyWifiState with arg1 for what code 1 and ignores every
 * other code. It runs on the Looper of the thread that created it.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.os.Handler;
import android.os.Message;

class WifiStateHandler extends Handler {

    final WifiStateMonitor monitor;

    WifiStateHandler(WifiStateMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                monitor.notifyWifiState(msg.arg1);
                break;
        }
    }
}
