/*
 * Bridges TcpServer callbacks into SessionManager. onServerReady registers the mDNS service
 * directly on the calling thread. Every session event is instead posted to the manager's handler
 * as a message, so SessionManager deals with it on that handler's thread. The what codes used are
 * 4 for opened, 5 for closed, 6 for received and 7 for exception, and SessionHandler decodes them.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.os.Message;

import org.apache.mina.core.session.IoSession;

class SessionDispatcher implements SessionEvents {
    final SessionManager manager;

    SessionDispatcher(SessionManager manager) {
        super();
        this.manager = manager;
    }

    public void onServerReady() {
        // Runs synchronously inside TcpServer.start, after the port has been stored.
        manager.registerService();
    }

    public void onSessionException(IoSession session) {
        Message message = manager.handler.obtainMessage(7);
        message.obj = session;
        manager.handler.sendMessage(message);
    }

    public synchronized void onMessageReceived(IoSession session,
                                               Object message) {
        Message received = manager.handler.obtainMessage(6);
        // Message.obj holds a single value, so session and payload travel as a pair;
        // SessionHandler reads index 0 as the session and index 1 as the message.
        received.obj = new Object[]{
                session, message
        };
        manager.handler.sendMessage(received);
    }

    public void onSessionOpened(IoSession session) {
        Message message = manager.handler.obtainMessage(4);
        message.obj = session;
        manager.handler.sendMessage(message);
    }

    public void onSessionClosed(IoSession session) {
        Message message = manager.handler.obtainMessage(5);
        message.obj = session;
        manager.handler.sendMessage(message);
    }
}
