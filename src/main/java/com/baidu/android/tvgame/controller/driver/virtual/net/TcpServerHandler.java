/*
 * MINA handler that relays decoded messages and session lifecycle events from the acceptor to the
 * server's SessionEvents listener. It also keeps TcpServer.session set to the most recently opened
 * session and clears it on close.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

class TcpServerHandler extends IoHandlerAdapter {
    final TcpServer server;

    TcpServerHandler(TcpServer server) {
        super();
        this.server = server;
    }

    public void exceptionCaught(IoSession session, Throwable cause) {
        Log.e("aa", cause.getMessage(), cause);
        // The session is closed before the exception is reported; the close later also produces a
        // sessionClosed callback.
        session.close(true);
        server.listener.onSessionException(session);
    }

    public void messageReceived(IoSession session, Object message) {
        server.listener.onMessageReceived(session, message);
    }

    public void messageSent(IoSession session, Object message) {
    }

    public void sessionClosed(IoSession session) {
        // Clears the server's reference whichever session closes.
        server.session = null;
        server.listener.onSessionClosed(session);
    }

    public void sessionCreated(IoSession session) {
    }

    public void sessionIdle(IoSession session, IdleStatus status) {
    }

    public void sessionOpened(IoSession session) {
        server.session = session;
        server.listener.onSessionOpened(session);
    }
}
