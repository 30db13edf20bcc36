/*
 * Runs the controller service that clients call: each registration creates a numbered slot, and
 * resume() tries to bind that slot to a driver taken from DriverManager's pending pool, while
 * pause(), release(int) and driver detachment hand the driver back. Attached drivers report to
 * this object, which diffs input against the slot's previous key states and forwards key, axis and
 * state events to the slot's client. The query methods read the attached driver's current key
 * states directly. Ids left without a driver wait in activeControllers until onDriverAttached
 * retries them, and release() must be the last call.
 */
package com.baidu.android.tvgame.controller.service;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;
import com.baidu.android.tvgame.controller.sdk.AxisEvent;
import com.baidu.android.tvgame.controller.sdk.ControllerServiceStub;
import com.baidu.android.tvgame.controller.sdk.IControllerListener;
import com.baidu.android.tvgame.controller.sdk.KeyEvent2;
import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.util.CallerLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Acting as every attached driver's listener means each driver callback arrives keyed by the id
 * that attachController gave the driver.
 */
public class ControllerServiceImpl extends ControllerServiceStub
        implements DriverListener, ControllerEventListener {

    /**
     * Ids start at 1 and only grow, so 0 can mean no controller: detachController resets a
     * driver's id to 0, registerListener returns 0 on failure and onDriverDetached ignores ids not
     * above 0.
     */
    private int nextControllerId = 1;
    /**
     * Built with the constructing thread's Looper; resume and stop post driver resume work to it,
     * so driver.resume() runs after those calls return.
     */
    private Handler handler = new Handler();
    /**
     * Maps controller id to ControllerSlot; a slot stays here from addController until
     * release(int), whether attached or not.
     */
    private SparseArray controllers = new SparseArray();
    /**
     * Ids that wanted a driver but got none, or lost theirs in onDriverDetached; onDriverAttached
     * calls resume for each of them.
     */
    private Set activeControllers = new HashSet();
    /**
     * Ids put on hold by pause; resume, a successful stop and release(int) take them out again.
     */
    private Set pausedControllers = new HashSet();
    /**
     * Indexed by ControllerKey ordinal: entries 0 to 18 are key codes and 19 to 24 are axis ids,
     * so order and length (25, the COUNT ordinal) must match that enum.
     */
    private static int[] keyCodes = new int[] {
            KeyEvent.KEYCODE_BUTTON_A, //keyIndex:0
            KeyEvent.KEYCODE_BUTTON_B, //1
            KeyEvent.KEYCODE_BUTTON_C, //2
            KeyEvent.KEYCODE_BUTTON_X, //3
            KeyEvent.KEYCODE_BUTTON_Y, //4
            KeyEvent.KEYCODE_BUTTON_Z, //5
            KeyEvent.KEYCODE_BUTTON_L1, //6
            KeyEvent.KEYCODE_BUTTON_R1, //7
            KeyEvent.KEYCODE_BUTTON_L2, //8
            KeyEvent.KEYCODE_BUTTON_R2, //9
            KeyEvent.KEYCODE_BUTTON_THUMBL, //10
            KeyEvent.KEYCODE_BUTTON_THUMBR, //11
            KeyEvent.KEYCODE_BUTTON_START, //12
            KeyEvent.KEYCODE_BUTTON_SELECT, //13
            KeyEvent.KEYCODE_BUTTON_MODE, //14
            KeyEvent.KEYCODE_DPAD_UP, //15
            KeyEvent.KEYCODE_DPAD_DOWN, //16
            KeyEvent.KEYCODE_DPAD_LEFT, //17
            KeyEvent.KEYCODE_DPAD_RIGHT, //18
            MotionEvent.AXIS_X, //19
            MotionEvent.AXIS_Y, //20
            MotionEvent.AXIS_Z, //21
            MotionEvent.AXIS_RZ, //22
            MotionEvent.AXIS_LTRIGGER, //23
            MotionEvent.AXIS_RTRIGGER, //24
    };

    /**
     * Yields a driver only for an existing slot that is not yet attached, and only if
     * takePendingDriver hands one over for the slot's previous driver and the flag. A missing
     * slot, an already attached slot or no pending driver all give null.
     */
    private ControllerDriver attachController(int deviceId, boolean takePending) {
        ControllerDriver driver;
        CallerLog.debug("attach:" + deviceId + ", force:" + takePending);
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot != null && !slot.attached) {
            driver = DriverManager.getInstance().takePendingDriver(
                    slot.driver, takePending);
        } else {
            driver = null;
        }
        if (driver != null) {
            // Tagging the driver with this id and listener routes its callbacks to onInputChanged
            // and onConnectStateChanged for this slot.
            driver.setDeviceId(deviceId);
            driver.setListener(this);
            slot.driver = driver;
            slot.attached = true;
        }
        if (null != slot)
            CallerLog.debug(String.format(
                "controller %d attached: %b", 
                deviceId,
                slot.attached));
        return driver;
    }

    private int addController(IControllerListener listener) throws RemoteException {
        // Post-increment: the first controller gets 1 and the counter moves on to 2.
        int deviceId = nextControllerId ++;
        CallerLog.debug("auto attach, new controller id:" + deviceId);
        ControllerSlot slot = new ControllerSlot();
        slot.listener = listener;
        controllers.put(deviceId, slot);
        // Tries to attach a driver at once; with none available the id waits in activeControllers,
        // and the id is returned either way.
        resume(deviceId);
        CallerLog.debug("active controllers:" + activeControllers.size());
        CallerLog.debug("paused controllers:" + pausedControllers.size());
        return deviceId;
    }

    /**
     * Undoes attachController for an attached slot and returns its driver; an unattached or
     * unknown slot gives null and nothing changes.
     */
    private ControllerDriver detachController(int deviceId) {
        ControllerDriver driver = null;
        CallerLog.debug("detach " + deviceId);
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot != null && slot.attached) {
            driver = slot.driver;
            if (driver != null) {
                // Id 0 marks the driver as free, which onDriverDetached relies on to ignore it.
                driver.setDeviceId(0);
                DriverManager.getInstance().addPendingDriver(driver);
            }
            // Cleared so that after reattachment onInputChanged diffs against a fresh zero array,
            // not this driver's last input; slot.driver is kept and later passed to
            // takePendingDriver.
            slot.keyStates = null;
            slot.attached = false;
        }
        return driver;
    }

    // BEGIN ControllerServiceStub
    @Override
    public int getVersion() {
        // Registers a slot with no listener and no death watch, returning its new id, or 0 if
        // adding it threw.
        return registerListener(null);
    }

    /**
     * Returns 0 unless the slot is attached and its driver has key states; an axis not listed
     * below also gives 0, because the default raw value 128 maps to 0.
     */
    @Override
    public float getAxisValue(int deviceId, int axis) {
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        float v = 0;
        if (slot != null && slot.attached) {
            ControllerDriver driver = slot.driver;
            if (driver == null) {
                v = 0;
               
            } else {
                int[] keyStates = driver.getKeyStates();
                if (null == keyStates){ 
                	v = 0;
                } else {

                    // Stick bytes run 0 to 255 with both 127 and 128 as center: raw 0 gives
                    // (0-127)/127 = -1.0, 127 and 128 give 0.0, and 255 gives (255-128)/127 = 1.0.
                    int rawValue = 128;
                    if (axis == MotionEvent.AXIS_X) {
                        rawValue = keyStates[ControllerKey.AXIS_X.ordinal()];
                    }
                    if (axis == MotionEvent.AXIS_Y) {
                        rawValue = keyStates[ControllerKey.AXIS_Y.ordinal()];
                    }
                    if (axis == MotionEvent.AXIS_Z) {
                        rawValue = keyStates[ControllerKey.AXIS_Z.ordinal()];
                    }
                    if (axis == MotionEvent.AXIS_RZ) {
                        rawValue = keyStates[ControllerKey.AXIS_RZ.ordinal()];
                    }
                    if (rawValue < 128) {
                        v = (float)(rawValue - 127) / 127;
                    } else {
                        v = (float)(rawValue - 128) / 127;
                    }
                    // Triggers replace the stick result with raw/255, so raw 51 gives 0.2 and the
                    // range is 0.0 to 1.0.
                    if (axis == MotionEvent.AXIS_LTRIGGER) {
                        v = (float)keyStates[ControllerKey.AXIS_LTRIGGER.ordinal()] / 255;
                    } else if (axis == MotionEvent.AXIS_RTRIGGER) {
                        v = (float)keyStates[ControllerKey.AXIS_RTRIGGER.ordinal()] / 255;
                    }
                    CallerLog.debug(String.format(
                                "getAxisValue, controllerID:%d,axis:%d,value:%f",
                                deviceId, axis, v));
                }
            }
        }
        return v;
    }

    // maps a connection state to the state code reported to clients
    private int toStateCode(ConnectState cs) {
        int stateCode;
        // DISCONNECTED and CONNECT_FATAL_ERROR share code 0, so clients can't tell them apart; a
        // null state throws NullPointerException at the switch.
        switch (cs) {
        case DISCONNECTED:
        case CONNECT_FATAL_ERROR:
            stateCode = 0;
            break;
        case CONNECTING:
            stateCode = 2;
            break;
        case CONNECTED:
            stateCode = 1;
            break;
        case PAUSED:
            stateCode = 3;
            break;
        case RESUMED:
            stateCode = 4;
            break;
        default:
            stateCode = -1;
        }
        return stateCode;
    }

    /**
     * Returns the driver's connection state for which as a toStateCode value, not a key state; a
     * missing, detached or driverless slot gives -1.
     */
    @Override
    public int getButtonState(int deviceId, int which) {
        int r = -1;
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot != null && slot.attached) {
            ControllerDriver driver = slot.driver;
            if (driver == null) {
                r = -1;
            } else {
                ConnectState cs = driver.getConnectionState(which);
                r = toStateCode(cs);
                CallerLog.debug(String.format(
                            "controllerID:%d, which state:%d, value:%d",
                            deviceId,
                            which,
                            r));
            }
        }
        return r;
    }

    /**
     * Reports 1 minus the stored value, so a key stored as 1 (pressed, as onInputChanged treats
     * it) gives 0 and a released key gives 1. Key codes not listed below, a detached slot or
     * missing key states give -1; the codes are distinct, so at most one branch matches.
     */
    @Override
    public int getKeyState(int deviceId, int which) {
        int r = -1;
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot != null && slot.attached) {
            ControllerDriver driver = slot.driver;
            if (driver == null) {
                r = -1;
            } else {
                int[] keyStates = driver.getKeyStates();
                if (null == keyStates) {
                    r = -1;
                } else {
                    if (which == KeyEvent.KEYCODE_BUTTON_A) {
                        r = 1 - keyStates[ControllerKey.BUTTON_A.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_B) {
                        r = 1 - keyStates[ControllerKey.BUTTON_B.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_C) {
                        r = 1 - keyStates[ControllerKey.BUTTON_C.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_X) {
                        r = 1 - keyStates[ControllerKey.BUTTON_X.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_Y) {
                        r = 1 - keyStates[ControllerKey.BUTTON_Y.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_Z) {
                        r = 1 - keyStates[ControllerKey.BUTTON_Z.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_START) {
                        r = 1 - keyStates[ControllerKey.BUTTON_START.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_SELECT) {
                        r = 1 - keyStates[ControllerKey.BUTTON_SELECT.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_L1) {
                        r = 1 - keyStates[ControllerKey.BUTTON_L1.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_L2) {
                        r = 1 - keyStates[ControllerKey.BUTTON_L2.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_R1) {
                        r = 1 - keyStates[ControllerKey.BUTTON_R1.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_R2) {
                        r = 1 - keyStates[ControllerKey.BUTTON_R2.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                        r = 1 - keyStates[ControllerKey.BUTTON_L_THUMB.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                        r = 1 - keyStates[ControllerKey.BUTTON_R_THUMB.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_BUTTON_MODE) {
                        r = 1 - keyStates[ControllerKey.BUTTON_MODE.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_DPAD_DOWN) {
                        r = 1 - keyStates[ControllerKey.DPAD_DOWN.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_DPAD_UP) {
                        r = 1 - keyStates[ControllerKey.DPAD_UP.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_DPAD_LEFT) {
                        r = 1 - keyStates[ControllerKey.DPAD_LEFT.ordinal()];
                    }
                    if (which == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        r = 1 - keyStates[ControllerKey.DPAD_RIGHT.ordinal()];
                    }
                    CallerLog.debug(String.format(
                                "getKeyCode, controllerID:%d,key:%d,value:%d",
                                deviceId,
                                which,
                                r));
                }
            }
        }
        return r;
    }

    /**
     * Returns the new id, or 0 if adding the controller threw. A death watch on a non-null client is
     * kept in the slot until release.
     */
    @Override
    public int registerListener(IControllerListener l) {
        int r = 0;
        CallerLog.debug("============>bindWithListener");
        try {
            int deviceId = addController(l);
            ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
            // Only a real client gets a death watch; getVersion passes null.
            if (slot != null && l != null) {
                slot.binding = new ClientDeathRecipient(deviceId, this, l);
                slot.binding.registerDeathWatch();
            }
            r = deviceId;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public void release(int deviceId) {
        CallerLog.debug("===========>unbind");
        // Detaching has to happen while the slot is still in controllers, or the driver would not
        // go back to the pending pool.
        ControllerDriver driver = detachController(deviceId);
        if (driver != null) {
            driver.pause();
        }
        // The slot is read before removal so its death watch can still be unregistered afterwards.
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        controllers.remove(deviceId);
        activeControllers.remove(deviceId);
        pausedControllers.remove(deviceId);
        CallerLog.debug("active controllers:" + activeControllers.size());
        CallerLog.debug("paused controllers:" + pausedControllers.size());
        if (slot != null && slot.binding != null) {
            slot.binding.unregisterDeathWatch();
            slot.binding = null;
        }
    }

    @Override
    public void removeListener(int deviceId, IControllerListener l) {
        CallerLog.debug("unregister listener for controller id:" + deviceId);
        // Clears the slot's listener whatever l is; input then keeps updating keyStates without
        // events until addListener sets a new one.
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot != null) {
            slot.listener = null;
        }
    }

    @Override
    public void addListener(int deviceId, IControllerListener l) {
        CallerLog.debug("register listener for controller id:" + deviceId);
        // Replaces any current listener; the death watch set at registration stays as it was.
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot != null) {
            slot.listener = l;
        }
    }
    // END ControllerServiceStub

    // BEGIN ControllerEventListener
    @Override
    public void onConnectStateChanged(int deviceId, ConnectState state) {

        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);

        // Without a listener the change is dropped, not queued for later.
        if (slot != null && slot.listener != null) {
            int stateCode = toStateCode(state);
            try {
                // event type 1: connection state
                slot.listener.onStateEvent(new StateEvent(
                            SystemClock.uptimeMillis(),
                            deviceId,
                            1,
                            stateCode));
                CallerLog.debug(String.format(
                            "connect state changed, controllerID:%d, state:%s",
                            deviceId, state.toString()));
            } catch (Exception e) {
                // Catching here keeps a failed client call from reaching the driver that reported
                // the change.
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects newKeyStates with at least 25 entries in ControllerKey order. Keys fire one event
     * per 0/1 transition, all six axes go out in one AxisEvent when any axis byte changed, and the
     * array then becomes the baseline for the next call.
     */
    @Override
    public void onInputChanged(int deviceId, int[] newKeyStates) {
        ControllerSlot slot = (ControllerSlot)controllers.get(deviceId);
        if (slot == null) {
            return;
        }
        // The states are still recorded with no listener, so a listener added later sees only
        // changes from here on, not a burst for keys already held.
        if (slot.listener == null) {
            slot.keyStates = newKeyStates;
            return;
        }
        // The first input after attach or detach diffs against zeros, so held keys fire
        // ACTION_DOWN and centered sticks (raw 127 or 128) count as changed.
        if (slot.keyStates == null) {
            slot.keyStates = new int[ControllerKey.COUNT.ordinal()];
        }
        // fire events
        IControllerListener client = slot.listener;
        int[] oldKeyStates = slot.keyStates;
        long eventTime = SystemClock.uptimeMillis();
        int keyIndex = 0;
        // process key events
        int keyEventEndIndex = ControllerKey.AXIS_X.ordinal();
        for (; keyIndex < keyEventEndIndex; keyIndex ++) {
            // Each key has its own try, so a failing callback doesn't skip the remaining keys.
            try {
                // Only exact 0-to-1 and 1-to-0 transitions fire; any other value, or an unchanged
                // key, produces nothing.
                if (newKeyStates[keyIndex] == 1 &&
                        oldKeyStates[keyIndex] == 0) {
                    client.onKeyEvent(new KeyEvent2(
                                eventTime,
                                deviceId,
                                keyCodes[keyIndex],
                                KeyEvent.ACTION_DOWN));
                    CallerLog.debug(String.format(
                                "controllerID:%d, key %d down",
                                deviceId,
                                keyCodes[keyIndex]));
                } else if (newKeyStates[keyIndex] == 0 &&
                    oldKeyStates[keyIndex] == 1) {
                    client.onKeyEvent(new KeyEvent2(
                                eventTime,
                                deviceId,
                                keyCodes[keyIndex],
                                KeyEvent.ACTION_UP));
                    CallerLog.debug(String.format(
                                "controllerID:%d, key %d up",
                                deviceId,
                                keyCodes[keyIndex]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // process axis events
        int axisEventEndIndex = ControllerKey.COUNT.ordinal();
        // keyIndex is 19 after the key loop, so this is 25 - 19 = 6 axes: X, Y, Z, RZ, LTRIGGER
        // and RTRIGGER.
        int axisCount = axisEventEndIndex - keyIndex;
        int axisIndex = 0;
        int[] axisCodes = new int[axisCount];
        float[] axisValues = new float[axisCount];
        boolean axisChanged = false;
        while (keyIndex < axisEventEndIndex) {
            axisCodes[axisIndex] = keyCodes[keyIndex];
            axisValues[axisIndex] = 0;
            int rawValue = newKeyStates[keyIndex];
            if (keyIndex == ControllerKey.AXIS_LTRIGGER.ordinal() ||
                    keyIndex == ControllerKey.AXIS_RTRIGGER.ordinal()) {
                // Triggers map 0 to 255 onto 0.0 to 1.0; sticks use the same centered mapping as
                // getAxisValue, so raw 200 gives (200-128)/127, about 0.567.
                axisValues[axisIndex] = (float) rawValue / 0xff;
            } else {
                if (rawValue < 128) {
                    axisValues[axisIndex] = (float)(rawValue - 127) / 127;
                } else {
                    axisValues[axisIndex] = (float)(rawValue - 128) / 127;
                }
            }
            // A change in any one axis is enough to send all six current values.
            if (oldKeyStates[keyIndex] != newKeyStates[keyIndex]) {
                axisChanged = true;
            }
            keyIndex ++;
            axisIndex ++;
        }
        if (axisChanged) {
            try {
                client.onAxisEvent(new AxisEvent(
                            eventTime,
                            deviceId,
                            axisCodes,
                            axisValues,
                            new int[] {0, 1},
                            new float[] {0, 0}));
                // Logged values are scaled back by 127, so a stick pushed fully right shows
                // 127.00.
                if (CallerLog.debugEnabled) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < axisValues.length; i ++) {
                        sb.append(i > 0 ? ", " : "");
                        sb
                            .append(String
                                    .format("%.2f", axisValues[i] * 127.0));
                    }
                    CallerLog.debug(String.format(
                                "controllerID:%d, motion(%s)",
                                deviceId,
                                sb.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored only after all events are sent; since failures are caught, a failing callback
        // still advances the baseline.
        slot.keyStates = newKeyStates;
    }
    // END ControllerEventListener

    // BEGIN DriverListener
    @Override
    public void onDriverAttached(ControllerDriver driver) {
        CallerLog.debug("driver load");
        // activeControllers is swapped for a fresh set before iterating, because resume adds ids
        // that still get no driver to activeControllers, and adding to the set being iterated
        // would break the iterator.
        Set ac = activeControllers;
        CallerLog.debug("active controllers:" + activeControllers.size());
        activeControllers = new HashSet();
        for (Iterator i = ac.iterator(); i.hasNext();) {
            Integer deviceId = (Integer)i.next();
            i.remove();
            try {
                resume(deviceId.intValue());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDriverDetached(ControllerDriver driver) {
        CallerLog.debug("driver unload");
        // A positive id means the driver was attached to a slot, since detachController sets free
        // drivers to 0.
        int deviceId = driver.getDeviceId();
        CallerLog.debug("driver controller id:" + deviceId);

        if (deviceId > 0) {
            ControllerDriver detached = detachController(deviceId);
            if (detached != null) {
                // The id waits in activeControllers so the next onDriverAttached resumes it with
                // whatever driver arrives.
                activeControllers.add(deviceId);
                CallerLog.debug("active controllers:" + activeControllers.size());
                // Checked only when debug logging is on and the runtime has assertions enabled.
                assert(!CallerLog.debugEnabled || driver == detached);
            }
        }
    }
    // END DriverListener

    public void release() {
        // Afterwards any method touching these collections throws NullPointerException, so this
        // must be the last call on the instance.
        activeControllers = null;
        controllers = null;
        pausedControllers = null;
    }

    @Override
    public void pause(int deviceId) {
        CallerLog.debug("pause " + deviceId);
        // Removed first so onDriverAttached won't resume an id that is being paused.
        activeControllers.remove(deviceId);
        ControllerDriver driver = detachController(deviceId);
        if (driver != null) {
            // The driver is paused after it is already back in the pending pool.
            driver.pause();
        }

        if (!pausedControllers.contains(deviceId)) {
            pausedControllers.add(deviceId);
        }
        CallerLog.debug("active controllers:" + activeControllers.size());
        CallerLog.debug("paused controllers:" + pausedControllers.size());
    }

    @Override
    public void resume(int deviceId) throws RemoteException {
        CallerLog.debug("resume " + deviceId);
        pausedControllers.remove(deviceId);
        // takePending is true here; any failure to attach, including an already attached slot,
        // parks the id in activeControllers.
        ControllerDriver driver = attachController(deviceId, true);
        if (driver != null) {
            // driver.resume() runs later on the handler's thread, not inside this call.
            handler.post(new ResumeTask(this, driver));
        } else {
            activeControllers.add(deviceId);
        }
    }

    @Override
    public void stop(int deviceId) {
        CallerLog.debug("tryResume " + deviceId);
        // takePending is false here; unlike resume, a failed attach leaves the id out of
        // activeControllers and still paused.
        ControllerDriver driver = attachController(deviceId, false);
        if (driver != null) {
            pausedControllers.remove(deviceId);
            handler.post(new TryResumeTask(this, driver));
        }
    }
}
