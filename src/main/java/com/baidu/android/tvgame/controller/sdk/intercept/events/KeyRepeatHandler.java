/*
 * Turns joystick motion into key events for the node that owns it and repeats held keys on the
 * message queue of the thread that created it. dispatch looks up or builds the device's AxisState
 * list. Each AxisState sends down and up keys to the owner's later nodes through enqueueInputEvent
 * and posts a message keyed by its axis id. handleMessage answers each message with one more
 * repeat and posts the next one; flushPending cancels them and releases held keys.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.android.tvgame.controller.util.CallerLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KeyRepeatHandler extends Handler {
    private boolean enabled;
    private ArrayList<MotionAxis> axes;
    /**
     * Holds per-device AxisState lists keyed by device id, created on first motion from that
     * device.
     */
    private SparseArray<StateList> deviceStates;
    /**
     * Held weakly; once the owner is gone, key events are discarded and no new repeats are posted.
     */
    WeakReference<EventNode> owner;

    public KeyRepeatHandler(EventNode owner) {
        this.enabled = true;

        this.owner = new WeakReference<EventNode>(owner);
        this.axes = new ArrayList<MotionAxis>();
        this.deviceStates = new SparseArray<StateList>();
    }

    /**
     * Events go to the owner's later nodes through forward rather than through the owner's own
     * filter, so the keys skip the node that produced them.
     */
    void enqueueInputEvent(InputEvent event) {
        CallerLog.debug("enqueueInputEvent event = "+event.toString());
        EventNode owner = this.owner.get();
        if (owner != null)
            owner.forward(event);
    }

    /**
     * A device's state list is built on first sight from the axes registered at that moment.
     * Axes added later are not tracked for that device.
     */
    private void dispatchMotion(MotionEvent event, boolean repeat) {
        int deviceId = event.getDeviceId();
        StateList stateList = deviceStates.get(deviceId);
        if (stateList == null) {
            stateList = createStateList();
            deviceStates.put(deviceId, stateList);
        }

        for (AxisState state : stateList) {
            state.update(event, repeat);
        }
    }

    public void dispatch(MotionEvent event) {
        // Always passes repeat as true, so held keys repeat.
        dispatchMotion(event, true);
    }

    public void addAxis(MotionAxis axis) {
        if (axis != null)
            this.axes.add(axis);
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Only messages under registered axis ids are removed. Each stored release event is sent once
     * and cleared, so held keys end released.
     */
    public void flushPending() {
        for (MotionAxis axis : axes) {
            removeMessages(axis.getId());
        }

        for (int i = 0, size = deviceStates.size(); i < size; ++i) {
            StateList stateList = deviceStates.valueAt(i);
            for (AxisState state : stateList) {
                if (state.releaseEvent != null) {
                    enqueueInputEvent(state.releaseEvent);
                    state.releaseEvent = null;
                }
            }
        }
    }

    /**
     * One AxisState per registered axis, so a device gets one state per axis in registration
     * order.
     */
    protected StateList createStateList() {
        StateList stateList = new StateList();
        for (MotionAxis axis : axes) {
            stateList.add(new AxisState(this, axis));
        }
        return stateList;
    }

    @Override
    public void handleMessage(Message msg) {
        // When the handler is disabled or its owner is gone, no new message is posted and the
        // repeat stops.
        if (this.getEnabled()) {
            EventNode owner = this.owner.get();
            if (owner != null) {
                AxisState state = (AxisState) msg.obj;
                KeyEvent event = state.repeatEvent;

                // Each repeat copies the previous one with a fresh timestamp and the count plus
                // one, giving counts 1, 2, 3 and so on.
                KeyEvent repeat = KeyEvent.changeTimeRepeat(event, SystemClock.uptimeMillis(),
                        event.getRepeatCount() + 1);
                enqueueInputEvent(repeat);

                state.repeatEvent = repeat;
                // The first repeat waits the key repeat timeout, and later ones follow every key
                // repeat delay.
                sendMessageDelayed(obtainMessage(msg.what, state), ViewConfiguration.getKeyRepeatDelay());
            }
        }
    }

}
