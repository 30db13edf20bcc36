/*
 * Robolectric tests for ControllerConnection against a ControllerService that ServiceHost starts,
 * with a simulated Phone connecting over its TCP port. They check that controller events reach the
 * game's listener on the thread of the given Handler, that pause, resume, stop and disconnect
 * change the session as the service sees it, and that a lost service is bound again with a new
 * session id.
 */
package com.baidu.android.tvgame.controller.sdk;

import static com.baidu.android.tvgame.controller.host.ServiceHost.app;
import static com.baidu.android.tvgame.controller.host.ServiceHost.idleUntil;
import static com.baidu.android.tvgame.controller.host.ServiceHost.tcpPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.android.tvgame.controller.host.Phone;
import com.baidu.android.tvgame.controller.host.ServiceHost;
import com.baidu.android.tvgame.controller.service.ControllerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ControllerConnectionTest {
    private ServiceController<ControllerService> controller;

    /** A game's listener: keeps the events and the threads they came on. */
    static class Game implements EventListener {
        final List<BaseEvent> events = new ArrayList<BaseEvent>();
        final List<Thread> threads = new ArrayList<Thread>();

        /**
         * Synchronized because events arrive on the handler thread while the test thread polls
         * count and key; each event's thread is stored at the same index as the event.
         */
        synchronized void add(BaseEvent event) {
            events.add(event);
            threads.add(Thread.currentThread());
        }

        public void onKeyEvent(KeyEvent2 event) { add(event); }
        public void onAxisEvent(AxisEvent event) { add(event); }
        public void onStateEvent(StateEvent event) { add(event); }

        /**
         * Counts state events with the given value, so the test can wait for each new value-4
         * event after resume and stop.
         */
        synchronized int count(int stateValue) {
            int n = 0;
            for (BaseEvent e : events) {
                n += e instanceof StateEvent && ((StateEvent) e).getValue() == stateValue ? 1 : 0;
            }
            return n;
        }

        synchronized KeyEvent2 key() {
            for (BaseEvent e : events) {
                if (e instanceof KeyEvent2) {
                    return (KeyEvent2) e;
                }
            }
            return null;
        }
    }

    @Before
    public void start() {
        controller = ServiceHost.start();
    }

    @After
    public void stop() {
        // Lets queued main-looper work run before the service is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }

    @Test
    public void deliversEventsOnTheHandlerAndControlsItsSession() throws Exception {
        HandlerThread thread = new HandlerThread("game");
        thread.start();
        Game game = new Game();
        ControllerConnection connection = new ControllerConnection(app(), game, new Handler(thread.getLooper()));
        Phone phone = new Phone(tcpPort(), "pad");
        // Waits up to ten seconds for the first value-4 state event after the phone connects,
        // before any button is sent.
        assertTrue(idleUntil(() -> game.count(4) == 1, 10000));
        phone.down(107);
        assertTrue(idleUntil(() -> game.key() != null, 10000));
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, game.key().getKeyCode());
        // The first recorded event must have come on the HandlerThread passed to the connection,
        // not on the test thread.
        assertEquals(thread, game.threads.get(0));

        connection.pause();
        // While paused, the service answers -1 for button 0 of this session.
        assertEquals(-1, connection.service.getButtonState(connection.sessionId, 0));
        connection.resume();
        assertTrue(idleUntil(() -> game.count(4) == 2, 10000));
        connection.pause();
        connection.stop();
        // After pause and then stop, a third value-4 state event is expected.
        assertTrue(idleUntil(() -> game.count(4) == 3, 10000));

        int session = connection.sessionId;
        IControllerService service = connection.service;
        // disconnect clears the service field, and the old session then answers -1 through the
        // reference kept beforehand.
        connection.disconnect();
        assertNull(connection.service);
        assertEquals(-1, service.getButtonState(session, 0));
        phone.close();
        thread.quit();
    }

    @Test
    public void bindsAgainWhenTheServiceIsLost() throws Exception {
        ControllerConnection connection = new ControllerConnection(app(), new Game(), null);
        // Idles the main looper so the binding completes and a session id exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int session = connection.sessionId;
        ServiceConnection bound = shadowOf(app()).getBoundServiceConnections().get(0);

        // Simulates losing the service; the test expects the same ServiceConnection to be bound
        // again and a larger session id.
        bound.onServiceDisconnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound, shadowOf(app()).getBoundServiceConnections().get(0));
        assertTrue(connection.sessionId > session);
    }
}
