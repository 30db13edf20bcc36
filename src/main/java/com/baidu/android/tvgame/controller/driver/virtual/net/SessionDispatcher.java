package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.os.Message;

import org.apache.mina.core.session.IoSession;

class SessionDispatcher implements SessionEvents {
    final SessionManager manager;
    Message message;

    SessionDispatcher(SessionManager sessionmanager) {
        super();
        manager = sessionmanager;
        message = null;
    }

    public void onServerReady() {
        manager.registerService();
    }

    public void onSessionOpened(IoSession session) {
        message = manager.handler.obtainMessage(7);
        message.obj = session;
        manager.handler.sendMessage(message);
    }

    public synchronized void onMessageReceived(IoSession session,
                                               Object message) {
        this.message = manager.handler.obtainMessage(6);
        this.message.obj = (new Object[]{
                session, message
        });
        manager.handler.sendMessage(this.message);
    }

    public void onSessionCreated(IoSession session) {
        message = manager.handler.obtainMessage(4);
        message.obj = session;
        manager.handler.sendMessage(message);
    }

    public void onSessionClosed(IoSession session) {
        message = manager.handler.obtainMessage(5);
        message.obj = session;
        manager.handler.sendMessage(message);
    }
}
