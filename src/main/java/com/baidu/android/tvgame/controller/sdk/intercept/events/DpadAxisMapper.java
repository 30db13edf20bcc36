/*
 * Converts D-pad key presses into hat axis values so they arrive as joystick motion. Left and up
 * map to -1, right and down map to 1, and any release maps to 0 on the key's hat axis.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class DpadAxisMapper extends KeyAxisMapper {

    @Override
    public int valueFor(KeyEvent event) {
        int key = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // Only the four directions are matched here, so a down of any other key falls through
            // to INVALID_AXIS_VALUE.
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                    return -1;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return 1;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            // A release centers the axis whichever direction was held, e.g. releasing UP gives
            // AXIS_HAT_Y = 0.
            return 0;
        }

        return INVALID_AXIS_VALUE;
    }

    @Override
    public boolean isHandledKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
        }
        return false;
    }

    @Override
    public int axisFor(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return MotionEvent.AXIS_HAT_X;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return MotionEvent.AXIS_HAT_Y;
        }

        // Key codes outside the four directions have no axis.
        return INVALID_AXIS;
    }
}
