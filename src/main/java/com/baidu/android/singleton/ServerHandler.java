/*
 * Delivers the new-connection message posted by ServerThread to the LocalServer's listener on the
 * handler's looper thread, so the listener never runs on the accept thread. Only what value 1 is
 * handled; every other message is ignored.
 */
package com.baidu.android.singleton;

import android.os.Handler;
import android.os.Message;

import com.baidu.android.singleton.util.Logger;

class ServerHandler extends Handler {
    final LocalServer server;

    ServerHandler(LocalServer aServer) {
        server = aServer;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.trace();

        switch (msg.what) {
        case 1:
            Logger.d("LocalServer", "handle messge : MESSAGE_NEW_CONNECTION");
            if (server.listener != null) {
                server.listener.onNewConnection();
            } 
            break;
        default:
            break;
        }
    }
}
