/*
 * Holds the single GamepadSniffer; only getInstance() assigns it, under a lock on this class.
 */
package com.baidu.android.tvgame.controller.sniffer;

class SnifferHolder {
    private SnifferHolder() {

    }

    static GamepadSniffer instance;
}
