/*
 * Turns hat X and Y motion into repeating D-pad key events. It drops the original motion whenever
 * either hat axis is off center.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

public class JoystickInterceptor extends MotionFilter {
    public JoystickInterceptor() {
        KeyRepeatHandler handler = getHandler();
        handler.addAxis(new HatXAxis());
        handler.addAxis(new HatYAxis());
    }

    @Override
    public boolean shouldConsume(MotionEvent event) {
        float x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        return (x != 0 || y != 0);
    }
}
