package com.baidu.android.tvgame.controller.sniffer;

/**
 * Runs onStatusChanged on mainHandler's thread with the key and status captured when it was
 * posted.
 */
class StatusTask implements Runnable {
    final SnifferEventForwarder outer;
    final String key;
    final int status;

    StatusTask(SnifferEventForwarder outer, String key, int status) {
        this.outer = outer;
        this.key = key;
        this.status = status;
    }

    @Override
    public void run() {
        outer.sniffer.onStatusChanged(key, status);
    }
}
