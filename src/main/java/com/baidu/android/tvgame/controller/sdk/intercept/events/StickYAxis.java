/*
 * Reads the hat Y axis first and falls back to the stick's Y axis only when the hat is centered.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

class StickYAxis extends HatYAxis {

    @Override
    public int readState(MotionEvent event) {
        int state = super.readState(event);
        if (state == 0) {
            return quantize(event.getAxisValue(MotionEvent.AXIS_Y));
        }

        return state;
    }
}
