/*
 * Converts hat or stick X and Y motion into repeating D-pad keys while always passing the original
 * motion on.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

public class TouchInterceptor extends MotionFilter {

    public TouchInterceptor() {
        KeyRepeatHandler handler = getHandler();
        handler.addAxis(new StickXAxis());
        handler.addAxis(new StickYAxis());
    }

    @Override
    public boolean shouldConsume(MotionEvent event) {
        return false;
    }
}
