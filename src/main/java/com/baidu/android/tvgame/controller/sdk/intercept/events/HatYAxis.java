/*
 * Describes the hat Y axis under id 2: positive states press DPAD_DOWN and negative ones press
 * DPAD_UP, after AnalogAxis quantizing.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;
import android.view.MotionEvent;

class HatYAxis extends AnalogAxis {
    HatYAxis() {
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public int keyCodeFor(int newState) {
        return (newState > 0) ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
    }

    @Override
    public int getAxis() {
        return MotionEvent.AXIS_HAT_Y;
    }

}
