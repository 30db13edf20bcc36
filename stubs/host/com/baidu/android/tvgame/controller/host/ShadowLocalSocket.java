// Stand-in for the host's local sockets: Android's LocalSocket does not work under Robolectric.
// A connect reaches the ShadowLocalServerSocket bound to the name, and fails when none is.
package com.baidu.android.tvgame.controller.host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        if (!ShadowLocalServerSocket.connect(endpoint.getName())) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
    }

    /** Nothing to close: the connect only woke the server's accept(). */
    @Implementation
    protected void close() {
    }
}
