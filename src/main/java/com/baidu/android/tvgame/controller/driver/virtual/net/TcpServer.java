/*
 * Wraps a MINA NioSocketAcceptor that decodes traffic with CodecFactory and forwards events
 * through TcpServerHandler to a SessionEvents listener. start binds to a port the system picks,
 * records it and reports readiness. port stays -1 before that and also when binding fails. session
 * tracks the most recently opened session, is set and cleared by the handler, and close shuts it
 * down before disposing of the acceptor.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.util.Log;

import com.baidu.android.tvgame.controller.virtual.gamepad.codec.CodecFactory;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * 基于MINA的轻量级TCP服务器，接收处理客户端连接
 */
public class TcpServer {
    SessionEvents listener;
    IoSession session;
    private int port;
    private NioSocketAcceptor acceptor;

    public TcpServer(SessionEvents observer) {
        port = -1;
        listener = observer;
    }

    public void close() {
        if (session != null) {
            // Passing true closes immediately, without waiting for pending writes to flush.
            session.close(true);
            session = null;
        }
        if (acceptor != null) {
            acceptor.dispose();
            acceptor = null;
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return port number
     */
    public int getPort() {
        return port;
    }

    /**
     * 在任意空闲端口上启动监听
     */
    void start() {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
        // Disables Nagle's algorithm, so small input packets are sent without delay.
        acceptor.getSessionConfig().setTcpNoDelay(true);
        acceptor.setHandler(new TcpServerHandler(this));
        try {
            // Port 0 lets the operating system choose any free port.
            acceptor.bind(new InetSocketAddress(0));
            setPort(acceptor.getLocalAddress().getPort());
            // Runs only after the port is set, so getPort is already valid inside the callback.
            listener.onServerReady();
        } catch (IOException e) {
            // On a bind failure, onServerReady is never called and the port stays -1.
            Log.e("aa", e.getMessage(), e);
        }
    }
}
