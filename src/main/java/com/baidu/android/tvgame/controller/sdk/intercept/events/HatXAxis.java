/*
 * Describes the hat X axis under id 1: positive states press DPAD_RIGHT and negative ones press
 * DPAD_LEFT, after AnalogAxis quantizing.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;
import android.view.MotionEvent;

class HatXAxis extends AnalogAxis {
    HatXAxis() {
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public int keyCodeFor(int newState) {
        return (newState > 0) ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
    }

    @Override
    public int getAxis() {
        return MotionEvent.AXIS_HAT_X;
    }

}
