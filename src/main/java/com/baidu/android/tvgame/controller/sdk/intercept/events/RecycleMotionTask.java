/*
 * One-shot callback that returns a MotionEvent made by a KeyAxisMapper to the pool once the chain
 * has finished with it.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

class RecycleMotionTask implements Runnable {
    final KeyAxisMapper owner;
    final MotionEvent event;

    RecycleMotionTask(KeyAxisMapper mapper, MotionEvent event) {
        this.owner = mapper;
        this.event = event;
    }

    @Override
    public void run() {
        event.recycle();
    }
}
