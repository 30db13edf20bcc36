/*
 * Reads the hat X axis first and falls back to the stick's X axis only when the hat is centered.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.MotionEvent;

class StickXAxis extends HatXAxis {

    @Override
    public int readState(MotionEvent event) {
        int state = super.readState(event);
        if (state == 0) {
            return quantize(event.getAxisValue(MotionEvent.AXIS_X));
        }

        return state;
    }
}
