/*
 * Watches Wi-Fi network state broadcasts through a receiver registered at construction and relays
 * state values to registered callbacks. The handler field is bound to the constructing thread's
 * Looper and routes code-1 messages to notifyWifiState, which calls each callback in list order.
 * stop clears the callbacks and unregisters the receiver; unregistering a second time throws, so
 * stop is meant to be called once.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WifiStateMonitor {

    private static final String TAG = WifiStateMonitor.class
            .getSimpleName();
    private WifiStateReceiver receiver;
    public List listeners;
    Handler handler = new WifiStateHandler(this);
    private Context context;

    public WifiStateMonitor(Context context) {
        this.context = context;
        IntentFilter intentfilter = new IntentFilter();
        // This action string is the platform's network state change broadcast.
        intentfilter.addAction("android.net.wifi.STATE_CHANGE");
        receiver = new WifiStateReceiver(this);
        context.registerReceiver(receiver, intentfilter);
    }

    public void stop() {
        if (listeners != null) {
            listeners.clear();
        }
        context.unregisterReceiver(receiver);
    }

    public void notifyWifiState(int state) {
        if (listeners != null) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ((WifiStateCallback) iterator.next())
                        .onWifiStateChanged(state);
            }
        }
    }

    public void addListener(WifiStateCallback callback) {
        // The list is created lazily, which is why stop and notifyWifiState check for null.
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList());
        }
        // Duplicates are not filtered, so a callback added twice is notified twice.
        listeners.add(callback);
    }
}
