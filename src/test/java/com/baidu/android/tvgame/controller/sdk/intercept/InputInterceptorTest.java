/*
 * Robolectric tests for InputInterceptor and its engine variants, which sit between a game's input
 * and an IInputEventListener. Input comes from a simulated phone through ControllerService or is
 * dispatched directly; the tests check the device ids given to virtual controllers, how the flags
 * choose key-to-axis and axis-to-key conversion, how a per-device config file remaps keys and
 * axes, and what dispatch returns given the listener's answer. The Unity3D and Cocos interceptors,
 * the listener chain and the event router each get a test of their own.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import static com.baidu.android.tvgame.controller.host.ServiceHost.app;
import static com.baidu.android.tvgame.controller.host.ServiceHost.idleUntil;
import static com.baidu.android.tvgame.controller.host.ServiceHost.tcpPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.host.Phone;
import com.baidu.android.tvgame.controller.host.ServiceHost;
import com.baidu.android.tvgame.controller.sdk.AxisEvent;
import com.baidu.android.tvgame.controller.sdk.KeyEvent2;
import com.baidu.android.tvgame.controller.sdk.SdkProcess;
import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.service.ControllerService;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InputInterceptorTest {

    /** The game's listener: keeps what it gets and gives the set answer. */
    public static class Game implements IInputEventListener {
        final List<KeyEvent> keys = new ArrayList<KeyEvent>();
        final List<MotionEvent> motions = new ArrayList<MotionEvent>();
        final List<MotionEvent> touches = new ArrayList<MotionEvent>();
        final List<StateEvent> states = new ArrayList<StateEvent>();
        /**
         * Returned by every callback, so the test decides whether the game consumes what it gets.
         */
        boolean answer;

        public boolean onSDKKeyEvent(KeyEvent event) {
            keys.add(event);
            return answer;
        }

        public boolean onSDKGenericMotionEvent(MotionEvent event) {
            // Stores copies made with MotionEvent.obtain, so later reads don't depend on the
            // dispatched instance staying unchanged.
            motions.add(MotionEvent.obtain(event));
            return answer;
        }

        public boolean onSDKTouchEvent(MotionEvent event) {
            touches.add(MotionEvent.obtain(event));
            return answer;
        }

        public boolean onSDKStateEvent(StateEvent event) {
            states.add(event);
            return answer;
        }

        KeyEvent key(int keyCode, int action) {
            for (KeyEvent key : keys) {
                if (key.getKeyCode() == keyCode && key.getAction() == action) {
                    return key;
                }
            }
            return null;
        }

        boolean hasState(int value) {
            for (StateEvent state : states) {
                if (state.getValue() == value) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Leaves the state list untouched.
         */
        void clear() {
            keys.clear();
            motions.clear();
            touches.clear();
        }
    }

    public static class GameActivity extends Activity {
        final List<KeyEvent> keys = new ArrayList<KeyEvent>();

        /**
         * Records and consumes every key, so the test can see which keys the interceptor passed on
         * to the window.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event);
            return true;
        }
    }

    private final Game game = new Game();

    @Before
    public void restart() throws Exception {
        SdkProcess.restart();
    }

    /**
     * Builds a key with both times and the repeat count at zero and no device attached.
     */
    static KeyEvent key(int action, int keyCode) {
        return new KeyEvent(0, 0, action, keyCode, 0);
    }

    /**
     * One-pointer ACTION_MOVE from SOURCE_JOYSTICK on the given device id with a single axis set;
     * every other axis reads 0.
     */
    static MotionEvent joystick(int deviceId, int axis, float value) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(axis, value);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void controllerAndGameInputReachTheGame() throws Exception {
        ServiceController<ControllerService> service = ServiceHost.start();
        InputInterceptor interceptor = new InputInterceptor(app(), game);
        Phone phone = new Phone(tcpPort(), "pad");
        // Waits for the connected phone's value-4 state before pressing; code 107 is expected to
        // arrive as a BUTTON_A down.
        assertTrue(idleUntil(() -> game.hasState(4), 10000));
        phone.down(107);
        assertTrue(idleUntil(() -> game.key(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN) != null, 10000));
        KeyEvent a = game.key(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
        // The first virtual controller gets device id 10001, and isFromVirtual recognises its key.
        assertEquals(10001, a.getDeviceId());
        assertTrue(interceptor.isFromVirtual(a));
        // The test expects stick(255, 127) to produce a DPAD_RIGHT down and a last motion with X
        // at 1.
        phone.stick(255, 127);
        assertTrue(idleUntil(() -> game.key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN) != null, 10000));
        assertEquals(1f, game.motions.get(game.motions.size() - 1).getX(), 0);

        game.answer = true;
        // With answer true dispatch returns true, and a local touchscreen event goes to
        // onSDKTouchEvent.
        assertTrue(interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X)));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue(interceptor.dispatchTouchEvent(touch));
        assertEquals(1, game.touches.size());
        game.answer = false;
        // With answer false the key is not consumed, and a key built locally is not counted as
        // virtual.
        assertFalse(interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X)));
        assertFalse(interceptor.isFromVirtual(game.keys.get(game.keys.size() - 1)));

        phone.close();
        assertTrue(idleUntil(() -> game.hasState(0), 10000));
        game.keys.clear();
        // After the first phone leaves with a value-0 state, a second phone's controller gets the
        // next id, 10002.
        phone = new Phone(tcpPort(), "pad2");
        phone.down(108);
        assertTrue(idleUntil(() -> game.key(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN) != null, 10000));
        assertEquals(10002, game.key(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN).getDeviceId());

        interceptor.pause();
        interceptor.resume();
        // After pause and resume the game has seen five state events in all.
        assertTrue(idleUntil(() -> game.states.size() == 5, 10000));
        interceptor.finish();
        // finish is expected to leave four unbound service connections in the shadow application.
        assertEquals(4, shadowOf(app()).getUnboundServiceConnections().size());
        phone.close();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    @Test
    public void flagsChooseTheConverters() {
        InputInterceptor interceptor = new InputInterceptor(app(), game);
        // By default a repeated DPAD_LEFT down reaches the game once, and a full left trigger
        // becomes a BUTTON_L2 down while the motion is still delivered.
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(1, game.keys.size());
        interceptor.dispatchGenericMotionEvent(joystick(1, MotionEvent.AXIS_LTRIGGER, 1));
        assertNotNull(game.key(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.ACTION_DOWN));
        assertEquals(1, game.motions.size());

        // setFlag replaces all flags: with only FLAG_HAT_XY, DPAD_LEFT becomes a motion with HAT_X
        // at -1 and no key.
        interceptor.setFlag(InputInterceptor.FLAG_HAT_XY);
        game.clear();
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(-1f, game.motions.get(0).getAxisValue(MotionEvent.AXIS_HAT_X), 0);
        assertTrue(game.keys.isEmpty());

        // With FLAG_DPAD, HAT_Y at 1 becomes DPAD_DOWN and the motion is swallowed; FLAG_L2_R2
        // does the same for RTRIGGER and BUTTON_R2.
        interceptor.setFlag(InputInterceptor.FLAG_DPAD);
        game.clear();
        interceptor.dispatchGenericMotionEvent(joystick(1, MotionEvent.AXIS_HAT_Y, 1));
        assertNotNull(game.key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN));
        assertTrue(game.motions.isEmpty());

        interceptor.setFlag(InputInterceptor.FLAG_L2_R2);
        game.clear();
        interceptor.dispatchGenericMotionEvent(joystick(1, MotionEvent.AXIS_RTRIGGER, 1));
        assertNotNull(game.key(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.ACTION_DOWN));
        assertTrue(game.motions.isEmpty());

        // FLAG_TRIGGER goes the other way: a BUTTON_L2 key becomes LTRIGGER at 1 with no key
        // delivered.
        interceptor.setFlag(InputInterceptor.FLAG_TRIGGER);
        game.clear();
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
        assertEquals(1f, game.motions.get(0).getAxisValue(MotionEvent.AXIS_LTRIGGER), 0);
        assertTrue(game.keys.isEmpty());

        // addFlag ORs a flag in and clearFlag removes one, so starting from FLAG_TRIGGER the
        // result is FLAG_HAT_XY alone.
        interceptor.addFlag(InputInterceptor.FLAG_HAT_XY);
        interceptor.clearFlag(InputInterceptor.FLAG_TRIGGER);
        assertEquals(InputInterceptor.FLAG_HAT_XY, interceptor.getFlag());
    }

    @Test
    public void aKeyTheChainDropsCountsAsHandled() {
        InputInterceptor interceptor = new InputInterceptor(app(), game);
        game.answer = true;
        // The game answers true to the first DPAD_LEFT down; the second is dropped as a repeat and
        // still reported handled, though the game now answers false and has seen only two keys.
        assertTrue(interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        game.answer = false;
        assertFalse(interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y)));
        assertTrue(interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(2, game.keys.size());
    }

    @Test
    public void configuredDevicesAreRemapped() throws Exception {
        // Writes a config straight to the local file: device 1118/654 maps scan code 304 to key
        // 96, maps AXIS_Z to AXIS_RX inverted and rescaled from -1..1 to 0..1, and moves AXIS_RZ
        // to AXIS_RY.
        FileOutputStream out = new FileOutputStream(InputDeviceConfig.getInstance().getConfigFile());
        out.write(("{\"version\": 2, \"devices\": [{\"vendor\": 1118, \"product\": 654, \"keys\": {\"304\": 96},"
                + " \"axes\": [{\"source\": \"AXIS_Z\", \"target\": \"AXIS_RX\", \"invert\": true,"
                + " \"range\": {\"inMin\": -1, \"inMax\": 1, \"outMin\": 0, \"outMax\": 1}},"
                + " {\"source\": \"AXIS_RZ\", \"target\": \"AXIS_RY\"}]}]}").getBytes("UTF-8"));
        out.close();
        // The restart makes InputDeviceConfig read the file, which the version check confirms.
        SdkProcess.restart();
        assertEquals(2, InputDeviceConfig.getInstance().getVersion());
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(5).setName("Pad").setVendorId(1118)
                .setProductId(654).setDescriptor("pad").setExternal(true).build();
        InputInterceptor interceptor = new InputInterceptor(app(), game);
        interceptor.clearFlag(InputInterceptor.FLAG_DPAD_COMPAT | InputInterceptor.FLAG_TRIGGER_COMPAT);

        // The pad reports BUTTON_C with scan code 304, and the config's key entry turns it into
        // BUTTON_A, code 96.
        KeyEvent scan304 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_C, 0, 0, 5, 304);
        shadowOf(scan304).setDevice(pad);
        interceptor.dispatchKeyEvent(scan304);
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, game.keys.get(0).getKeyCode());
        // A BUTTON_1 key with no device attached is expected to reach the game as BUTTON_Y.
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_1));
        assertEquals(KeyEvent.KEYCODE_BUTTON_Y, game.keys.get(1).getKeyCode());

        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_Z, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_RZ, -0.25f);
        MotionEvent sticks = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(sticks).setDevice(pad);
        // Z at 0.5, inverted and rescaled from -1..1 to 0..1, gives 0.25 on RX; RZ's -0.25 moves
        // unchanged to RY, and Z itself reads 0 afterwards.
        interceptor.dispatchGenericMotionEvent(sticks);
        MotionEvent remapped = game.motions.get(0);
        assertEquals(0.25f, remapped.getAxisValue(MotionEvent.AXIS_RX), 1e-6);
        assertEquals(-0.25f, remapped.getAxisValue(MotionEvent.AXIS_RY), 1e-6);
        assertEquals(0f, remapped.getAxisValue(MotionEvent.AXIS_Z), 0);
    }

    @Test
    public void unhandledInputGoesToTheActivityWindow() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Unity3DInputInterceptor interceptor = new Unity3DInputInterceptor(activity);
        interceptor.setInputEventListener(game);
        // With answer false the game doesn't consume the key, so it goes on to the activity's
        // dispatchKeyEvent; with answer true the activity sees nothing more.
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(1, activity.keys.size());
        game.answer = true;
        interceptor.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(1, activity.keys.size());

        // setup shows a dialog whose keys also reach the game, and destroy dismisses it.
        interceptor.setup(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertNotNull(game.key(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN));
        interceptor.destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cocosKeysReachTheEngine() {
        CocosInputInterceptor cocos = new CocosInputInterceptor(app());
        cocos.setInputEventListener(game);
        // Both keys reach the game, which answers false, yet DPAD_UP is reported handled and
        // VOLUME_UP is not.
        assertTrue(cocos.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertFalse(cocos.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(2, game.keys.size());
    }

    @Test
    public void chainedListenersAskTheNextFirst() {
        Game primary = new Game();
        ChainedInputEventListener chain = new ChainedInputEventListener(primary);
        chain.setNext(game);
        // The next listener is asked first; when it answers true the primary never sees the key,
        // and when it answers false the primary is asked and the chain returns its false.
        game.answer = true;
        assertTrue(chain.onSDKKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(primary.keys.isEmpty());
        game.answer = false;
        assertFalse(chain.onSDKKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertEquals(1, primary.keys.size());
        assertEquals(2, game.keys.size());
    }

    @Test
    public void routerGivesEachResumedControllerANewDeviceId() {
        InputInterceptor interceptor = new InputInterceptor(app(), game);
        InputEventRouter router = new InputEventRouter(interceptor);
        // A key before any state event keeps device id 0. The first value-4 state gives id 10001,
        // a repeated 4 keeps it, and after a value-0 state the next 4 gives 10002; all four state
        // events reach the game.
        router.onKeyEvent(new KeyEvent2(0, 7, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN));
        router.onStateEvent(new StateEvent(0, 7, 1, 4));
        router.onStateEvent(new StateEvent(0, 7, 1, 4));
        router.onAxisEvent(new AxisEvent(0, 7, new int[] {0, 1}, new float[] {0.2f, 0}, new int[0], new float[0]));
        router.onStateEvent(new StateEvent(0, 7, 1, 0));
        router.onStateEvent(new StateEvent(0, 7, 1, 4));
        router.onKeyEvent(new KeyEvent2(0, 7, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP));
        assertEquals(0, game.keys.get(0).getDeviceId());
        assertEquals(10001, game.motions.get(0).getDeviceId());
        assertEquals(10002, game.keys.get(1).getDeviceId());
        assertEquals(4, game.states.size());
    }
}
