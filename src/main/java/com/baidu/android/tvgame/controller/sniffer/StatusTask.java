/*
 * Carries one status change onto mainHandler and, when run there, hands key and status to
 * onStatusChanged.
 */
package com.baidu.android.tvgame.controller.sniffer;

class StatusTask implements Runnable {
    final SnifferEventForwarder forwarder;
    final String key;
    final int status;

    StatusTask(SnifferEventForwarder forwarder, String key, int status) {
        this.forwarder = forwarder;
        this.key = key;
        this.status = status;
    }

    @Override
    public void run() {
        forwarder.sniffer.onStatusChanged(key, status);
    }
}
