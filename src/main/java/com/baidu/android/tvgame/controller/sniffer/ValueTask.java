package com.baidu.android.tvgame.controller.sniffer;

/**
 * Runs dispatchCommand on mainHandler's thread with the command code and value captured when it
 * was posted.
 */
class ValueTask implements Runnable {
    final SnifferEventForwarder outer;
    final int what;
    final Object value;

    ValueTask(SnifferEventForwarder outer, int what, Object value) {
        this.outer = outer;
        this.what = what;
        this.value = value;
    }

    @Override
    public void run() {
        outer.sniffer.dispatchCommand(what, value);
    }
}
