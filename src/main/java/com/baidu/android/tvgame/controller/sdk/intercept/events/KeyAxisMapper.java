/*
 * Base for nodes that rewrite selected key presses as single-pointer joystick ACTION_MOVE events.
 * Subclasses pick the handled key codes, the target axis and its value. Non-key events and
 * unhandled keys pass through, and handled keys that cannot be mapped are dropped.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class KeyAxisMapper extends EventNode {
    public static final int INVALID_AXIS = -1;
    public static final int INVALID_AXIS_VALUE = -2;

    public abstract int valueFor(KeyEvent key);

    public InputEvent filter(InputEvent event) {
        if (!(event instanceof KeyEvent)) {
            return event;
        }

        KeyEvent key = (KeyEvent) event;
        int keyCode = key.getKeyCode();

        if (!isHandledKey(keyCode)) {
            return event;
        }

        // Fallback keys, which AxisState also produces, are dropped rather than converted.
        if ((key.getFlags() & KeyEvent.FLAG_FALLBACK) == KeyEvent.FLAG_FALLBACK) {
            return null;
        } else if (key.getRepeatCount() > 0) {
            return null;
        }

        int value = valueFor(key);
        int axis = axisFor(keyCode);
        if (value == INVALID_AXIS_VALUE || axis == INVALID_AXIS) {
            return null;
        }

        // For example, a DPAD_LEFT down becomes a move with AXIS_HAT_X = -1 from SOURCE_JOYSTICK.
        MotionEvent.PointerCoords coord = new MotionEvent.PointerCoords();
        coord.setAxisValue(axis, value);
        MotionEvent result = MotionEvent.obtain(key.getDownTime(), key.getEventTime(),
                MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coord}, key.getMetaState(),
                0, 0, 0,
                key.getDeviceId(), 0, InputDevice.SOURCE_JOYSTICK, 0);

        // The obtained event is recycled by a one-shot callback after later nodes have processed
        // it.
        setCallback(new RecycleMotionTask(this, result));

        return result;
    }

    public abstract boolean isHandledKey(int keyCode);

    public abstract int axisFor(int keyCode);

    @Override
    public Object transform(Object obj) {
        return filter((InputEvent) obj);
    }
}
