/*
 * Keeps a process-wide registry of controller drivers for devices reported by GamepadSniffer.
 * start sets up the maps and pending list, registers the virtual driver class and starts the
 * sniffer with this manager as its callback; stop stops the sniffer and nulls all state. An
 * attached device gets a driver found by name, built by reflection, initialized, recorded under
 * the device key, queued as pending, announced to the listener and started. Detach undoes this,
 * and consumers claim queued drivers through takePendingDriver.
 */
package com.baidu.android.tvgame.controller.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;
import com.baidu.android.tvgame.controller.driver.DriverType;
import com.baidu.android.tvgame.controller.driver.virtual.DeviceIdentity;
import com.baidu.android.tvgame.controller.driver.virtual.VirtualDriver;
import com.baidu.android.tvgame.controller.util.CallerLog;
import com.baidu.android.tvgame.controller.sniffer.GamepadSniffer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriverManager implements com.baidu.android.tvgame.controller.sniffer.Callback {

    /**
     * Driver name to fully qualified class name; start registers only the "virtual" entry.
     */
    private HashMap driverClasses;
    /**
     * Keyed by the device object the sniffer passes in, valued by the driver made for it.
     */
    private HashMap attachedDrivers;
    /**
     * Attached drivers not yet claimed, in attach order, so index 0 is the oldest.
     */
    private List pendingDrivers;
    private Handler handler;
    private Context context;

    // user
    private DriverListener listener;

    // volatiles
    private volatile boolean initialized;

    /**
     * Package-private; the shared instance comes from InstanceHolder.
     */
    DriverManager() {
        this.initialized = false;
    }

    /**
     * Returns null for an unknown name or any reflection failure; the class needs a public
     * no-argument constructor that yields a ControllerDriver.
     */
    private ControllerDriver createDriver(String driverName) {
        String clazz = (String) driverClasses.get(driverName);
        if (clazz != null) {
            try {
                CallerLog.debug("loading internal: " + clazz);
                Class<?> driverClass = Class.forName(clazz);
                if (driverClass != null) {
                    Constructor<?> constructor = driverClass.getConstructor();
                    if (constructor != null) {
                        return (ControllerDriver) constructor.newInstance();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static DriverManager getInstance() {
        return InstanceHolder.manager;
    }

    private String describeDevice(Object device) {
        if (device instanceof UsbDevice) {
            UsbDevice usbDevice = (UsbDevice) device;
            // For example, vendor 1118 and product 654 give "1118_654"; with only the virtual
            // entry registered, such names resolve to no class.
            String driverName = usbDevice.getVendorId() + "_" + usbDevice.getProductId();
            CallerLog.debug(driverName);
            return driverName;
        }
        return "";
    }

    /**
     * Prefers the given driver if it is still pending. Otherwise it takes the oldest, but only
     * when takePending is true. Returns null if nothing matches. Valid only between start and stop.
     */
    public ControllerDriver takePendingDriver(ControllerDriver driver, boolean takePending) {
        ControllerDriver candidate = null;
        CallerLog.debug("pending drivers:" + pendingDrivers.size());
        if (!pendingDrivers.isEmpty()) {
            if (driver != null) {
                // Removal uses equals; if the driver is not queued, the oldest entry is the
                // fallback.
                if (pendingDrivers.remove(driver)) {
                    candidate = driver;
                }
            }
            // try any
            if (candidate == null && takePending) {
                // With pending [A, B] and a driver C that is not queued, takePending true returns
                // A and leaves [B]; false returns null.
                candidate = (ControllerDriver) pendingDrivers.remove(0);
            }
        }
        return candidate;
    }

    public ControllerDriver findDriver(Object key) {
        // Returns null for an unknown key; throws NullPointerException before start or after stop,
        // when the map is null.
        return (ControllerDriver) attachedDrivers.get(key);
    }

    public void addPendingDriver(ControllerDriver driver) {
        // No duplicate check: re-adding a queued driver lets it be taken twice.
        pendingDrivers.add(driver);
        CallerLog.debug("pending drivers:" + pendingDrivers.size());
    }

    public void setListener(DriverListener listener) {
        this.listener = listener;
    }

    public boolean stop(Context context) {
        // Returns false when not started or given no context, leaving all state as it is.
        if (!initialized || context == null) {
            return false;
        }
        // Cleared first, so a second stop returns false even if stopping the sniffer fails.
        initialized = false;
        try {
            // stop sniffer
            GamepadSniffer.getInstance().stop(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reset states
        driverClasses = null;
        attachedDrivers = null;
        pendingDrivers = null;
        handler = null;
        this.context = null;
        return true;
    }

    public boolean start(Context context, Handler handler) {
        // Refuses a second start or null arguments, keeping any existing state.
        if (initialized || context == null || handler == null) {
            return false;
        }
        initialized = true;
        this.handler = handler;
        this.context = context;
        pendingDrivers = new ArrayList();

        // drivers
        driverClasses = new HashMap();

        driverClasses.put("virtual", VirtualDriver.class.getName());

        // start sniffer
        attachedDrivers = new HashMap();
        try {
            // A sniffer failure is only printed, and start still reports true.
            GamepadSniffer.getInstance().start(context.getApplicationContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onDeviceAttached(Object key) {
        // attach
        CallerLog.debug("device attached");
        // A repeated attach for the same key is ignored, so one device never gets two drivers.
        if (attachedDrivers.containsKey(key)) {
            CallerLog.warn("device already attached");
            return;
        }
        String driverName = describeDevice(key);
        CallerLog.debug("loading driver for " + driverName);
        ControllerDriver driver = null;
        DriverType type = DriverType.UNKNOW;
        if (key instanceof UsbDevice) {
            type = DriverType.USB;
        } else if (key instanceof DeviceIdentity) {
            type = DriverType.VIRTUAL;
            // DeviceIdentity keys always map to "virtual", whatever describeDevice returned.
            driverName = "virtual";
        }
        // load driver
        if (driver == null) {
            driver = createDriver(driverName);
        }
        // When no driver could be created, nothing is recorded or announced.
        if (driver != null) {
            // The driver is initialized before it is recorded; the listener hears of it before
            // start runs.
            driver.initialize(context, handler, key);
            attachedDrivers.put(key, driver);
            pendingDrivers.add(driver);
            if (listener != null) {
                listener.onDriverAttached(driver);
            }
            driver.start();
        }
    }

    @Override
    public void onDeviceDetached(Object key) {
        // detach
        CallerLog.debug("device detached");
        // remove returns null for an unknown key, so a repeated detach does nothing.
        ControllerDriver driver = (ControllerDriver) attachedDrivers.remove(key);
        if (driver != null) {
            driver.stop();
            if (listener != null) {
                listener.onDriverDetached(driver);
            }
            // Dropped from the queue too, so a stopped driver can no longer be taken.
            pendingDrivers.remove(driver);
            CallerLog.debug("pending drivers:" + pendingDrivers.size());
        }
    }
}
