/*
 * Tracks one axis of one device and turns its state changes into synthetic key presses. Each
 * change releases the previous key and cancels its pending repeat. It then sends a
 * fallback-flagged down event and schedules a repeat through the handler. The matching up event is
 * kept for the next change or a flush.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class AxisState {
    private MotionAxis axis;
    private int lastState;
    final KeyRepeatHandler dispatcher;
    KeyEvent repeatEvent;
    KeyEvent releaseEvent;

    public AxisState(KeyRepeatHandler dispatcher, MotionAxis axis) {
        this.dispatcher = dispatcher;
        this.axis = axis;
    }

    public void update(MotionEvent event, boolean repeat) {
        long time = event.getEventTime();
        int meta = event.getMetaState();
        int deviceId = event.getDeviceId();
        int flags = KeyEvent.FLAG_FALLBACK;
        int source = event.getSource();

        int newState = axis.readState(event);
        if (newState != lastState) {
            // A held key is released before the new one is pressed, so a hat moving from left to
            // right yields LEFT up and then RIGHT down.
            if (lastState != MotionAxis.RELEASE_STATE) {
                dispatcher.removeMessages(axis.getId(), this);
                dispatcher.enqueueInputEvent(releaseEvent);
                releaseEvent = null;
            }

            lastState = newState;

            if (newState != MotionAxis.RELEASE_STATE) {
                KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, axis
                        .keyCodeFor(newState), 0/* repeat */, meta, deviceId, 0/* scanCode */,
                        flags, source);
                dispatcher.enqueueInputEvent(keyEvent);
                // Repeats are scheduled only while the handler is enabled and its owning node is
                // still reachable.
                if (repeat && dispatcher.getEnabled() && dispatcher.owner.get() != null) {
                    repeatEvent = keyEvent;

                    Message msg = dispatcher.obtainMessage(axis.getId(), this);
                    dispatcher.sendMessageDelayed(msg, ViewConfiguration.getKeyRepeatTimeout());
                }

                // The up event is built here but sent only on the next state change or by
                // flushPending.
                keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, axis.keyCodeFor(newState),
                        0/* repeat */, meta, deviceId, 0/* scanCode */, flags, source);
                releaseEvent = keyEvent;
            }
        }
    }
}
