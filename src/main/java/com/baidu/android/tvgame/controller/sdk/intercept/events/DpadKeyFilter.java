/*
 * Applies KeyFilter's per-device duplicate suppression to the four D-pad directions and the center
 * key; other key codes are returned untouched.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;

public class DpadKeyFilter extends KeyFilter {
    @Override
    public boolean isHandledKey(int keyCode) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }

        return false;
    }
}
