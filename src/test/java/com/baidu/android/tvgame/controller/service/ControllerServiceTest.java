/*
 * Runs the controller service under Robolectric and checks it from a game's side. It covers
 * binding per action, the single-instance lock and hand-over, phones connecting over the service's
 * TCP port, Wi-Fi driven start and stop of that port, input diffing and scaling, and pending
 * drivers. Before each test the service is started and bound through ACTION, and after it the main
 * looper is idled and the service destroyed. Client records every event the service calls back
 * with, and tests poll it through await until an expected state or key appears.
 */
package com.baidu.android.tvgame.controller.service;

import static com.baidu.android.tvgame.controller.host.ServiceHost.ACTION;
import static com.baidu.android.tvgame.controller.host.ServiceHost.app;
import static com.baidu.android.tvgame.controller.host.ServiceHost.idleUntil;
import static com.baidu.android.tvgame.controller.host.ServiceHost.tcpPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;
import com.baidu.android.tvgame.controller.driver.virtual.DeviceIdentity;
import com.baidu.android.tvgame.controller.host.Phone;
import com.baidu.android.tvgame.controller.host.ServiceHost;
import com.baidu.android.tvgame.controller.sdk.AxisEvent;
import com.baidu.android.tvgame.controller.sdk.BaseEvent;
import com.baidu.android.tvgame.controller.sdk.ControllerListenerStub;
import com.baidu.android.tvgame.controller.sdk.ControllerServiceStub;
import com.baidu.android.tvgame.controller.sdk.IControllerService;
import com.baidu.android.tvgame.controller.sdk.KeyEvent2;
import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.sniffer.GamepadSniffer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ControllerServiceTest {

    /** A game's listener: keeps every event it gets. */
    static class Client extends ControllerListenerStub {
        /**
         * Every callback and query here is synchronized on the Client, so appends from the service
         * and reads from the polling test don't interleave.
         */
        final List<BaseEvent> events = new ArrayList<BaseEvent>();
        /**
         * Captured by linkToDeath so a test can call binderDied() itself.
         */
        IBinder.DeathRecipient death;

        public synchronized void onKeyEvent(KeyEvent2 event) { events.add(event); }
        public synchronized void onAxisEvent(AxisEvent event) { events.add(event); }
        public synchronized void onStateEvent(StateEvent event) { events.add(event); }

        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            death = recipient;
        }

        /**
         * True if any StateEvent so far carried the value, whatever came after it.
         */
        synchronized boolean hasState(int value) {
            for (BaseEvent e : events) {
                if (e instanceof StateEvent && ((StateEvent) e).getValue() == value) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first recorded key whose code and action both match, or null.
         */
        synchronized KeyEvent2 key(int keyCode, int action) {
            for (BaseEvent e : events) {
                if (e instanceof KeyEvent2 && ((KeyEvent2) e).getKeyCode() == keyCode
                        && ((KeyEvent2) e).getAction() == action) {
                    return (KeyEvent2) e;
                }
            }
            return null;
        }

        synchronized AxisEvent lastAxis() {
            // Scans backwards so the newest axis event wins.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i) instanceof AxisEvent) {
                    return (AxisEvent) events.get(i);
                }
            }
            return null;
        }

        synchronized void clear() {
            events.clear();
        }
    }

    private ServiceController<ControllerService> controller;
    private IControllerService service;

    @Before
    public void start() {
        // Clears the killed-process record so that wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
        controller = ServiceHost.start();
        // The implementation is in the same process, and inputChangesAreDiffedAndScaled relies on
        // this object casting to ControllerServiceImpl.
        service = ControllerServiceStub.asInterface(controller.get().onBind(new Intent(ACTION)));
    }

    @After
    public void stop() {
        // Runs anything still queued on the main looper before the service is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Fails the test unless done turns true within the 10000 limit handed to idleUntil.
        assertTrue(idleUntil(done, 10000));
    }

    private static Callable<Boolean> state(Client client, int value) {
        return () -> client.hasState(value);
    }

    private static Callable<Boolean> key(Client client, int keyCode, int action) {
        return () -> client.key(keyCode, action) != null;
    }

    /** A client registered and a phone connected and resumed for it. */
    private Phone connect(Client client, int id) throws Exception {
        // Opens a phone connection named phone1 on the service's current TCP port.
        Phone phone = new Phone(tcpPort(), "phone1");
        // The client sees state 4 once the phone is ready, and button state 0 of the id then reads
        // 1. Other tests read -1 there after the phone closes, the id is paused or the client
        // dies.
        await(state(client, 4));
        assertEquals(1, service.getButtonState(id, 0));
        return phone;
    }

    @Test
    public void startsAndAnswersABinderPerAction() throws Exception {
        ControllerService running = controller.get();
        assertNotNull(service);
        // A second action name gets a binder of another type, while an unknown action gets none.
        assertTrue(running.onBind(new Intent("com.bda.controller.IControllerService")) instanceof com.bda.controller.g);
        assertNull(running.onBind(new Intent("another.action")));
        // A positive port shows the TCP listener is open, and starting did not kill the process.
        assertTrue(tcpPort() > 0);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // This start action makes the service stop itself.
        running.onStartCommand(new Intent("ACTION_VIRTUAL_GAMEPAD_ZERO"), 0, 1);
        assertTrue(shadowOf(running).isStoppedBySelf());
    }

    @Test
    public void anInstanceWithoutTheLockHandsOverAndStops() throws Exception {
        // This second instance, created while the one from start() runs, does not get the lock: it
        // binds nothing and kills the process.
        ServiceController<ControllerService> second = Robolectric.buildService(ControllerService.class).create();
        try {
            assertNull(second.get().onBind(new Intent(ACTION)));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            second.destroy();
        }
    }

    @Test
    public void aHigherInstanceTakesOverWhenTheLockIsAskedAgain() throws Exception {
        String service = ControllerService.class.getName();
        controller.startCommand(0, 1);
        // Installs another package whose preferences, named from its package and this service's
        // class, advertise priority 99 and edition 1, which the test expects to outrank this
        // instance.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Target 23 keeps MODE_WORLD_READABLE usable, since Android throws for it in apps that
        // target API 24 or later.
        other.applicationInfo.targetSdkVersion = 23;
        // A data directory beside this app's own, created so the other package's context has
        // somewhere to keep its preferences.
        other.applicationInfo.dataDir = new File(app().getDataDir().getParentFile(), "com.other").getPath();
        new File(other.applicationInfo.dataDir).mkdirs();
        shadowOf(app().getPackageManager()).installPackage(other);
        app().createPackageContext("com.other", 0).getSharedPreferences("com.other" + service + "_public_info",
                Context.MODE_WORLD_READABLE).edit().putLong("service_priority", 99).putInt("service_edition", 1)
                .putString("service_package_name", "com.other").commit();
        // Makes ActivityManager list the other package's service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("com.other", service);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // Connecting to the local socket named from the service class plus _1 asks for the lock
        // again. The instance then kills its process and sends the restart action to the other
        // package.
        new LocalSocket().connect(new LocalSocketAddress(service + "_1"));
        await(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(app()).getNextStartedService();
        assertEquals("com.baidu.android.globalsingleton.action.RESTART", restart.getAction());
        assertEquals("com.other", restart.getComponent().getPackageName());
    }

    @Test
    public void aPhoneBecomesAControllerOfTheClient() throws Exception {
        Client client = new Client();
        // registerListener returns the id that every other service call takes.
        int id = service.registerListener(client);
        Phone phone = connect(client, id);
        // State 1 was also delivered along the way.
        assertTrue(client.hasState(1));

        // Closing the phone leads to state 0, and the button state falls back to -1.
        phone.close();
        await(state(client, 0));
        assertEquals(-1, service.getButtonState(id, 0));
    }

    @Test
    public void phoneInputReachesTheClient() throws Exception {
        Client client = new Client();
        int id = service.registerListener(client);
        Phone phone = connect(client, id);

        // The phone's 107 press reaches the client as a BUTTON_A down. getKeyState reads 0 while
        // the key is held and 1 after the up.
        phone.down(107);
        await(key(client, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN));
        assertEquals(0, service.getKeyState(id, KeyEvent.KEYCODE_BUTTON_A));
        phone.up(107);
        await(key(client, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP));
        assertEquals(1, service.getKeyState(id, KeyEvent.KEYCODE_BUTTON_A));

        // Stick values 255 and 0 arrive scaled to 1 and -1, both in the axis event and through
        // getAxisValue for AXIS_X and AXIS_Y.
        phone.stick(255, 0);
        await(() -> client.lastAxis() != null && client.lastAxis().getPrimaryFirst() == 1f);
        assertEquals(-1f, client.lastAxis().getPrimarySecond(), 0);
        assertEquals(1f, service.getAxisValue(id, MotionEvent.AXIS_X), 0);
        assertEquals(-1f, service.getAxisValue(id, MotionEvent.AXIS_Y), 0);

        // A pause sent from the phone side gives state 3.
        phone.pause();
        await(state(client, 3));
        phone.close();
    }

    @Test
    public void clientSessionControl() throws Exception {
        Client client = new Client();
        int id = service.registerListener(client);
        Phone phone = connect(client, id);

        // A service-side pause makes the button state read -1. The events are cleared so that the
        // state 4 awaited after resume must be a new one.
        service.pause(id);
        assertEquals(-1, service.getButtonState(id, 0));
        client.clear();
        service.resume(id);
        await(state(client, 4));

        // The press comes after the first listener is removed and the release after another is
        // added. Only the new listener sees B, and the removed one never got the down.
        service.removeListener(id, client);
        phone.down(108);
        Client other = new Client();
        service.addListener(id, other);
        phone.up(108);
        await(key(other, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_UP));
        assertNull(client.key(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN));

        // A stop after a pause again ends in state 4 for the current listener.
        service.pause(id);
        other.clear();
        service.stop(id);
        await(state(other, 4));

        // After release, the id's key state reads -1.
        service.release(id);
        assertEquals(-1, service.getKeyState(id, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(service.getVersion() > id);
        phone.close();
    }

    @Test
    public void aDeadClientIsReleased() throws Exception {
        Client client = new Client();
        int id = service.registerListener(client);
        Phone phone = connect(client, id);

        // Calling the captured recipient, as the binder would when the client dies, releases the
        // id at once, so no await is needed.
        client.death.binderDied();
        assertEquals(-1, service.getButtonState(id, 0));
        phone.close();
    }

    private static void sendWifiState(boolean connected) {
        // Builds the network info that a Wi-Fi change broadcast carries and sends it through the
        // app, the way the system would.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /**
     * True only when the loopback connect is refused. Any other I/O error propagates and fails the
     * test.
     */
    private static boolean refused(int port) throws IOException {
        try {
            new Socket(InetAddress.getLoopbackAddress(), port).close();
            return false;
        } catch (ConnectException e) {
            return true;
        }
    }

    @Test
    public void wifiStartsAndStopsTheGamepadSession() throws Exception {
        int port = tcpPort();
        // Dropping Wi-Fi closes the TCP port. Bringing it back opens a listener on a different
        // port, and a phone can connect to that one.
        sendWifiState(false);
        await(() -> refused(port));

        sendWifiState(true);
        await(() -> tcpPort() != port);
        Client client = new Client();
        int id = service.registerListener(client);
        connect(client, id).close();

        // a stop after the Wi-Fi drop still ends the sniffer's thread
        int last = tcpPort();
        sendWifiState(false);
        await(() -> refused(last));
        // The sniffer's private handler thread is read before stop, so the test can check that it
        // ends even though this stop comes after the session is already down.
        HandlerThread thread = ReflectionHelpers.getField(GamepadSniffer.getInstance(), "handlerThread");
        GamepadSniffer.getInstance().stop(app());
        thread.join(10000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void inputChangesAreDiffedAndScaled() throws Exception {
        ControllerServiceImpl stub = (ControllerServiceImpl) service;
        Client client = new Client();
        int id = stub.registerListener(client);
        // One slot per ControllerKey, and every slot left unset stays 0.
        int[] states = new int[ControllerKey.COUNT.ordinal()];
        states[ControllerKey.BUTTON_A.ordinal()] = 1;
        states[ControllerKey.BUTTON_B.ordinal()] = 2;
        // Scaling: axes map 0..255 onto -1..1, with 127 and 128 both reading 0 and 255 reading 1.
        // AXIS_Z, left unset, reads -1, and the trigger maps 51 to 51/255 = 0.2.
        states[ControllerKey.AXIS_X.ordinal()] = 127;
        states[ControllerKey.AXIS_Y.ordinal()] = 128;
        states[ControllerKey.AXIS_RZ.ordinal()] = 255;
        states[ControllerKey.AXIS_LTRIGGER.ordinal()] = 51;
        // A copy goes in each time, so the edit to states below changes only the test's own array.
        stub.onInputChanged(id, states.clone());
        assertNotNull(client.key(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN));
        // Two events arrive: the BUTTON_A down and one axis event. B's value 2 adds no event.
        assertEquals(2, client.events.size());
        AxisEvent axes = client.lastAxis();
        assertEquals(0f, axes.getAxisValue(MotionEvent.AXIS_X, 0), 0);
        assertEquals(0f, axes.getAxisValue(MotionEvent.AXIS_Y, 0), 0);
        assertEquals(-1f, axes.getAxisValue(MotionEvent.AXIS_Z, 0), 0);
        assertEquals(1f, axes.getAxisValue(MotionEvent.AXIS_RZ, 0), 0);
        assertEquals(0.2f, axes.getAxisValue(MotionEvent.AXIS_LTRIGGER, 0), 1e-6);

        client.clear();
        states[ControllerKey.BUTTON_A.ordinal()] = 0;
        // Only BUTTON_A changed, so the second call yields just its up and no axis event.
        stub.onInputChanged(id, states.clone());
        assertNotNull(client.key(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP));
        assertEquals(1, client.events.size());
    }

    @Test
    public void driversWaitPendingUntilAControllerTakesThem() throws Exception {
        DriverManager manager = DriverManager.getInstance();
        DeviceIdentity first = new DeviceIdentity("first");
        DeviceIdentity second = new DeviceIdentity("second");
        manager.onDeviceAttached(first);
        manager.onDeviceAttached(second);
        ControllerDriver a = manager.findDriver(first);
        ControllerDriver b = manager.findDriver(second);
        // Attaching the same identity again keeps its existing driver.
        manager.onDeviceAttached(first);
        assertEquals(a, manager.findDriver(first));
        // Given null, takePendingDriver returns null. Given b and false it returns b, and given b
        // and true it returns a.
        assertNull(manager.takePendingDriver(null, false));
        assertEquals(b, manager.takePendingDriver(b, false));
        assertEquals(a, manager.takePendingDriver(b, true));
        // Once a is pending again, registering a listener lets a controller take it: a's device id
        // becomes the listener id and the client sees state 4.
        manager.addPendingDriver(a);

        Client client = new Client();
        int id = service.registerListener(client);
        await(state(client, 4));
        assertEquals(id, a.getDeviceId());

        // Detaching sends state 0 at once and removes the driver from both the lookup and the
        // pending set.
        manager.onDeviceDetached(first);
        assertTrue(client.hasState(0));
        assertNull(manager.findDriver(first));
        assertNull(manager.takePendingDriver(a, true));
    }
}
