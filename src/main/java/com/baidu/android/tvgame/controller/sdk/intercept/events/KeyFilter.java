/*
 * Drops repeated key events for the keys a subclass handles, by remembering the last action seen
 * per device and key code. A change of action is recorded and passed on. The same action again is
 * dropped, except for auto-repeat downs.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.baidu.android.tvgame.controller.util.CallerLog;

public abstract class KeyFilter extends EventNode {
    /**
     * Maps device id to a map of key code to last action; entries are created on first sight and
     * never removed.
     */
    private SparseArray<SparseIntArray> lastActions = new SparseArray<SparseIntArray>();

    public InputEvent filter(InputEvent event) {
        if (!(event instanceof KeyEvent)) {
            return event;
        }

        KeyEvent key = (KeyEvent) event;
        int keyCode = key.getKeyCode();
        int action = key.getAction();
        int deviceId = event.getDeviceId();

        if (!isHandledKey(keyCode)) {
            return event;
        }

        SparseIntArray actions = lastActions.get(deviceId);
        if (actions == null) {
            actions = new SparseIntArray();
            lastActions.put(deviceId, actions);
        }

        // -1 marks a key not seen yet, so its first event passes.
        int last = actions.get(keyCode, -1);
        if (last != action) {
            actions.put(keyCode, action);
        } else {
            // For example, with DOWN, DOWN (repeat 0) and UP, the second DOWN is dropped, while a
            // DOWN with repeat count 1 would pass.
            if (action == KeyEvent.ACTION_DOWN
                    && key.getRepeatCount() > 0) {
                return event;
            }
            CallerLog.debug("xxx drop key: " + key.toString());
            return null;
        }
        return event;
    }

    public abstract boolean isHandledKey(int keyCode);

    @Override
    public Object transform(Object obj) {
        return filter((InputEvent) obj);
    }
}
