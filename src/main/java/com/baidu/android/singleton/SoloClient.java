/*
 * Publishes the client's own record when constructed and binds to whichever package's service has
 * the highest priority at that moment. The caller's ServiceConnection is stored, and the bind goes
 * through ProxyConnection, which forwards callbacks to it and makes this client unbind on
 * disconnect. The component is the winning package plus this descriptor's class name.
 */
package com.baidu.android.singleton;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.android.singleton.util.Logger;

/**
 * The client class for SoloService. It publishes its own service info when created
 * and binds to the service with the highest priority, whichever package hosts it.
 */
public abstract class SoloClient implements ServiceDescriptor {
    protected Context context;
    ServiceConnection connection;
    /**
     * Set after any bind attempt, even one where bindService returned false; unbindService calls
     * the system only while it is set.
     */
    private boolean bound;
    private ServiceConnection proxyConnection = new ProxyConnection(this);

    public SoloClient(Context c) {
        context = c;

        registerServiceInfo();
    }

    private void registerServiceInfo() {
        Logger.trace();
        ServiceInfoHelper.saveServiceInfo(context, this, false);
    }

    public boolean bindToService(ServiceConnection aClientConnection, Intent intent) {
        Logger.trace();
        connection = aClientConnection;
        ServiceInfo highest = ServiceInfoHelper.findHighestService(context, this);
        boolean ret = false;
        if (highest != null) {
            Logger.d("SoloClient", "bind service : " + highest.toString());
            ComponentName name = new ComponentName(highest.packageName, getName());
            intent.setComponent(name);
            ret = context.bindService(intent, proxyConnection, Context.BIND_AUTO_CREATE);
            Logger.d("SoloClient", "bindServiceOnce return = " + ret);
            bound = true;
        } else {
            Logger.e("SoloClient", "NO valid service Found!");
        }

        return ret;
    }

    /**
     * Clearing connection first means ProxyConnection forwards nothing more to the caller.
     */
    public void unbindService() {
        Logger.trace();
        connection = null;
        if (bound) {
            context.unbindService(proxyConnection);
            bound = false;
        }
    }
}
