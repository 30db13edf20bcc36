/*
 * Drives a virtual gamepad as a controller: callers post button or state events, which are queued
 * as tasks on the Handler given to initialize and then run there to update key states and notify
 * the listener. Key states are an int array indexed by ControllerKey ordinal. Button codes map to
 * keys through KEY_MAP, and code 114 carries stick coordinates. Each change publishes a fresh
 * array rather than mutating the old one. start and stop set and report the connection state and
 * reset the axes, while pause and resume only report. initialize must run before any event is
 * posted, because it supplies both the handler and the first array.
 */
package com.baidu.android.tvgame.controller.driver.virtual;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;
import com.baidu.android.tvgame.controller.virtual.gamepad.codec.GamepadEvent;
import com.baidu.android.tvgame.controller.service.ControllerEventListener;
import com.baidu.android.tvgame.controller.service.ConnectState;
import com.baidu.android.tvgame.controller.service.ControllerKey;
import com.baidu.android.tvgame.controller.util.CallerLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VirtualDriver implements ControllerDriver {
    /**
     * Maps incoming button codes to ControllerKey ordinals. Codes missing from the map, other than
     * 114, change nothing, yet a copy is still published.
     */
    private static Map KEY_MAP = new HashMap();

    static {
        KEY_MAP.put(0x64, ControllerKey.DPAD_UP.ordinal());
        KEY_MAP.put(0x65, ControllerKey.DPAD_DOWN.ordinal());
        KEY_MAP.put(0x66, ControllerKey.DPAD_LEFT.ordinal());
        KEY_MAP.put(0x67, ControllerKey.DPAD_RIGHT.ordinal());
        KEY_MAP.put(0x68, ControllerKey.BUTTON_X.ordinal());
        KEY_MAP.put(0x69, ControllerKey.BUTTON_Y.ordinal());
        KEY_MAP.put(0x6a, ControllerKey.BUTTON_Z.ordinal());
        KEY_MAP.put(0x6b, ControllerKey.BUTTON_A.ordinal());
        KEY_MAP.put(0x6c, ControllerKey.BUTTON_B.ordinal());
        KEY_MAP.put(0x6d, ControllerKey.BUTTON_C.ordinal());
        KEY_MAP.put(0x71, ControllerKey.BUTTON_SELECT.ordinal());
        KEY_MAP.put(0x70, ControllerKey.BUTTON_START.ordinal());
    }

    protected ControllerEventListener listener;
    protected ConnectState state;
    /**
     * Stays -255 until setDeviceId is called, and every listener callback carries whatever value
     * is set here.
     */
    protected int deviceId = -255;// 自己的驱动ID编号，由管理器去设置
    private DeviceIdentity deviceInfo;
    private Context context;
    /**
     * One slot per ControllerKey below COUNT; handleButtonEvent and resetAxes replace the whole
     * array instead of writing into it.
     */
    protected int[] keyStates;
    protected Handler handler;

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Does not touch keyStates directly; the task runs later on the handler's thread, so updates
     * are serialized there.
     */
    public void postButtonEvent(final int buttonCode, final GamepadEvent event) {
        handler.post(new ButtonTask(this, buttonCode, event));
    }

    public void postStateEvent(final int stateCode, final GamepadEvent event) {
        handler.post(new StateTask(this, stateCode, event));
    }

    @Override
    public void initialize(Context context, Handler handler, Object devInfo) {
        this.context = context;
        this.state = ConnectState.CONNECTING;
        this.handler = handler;
        deviceInfo = (DeviceIdentity) devInfo;
        // Every slot starts at 0 here, including the axes, unlike resetAxes, which sets both axes
        // to 127.
        keyStates = new int[ControllerKey.COUNT.ordinal()];
    }

    @Override
    public void setListener(ControllerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public ConnectState getConnectionState(int deviceId) {
        // Returns the single stored state whatever deviceId is passed.
        return state;
    }

    /**
     * 处理非按键事件
     *
     * @param stateCode 事件码
     * @param event     输入事件
     */
    final void handleStateEvent(int stateCode, GamepadEvent event) {
        if (listener == null || event == null) {
            return;
        }
        // Events whose action is 0 are dropped, so only a nonzero action on code 120 reports
        // PAUSED.
        if (0 == event.action) {
            return;
        }
        switch (stateCode) {
            case 120:
                listener.onConnectStateChanged(deviceId, ConnectState.PAUSED);
                break;
        }
    }

    @Override
    public boolean start() {
        // The state changes before the listener is told, so a listener that queries
        // getConnectionState sees CONNECTED.
        state = ConnectState.CONNECTED;
        if (listener != null) {
            listener.onConnectStateChanged(deviceId, state);
        }
        // Replaces the array with axes at 127 but does not notify the listener.
        resetAxes();
        CallerLog.debug("virtual driver start");
        return true;
    }

    @Override
    public void stop() {
        state = ConnectState.DISCONNECTED;
        if (listener != null) {
            listener.onConnectStateChanged(deviceId, state);
        }
        resetAxes();
        CallerLog.debug("virtual driver stop");
    }

    @Override
    public void resume() {
        CallerLog.debug("virtual driver resume");
        if (listener != null) {
            listener.onConnectStateChanged(deviceId, ConnectState.RESUMED);
        }
    }

    @Override
    public void pause() {
        CallerLog.debug("virtual driver pause");
        if (listener != null) {
            listener.onConnectStateChanged(deviceId, ConnectState.PAUSED);
        }
    }

    @Override
    public int[] getKeyStates() {
        return keyStates;
    }

    /**
     * Builds a new array with every key at 0 and both axes at 127.
     */
    private void resetAxes() {
        keyStates = new int[ControllerKey.COUNT.ordinal()];
        keyStates[ControllerKey.AXIS_X.ordinal()] = 127;
        keyStates[ControllerKey.AXIS_Y.ordinal()] = 127;
    }

    final void handleButtonEvent(int buttonCode, GamepadEvent event) {
        // Works on a copy, so an array already handed to a listener never changes under it.
        int[] keyStatesCopy = Arrays.copyOf(keyStates, keyStates.length);
        Integer key = (Integer) KEY_MAP.get(buttonCode);
        if (key != null) {
            // Stores 1 minus the action: an action of 0 stores 1 and an action of 1 stores 0.
            keyStatesCopy[key] = 1 - event.action;
        } else if (114 == buttonCode) {
            // 摇杆事件
            keyStatesCopy[ControllerKey.AXIS_X.ordinal()] = event.x;
            // The raw x and y values from the event are stored with no range check.
            keyStatesCopy[ControllerKey.AXIS_Y.ordinal()] = event.y;
        }

        if (listener != null) {
            listener.onInputChanged(deviceId, keyStatesCopy);
        }
        // The copy is published only after the listener has seen it; getKeyStates then returns the
        // same array.
        keyStates = keyStatesCopy;
    }
}
