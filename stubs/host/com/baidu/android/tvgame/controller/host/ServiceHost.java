// Stand-in for the Android host (Robolectric plays it), and the start of the service:
//   mvn test -Dtest=ServiceHost -Dhost.seconds=60
// creates ControllerService, binds it, registers a client through the SDK's ControllerConnection that
// prints each event it gets, prints the TCP port for the phone (Phone) and runs the main looper.
// Its static helpers do the same steps for the tests.
package com.baidu.android.tvgame.controller.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.android.tvgame.controller.sdk.AxisEvent;
import com.baidu.android.tvgame.controller.sdk.ControllerConnection;
import com.baidu.android.tvgame.controller.sdk.EventListener;
import com.baidu.android.tvgame.controller.sdk.KeyEvent2;
import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.service.ControllerService;
import com.baidu.android.tvgame.controller.sniffer.GamepadSniffer;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceHost {
    public static final String ACTION = "com.baidu.android.tvgame.controller.sdk.action.IControllerService";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device a Wi-Fi address on this machine, which MdnsService registers on. */
    public static void setUpWifi() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Points the SDK at the server stand-in on this machine: a connected mobile network whose proxy,
     * which HttpUtil routes through, is the stand-in.
     */
    public static void useSdkServer(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Creates the service as Android does, and hands its binder to the SDK's binds with its action. */
    public static ServiceController<ControllerService> start() {
        setUpWifi();
        ServiceController<ControllerService> controller = Robolectric.buildService(ControllerService.class).create();
        IBinder binder = controller.get().onBind(new Intent(ACTION));
        ComponentName component = new ComponentName(app(), ControllerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(component),
                component, binder);
        // as on Android, an unbind does not call the connection's onServiceDisconnected
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        return controller;
    }

    /** The TCP port of the sniffer's gamepad session (phones find it over mDNS), once it listens. */
    public static int tcpPort() throws Exception {
        final Object[] session = new Object[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Object handler = ReflectionHelpers.getField(GamepadSniffer.getInstance(), "handler");
                session[0] = handler == null ? null : ReflectionHelpers.getField(handler, "session");
                return session[0] != null;
            }
        }, 10000);
        Object server = ReflectionHelpers.getField(session[0], "server");
        return ReflectionHelpers.<Integer>callInstanceMethod(server, "getPort");
    }

    /** Runs the main looper until done answers true or the time is over; answers done. */
    public static boolean idleUntil(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }

    @Test
    public void run() throws Exception {
        long seconds = Long.parseLong(System.getProperty("host.seconds", "60"));
        ServiceController<ControllerService> service = start();
        new ControllerConnection(app(), new EventListener() {
            public void onKeyEvent(KeyEvent2 e) {
                System.out.println("key: controller " + e.getControllerId() + ", code " + e.getKeyCode()
                        + ", action " + e.getAction());
            }

            public void onAxisEvent(AxisEvent e) {
                System.out.println("axis: controller " + e.getControllerId() + ", x " + e.getPrimaryFirst()
                        + ", y " + e.getPrimarySecond());
            }

            public void onStateEvent(StateEvent e) {
                System.out.println("state: controller " + e.getControllerId() + ", state " + e.getState()
                        + ", value " + e.getValue());
            }
        }, new Handler(Looper.getMainLooper()));
        System.out.println("ControllerService listens on TCP port " + tcpPort() + " for " + seconds + " s");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, seconds * 1000);
        service.destroy();
    }
}
