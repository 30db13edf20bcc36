/*
 * Runs the accept loop for a LocalServer's server socket. Each accepted connection becomes a
 * message for the server's handler and is then closed at once, so a connection carries no data,
 * only the fact that it happened. The loop ends once the stop flag is set or the server's socket
 * field is found null.
 */
package com.baidu.android.singleton;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Message;

import com.baidu.android.singleton.util.Logger;

import java.io.IOException;

public class ServerThread extends Thread {
    final LocalServer server;
    /**
     * volatile so that the flag written by requestStop on another thread is seen by run.
     */
    private volatile boolean stopped = false;

    public ServerThread(LocalServer aServer) {
        server = aServer;
    }

    public void requestStop() {
        Logger.trace();
        stopped = true;
        // connect once so that a blocking accept() returns and the loop sees the stop flag
        server.connect();
    }

    @Override
    public void run() {
        Logger.trace();

        Logger.d("LocalServer", "ServerThread is running.");

        while (!stopped) {
            LocalSocket socket = null;
            // Read again on each pass because closeServerSocket may null the field between passes.
            LocalServerSocket serverSocket = server.serverSocket;
            try {
                if (serverSocket == null) {
                    Logger.d("LocalServer", "server socket is closed, quit the server listening thread.");
                    break;
                }
                socket = serverSocket.accept();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                Logger.e("LocalServer", ioe.getMessage());
            }

            // Checked after accept so that the connection made by requestStop itself is not
            // reported as a new client.
            if (stopped) {
                break;
            }
            if (socket != null) {
                Logger.d("LocalServer", "new client connected");
                // 1: new connection, handled by ServerHandler
                Message message = server.handler.obtainMessage(1);
                server.handler.sendMessage(message);
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger.e("LocalServer", e.getMessage());
                }
            }
        }
    }
}
