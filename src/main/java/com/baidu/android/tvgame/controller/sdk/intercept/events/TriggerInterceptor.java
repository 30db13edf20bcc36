/*
 * Converts left and right trigger motion into repeating L2 and R2 key presses. It drops the motion
 * while either trigger reads above zero.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

public class TriggerInterceptor extends MotionFilter {

    public TriggerInterceptor() {
        KeyRepeatHandler handler = getHandler();
        handler.addAxis(new LeftTriggerAxis());
        handler.addAxis(new RightTriggerAxis());
    }

    @Override
    public boolean shouldConsume(MotionEvent event) {
        float lt = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        float rt = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        return (lt > 0 || rt > 0);
    }
}
