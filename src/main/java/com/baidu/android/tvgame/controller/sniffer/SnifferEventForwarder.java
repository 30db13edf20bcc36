/*
 * Moves session callbacks onto the sniffer's main thread: each message or status change is wrapped
 * in a ValueTask or StatusTask and posted to mainHandler. Transfer failures are only logged.
 */
package com.baidu.android.tvgame.controller.sniffer;

import com.baidu.android.tvgame.controller.util.CallerLog;
import com.baidu.android.tvgame.controller.driver.virtual.net.ConnectionListener;

/**
 * 事件转发
 */
class SnifferEventForwarder implements ConnectionListener {
    final GamepadSniffer sniffer;

    SnifferEventForwarder(GamepadSniffer sniffer) {
        this.sniffer = sniffer;
    }

    @Override
    public void onTransferFail() {
        CallerLog.error("onTransferFail");
    }

    @Override
    public void onMessage(int what, Object obj) {
        // mainHandler is null before start() and after stop(), so events arriving then are
        // dropped.
        if (sniffer.mainHandler != null) {
            sniffer.mainHandler.post(new ValueTask(this, what, obj));
        }
    }

    @Override
    public void onStatusChanged(String key, int status) {
        if (sniffer.mainHandler != null) {
            sniffer.mainHandler.post(new StatusTask(this, key, status));
        }
    }
}
