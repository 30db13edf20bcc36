/*
 * Runs on the sniffer's worker thread and owns the SessionManager, so that session is touched only
 * on that thread. START and CREATE_ACTIVE_MASTER build one and register the forwarder. STOP and
 * STOP_ACTIVE_MASTER tear it down, and STOP also ends the thread.
 */
package com.baidu.android.tvgame.controller.sniffer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.tvgame.controller.driver.virtual.net.ConnectionListener;
import com.baidu.android.tvgame.controller.driver.virtual.net.SessionManager;

class SnifferHandler extends Handler {
    final static int START = 1;
    final static int STOP = 2;
    final static int CREATE_ACTIVE_MASTER = 4;
    final static int STOP_ACTIVE_MASTER = 5;
    private Context context;
    private SessionManager session;
    private ConnectionListener callback;

    public SnifferHandler(Context context, Looper looper, ConnectionListener callback) {
        super(looper);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case START: {
            session = new SessionManager(this.context);
            session.addListener(callback);

            break;
        }
        // Quitting the looper discards later messages; because stop() queues this at the front, a
        // START that is still pending never runs.
        case STOP: {
            if (session != null) {
                session.removeListener(callback);
                session.stop();
                session = null;
            }
            // Quits even when STOP_ACTIVE_MASTER has already cleared the session.
            getLooper().quit();
            break;
        }

        // Unlike START, this builds a session only when none exists, so repeated requests leave
        // one session.
        case CREATE_ACTIVE_MASTER: {
            if (session == null) {
                session = new SessionManager(this.context);
                session.addListener(callback);
            }
            break;
        }

        case STOP_ACTIVE_MASTER: {
            if (session != null) {
                session.removeListener(callback);
                session.stop();
                session = null;
            }
            break;
        }

        default:
            break;
        }
    }
}
