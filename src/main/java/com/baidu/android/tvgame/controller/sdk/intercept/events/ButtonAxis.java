/*
 * Reads a trigger-like axis as pressed (1) at 0.5 or above, and as released (0) otherwise.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

abstract class ButtonAxis implements MotionAxis {
    @Override
    public int readState(MotionEvent event) {
        int axis = getAxis();
        return event.getAxisValue(axis) >= 0.5f ? 1 : 0;
    }
}
