/*
 * Base for nodes that feed joystick MotionEvents to their own KeyRepeatHandler, which emits key
 * events to later nodes. The node then either drops or passes the motion itself.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

public abstract class MotionFilter extends EventNode {
    private KeyRepeatHandler handler;

    public MotionFilter() {
        this.handler = new KeyRepeatHandler(this);
    }

    public InputEvent filter(InputEvent event) {
        if (!(event instanceof MotionEvent)) {
            return event;
        }

        int source = event.getSource();
        // The source must contain every joystick bit; other motion, such as touch, passes
        // untouched.
        if ((source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
            return event;
        }

        MotionEvent motion = (MotionEvent) event;
        this.handler.dispatch(motion);

        // Key events are emitted before the motion is forwarded or dropped, so later nodes see the
        // keys first.
        return (consumesEvents() && shouldConsume(motion)) ? null : event;
    }

    @Override
    public void reset() {
        handler.flushPending();
    }

    public abstract boolean shouldConsume(MotionEvent event);

    public boolean consumesEvents() {
        return true;
    }

    public KeyRepeatHandler getHandler() {
        return handler;
    }

    @Override
    public Object transform(Object obj) {
        return filter((InputEvent) obj);
    }
}
