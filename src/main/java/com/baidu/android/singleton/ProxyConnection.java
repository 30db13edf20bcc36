/*
 * Forwards bind callbacks from the system to whichever ServiceConnection the SoloClient holds at
 * that moment. On disconnect the client unbinds first, and only then is the caller's connection
 * told. A null connection, as after unbindService, turns a callback into a no-op.
 */
package com.baidu.android.singleton;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.android.singleton.util.Logger;

class ProxyConnection implements ServiceConnection {
    final SoloClient client;

    ProxyConnection(SoloClient aClient) {
        client = aClient;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.trace();
        Logger.d("SoloClient", "ComponentName = " + name);
        
        if (client.connection != null) {
            client.connection.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.trace();
        Logger.d("SoloClient", "ComponentName = " + name);
        
        // unbindService clears client.connection, so it is read first
        ServiceConnection connection = client.connection;
        client.unbindService();
        if (connection != null) {
            connection.onServiceDisconnected(name);
        }
    }
}
