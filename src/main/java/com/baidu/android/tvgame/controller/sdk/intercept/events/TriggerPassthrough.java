/*
 * Emits trigger key presses like TriggerInterceptor but always forwards the original motion.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

public class TriggerPassthrough extends TriggerInterceptor {
    @Override
    public boolean consumesEvents() {
        return false;
    }
}
