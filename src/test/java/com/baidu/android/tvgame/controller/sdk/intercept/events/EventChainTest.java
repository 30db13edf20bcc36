/*
 * Tests the input interception pieces by feeding events through them and reading the shared trail
 * list. An EventChain runs attached nodes in attach order ahead of a swappable end node.
 * DpadKeyFilter drops duplicate fresh d-pad downs. JoystickInterceptor turns hat-axis motion into
 * d-pad key pairs, with timed repeats driven by the main looper, and DpadAxisMapper does the
 * reverse for fresh d-pad keys. The Named and Sink nodes write into the trail, so each assertion
 * checks the order in which nodes saw events.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventChainTest {
    /**
     * Names and events in the order nodes saw them. JUnit builds a fresh test instance per test,
     * so each test starts with an empty list.
     */
    private final List<Object> trail = new ArrayList<Object>();

    /** Notes its name and passes the event on. */
    class Named extends EventNode {
        final String name;
        /**
         * Set by reset(), so a test can see that resetAll reached this node.
         */
        boolean reset;

        Named(String name) {
            this.name = name;
        }

        public Object transform(Object obj) {
            // Records only the name, then hands the same object on unchanged so later nodes see
            // the original event.
            trail.add(name);
            return obj;
        }

        public void reset() {
            reset = true;
        }
    }

    /** The end of a chain: keeps what reaches it. */
    class Sink extends EventNode {
        public Object transform(Object obj) {
            trail.add(obj);
            return null;
        }
    }

    /**
     * Builds a gamepad-sourced key with zero times, meta state and scan code. Repeat count, device
     * id and flags are the fields the filters under test look at.
     */
    static KeyEvent key(int action, int keyCode, int repeat, int deviceId, int flags) {
        return new KeyEvent(0, 0, action, keyCode, repeat, 0, deviceId, 0, flags, InputDevice.SOURCE_GAMEPAD);
    }

    /**
     * One-pointer ACTION_MOVE from a joystick source on device 3 whose only set axis is
     * AXIS_HAT_X.
     */
    static MotionEvent hatX(float value) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_HAT_X, value);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 3, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void attachedNodesRunBeforeTheSwappedEnd() {
        EventChain chain = new EventChain();
        Sink first = new Sink();
        // A new chain has no end node yet, so the first swap returns null.
        assertNull(chain.swap(first));
        Named a = new Named("a");
        Named b = new Named("b");
        chain.attach(a);
        chain.attach(b);
        // Trace: "x" passes a, then b, then reaches the Sink, giving the trail a, b, x.
        chain.dispatch("x");
        assertEquals(Arrays.asList("a", "b", "x"), trail);

        trail.clear();
        // Swapping returns the old end node, while the attached a and b stay in place ahead of the
        // new one.
        assertSame(first, chain.swap(new Sink()));
        chain.dispatch("y");
        assertEquals(Arrays.asList("a", "b", "y"), trail);

        trail.clear();
        // After resetAll, both attached nodes have had reset() called and a dispatch records
        // nothing at all, not even at the end node.
        chain.resetAll();
        chain.dispatch("z");
        assertTrue(trail.isEmpty());
        assertTrue(a.reset && b.reset);
    }

    @Test
    public void keyFilterDropsARepeatedActionPerDeviceAndKey() {
        DpadKeyFilter filter = new DpadKeyFilter();
        // Device 1, repeat 0: the first down of this key passes, and the same event sent again is
        // dropped.
        KeyEvent left = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, 1, 0);
        assertSame(left, filter.filter(left));
        assertNull(filter.filter(left));
        // A down with repeat count 1 is let through, so only fresh downs are checked for
        // duplicates.
        KeyEvent repeat = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 1, 1, 0);
        assertSame(repeat, filter.filter(repeat));
        // The same key on device 2 passes, so the seen state is kept per device.
        KeyEvent other = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, 2, 0);
        assertSame(other, filter.filter(other));
        KeyEvent up = key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0, 1, 0);
        assertSame(up, filter.filter(up));
        KeyEvent a = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 1, 0);
        // BUTTON_A is sent twice and the second one still passes, so the duplicate check does not
        // drop this non-d-pad key.
        filter.filter(a);
        assertSame(a, filter.filter(a));
    }

    @Test
    public void axisStatesBecomeKeyPairsAndHeldKeysRepeat() {
        EventChain chain = new EventChain();
        chain.swap(new Sink());
        JoystickInterceptor joystick = new JoystickInterceptor();
        chain.attach(joystick);
        // Trace: hat -1 gives a LEFT down, and hat 1 gives a LEFT up then a RIGHT down. The two
        // motions themselves are not passed on, which leaves three entries.
        chain.dispatch(hatX(-1));
        chain.dispatch(hatX(1));
        assertEquals(3, trail.size());
        assertKey(trail.get(0), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertKey(trail.get(1), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertKey(trail.get(2), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        // The synthesised down carries FLAG_FALLBACK.
        assertEquals(KeyEvent.FLAG_FALLBACK, ((KeyEvent) trail.get(2)).getFlags() & KeyEvent.FLAG_FALLBACK);

        // Advancing the main looper by the key repeat timeout fires the held RIGHT again with
        // repeat count 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getKeyRepeatTimeout()));
        assertKey(trail.get(3), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1);

        trail.clear();
        MotionEvent centre = hatX(0);
        // Centring releases RIGHT, and this time the motion itself is also passed on after the up.
        chain.dispatch(centre);
        assertKey(trail.get(0), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertSame(centre, trail.get(1));

        // without repeat a state change still gives its key pair, and nothing repeats
        trail.clear();
        // A separate AxisState built on the interceptor's handler still writes into this trail.
        AxisState state = new AxisState(joystick.getHandler(), new HatXAxis());
        // With repeat off, idling past the same timeout adds nothing, so only the down and up are
        // seen.
        state.update(hatX(-1), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getKeyRepeatTimeout()));
        state.update(hatX(0), false);
        assertEquals(2, trail.size());
        assertKey(trail.get(0), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertKey(trail.get(1), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0);
    }

    private static void assertKey(Object event, int action, int keyCode, int repeat) {
        KeyEvent key = (KeyEvent) event;
        assertEquals(action, key.getAction());
        assertEquals(keyCode, key.getKeyCode());
        assertEquals(repeat, key.getRepeatCount());
    }

    @Test
    public void keyAxisMapperTurnsFreshKeysIntoAxisMotion() {
        DpadAxisMapper mapper = new DpadAxisMapper();
        // A fresh DPAD_UP down on device 4 becomes a joystick motion with HAT_Y at -1 on the same
        // device, and its up brings HAT_Y back to 0.
        MotionEvent up = (MotionEvent) mapper.filter(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 4, 0));
        assertEquals(-1f, up.getAxisValue(MotionEvent.AXIS_HAT_Y), 0);
        assertEquals(InputDevice.SOURCE_JOYSTICK, up.getSource());
        assertEquals(4, up.getDeviceId());
        MotionEvent release = (MotionEvent) mapper.filter(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0, 4, 0));
        assertEquals(0f, release.getAxisValue(MotionEvent.AXIS_HAT_Y), 0);

        // Keys flagged FLAG_FALLBACK, like those the joystick interceptor makes, give null, as do
        // repeats and ACTION_MULTIPLE. Other keys such as BUTTON_A come back unchanged.
        assertNull(mapper.filter(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 4, KeyEvent.FLAG_FALLBACK)));
        assertNull(mapper.filter(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 2, 4, 0)));
        assertNull(mapper.filter(key(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_DPAD_UP, 0, 4, 0)));
        KeyEvent a = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 4, 0);
        assertSame(a, mapper.filter(a));
    }
}
