// Stand-in for the host's local sockets: Android's LocalServerSocket does not work under Robolectric.
// A name binds once until closed; accept() blocks until a connect or a close.
package com.baidu.android.tvgame.controller.host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private static final Map<String, ShadowLocalServerSocket> BOUND = new HashMap<String, ShadowLocalServerSocket>();

    private String name;
    private int pending;
    private boolean closed;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        synchronized (BOUND) {
            if (BOUND.containsKey(name)) {
                throw new IOException("Address already in use: " + name);
            }
            BOUND.put(name, this);
        }
        this.name = name;
    }

    @Implementation
    protected synchronized LocalSocket accept() throws IOException {
        while (pending == 0 && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        if (closed) {
            throw new IOException("socket closed");
        }
        pending--;
        // Unlike Android, whose accept returns a socket connected to the client, this stub returns
        // a new unconnected LocalSocket and only uses up one connect counted by connect(name).
        return new LocalSocket();
    }

    @Implementation
    protected void close() {
        synchronized (BOUND) {
            if (BOUND.get(name) == this) {
                BOUND.remove(name);
            }
        }
        synchronized (this) {
            closed = true;
            notifyAll();
        }
    }

    /** A connect to the bound name; false when nothing is bound to it. */
    static boolean connect(String name) {
        ShadowLocalServerSocket server;
        synchronized (BOUND) {
            server = BOUND.get(name);
        }
        if (server == null) {
            return false;
        }
        synchronized (server) {
            server.pending++;
            server.notifyAll();
        }
        return true;
    }

    @Resetter
    public static void reset() {
        ArrayList<ShadowLocalServerSocket> servers;
        synchronized (BOUND) {
            servers = new ArrayList<ShadowLocalServerSocket>(BOUND.values());
        }
        for (ShadowLocalServerSocket server : servers) {
            server.close();
        }
    }
}
