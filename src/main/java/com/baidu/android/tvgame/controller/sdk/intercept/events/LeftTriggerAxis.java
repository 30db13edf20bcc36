/*
 * Describes the left trigger under id 3: a reading of 0.5 or more presses BUTTON_L2, and falling
 * below that releases it.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;
import android.view.MotionEvent;

class LeftTriggerAxis extends ButtonAxis {
    LeftTriggerAxis() {
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public int keyCodeFor(int newState) {
        return KeyEvent.KEYCODE_BUTTON_L2;
    }

    @Override
    public int getAxis() {
        return MotionEvent.AXIS_LTRIGGER;
    }

}
