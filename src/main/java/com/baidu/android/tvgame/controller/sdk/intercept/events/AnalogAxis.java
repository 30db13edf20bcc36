/*
 * Maps the axis named by getAxis to a state of -1, 0 or 1 around a 0.5 dead zone, e.g. 0.7 gives 1
 * and -0.3 gives 0.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

abstract class AnalogAxis implements MotionAxis {
    int quantize(float value) {
        return value >= 0.5f ? 1 : (value <= -0.5f ? -1 : 0);
    }

    @Override
    public int readState(MotionEvent event) {
        return quantize(event.getAxisValue(getAxis()));
    }
}
