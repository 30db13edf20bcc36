package com.baidu.android.tvgame.controller.sdk;

import com.baidu.android.tvgame.controller.host.ServiceHost;

import org.robolectric.util.ReflectionHelpers;

/** A new process for the SDK: its singletons are made again, for the current application. */
public class SdkProcess {
    public static void restart() throws Exception {
        for (String holder : new String[] {"devicestats.DeviceMonitorHolder", "devicestats.RemoteConfigHolder",
                "intercept.InputDeviceConfigHolder"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.baidu.android.tvgame.controller.sdk." + holder),
                    "instance", null);
        }
        SdkEnv.init(ServiceHost.app());
    }
}
