/*
 * Callback run when a client connects to the lock socket.
 */
package com.baidu.android.singleton;

public interface RestartListener {
    public void onNewConnection();
}
