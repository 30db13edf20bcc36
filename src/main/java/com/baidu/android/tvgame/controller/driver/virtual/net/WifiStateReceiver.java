/*
 * Broadcast receiver that turns each Wi-Fi network-state intent into a message on the monitor's
 * handler. The state is then processed on that handler's thread rather than inside onReceive.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Hands each Wi-Fi state change to the monitor: 0 when connected, 1 when not.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final WifiStateMonitor monitor;

    WifiStateReceiver(WifiStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A missing network info extra counts as disconnected.
        int state = info != null && info.isConnected() ? 0 : 1;
        // Message what is 1, arg1 carries the state (0 or 1), and arg2 is unused.
        monitor.handler.obtainMessage(1, state, 0).sendToTarget();
    }
}
