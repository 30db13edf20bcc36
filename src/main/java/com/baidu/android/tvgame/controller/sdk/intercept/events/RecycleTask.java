/*
 * One-shot callback that recycles the remapped event InputBridge forwarded; it casts to
 * MotionEvent, which InputBridge checks before creating it.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.InputEvent;
import android.view.MotionEvent;

class RecycleTask implements Runnable {
    final InputBridge owner;
    final InputEvent event;

    RecycleTask(InputBridge bridge, InputEvent event) {
        this.owner = bridge;
        this.event = event;
    }

    @Override
    public void run() {
        ((MotionEvent) event).recycle();
    }
}
