/*
 * Limits KeyFilter's duplicate-action dropping to the L2 and R2 buttons; all other keys pass
 * through unchanged.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.KeyEvent;

public class BumperKeyFilter extends KeyFilter {
    @Override
    public boolean isHandledKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R2:
                return true;
        }
        return false;
    }
}
