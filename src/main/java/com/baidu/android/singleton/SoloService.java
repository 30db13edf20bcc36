/*
 * Runs the election for a service that several packages may ship. onCreate publishes this
 * package's record and shuts the process down when the service is invalid. Each start or bind then
 * reads its own record, finds the highest one and tries to take the local-socket lock. The lock
 * holder with the top priority starts the accept thread and serves the request; otherwise the
 * instance forwards to the highest package and shuts down. onStartIntent, onCreateBinder and
 * onRebindIntent run only on that winner.
 */
package com.baidu.android.singleton;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.android.singleton.util.Logger;
import com.baidu.android.singleton.util.Utils;

/**
 * A service of which only the instance with the highest priority keeps running;
 * the other instances start that one and stop themselves.
 */
public abstract class SoloService extends Service implements ServiceDescriptor {
    private LocalServer localServer;
    private RestartCallback restartCallback;
    /**
     * Set once a start has been served here; later handovers without an intent then send the
     * restart action, while before that such a handover starts nothing.
     */
    private boolean restartRequested = false;
    /**
     * The first entry is the query for installed services, is required of the service class by
     * isServiceValid, and is sent when a handover needs a start intent.
     */
    public static final String[] RESTART_ACTIONS = {"com.baidu.android.globalsingleton.action.RESTART"};
    /**
     * isServiceValid fails unless all of these permissions are held.
     */
    public static final String[] REQUIRED_PERMISSIONS = {"android.permission.WRITE_SETTINGS","android.permission.READ_PHONE_STATE", 
        "android.permission.WRITE_EXTERNAL_STORAGE"};

    // ###########################################################
    //
    // #### Begin of Overide Methods ####
    //
    // called from onStartCommand when this is the highest service
    public abstract void onStartIntent(Intent intent);

    // called from onBind when this is the highest service
    public abstract IBinder onCreateBinder(Intent intent);

    // called from onRebind when this is the highest service
    public abstract void onRebindIntent(Intent intent);

    /**
     * Its result is returned from onUnbind unchanged, whether or not this instance is the winner.
     */
    public abstract boolean onUnbindIntent(Intent intent);

    /**
     * Called at the end of onCreate.
     */
    public abstract void onServiceReady();

    /**
     * Called after the lock has been released and the fields cleared.
     */
    public abstract void onServiceDestroy();

    // called right before this service kills itself
    public abstract void onKill();

    // ###########################################################
    //
    // #### Overrided from Service
    //
    @Override
    public final IBinder onBind(Intent intent) {
        Logger.trace();
        return resolveBinder(intent, false);
    }

    @Override
    public final void onCreate() {
        Logger.trace();
        super.onCreate();
        // Runs before the validity check below, and only writes when the app version code has
        // risen.
        ServiceInfoHelper.updateServiceInfo(this.getApplicationContext(), this);
        restartCallback = new RestartCallback(this);
        localServer = new LocalServer(this.getApplicationContext(), this, restartCallback);
        if (!ServiceInfoHelper.isServiceValid(this.getApplicationContext(), this)) {
            Logger.e("SoloService", "Service NOT valid, KILL MYSELF");
            shutDown();
        }

        onServiceReady();
    }

    @Override
    public final void onDestroy() {
        Logger.trace();
        super.onDestroy();
        // Stops the accept thread and frees the socket address for the next instance.
        localServer.releaseLock();
        restartCallback = null;
        localServer = null;

        onServiceDestroy();
    }

    @Override
    public final void onRebind(Intent intent) {
        Logger.trace();
        resolveBinder(intent, true);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        Logger.trace();
        super.onStart(intent, startId);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.trace();
        handleStart(intent);
        // A sticky restart may deliver a null intent, which handleStart passes on to
        // onStartIntent.
        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Logger.trace();
        return onUnbindIntent(intent);
    }


    // ###########################################################
    //
    // #### Service Resolve Methods ####
    //
    private IBinder resolveBinder(Intent intent, boolean isRebind) {
        IBinder binder = null;

        Logger.trace();

        if (intent != null) {
            Logger.d("SoloService", "intent = " + intent.toString());
        }

        ServiceInfo selfService = ServiceInfoHelper.readServiceInfo(getApplicationContext(), this);
        if (selfService != null) {
            Logger.d("SoloService", "self service info = " + selfService.toString());
        } else {
            Logger.d("SoloService", "self service info = NULL");
        }
        ServiceInfo highestService = ServiceInfoHelper.findHighestService(getApplicationContext(), this);
        if (highestService == null) {
            Logger.e("SoloService", "can NOT find highest service info, just suicide. SHOULD NEVER BE HERE !");
            shutDown();
        }
        Logger.d("SoloService", "highest service info = " + highestService.toString());

        if (localServer.acquireLock()) {
            Logger.d("SoloService", "Acquire Lock Success");
            // Example: self priority 5 and highest 5 is served here; self 3 and highest 5, or no
            // own record, hands over.
            if (selfService != null && selfService.priority >= highestService.priority) {
                if (!localServer.isStarting()) {
                    localServer.startServerThread();
                }

                if (isRebind) {
                    onRebindIntent(intent);
                } else {
                    binder = onCreateBinder(intent);
                }
            } else {
                // The null intent means the highest service is started only if restartRequested is
                // set.
                startHighestService(highestService, null);
                shutDown();
            }
        } else {
            // The lock is held by another process, so this instance never serves; the request goes
            // to the highest package even when that is the holder.
            Logger.d("SoloService", "Acquire Lock Fail");
            checkLocks();
            startHighestService(highestService, null);
            shutDown();
        }
        return binder;
    }

    /**
     * Releases this instance's lock first so that the started instance can bind the address. With
     * no intent and no earlier start, nothing is started. The component is the highest package
     * plus this service's class name.
     */
    void startHighestService(ServiceInfo service, Intent intent) {
        Logger.trace();
        localServer.releaseLock();
        
        if (intent == null && restartRequested) {
            intent = new Intent(RESTART_ACTIONS[0]);
        }

        if (intent != null) {
            ComponentName name = new ComponentName(service.packageName, getName());
            intent.setComponent(name);
            startService(intent);
        } else {
            Logger.d("SoloService", "No Need to start new service");
        }
    }

    /**
     * Same election as resolveBinder, but a handover forwards the real start intent, and serving
     * marks restartRequested.
     */
    private void handleStart(Intent intent) {
        Logger.trace();

        if (intent != null) {
            Logger.d("SoloService", "intent = " + intent.toString());
        }

        ServiceInfo selfService = ServiceInfoHelper.readServiceInfo(getApplicationContext(), this);
        if (selfService != null) {
            Logger.d("SoloService", "self service info = " + selfService.toString());
        } else {
            Logger.d("SoloService", "self service info = NULL");
        }
        ServiceInfo highestService = ServiceInfoHelper.findHighestService(getApplicationContext(), this);
        if (highestService == null) {
            Logger.e("SoloService", "can NOT find highest service info, just suicide. SHOULD NEVER BE HERE !");
            shutDown();
        }
        Logger.d("SoloService", "highest service info = " + highestService.toString());

        if (localServer.acquireLock()) {
            Logger.d("SoloService", "Acquire Lock Success");
            if (selfService != null && selfService.priority >= highestService.priority) {
                if (!localServer.isStarting()) {
                    localServer.startServerThread();
                }

                onStartIntent(intent);
                restartRequested = true;
            } else {
                startHighestService(highestService, intent);
                shutDown();
            }
        } else {
            Logger.d("SoloService", "Acquire Lock Fail");
            checkLocks();
            startHighestService(highestService, intent);
            shutDown();
        }
    }

    // connects to the lock holder once, which makes it check again which service is the highest
    private boolean checkLocks() {
        Logger.trace();
        boolean connect = localServer.connect();
        boolean disconnect = localServer.disconnect();
        return connect && disconnect;
    }
    
    /**
     * onKill runs before Utils.killSelf; in the handover paths the start request has already been
     * sent when this runs.
     */
    void shutDown() {
        Logger.trace();
        onKill();
        Utils.killSelf();
    }
    
}
