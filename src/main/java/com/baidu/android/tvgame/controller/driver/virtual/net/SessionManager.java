/*
 * Owns the TCP server and mDNS discovery for virtual gamepads and fans connection events out to
 * ConnectionListeners. Constructing it starts the server; once the server is bound,
 * SessionDispatcher calls registerService, which advertises the server's port over mDNS. Session
 * events arrive through the handler, so listeners run on the constructing thread's Looper. A
 * session becomes known only after it sends a Response with id 118 carrying a String. That name is
 * stored as session attribute 118, the session joins the list and listeners get status 3; closing
 * reports status 4 with the stored name.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.jmdns.ServiceInfo;

import org.apache.mina.core.session.IoSession;

import com.baidu.android.tvgame.controller.virtual.gamepad.codec.Response;

/**
 * 控制TCP端的会话服务连接管理，包括服务发现与连接建立与关闭
 */
public final class SessionManager {

    /**
     * Created in the field initializer, so it binds to the Looper of whichever thread constructs
     * this object.
     */
    Handler handler = new SessionHandler(this);
    private List listeners = Collections
            .synchronizedList(new ArrayList(5));

    private List sessions = Collections.synchronizedList(new ArrayList(5));

    private TcpServer server = new TcpServer(new SessionDispatcher(
            this));
    private MdnsService discovery;

    public SessionManager(Context context) {
        // Discovery must exist before server.start, because start calls onServerReady, and through
        // it registerService, synchronously.
        discovery = new MdnsService(context, "TVGame_service");
        server.start();
    }

    private void notifyMessage(int messageType, Object message) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((ConnectionListener) iterator.next()).onMessage(
                    messageType, message);
        }
    }

    private void notifyStatus(String label, int status) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((ConnectionListener) iterator.next()).onStatusChanged(
                    label, status);
        }
    }

    void onServiceAdded(String name) {
    }

    private void notifyTransferFail() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((ConnectionListener) iterator.next())
                    .onTransferFail();
        }
    }

    void onServiceRemoved(String name) {
    }

    void onServiceInfoRequested(String name) {

        findService(name);
    }

    /**
     * Appends only non-null sessions that are not already present by equals, and returns false
     * otherwise. The do-while loop adds the session as soon as the iterator is exhausted, and
     * stops with false when it meets an equal session.
     */
    private boolean addSession(IoSession session) {
        boolean flag;
        if (session != null) {
            Iterator iterator = sessions.iterator();
            do {
                if (!iterator.hasNext()) {
                    sessions.add(session);
                    return true;
                }
            } while (!((IoSession) iterator.next()).equals(session));
            flag = false;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns true only when an equal session was found and removed through the iterator; returns
     * false for null or for a session that is absent.
     */
    private boolean removeSession(IoSession session) {
        boolean flag;
        if (session != null) {
            Iterator iterator = sessions.iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!((IoSession) iterator.next()).equals(session));
            iterator.remove();
            return true;
        } else {
            flag = false;
        }
        return flag;
    }

    public ServiceInfo findService(String type) {
        return discovery.queryService(type);
    }

    /**
     * Closes the server and releases discovery but leaves listeners and the session list as they
     * are.
     */
    public void stop() {
        if (server != null) {
            server.close();
        }
        if (discovery != null) {
            discovery.release();
        }
    }

    public void onMessageReceived(IoSession session, Object message) {
        // Messages that are not Response objects are ignored.
        if (message instanceof Response) {
            Response response = (Response) message;
            // Id 118 registers a name: only String content is accepted, and other content types
            // are silently dropped.
            if (118 == response.id) {
                if (response.content instanceof String) {
                    String name = (String) response.content;
                    session.setAttribute(Integer.valueOf(118),
                            name);
                    // A duplicate registration from the same session is not added again, but
                    // listeners still receive status 3.
                    addSession(session);
                    notifyStatus(name, 3);
                }
            } else {
                // Every other id is forwarded unchanged to all listeners.
                notifyMessage(response.id, response.content);
            }
        }
    }

    public void onSessionClosed(IoSession session) {
        // The name is null when the session never registered one, and status 4 is sent even then.
        notifyStatus(
                (String) session.getAttribute(Integer
                        .valueOf(118)), 4);
        removeSession(session);
    }

    public void onSessionOpened(IoSession session) {
    }

    public void onSessionException(IoSession session) {
        notifyTransferFail();
    }

    void registerService() {
        // Uses the bound port, which is valid here because TcpServer sets it before calling
        // onServerReady.
        discovery.registerService(server.getPort());
    }

    /**
     * Refuses null and duplicates. A new listener immediately gets the status of every known
     * session: 3 if it is connected, 4 otherwise.
     */
    public boolean addListener(ConnectionListener listener) {
        boolean flag = false;
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            Iterator iterator = sessions.iterator();
            IoSession session;
            String name;
            while (iterator.hasNext()) {
                session = (IoSession) iterator.next();
                if (session != null && session.isConnected()) {
                    name = (String) session
                            .getAttribute(Integer.valueOf(118));
                    listener.onStatusChanged(name, 3);
                } else {
                    name = (String) session
                            .getAttribute(Integer.valueOf(118));
                    listener.onStatusChanged(name, 4);
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Returns false for null or for a listener that is not registered.
     */
    public boolean removeListener(ConnectionListener listener) {
        boolean flag;
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
