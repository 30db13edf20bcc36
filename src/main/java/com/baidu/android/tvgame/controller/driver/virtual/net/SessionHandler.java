/*
 * Handler created with the Looper of the thread that constructs SessionManager, which therefore
 * needs a Looper. It turns message codes into SessionManager calls: codes 1 to 3 carry a String
 * name, codes 4, 5 and 7 carry an IoSession, and code 6 carries a session and payload pair.
 * Unknown codes are ignored.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.os.Handler;
import android.os.Message;

import org.apache.mina.core.session.IoSession;

class SessionHandler extends Handler {
    final SessionManager manager;

    SessionHandler(SessionManager manager) {
        super();
        this.manager = manager;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                manager.onServiceAdded((String) message.obj);
                break;
            case 2:
                manager.onServiceRemoved((String) message.obj);
                break;
            case 3:
                manager.onServiceInfoRequested((String) message.obj);
                break;
            case 4:
                manager.onSessionOpened((IoSession) message.obj);
                break;
            case 5:
                manager.onSessionClosed((IoSession) message.obj);
                break;
            case 6:
                // Expects the two-element array built by SessionDispatcher, in session then
                // message order.
                Object[] obj = (Object[]) message.obj;
                manager.onMessageReceived((IoSession) obj[0],
                        obj[1]);
                break;
            case 7:
                manager.onSessionException((IoSession) message.obj);
                break;
        }
    }
}
