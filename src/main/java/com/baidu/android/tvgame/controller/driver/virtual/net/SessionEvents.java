/*
 * Callbacks TcpServer uses to report that it is ready and to report per-session open, close,
 * message and exception events.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import org.apache.mina.core.session.IoSession;

/**
 * Session连接对象的事件回调接口
 */
public interface SessionEvents {
    /**
     * Called once the acceptor is bound and its port is known.
     */
    void onServerReady();

    void onSessionException(IoSession session);

    void onMessageReceived(IoSession session, Object message);

    void onSessionOpened(IoSession session);

    void onSessionClosed(IoSession session);
}
