/*
 * Carries one message code and value onto mainHandler and, when run there, passes them to
 * dispatchCommand.
 */
package com.baidu.android.tvgame.controller.sniffer;

class ValueTask implements Runnable {
    final SnifferEventForwarder forwarder;
    final int what;
    final Object value;

    ValueTask(SnifferEventForwarder forwarder, int what, Object value) {
        this.forwarder = forwarder;
        this.what = what;
        this.value = value;
    }

    @Override
    public void run() {
        forwarder.sniffer.dispatchCommand(what, value);
    }
}
