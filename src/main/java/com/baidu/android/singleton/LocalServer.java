/*
 * Uses a named local server socket as a lock between processes: whoever binds the address from
 * Utils.getSocketAddress holds it, and the other processes can only connect to it. While the lock
 * is held, startServerThread runs a ServerThread that accepts connections and posts each one to
 * the ServerHandler, which calls the RestartListener. connect and disconnect open and close a
 * client socket to the same address. All methods that change state are synchronized on the
 * instance.
 */
package com.baidu.android.singleton;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;

import com.baidu.android.singleton.util.Logger;
import com.baidu.android.singleton.util.Utils;

import java.io.IOException;

/**
 * Uses a local server socket as a lock between processes; a new connection
 * to the socket is passed on to the listener.
 */
final class LocalServer {

    private Context context;
    private ServerThread serverThread;
    private ServiceDescriptor descriptor;
    /**
     * Package-visible so that ServerThread can read it on every pass; null means the lock is not
     * held.
     */
    LocalServerSocket serverSocket;
    private LocalSocket clientSocket;
    private String address;
    RestartListener listener;
    /**
     * ServerHandler uses Handler's default constructor, so its messages run on the looper of the
     * thread that builds this object, which in SoloService is the thread running onCreate.
     */
    Handler handler;

    public LocalServer(Context context, ServiceDescriptor descriptor, RestartListener listener) {
        this.context = context;
        this.descriptor = descriptor;
        this.listener = listener;
        this.handler = new ServerHandler(this);
    }

    /**
     * If close throws, the error is logged and both fields keep their values.
     */
    private synchronized void closeServerSocket() {
        Logger.trace();
        try {
            if (serverSocket != null) {
                serverSocket.close();
                Logger.d("LocalServer", "server socket is closed");
                serverSocket = null;
                address = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("LocalServer", e.getMessage());
        }
    }

    /**
     * The thread is not joined; the reference is dropped at once, so the next startServerThread
     * builds a new thread.
     */
    private synchronized void stopServerThread() {
        Logger.trace();
        if (serverThread != null) {
            serverThread.requestStop();
            serverThread = null;
        }
    }

    /**
     * Returns true at once when the socket is already held. Binding fails when another process
     * already listens on the address; any exception is logged and leaves the socket null.
     */
    public synchronized boolean acquireLock() {
        Logger.trace();
        if (serverSocket == null) {
            try {
                address = Utils.getSocketAddress(this.context, descriptor);
                serverSocket = new LocalServerSocket(address);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("LocalServer", e.getMessage());
                Logger.e("LocalServer", "Socket Adress (" + address + ") in use");
            }
        }
        boolean ret = serverSocket != null;
        Logger.d("LocalServer", "acquireLock() = " + ret);
        return ret;
    }

    public synchronized void releaseLock() {
        Logger.trace();
        // the thread is woken by a connect, which needs the server socket still open
        stopServerThread();
        closeServerSocket();
        disconnect();
    }

    /**
     * True only when a thread object exists, the socket is open and the thread is still running.
     */
    public synchronized boolean isStarting() {
        boolean ret = false;
        if (serverThread != null && serverSocket != null) {
            ret = serverThread.isAlive();
            Logger.d("LocalServer", "isStarting() = " + ret);
        }
        return ret;
    }

    public synchronized void startServerThread() {
        Logger.trace();
        if (serverThread == null) {
            serverThread = new ServerThread(this);
        }
        if (!serverThread.isAlive()) {
            serverThread.start();
        } else {
            Logger.e("LocalServer", "mServerThread is already started");
        }
    }

    /**
     * Each call replaces clientSocket with a new LocalSocket and resolves the address again;
     * returns true only when the connect succeeds.
     */
    public synchronized boolean connect() {
        Logger.trace();
        boolean ret = false;
        clientSocket = new LocalSocket();
        try {
            address = Utils.getSocketAddress(this.context, descriptor);
            clientSocket.connect(new LocalSocketAddress(address));
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("LocalServer", e.getMessage());
            ret = false;
        }

        Logger.d("LocalServer", "connect() result = " + ret);

        return ret;
    }

    /**
     * Returns true when a client socket existed and closed without error; the field is not
     * cleared.
     */
    public synchronized boolean disconnect() {
        Logger.trace();
        boolean ret = false;
        if (clientSocket != null) {
            try {
                clientSocket.close();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("LocalServer", e.getMessage());
            }
        }

        Logger.d("LocalServer", "disconnect() result = " + ret);

        return ret;
    } 
    
}
