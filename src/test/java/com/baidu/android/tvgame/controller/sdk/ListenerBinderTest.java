/*
 * Checks that key, axis and state events passed to a ControllerListenerProxy wrapping a
 * ControllerListenerStub reach the stub's callbacks in the order sent, with their fields intact.
 */
package com.baidu.android.tvgame.controller.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerBinderTest {

    @Test
    public void eventsCrossTheBinderWhole() throws Exception {
        final List<BaseEvent> received = new ArrayList<BaseEvent>();
        ControllerListenerStub stub = new ControllerListenerStub() {
            public void onKeyEvent(KeyEvent2 event) { received.add(event); }
            public void onAxisEvent(AxisEvent event) { received.add(event); }
            public void onStateEvent(StateEvent event) { received.add(event); }
        };
        IControllerListener proxy = new ControllerListenerProxy(stub);

        // KeyEvent2 takes event time, controller id, key code and action; a distinct value for
        // each makes a swapped field fail an assert.
        proxy.onKeyEvent(new KeyEvent2(11, 2, 96, 1));
        // AxisEvent takes time and controller id, then two pairs of int and float arrays; the
        // asserts read back both primary values and the first secondary one.
        proxy.onAxisEvent(new AxisEvent(12, 3, new int[] {0, 1}, new float[] {0.5f, -1f},
                new int[] {0, 1}, new float[] {0.25f, 0}));
        proxy.onStateEvent(new StateEvent(13, 4, 1, 3));

        KeyEvent2 key = (KeyEvent2) received.get(0);
        assertEquals(11, key.getEventTime());
        assertEquals(2, key.getControllerId());
        assertEquals(96, key.getKeyCode());
        assertEquals(1, key.getAction());
        AxisEvent axis = (AxisEvent) received.get(1);
        assertEquals(3, axis.getControllerId());
        assertEquals(0.5f, axis.getPrimaryFirst(), 0);
        assertEquals(-1f, axis.getPrimarySecond(), 0);
        assertEquals(0.25f, axis.getSecondaryFirst(), 0);
        StateEvent state = (StateEvent) received.get(2);
        assertEquals(13, state.getEventTime());
        assertEquals(4, state.getControllerId());
        assertEquals(1, state.getState());
        assertEquals(3, state.getValue());
    }
}
