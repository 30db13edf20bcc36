/*
 * Turns wifi state changes into worker messages: state 0 asks for a session, state 1 stops it, and
 * other states are ignored.
 */
package com.baidu.android.tvgame.controller.sniffer;

import com.baidu.android.tvgame.controller.driver.virtual.net.WifiStateCallback;

/**
 * 状态转发
 */
class StateForwarder implements WifiStateCallback {
    final GamepadSniffer sniffer;

    StateForwarder(GamepadSniffer sniffer) {
        this.sniffer = sniffer;
    }

    @Override
    public void onWifiStateChanged(int state) {
        switch (state) {
        case 0:
            if (sniffer.handler != null) {
                // Both pending kinds are removed first so only the latest request stays queued;
                // states 0, 1, 0 in quick succession leave one CREATE_ACTIVE_MASTER.
                sniffer.handler.removeMessages(SnifferHandler.CREATE_ACTIVE_MASTER);
                sniffer.handler.removeMessages(SnifferHandler.STOP_ACTIVE_MASTER);
                sniffer.handler.sendEmptyMessage(SnifferHandler.CREATE_ACTIVE_MASTER);
            }
            break;
        case 1:
            if (sniffer.handler != null) {
                sniffer.handler.removeMessages(SnifferHandler.CREATE_ACTIVE_MASTER);
                sniffer.handler.removeMessages(SnifferHandler.STOP_ACTIVE_MASTER);
                sniffer.handler.sendEmptyMessage(SnifferHandler.STOP_ACTIVE_MASTER);
            }
            break;
        default:
            break;
        }

    }
}
