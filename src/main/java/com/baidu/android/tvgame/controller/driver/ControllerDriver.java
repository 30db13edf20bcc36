/*
 * Common contract for controller drivers: identity through a device id, setup through initialize
 * and setListener, lifecycle through start, stop, pause and resume, and polling of connection
 * state and key values.
 */
package com.baidu.android.tvgame.controller.driver;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.tvgame.controller.service.ControllerEventListener;
import com.baidu.android.tvgame.controller.service.ConnectState;

public interface ControllerDriver {
    public int getDeviceId();

    public void setDeviceId(int deviceId);

    /**
     * devInfo depends on the implementation; the virtual driver casts it to DeviceIdentity.
     */
    void initialize(Context context, Handler handler, Object devInfo);

    void setListener(ControllerEventListener listener);

    ConnectState getConnectionState(int deviceId);

    boolean start();

    void stop();

    void resume();

    void pause();

    int[] getKeyStates();
}
