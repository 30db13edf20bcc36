/*
 * Runs each input event through the shared InputEventRemapper and forwards the result. When the
 * remapper returns a different MotionEvent, a one-shot task recycles it after the rest of the
 * chain has handled it.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.InputEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.intercept.InputEventRemapper;

public class InputBridge extends EventNode {

    public InputEvent filter(InputEvent event) {
        InputEvent input = InputEventRemapper.getInstance().filter(event);
        if (input != event && input instanceof MotionEvent) {
            setCallback(new RecycleTask(this, input));
        }
        return input;
    }

    @Override
    public Object transform(Object obj) {
        return filter((InputEvent) obj);
    }
}
