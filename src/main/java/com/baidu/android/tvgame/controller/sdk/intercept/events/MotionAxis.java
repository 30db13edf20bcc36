/*
 * Contract for one motion axis: an id for repeat messages, the axis it reads, its quantized state,
 * and the key for each state.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

interface MotionAxis {
    public static final int RELEASE_STATE = 0;

    int getId();

    int getAxis();

    int readState(MotionEvent event);

    int keyCodeFor(int newState);
}
