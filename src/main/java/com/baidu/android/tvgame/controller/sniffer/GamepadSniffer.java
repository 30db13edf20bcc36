/*
 * Tracks virtual gamepads as they connect and disconnect, and routes their input to drivers.
 * start() runs a worker HandlerThread whose SnifferHandler owns the SessionManager, and a
 * WifiStateMonitor whose StateForwarder queues master create and stop messages on that worker.
 * Session events come back through SnifferEventForwarder, which reposts them to mainHandler, so
 * onStatusChanged and dispatchCommand run on the thread that called start(). The sessions map
 * decides which events reach a VirtualDriver and when ControllerService is told the count became
 * zero or non-zero.
 */
package com.baidu.android.tvgame.controller.sniffer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.android.tvgame.controller.driver.virtual.DeviceIdentity;
import com.baidu.android.tvgame.controller.driver.virtual.VirtualDriver;
import com.baidu.android.tvgame.controller.driver.virtual.net.ConnectionListener;
import com.baidu.android.tvgame.controller.driver.virtual.net.WifiStateMonitor;
import com.baidu.android.tvgame.controller.virtual.gamepad.codec.GamepadEvent;
import com.baidu.android.tvgame.controller.service.ControllerService;
import com.baidu.android.tvgame.controller.service.DriverManager;
import com.baidu.android.tvgame.controller.util.CallerLog;

import java.util.HashMap;
import java.util.Map;

public class GamepadSniffer {
    /**
     * Handler of the worker thread; StateForwarder reads it directly and treats null as stopped.
     */
    Handler handler;
    /**
     * Bound to the Looper of the thread that called start(), so that thread must have one;
     * SnifferEventForwarder drops events while this is null.
     */
    Handler mainHandler;

    private WifiStateMonitor client;
    private Context context;

    /**
     * Maps each attached pad's address to its DeviceIdentity; it is filled and read on the
     * mainHandler thread and cleared in stop().
     */
    private Map sessions = new HashMap();
    private HandlerThread handlerThread;
    private ConnectionListener transferListener = new SnifferEventForwarder(this);
    private boolean started;
    private Callback callback;

    private GamepadSniffer() {

    }

    /**
     * Double-checked lazy creation; the instance lives in SnifferHolder and is never replaced
     * afterwards.
     */
    public static GamepadSniffer getInstance() {
        if (SnifferHolder.instance == null) {
            synchronized (SnifferHolder.class) {
                if (SnifferHolder.instance == null) {
                    SnifferHolder.instance = new GamepadSniffer();
                }
            }
        }

        return SnifferHolder.instance;
    }

    // status: 3为连接, 4为断开
    void onStatusChanged(String key, int status) {
        CallerLog.error("onVirtualControllerStatusChanged: " + key + ", " + status);
        // Nothing happens when the sniffer is not started, because stop() clears context, so
        // StatusTasks still queued at stop() end here.
        if (context != null) {
            if (status == 3) {
                DeviceIdentity deviceIdentity = new DeviceIdentity(key);
                if (this.sessions.containsKey(key)) {
                    CallerLog.error("already connected: " + key);
                } else {
                    // Checked before put, so the intent fires only on the step from 0 to 1:
                    // attaching A and then B starts the service once. A repeated status 3 for a
                    // known key is only logged.
                    if (this.sessions.size() == 0) {
                        Intent newIntent = new Intent(context, ControllerService.class);
                        newIntent.setAction("ACTION_VIRTUAL_GAMEPAD_NOT_ZERO");
                        this.context.startService(newIntent);
                    }

                    this.sessions.put(key, deviceIdentity);
                    deliverAttached(deviceIdentity);
                }
            } else if (status == 4) {
                DeviceIdentity session = (DeviceIdentity) this.sessions.get(key);
                if (session != null) {
                    deliverDetached(session);
                    sessions.remove(key);
                }

                // Runs even when the key was unknown, so a status 4 while the map is already empty
                // sends the zero intent again.
                if (sessions.size() == 0) {
                    Intent newIntent = new Intent(context, ControllerService.class);
                    newIntent.setAction("ACTION_VIRTUAL_GAMEPAD_ZERO");
                    this.context.startService(newIntent);
                }
            }
        }
    }

    /**
     * Only GamepadEvent values from a connected address are forwarded. Codes 110, 111 and 120 are
     * state events; every other code is a button event.
     */
    void dispatchCommand(int key, Object obj) {
        CallerLog.error("key:" + key + ", obj:" + obj);
        if (obj instanceof GamepadEvent) {
            GamepadEvent event = (GamepadEvent) obj;
            VirtualDriver driver = null;
            String sessionKey = event.address;
            DeviceIdentity session = (DeviceIdentity) sessions.get(sessionKey);
            if (session != null) {
                // The driver is looked up by the stored DeviceIdentity, the same object that was
                // passed to the attach callback.
                driver = (VirtualDriver) DriverManager.getInstance().findDriver(session);
                if (110 == key) {
                    driver.postStateEvent(key, event);
                } else if (111 == key) {
                    driver.postStateEvent(key, event);
                } else if (120 == key) {
                    driver.postStateEvent(key, event);
                } else {
                    driver.postButtonEvent(key, event);
                }
            }
        }
    }

    /**
     * Removes queued master messages so that only the STOP which stop() sends next is left for the
     * worker.
     */
    private void releaseClient() {
        if (client != null) {
            if (handler != null) {
                handler.removeMessages(SnifferHandler.STOP_ACTIVE_MASTER);
                handler.removeMessages(SnifferHandler.CREATE_ACTIVE_MASTER);
            }
            client.stop();
            client = null;
        }
    }

    /**
     * Wifi changes reach the worker through StateForwarder, so start() calls this only after
     * handler exists.
     */
    private void createClient(Context context) {
        client = new WifiStateMonitor(context);
        client.addListener(new StateForwarder(this));
    }

    public void deliverAttached(Object device) {
        if (callback != null) {
            callback.onDeviceAttached(device);
        }
    }

    public void deliverDetached(Object device) {
        if (callback != null) {
            callback.onDeviceDetached(device);
        }
    }

    /**
     * Returns false when not started. STOP goes to the front of the worker queue, so it runs
     * before a pending START, tears down any session and quits the looper.
     */
    public boolean stop(Context context) {
        boolean result = false;

        if (started) {
            releaseClient();
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SnifferHandler.STOP));
            this.handler = null;
            this.handlerThread = null;
            this.callback = null;
            this.mainHandler = null;
            this.sessions.clear();
            // With context null and sessions empty, ValueTasks and StatusTasks still queued on
            // mainHandler find nothing to act on.
            this.context = null;
            this.started = false;
            result = true;
            CallerLog.debug("virtual sniffer stopped");
        }

        return result;
    }

    /**
     * Returns false when already started or when context or callback is null. It must run on a
     * thread with a Looper, because mainHandler comes from new Handler().
     */
    public boolean start(Context context, Callback callback) {
        boolean result = false;

        if (!started && context != null && callback != null) {
            started = true;
            this.context = context;
            this.callback = callback;
            this.mainHandler = new Handler();
            this.handlerThread = new HandlerThread("virtual-gamepad-sniffer");
            this.handlerThread.start();
            this.handler = new SnifferHandler(context, handlerThread.getLooper(), transferListener);
            this.handler.sendEmptyMessage(SnifferHandler.START);

            // start client
            this.createClient(context);
            CallerLog.debug("virtual sniffer started");
            result = true;
        }

        return result;
    }
}
