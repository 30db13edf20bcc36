/*
 * Turns L2 and R2 key presses into left and right trigger axis values, so that down gives 1 and up
 * gives 0.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class BumperAxisMapper extends KeyAxisMapper {

    @Override
    public int valueFor(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            return 1;
        } else if (action == KeyEvent.ACTION_UP) {
            return 0;
        }

        // Any other action yields INVALID_AXIS_VALUE, which makes KeyAxisMapper drop the event
        // instead of converting it.
        return INVALID_AXIS_VALUE;
    }

    @Override
    public boolean isHandledKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R2:
                return true;
        }
        return false;
    }

    @Override
    public int axisFor(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L2:
                return MotionEvent.AXIS_LTRIGGER;
            case KeyEvent.KEYCODE_BUTTON_R2:
                return MotionEvent.AXIS_RTRIGGER;
        }

        // Keys outside isHandledKey map to INVALID_AXIS.
        return INVALID_AXIS;
    }
}
